package com.ibm.javart.v6;

import com.ibm.javart.v6.cso.CSOStrConverter;
import com.ibm.javart.v6.server.EGLDebugSupport;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.sql.Time;
import java.util.Calendar;
import java.util.Date;

/**
 * JavartTime is the generated-code and runtime class which implements
 * EGL data items of type TIME.
 */

public class JavartTime extends JavartDataItem {

  /**
   * possible cache when item
   * is not underlined
   */
  private TimeValue[] cache;

  /**
   * for internal use
   */
  private TimeValue timeValue;

  /**
   * generated constructor
   */
  public JavartTime(
    String iName,
    App iApp,
    Container iParent,
    int iLevel,
    int iOccurs,
    int iOccursOffset,
    int iPhysicalOffset,
    int iLogicalOffset,
    int iLength) {

    super(iName, iApp, iParent, iLevel, iOccurs, iOccursOffset, iPhysicalOffset, iLogicalOffset, iLength);
  }

  /**
   * allocate the cache
   */
  protected void allocCache() {
    // timeValue is scratch space reused by the TimestampValue and Calendar assign overloads. Those
    // overloads therefore overwrite it on each call.
    timeValue = new TimeValue(getApp());
    try {
      cache = new TimeValue[getOccurs()];
      for (int i = 0; i < getOccurs(); i++) {
        cache[i] = new TimeValue(getApp());
      }
    } catch (ResourceAccessException rae) {
      // cannot occur
    }
  }

  /**
   * assign a TimeValue value to the specified element
   */
  public void assign(int index, final TimeValue value, int argtype)
  throws InvalidIndexException, ResourceAccessException, ItemAssignmentException {

    // just chuck the temporal info
    assign(index, value);
  }

  /**
   * assign a TimeValue value to the specified element
   */
  public void assign(int index, final TimeValue value)
    throws InvalidIndexException, ResourceAccessException, ItemAssignmentException {

    checkIndex(index);

    TimeValue time = value;
    int hour = time.calendar.get(Calendar.HOUR_OF_DAY);
    int minute = time.calendar.get(Calendar.MINUTE);
    int second = time.calendar.get(Calendar.SECOND);

    // With a cache, the value is kept as an object. Otherwise it is written to the raw data as
    // HHMMSS characters.
    if (usesCache())
      cache[index].fromTime(hour, minute, second);
    else {
      TimeValue dummyTime = new TimeValue(getApp());
      dummyTime.fromTime(hour, minute, second);
      setTime(getOffset(index), dummyTime);
    }

    // Every assign path ends by notifying the item of the change at this index.
    itemChanged(index);
  }

  /**
   * assign a TimestampValue value to the specified element
   */
  public void assign(int index, final TimestampValue value, int argtype) 
    throws InvalidIndexException, ResourceAccessException, ItemAssignmentException {

    // just chuck the temporal info
    assign(index, value);
  }

  /**
   * assign a TimestampValue value to the specified element
   */
  public void assign(int index, final TimestampValue value) 
    throws InvalidIndexException, ResourceAccessException, ItemAssignmentException {

    // just chuck the temporal info
    timeValue.fromTime(
      value.calendar.get(Calendar.HOUR_OF_DAY),
      value.calendar.get(Calendar.MINUTE),
      value.calendar.get(Calendar.SECOND));

    assign(index, timeValue);
  }

  /**
   * assign a TIME/TIMESTAMP value to the specified element
   */
  public void assign(int index, final Calendar calendar)
    throws InvalidIndexException, ResourceAccessException, ItemAssignmentException, DataFormatException {

    // populate TimeValue from calendar and assign
    timeValue.fromTime(calendar);
    assign(index, timeValue);
  } 

  /**
   * assign a Java time or date value
   */
  public void assign(int index, final Date value)
    throws InvalidIndexException, ResourceAccessException, ItemAssignmentException {

    checkIndex(index);

    if (usesCache())
      cache[index].fromTime(value);
    else {
      TimeValue dummyTime = new TimeValue(getApp());
      dummyTime.fromTime(value);
      setTime(getOffset(index), dummyTime);
    }

    itemChanged(index);
  } 

  /**
   * assign a Java time value
   */
  public void assign(int index, final Time value)
    throws InvalidIndexException, ResourceAccessException, ItemAssignmentException {

    checkIndex(index);

    if (usesCache())
      cache[index].fromTime(value);
    else {
      TimeValue dummyTime = new TimeValue(getApp());
      dummyTime.fromTime(value);
      setTime(getOffset(index), dummyTime);
    }

    itemChanged(index);
  }   

  /**
   * assign a long as a java time or timestamp
   */
  public void assign(int index, final long value)
    throws InvalidIndexException, ItemAssignmentException, ResourceAccessException, UserOverflowException {

    // Numbers are assigned through their decimal string, so they are parsed like any other string
    // input.
    assign(index, Long.toString(value));
  }

  /**
   * assign a BigInteger as a java time or timestamp
   */
  public void assign(int index, final BigInteger value)
    throws InvalidIndexException, ItemAssignmentException, ResourceAccessException, UserOverflowException {

    assign(index, value.toString());
  }

  /**
   * assign a BigNumber as a java time or timestamp
   */
  public void assign(int index, final BigNumber value)
    throws InvalidIndexException, ItemAssignmentException, ResourceAccessException, UserOverflowException {

    assign(index, value.toString());
  }

  /**
   * assign a String value to the specified element
   */
  public void assign(int index, final String value, int argtype)
    throws InvalidIndexException, ItemAssignmentException, ResourceAccessException {

    // chuck the attrs
    assign(index, value);
  }

  /**
   * assign a String value to the specified element
   */
  public void assign(int index, final String value)
    throws InvalidIndexException, ItemAssignmentException, ResourceAccessException {

    checkIndex(index);

    // let the value object do the parse thing
    if (usesCache())
      cache[index].fromString(value);
    else {
      TimeValue dummyTime = new TimeValue(getApp());
      dummyTime.fromString(value);
      setTime(getOffset(index), dummyTime);
    }

    itemChanged(index);
  }      

  /**
   * assign a chaitem as a timevalue
   */
  public void assign(int index, final ChaItem source, int sourceIndex)
    throws InvalidIndexException, ItemAssignmentException, ResourceAccessException {

    assign(index, source.toString(sourceIndex));
  }

  /**
   * assign a JavartString as a timevalue
   */
  public void assign(int index, final JavartString source, int sourceIndex)
    throws InvalidIndexException, ItemAssignmentException, ResourceAccessException {
    
    assign(index, source.toString());
  }

  /**
   * return null if the test assignment of the passed value can succeed,
   * else return an error message 
   */
  public String assignDebugValue(int index, String value) {
    try {
      // Assigning here is not a dry run: if it succeeds, the value has really been stored.
      assign(index, value);
      return null;
    } catch (Exception e) {
      return e.getLocalizedMessage();
    }
  }

  /**
   * convert in <b>this</b> platform format to out format - for external use
   *
   * @param inData - source data
   * @param inOffset - offset in source
   * @param outData - destination data
   * @param outOffset - offset in out
   * @param byteOrder - byte order
   */
  protected void convert(byte[] inData, int inOffset, byte[] outData, int outOffset, int byteOrder) {

    // raw copy
    int byteLength = getLengthInBytes();

    // When source and destination are the same array and the ranges overlap, the source bytes are
    // first copied to a scratch buffer so the final copy reads the original bytes. For example,
    // with a length of 6, offsets 0 and 4 overlap.
    if (inData == outData
      && Math.abs(inOffset - outOffset) < byteLength) {
      byte[] newInData = new byte[byteLength];
      System.arraycopy(inData, inOffset, newInData, 0, byteLength);
      inData = newInData;
      inOffset = 0;
    }

    System.arraycopy(inData, inOffset, outData, outOffset, byteLength);
  }

  /**
   * convert in <b>this</b> platform format to out format - for external use
   *
   * @param inData - source data
   * @param inOffset - offset in source
   * @param outData - destination data
   * @param outOffset - offset in out
   * @param byteOrder - byte order
   * @param encoding - encoding
   */
  protected void convertFromLocal(byte[] inData, int inOffset, byte[] outData, int outOffset, int byteOrder, String encoding)
    throws UnsupportedEncodingException {

    // if encoding is one of our new CSO encoding names, you need unicode
    boolean isUnicode = encoding.startsWith("CSO ");
    boolean isEBCDIC = !CSOStrConverter.isASCIIEncoding(encoding);

    // raw copy
    int byteLength = getLengthInBytes();
    // A "CSO " encoding produces Unicode output, so each item takes getUnicodeExpansionFactor()
    // bytes per byte. A 6-byte time takes 12 bytes.
    int itemSize = byteLength;
    if (isUnicode)
      itemSize *= getUnicodeExpansionFactor();

    // The item bytes are decoded with the debug codepage and then re-encoded in the target
    // encoding. The result can be shorter than the item, for example when trailing characters are
    // dropped, so its length is checked next.
    byte buffer[] = CSOStrConverter.toBytes(new String(inData, inOffset, byteLength, EGLDebugSupport.codepage), encoding);

    // if you don't have the full length, fill with the right filler character etc
    if (buffer.length != itemSize)
      if (isUnicode)
        fixUnicodeDataLength(buffer, outData, outOffset);
      else
        fixDataLength(buffer, isEBCDIC, outData, outOffset);
    else
      System.arraycopy(buffer, 0, outData, outOffset, itemSize);
  }

  /**
   * convert in out format to <b>this</b> platform format - for external use
   *
   * @param inData - source data
   * @param inOffset - offset in source
   * @param outData - destination data
   * @param outOffset - offset in out
   * @param byteOrder - byte order
   * @param encoding - encoding
   */
  protected void convertToLocal(byte[] inData, int inOffset, byte[] outData, int outOffset, int byteOrder, String encoding)
    throws UnsupportedEncodingException {

    // raw copy
    int itemSize = getLengthInBytes();
    int dataSize = itemSize;

    // if encoding is one of our new CSO encoding names, you need unicode
    boolean isUnicode = encoding.startsWith("CSO ");

    // Unicode input occupies twice the item length, so that many source bytes are decoded. The
    // local buffer is then compared against the unexpanded item length.
    if (isUnicode)
      dataSize *= getUnicodeExpansionFactor();

    String str = CSOStrConverter.toString(inData, inOffset, dataSize, encoding);
    byte buffer[] = str.getBytes(EGLDebugSupport.codepage);

    // if you don't have the full length, fill with the right filler character etc
    if (buffer.length != itemSize) 
      fixDataLength(buffer, !IS_ASCII, outData, outOffset);
    else
      System.arraycopy(buffer, 0, outData, outOffset, itemSize);
  }

  /**
   * convert in char format to char format - for external use
   *
   * @param inData - source data
   * @param isEBCDIC true if source is  EBCDIC 
   * @param outData - destination data
   * @param outOffset - offset in out
   */
  protected void fixDataLength(byte[] inData, boolean isEBCDIC, byte[] outData, int outOffset) {

    int length = getLengthInBytes();
    // A shorter input is copied as-is and the rest of the field is padded. A longer input is cut
    // to the item length.
    if (inData.length < length) {
      int bytesToCopy = inData.length;
      System.arraycopy(inData, 0, outData, outOffset, bytesToCopy);
      byte[] filler = getFillerBytes();
      // A two-byte filler is laid down as alternating pairs. If the space left has an odd length,
      // only the first filler byte goes into the last slot.
      if (filler.length != 1) {
        byte fill1 = filler[0];
        byte fill2 = filler[1];

        int end = outOffset + length;
        for (int i = outOffset + bytesToCopy; i < end; i += 2) {
          outData[i] = fill1;
          if ((i + 1) == end)
            break; // its an odd length field. done.
          outData[i + 1] = fill2;
        }
      }
      else {
        byte fill = filler[0];

        for (int i = outOffset + bytesToCopy; i < outOffset + length; i++)
          outData[i] = fill;
      }
    }
    else
      System.arraycopy(inData, 0, outData, outOffset, length);
  }

  /**
   * convert in unicode format to unicode format
   *
   * @param inData - source data
   * @param outData - destination data
   * @param outOffset - offset in out
   */
  protected void fixUnicodeDataLength(byte[] inData, byte[] outData, int outOffset) {

    // The Unicode field length is the item length times the expansion factor. A 6-byte time
    // becomes 12 bytes, padded with the pair 0,32 per character.
    int length = getLengthInBytes()*getUnicodeExpansionFactor();
    if (inData.length < length) {
      int bytesToCopy = inData.length;
      System.arraycopy(inData, 0, outData, outOffset, bytesToCopy);

      // always pad with unicode blanks
      int end = outOffset + length;
      for (int i = outOffset + bytesToCopy; i < end; i += 2) {
        outData[i] = 0;
        // An odd remaining length gets only the high byte of the last pair.
        if ((i + 1) == end)
          break; // its an odd length field. done.
        outData[i + 1] = 32;
      }
    }
    else
      System.arraycopy(inData, 0, outData, outOffset, length);
  }

  /**
   * write every element into data at its logical offset
   */
  void getOffsetBytes(byte[] data, int byteOrder)
    throws ResourceAccessException {

    int occurs = getOccurs();
    for (int i = 0; i < occurs; i++) {
      byte[] buffer = null;
      try {
        buffer = toByteArray(i);
      } catch (InvalidIndexException e) {
        // should never happen
      }
      // The buffer stays null only if toByteArray throws for an index inside 0..occurs-1.
      convert(buffer, 0, data, getLogicalOffset(i), byteOrder);
    }
  }

  /**
   * write every element into data at its logical offset, converted to the encoding
   */
  void getOffsetBytes(byte[] data, int byteOrder, String encoding)
    throws UnsupportedEncodingException, ResourceAccessException {

    int occurs = getOccurs();
    for (int i = 0; i < occurs; i++) {
      byte[] buffer = null;
      try {
        buffer = toByteArray(i);
      } catch (InvalidIndexException e) {
        // should never happen
      }
      convertFromLocal(buffer, 0, data, getLogicalOffset(i), byteOrder, encoding);
    }
  }

  /**
   * set the element from HHMMSS character bytes
   */
  public void setElementFromBytes(int index, byte[] data, int start)
    throws DataFormatException, InvalidIndexException, ResourceAccessException {

    checkIndex(index);

    // With a cache, the bytes are parsed as HHMMSS, two digits per field, into the cached value.
    // Without a cache, the raw bytes are stored unchecked.
    if (usesCache()) {
      int offset = start;
      // The bytes are decoded with the default charset. Non-digit characters make Integer.parseInt
      // throw NumberFormatException, which is unchecked.
      String tempStr = new String(data, offset, 2);
      int hour = Integer.parseInt(tempStr);
      offset += 2;
      tempStr = new String(data, offset, 2);
      int minute = Integer.parseInt(tempStr);
      offset += 2;
      tempStr = new String(data, offset, 2);
      int sec = Integer.parseInt(tempStr);

      try {
        cache[index].fromTime(hour, minute, sec);
      }
      catch (ItemAssignmentException iae) {
        // A parsed time that the value rejects, for example hour 25, is reported as a
        // resource-access failure.
        throw new ResourceAccessException(getApp(), "VGJ0908E", null);
      }
    }
    else {

      // just dump the data into the item raw area
      if (internalData == null)
        setupInternalData();
      internalData.setBytes(getOffset(index), data, start, getLengthInBytes());
    }

    itemChanged(index);
  }

  /**
   * convert to bytes in HHMMSS character format
   */
  protected byte[] toByteArray(int i)
    throws InvalidIndexException, ResourceAccessException {

    checkIndex(i);

    if (usesCache()) {
      TimeValue value = cache[i];
      // The value is built right to left: seconds, then minutes, then hours, each left-padded to
      // two digits. For example, 9:05:03 gives "090503".
      String str = Integer.toString(value.calendar.get(Calendar.SECOND));
      while (str.length() < 2)
        str = '0' + str;
      str = Integer.toString(value.calendar.get(Calendar.MINUTE)) + str;
      while (str.length() < 4)
        str = '0' + str;
      str = Integer.toString(value.calendar.get(Calendar.HOUR_OF_DAY)) + str;
      while (str.length() < 6)
        str = '0' + str;

      // This uses the default charset, which matches the String decode in setElementFromBytes.
      return str.getBytes();
    }

    // Without a cache, the stored raw HHMMSS bytes are returned as they are.
    return getGroupData(i);
  }

  /**
   * Number of bytes in unicode is length * 2 for dbcs
   */
  protected int getUnicodeExpansionFactor() {
    return 2;
  }

  protected void freeCache() {
    // let it be garbage collected
    cache = null;
  }

  /**
   * get the Attributes parameter to be used in debug mode for this item 
   */
  public String getAttributes(){
    return "time";
  }

  public byte getCSOType() {
    return 18;
  }

  public int getLengthInBytes() {
    return getLength();
  }

  public int getType() {
    return 54;
  }

  /**
   * @deprecated
   */
  public Object getValue(int index)
    throws DataFormatException, InvalidIndexException, ResourceAccessException {
      
    return getDataItemValue(index);
  }
  
  /**
   * get the value in TimeValue format
   */
  public TimeValue getDataItemValue(int index)
    throws InvalidIndexException, ResourceAccessException {

    checkIndex(index);

    try {
      // A clone is returned so that callers cannot change the cached element.
      return (TimeValue) getTime(index).clone();
    }
    catch (ItemAssignmentException iae) {
      // this should never happen, but if it does...
      throw new ResourceAccessException(getApp(), "VGJ0908E", null);
    }
    catch (java.lang.CloneNotSupportedException cnse)
    {
      // this should never happen, but if it does...
      throw new ResourceAccessException(getApp(), "VGJ0908E", null);
    }
  }   
  
  /**
   * set to an empty time
   */
  public void setEmpty()
    throws ResourceAccessException {

    int occurs = getOccurs();
    for (int i = 0; i < occurs; i++)
      try {
        // A fresh TimeValue is assigned to each element; the fields it holds are whatever its
        // constructor sets.
        assign(i, new TimeValue(getApp()));
      }
      //cannot occur
      catch (InvalidIndexException iie) {
      }
      //cannot occur
      catch (ItemAssignmentException iae) {
      }
  }   
  
  /**
   * return a readable representation of the value
   */
  public String toString(int index)
    throws DataFormatException, InvalidIndexException, ResourceAccessException {

    checkIndex(index);

    try {
      // The value is formatted with the application's default time format, taken from its first
      // element.
      return getTime(index).toString(getApp().EZEDEFAULTTIMEFORMAT.toString(0));
    }
    catch (ItemAssignmentException iae) {
      // this should never happen
      throw new ResourceAccessException(getApp(), "VGJ0908E", null);
    }
  }

  /**
   * get the element as a TimeValue, from the cache or parsed from the HHMMSS raw data
   */
  private TimeValue getTime(int i)
    throws ResourceAccessException, ItemAssignmentException {

    if (usesCache())
      return cache[i];

    TimeValue dummyTime = new TimeValue(getApp());

    // The raw data is expected to hold six digit characters, HHMMSS, at the start of the element.
    byte[] data = getGroupData(i);
    int offset = 0;
    String tempStr = new String(data, offset, 2);
    int hour = Integer.parseInt(tempStr);
    offset += 2;
    tempStr = new String(data, offset, 2);
    int minute = Integer.parseInt(tempStr);
    offset += 2;
    tempStr = new String(data, offset, 2);
    int sec = Integer.parseInt(tempStr);
    dummyTime.fromTime(hour, minute, sec);

    return dummyTime;
  }

  /**
   * write the value as HHMMSS characters at the given offset of the raw data
   */
  private void setTime(int offset, TimeValue value) throws ResourceAccessException {

    String str = new String();
    int length = 0;
    // Each field adds two characters. `length` records how many characters the string held before
    // the next field, so each padding loop pads only the newest field.
    str = Integer.toString(value.calendar.get(java.util.Calendar.SECOND)) + str;

    while (str.length() < length + 2) {
      str = '0' + str;
    }
    length = str.length();

    str = Integer.toString(value.calendar.get(java.util.Calendar.MINUTE)) + str;

    while (str.length() < length + 2) {
      str = '0' + str;
    }
    length = str.length();

    str = Integer.toString(value.calendar.get(java.util.Calendar.HOUR_OF_DAY)) + str;

    while (str.length() < length + 2) {
      str = '0' + str;
    }
    length = str.length();

    // just dump the data into the item raw area
    if (internalData == null)
      setupInternalData();
    // Only the six HHMMSS bytes are written at the element offset. Any remaining item bytes are
    // left untouched.
    internalData.setBytes(offset, str.getBytes());
  }

  public byte[] getBytes(int byteOrder)
    throws ResourceAccessException {

    int occurs = getOccurs();
    int size = getLengthInBytes();
    byte[] bytes = new byte[size * occurs];
    int start = 0;
    for (int i = 0; i < occurs; i++) {
      byte[] buffer = null;
      try {
        buffer = toByteArray(i);
      } catch (InvalidIndexException e) {
        // should never happen
      }
      // Elements are packed contiguously at multiples of the item length, not at their logical
      // offsets.
      convert(buffer, 0, bytes, start, byteOrder);
      start += size;
    }
    return bytes;
  }

  public byte[] getBytes(int byteOrder, String encoding)
    throws UnsupportedEncodingException, ResourceAccessException { 
      
    int occurs = getOccurs();
    int size = getLengthInBytes();
    // For a "CSO " encoding both the per-element stride and the total size double, so the elements
    // are laid out back to back in expanded form.
    int totalSize = size * getOccurs();
    if (encoding.startsWith("CSO ")) {
      size *= getUnicodeExpansionFactor();
      totalSize *= getUnicodeExpansionFactor();
    }
    byte[] bytes = new byte[totalSize];
    int start = 0;
    for (int i = 0; i < occurs; i++) {
      byte[] buffer = null;
      try {
        buffer = toByteArray(i);
      } catch (InvalidIndexException e) {
        // should never happen
      }
      convertFromLocal(buffer, 0, bytes, start, byteOrder, encoding);
      start += size;
    }
    return bytes;
  }

  /**
   * convert directly to BigNumber from the time in milliseconds
   */  
  public BigNumber toVGJBigNumber(int index)
    throws ConversionException, DataFormatException, InvalidIndexException, MaximumValueOverflowException, ResourceAccessException {
    
    checkIndex(index);
    
    try {
      // The value is the Calendar instant in epoch milliseconds, so the date part of the calendar
      // is part of the result.
      return new BigNumber((getTime(index).calendar.getTime().getTime()) );
    }
    catch (ItemAssignmentException iae) {
      // this should never happen, but if it does...
      throw new ResourceAccessException(getApp(), "VGJ0908E", null);
    }
  }

  /**
   * compare
   */
  public int compareTo(int index, final JavartTime value, int valueIndex)
    throws ResourceAccessException, ItemAssignmentException {

    return getTime(index).compareTo(value.getTime(valueIndex));
  }

  /**
   * compare with first item
   */
  public int compareTo(final JavartTime value)
    throws ResourceAccessException, ItemAssignmentException {

    // Only element 0 of each item is compared.
    return getTime(0).compareTo(value.getTime(0));
  }

  /**
   * compare with value
   */
  public int compareTo(int index, final TimeValue value)
    throws ResourceAccessException, ItemAssignmentException {

    return getTime(index).compareTo(value);
  }

  /** 
   * set from bytes
   */
  public void setFromBytes(byte[] bytes, int byteOrder)
    throws DataFormatException, ResourceAccessException {
      
      super.setFromBytes(bytes, byteOrder);
  }
  
  /** 
   * set from bytes
   */
  public void setFromBytes(byte[] bytes, int byteOrder, String encoding)
    throws java.io.UnsupportedEncodingException, DataFormatException, ResourceAccessException {

      super.setFromBytes(bytes, byteOrder, encoding);
  }
  
  /**
   * @deprecated use assign
   */
  public void setInputValue(int index, String value) 
    throws InvalidIndexException, ItemAssignmentException, ResourceAccessException {
    
    assign(index, value);
  }
  
  /**
   * Convert to a Java Time(binary)
   */
  public Time toTime(int itemIndex)
    throws InvalidIndexException, ResourceAccessException {

    return getDataItemValue(itemIndex).toTime();
  }
	

public boolean isDateTimeItem() {
	return true;
}

  /**
   * @deprecated
   */
  public Object getContent(int i)
    throws InvalidIndexException, ResourceAccessException {
    
    return getDataItemValue(i);
  }
  
  /**
   * copy a time
   */
  public Content copy(Container parent)
    throws JavartException {

    int occurs = getOccurs();
    JavartTime item;
    // The copy keeps the SQL flavour of the source item. It is a standalone, level-1 item at
    // offset 0 with the same occurs and length.
    if (this instanceof SqlItem)
      item = new SqlJavartTime(getName(), getApp(), parent, 1, occurs, 0, 0, 0, getLength());
    else
      item = new JavartTime(getName(), getApp(), parent, 1, occurs, 0, 0, 0, getLength());
    for (int i = 0; i < occurs; i++) {
      // The copy's cache is filled directly, so the copy must be a cached item. Without a cache,
      // each element gets a fresh TimeValue; with a cache, each element is cloned.
      item.cache[i] = getDataItemValue(i);
    }
    return item;
  }
    
  /**
   * copy a single element of a time
   */
  public Content copy(Container parent, int index)
    throws JavartException {

    checkIndex(index);
    JavartTime item;
    if (this instanceof SqlItem)
      item = new SqlJavartTime(getName(), getApp(), parent, 1, 1, 0, 0, 0, getLength());
    else
      item = new JavartTime(getName(), getApp(), parent, 1, 1, 0, 0, 0, getLength());
    // Only the selected element is copied, into a single-occurrence item.
    item.cache[0] = getDataItemValue(index);
    return item;
  }
  
  /**
   * override to update cache
   */
  public void setApp(App newApp) {

    super.setApp(newApp);

    // the cache exists only when allocated
    if (cache != null)
      for (int i = 0; i < cache.length; i++)
        cache[i].setApp(newApp);
  }
}
