/*
 * Holds one or more date occurrences of a data item, keeping each either as a DateValue in a
 * per-occurrence cache or as year, month and day digits in the shared internal data, as
 * usesCache() decides. Every assign overload ends in the String, Date, java.sql.Date or DateValue
 * path, which checks the index, writes the cache slot or serializes through setDate at the
 * occurrence offset, then calls itemChanged. Reads go through getDate, which returns the live
 * cache slot or parses the stored digits, and public getters clone that result. Numeric
 * assignments first reset the item to 18991231 and then add the number through JavartMath. Byte
 * export renders each occurrence with toByteArray and then copies it, or re-encodes it and pads it
 * to the item size.
 */
package com.ibm.javart.v6;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.util.Calendar;
import java.util.Date;

public class JavartDate extends JavartDataItem
{

    /**
     * Scratch value reused by the TimestampValue and Calendar overloads. Only allocCache sets it,
     * so those overloads depend on allocCache having run.
     */
    private DateValue dateValue;
    /**
     * One DateValue per occurrence, read and written whenever usesCache() is true. freeCache sets
     * it to null, and setApp then skips it.
     */
    private DateValue[] cache;

    /**
     * Constructor for a JavartDate.
     */
    public JavartDate(String iName, App iApp, Container iParent, int iLevel, int iOccurs, int iOccursOffset, int iPhysicalOffset, int iLogicalOffset, int iLength)
    {
        super(iName, iApp, iParent, iLevel, iOccurs, iOccursOffset, iPhysicalOffset, iLogicalOffset, iLength);
    }


    /**
     * Creates the scratch value first and then one cache slot per occurrence. A
     * ResourceAccessException from getOccurs is swallowed, which can leave dateValue set while
     * cache is unset or only partly filled.
     */
    protected void allocCache()
    {
        this.dateValue = new DateValue(getName(), getApp());
        try{
            cache = new DateValue[getOccurs()];
            for(int i=0; i<getOccurs(); i++)
                cache[i] = new DateValue(getName(), getApp());
        } catch(ResourceAccessException rae){}
    }


    /**
     * The int argument is ignored. This overload and the other DUMMY overloads only forward to the
     * two-argument form.
     */
    public void assign(int index, DateValue value, int DUMMY) throws InvalidIndexException, ResourceAccessException, ItemAssignmentException
    {
        assign(index, value);
    }


    public void assign(int index, DateValue value) throws InvalidIndexException, ResourceAccessException, ItemAssignmentException
    {
        checkIndex(index);
        DateValue date = value;
        // Only year, month and day are copied, so any time-of-day in the calendar is dropped.
        int iYear = date.calendar.get(Calendar.YEAR);
        // Calendar months are zero-based and fromDate takes one-based months, so March gives
        // Calendar.MONTH 2 and is passed as 3.
        int iMonth = date.calendar.get(Calendar.MONTH)+1;
        int iDay = date.calendar.get(Calendar.DAY_OF_MONTH);

     // The fields are copied into the existing cache slot, not stored by reference, so later
     // changes to the argument do not reach this item.
     if(usesCache()){
            cache[index].fromDate(iYear, iMonth, iDay);
        }
        else{
       // Without a cache the date is built in a temporary DateValue only so that setDate can write
       // its digits at this occurrence's offset.
       DateValue dummyDate = new DateValue(getName(), getApp());

       dummyDate.fromDate(iYear, iMonth, iDay);
            setDate(getOffset(index), dummyDate);
        }
        // Runs after either storage path, so both cached and byte-backed items signal the change
        // the same way.
        itemChanged(index);
    }


    public void assign(int index, TimestampValue value, int DUMMY) throws InvalidIndexException, ResourceAccessException, ItemAssignmentException
    {
        assign(index, value);
    }


    public void assign(int index, TimestampValue value) throws InvalidIndexException, ResourceAccessException, ItemAssignmentException
    {
        // The timestamp is reduced to its calendar date here, and the scratch value is then
        // assigned like any other DateValue.
        dateValue.fromDate(value.calendar.get(Calendar.YEAR), value.calendar.get(Calendar.MONTH)+1, value.calendar.get(Calendar.DAY_OF_MONTH));
        // The call copies the scratch fields into the item, so the next call can safely overwrite
        // dateValue.
        assign(index, dateValue);
    }


    public void assign(int index, Calendar calendar) throws InvalidIndexException, ResourceAccessException, ItemAssignmentException
    {
        dateValue.fromDate(calendar);
        assign(index, dateValue);
    }


    /**
     * Mirrors the DateValue path but lets DateValue.fromDate read the java.util.Date directly.
     */
    public void assign(int index, Date value) throws InvalidIndexException, ResourceAccessException, ItemAssignmentException
    {
        checkIndex(index);
     if(usesCache()){
            cache[index].fromDate(value);
        }
        else{
       DateValue dummyDate = new DateValue(getName(), getApp());

       dummyDate.fromDate(value);
            setDate(getOffset(index), dummyDate);
        }
        itemChanged(index);
    }


    public void assign(int index, java.sql.Date value) throws InvalidIndexException, ResourceAccessException, ItemAssignmentException
    {
        checkIndex(index);
        if(usesCache()){
            cache[index].fromDate(value);
        }
        else{
            DateValue dummyDate = new DateValue(getName(), getApp());

            dummyDate.fromDate(value);
            setDate(getOffset(index), dummyDate);
        }
        itemChanged(index);
    }


    public void assign(int index, long value) throws InvalidIndexException, ItemAssignmentException, ResourceAccessException, UserOverflowException
    {
        // The number is applied relative to the base date 18991231: the item is reset to that
        // date, and JavartMath.add combines the stored value with the number. If the add
        // overflows, the item is left holding the base date and a UserOverflowException reports
        // the original number.
        assign(index, "18991231");
        try {
            assign(index, JavartMath.add(getApp(), getDataItemValue(index), value));
        }
        catch (MaximumValueOverflowException e) {
            throw new UserOverflowException(this, getName(), Long.toString(value));
        }
        catch (MinimumValueOverflowException e) {
            throw new UserOverflowException(this, getName(), Long.toString(value));
        }
    }


    public void assign(int index, BigInteger value) throws InvalidIndexException, ItemAssignmentException, ResourceAccessException, UserOverflowException
    {
        assign(index, "18991231");
        try {
            // BigInteger.longValue keeps only the low 64 bits, so the add works on that long while
            // any overflow message shows the full BigInteger text.
            assign(index, JavartMath.add(getApp(), getDataItemValue(index), value.longValue()));
        }
        catch (MaximumValueOverflowException e) {
            throw new UserOverflowException(this, getName(), value.toString());
        }
        catch (MinimumValueOverflowException e) {
            throw new UserOverflowException(this, getName(), value.toString());
        }
    }


    public void assign(int index, BigNumber value, int DUMMY) throws InvalidIndexException, ItemAssignmentException, ResourceAccessException, UserOverflowException
    {
        assign(index, value);
    }


    public void assign(int index, BigNumber value) throws InvalidIndexException, ItemAssignmentException, ResourceAccessException, UserOverflowException
    {
        // Same base-date-then-add sequence as the long overload, with the BigNumber reduced
        // through its own longValue.
        assign(index, "18991231");
        try {
            assign(index, JavartMath.add(getApp(), getDataItemValue(index), value.longValue()));
        }
        catch (MaximumValueOverflowException e) {
            throw new UserOverflowException(this, getName(), value.toString());
        }
        catch (MinimumValueOverflowException e) {
            throw new UserOverflowException(this, getName(), value.toString());
        }
    }


    public void assign(int index, String value, int DUMMY) throws InvalidIndexException, ItemAssignmentException, ResourceAccessException
    {
        assign(index, value);
    }


    /**
     * The text is handed unchanged to DateValue.fromString, so the accepted formats are whatever
     * that parser takes. Its ItemAssignmentException propagates before itemChanged is reached.
     */
    public void assign(int index, String value) throws InvalidIndexException, ItemAssignmentException, ResourceAccessException
    {
        checkIndex(index);
        if(usesCache()){
            cache[index].fromString(value);
        }
        else{
            DateValue dummyDate = new DateValue(getName(), getApp());

            dummyDate.fromString(value);
            setDate(getOffset(index), dummyDate);
        }
        itemChanged(index);
    }


    public void assign(int index, ChaItem source, int sourceIndex) throws InvalidIndexException, ItemAssignmentException, ResourceAccessException
    {
        // Only the source occurrence named by sourceIndex is converted to text before parsing.
        assign(index, source.toString(sourceIndex));
    }


    public void assign(int index, JavartString source, int sourceIndex) throws InvalidIndexException, ItemAssignmentException, ResourceAccessException
    {
        // sourceIndex is not consulted here; the whole string's text is parsed.
        assign(index, source.toString());
    }


    /**
     * Reports success as null and failure as the exception's localized message. Every exception
     * type is caught, so callers only ever receive a string or null.
     */
    public String assignDebugValue(int index, String value)
    {
        try{
            assign(index, value);
            // no error...
            return null;
        }
        catch(Exception e){
            return e.getLocalizedMessage();
        }
    }


    /**
     * Copies the item's bytes unchanged; byteOrder plays no part for this type.
     */
    protected void convert(byte[] inData, int inOffset, byte[] outData, int outOffset, int byteOrder)
    {
        int byteLength = getLengthInBytes();
        // Example: same array, inOffset 0, outOffset 4, length 8 gives a distance of 4, which is
        // less than 8, so the input is staged in a temporary buffer first.
        if (inData == outData && Math.abs(inOffset - outOffset) < byteLength)
        {
            // Input and output ranges overlap in the same array, so copy the
            // input before writing.
            byte[] newInData = new byte[byteLength];
            System.arraycopy(inData, inOffset, newInData, 0, byteLength);
            inData = newInData;
            inOffset = 0;
        }
        System.arraycopy(inData, inOffset, outData, outOffset, byteLength);
    }


    /**
     * Decodes the local bytes with the debug support codepage and re-encodes the text in the
     * target encoding. Encodings starting with "CSO " are treated as Unicode and take twice the
     * item length, so an 8-byte item becomes 16 bytes. A result of the wrong size is passed to a
     * padding or truncating helper.
     */
    protected void convertFromLocal(byte[] inData, int inOffset, byte[] outData, int outOffset, int byteOrder, String encoding) throws UnsupportedEncodingException
    {
        boolean isUnicode = encoding.startsWith("CSO ");
        boolean isEBCDIC = !com.ibm.javart.v6.cso.CSOStrConverter.isASCIIEncoding(encoding);
        int byteLength = getLengthInBytes();
        int itemSize = byteLength;
        if (isUnicode)
            itemSize *= getUnicodeExpansionFactor();
        // The string is built from exactly byteLength input bytes, so trailing data past the item
        // is never read.
        byte[] buffer = com.ibm.javart.v6.cso.CSOStrConverter.toBytes(new String(inData, inOffset, byteLength, com.ibm.javart.v6.server.EGLDebugSupport.codepage), encoding);
        if (buffer.length != itemSize) {
            if (isUnicode)
                fixUnicodeDataLength(buffer, outData, outOffset);
            else
                fixDataLength(buffer, isEBCDIC, outData, outOffset);
        }
        else
            System.arraycopy(buffer, 0, outData, outOffset, itemSize);
    }


    /**
     * Reverse of convertFromLocal: reads the encoded bytes, doubled in size for "CSO " encodings,
     * decodes them, and re-encodes the text in the local codepage at the item's byte length.
     */
    protected void convertToLocal(byte[] inData, int inOffset, byte[] outData, int outOffset, int byteOrder, String encoding) throws UnsupportedEncodingException
    {
        int itemSize = getLengthInBytes();
        int dataSize = itemSize;
        boolean isUnicode = encoding.startsWith("CSO ");
        if (isUnicode)
            dataSize *= getUnicodeExpansionFactor();
        // dataSize bytes are read from inData, so the caller must supply that many bytes after
        // inOffset.
        String str = com.ibm.javart.v6.cso.CSOStrConverter.toString(inData, inOffset, dataSize, encoding);
        byte[] buffer = str.getBytes(com.ibm.javart.v6.server.EGLDebugSupport.codepage);
        if (buffer.length != itemSize)
            fixDataLength(buffer, !IS_ASCII, outData, outOffset);
        else
            System.arraycopy(buffer, 0, outData, outOffset, itemSize);
    }


    /**
     * Fits converted bytes into exactly getLengthInBytes() bytes. A shorter input is copied and
     * the rest is padded with filler, while a longer or equal input is cut to the item length.
     */
    protected void fixDataLength(byte[] inData, boolean isEBCDIC, byte[] outData, int outOffset)
    {
        int length = getLengthInBytes();
        if (inData.length < length) {
            int bytesToCopy = inData.length;
            System.arraycopy(inData, 0, outData, outOffset, bytesToCopy);
            byte[] filler = getFillerBytes();
            // A filler of more than one byte is laid down as alternating pairs from its first two
            // bytes. Example: length 8, 5 bytes copied, filler {a,b} fills positions 5, 6 and 7
            // with a, b, a, and the early return stops a pair from running past the end.
            if (filler.length != 1) {
                byte fill1 = filler[0];
                byte fill2 = filler[1];
                int end = outOffset + length;
                for (int i = outOffset + bytesToCopy; i < end; i += 2) {
                    outData[i] = fill1;
                    if (i + 1 == end)
                        return;
                    outData[i + 1] = fill2;
                }
            } else {
                byte fill = filler[0];
                for (int i = outOffset + bytesToCopy; i < outOffset + length; i++)
                    outData[i] = fill;
            }
        }
        else
            System.arraycopy(inData, 0, outData, outOffset, length);
    }


    /**
     * Unicode counterpart of fixDataLength, sized at twice the item length. For example, an 8-byte
     * item gives a 16-byte target.
     */
    protected void fixUnicodeDataLength(byte[] inData, byte[] outData, int outOffset)
    {
        int length = getLengthInBytes() * getUnicodeExpansionFactor();
        if (inData.length < length) {
            int bytesToCopy = inData.length;
            System.arraycopy(inData, 0, outData, outOffset, bytesToCopy);
            // Each padding unit is a zero byte followed by byte 32, so every full pair reads as
            // 0x0020. An odd remainder gets only the zero byte.
            byte fill1 = 0;
            int space = 32;
            byte fill2 = (byte) space;
            int end = outOffset + length;
            for (int i = outOffset + bytesToCopy; i < end; i += 2) {
                outData[i] = fill1;
                if (i + 1 == end)
                    return;
                outData[i + 1] = fill2;
            }
        }
        else
            System.arraycopy(inData, 0, outData, outOffset, length);
    }


    /**
     * Writes every occurrence into a shared buffer at its logical offset rather than packing the
     * occurrences end to end.
     */
    void getOffsetBytes(byte[] data, int byteOrder) throws ResourceAccessException
    {
        int occurs = getOccurs();
        for (int i = 0; i < occurs; i++) {
            byte[] buffer = null;
            try {
                // An InvalidIndexException here is swallowed, leaving buffer null for the convert
                // call.
                buffer = toByteArray(i);
            }
            catch (InvalidIndexException e) {}
            convert(buffer, 0, data, getLogicalOffset(i), byteOrder);
        }
    }


    void getOffsetBytes(byte[] data, int byteOrder, String encoding) throws UnsupportedEncodingException, ResourceAccessException
    {
        int occurs = getOccurs();
        for (int i = 0; i < occurs; i++) {
            byte[] buffer = null;
            try {
                buffer = toByteArray(i);
            }
            catch (InvalidIndexException e) {}
            // Same walk as the overload above, but each occurrence is re-encoded into the given
            // encoding.
            convertFromLocal(buffer, 0, data, getLogicalOffset(i), byteOrder, encoding);
        }
    }


    /**
     * With a cache, the digits are parsed as a four-digit year, then a two-digit month, then a
     * two-digit day starting at offset. A parseInt failure propagates unchecked. Without a cache,
     * the raw bytes are copied into the internal data without checking them.
     */
    public void setElementFromBytes(int index, byte[] data, int offset)
        throws DataFormatException, InvalidIndexException, ResourceAccessException
    {
        checkIndex(index);
        if(usesCache()){
            int year = Integer.parseInt(new String(data, offset, 4));
            offset += 4;

            int month = Integer.parseInt(new String(data, offset, 2));
            offset += 2;

            int date = Integer.parseInt(new String(data, offset, 2));

            try{
                DateValue e = cache[index];
                e.fromDate(year, month, date);
            } catch (ItemAssignmentException e) {
                // A date that fromDate rejects is reported as resource error VGJ0909E.
                throw new ResourceAccessException(getApp(), "VGJ0909E", null);
            }
        }
        else{
            // Internal data is created lazily on the first write.
            if (internalData == null)
                setupInternalData();
            internalData.setBytes(getOffset(index), data, offset, getLengthInBytes());
        }
        itemChanged(index);
    }


    /**
     * With a cache, the digits are built right to left: the day is padded to 2 characters, the
     * month is prepended and the whole padded to 4, then the year is prepended and padded to 8.
     * Example: 1999-03-07 goes "7", "07", "307", "0307", "19990307". A year of 5 gives "00050307".
     */
    protected byte[] toByteArray(int index) throws InvalidIndexException, ResourceAccessException
    {
        checkIndex(index);

     if(usesCache()){
            DateValue value = cache[index];

            String str = Integer.toString(value.calendar.get(Calendar.DAY_OF_MONTH));
            while (str.length() < 2)
                str = '0'+str;
            str = Integer.toString(value.calendar.get(Calendar.MONTH)+1) + str;
            while (str.length() < 4)
                str = '0'+str;
            str = Integer.toString(value.calendar.get(Calendar.YEAR)) + str;
            while (str.length() < 8)
                str = '0'+str;

            // String.getBytes() encodes with the platform default charset.
            return str.getBytes();
        }
        // Without a cache, the stored bytes for the occurrence are returned as they are.
        return getGroupData(index);
    }

    /**
     * Byte multiplier used for the "CSO " Unicode encodings throughout this class.
     */
    protected int getUnicodeExpansionFactor()
    {
        return 2;
    }


    protected void freeCache()
    {
        cache = null;
    }

    public String getAttributes()
    {
        return "date";
    }


    public byte getCSOType()
    {
        return 15;
    }


    /**
     * One byte per declared length unit in the local form.
     */
    public int getLengthInBytes()
    {
        return getLength();
    }


    public int getType()
    {
        return 52;
    }


    public Object getValue(int index) throws DataFormatException, InvalidIndexException, ResourceAccessException
    {
        return getDataItemValue(index);
    }


    /**
     * Returns a clone so that callers cannot change a cache slot. Failures in reading or cloning
     * are both mapped to VGJ0909E.
     */
    public DateValue getDataItemValue(int index) throws InvalidIndexException, ResourceAccessException
    {
        checkIndex(index);
        try {
            return (DateValue) getDate(index).clone();
        }
        catch (ItemAssignmentException e) {
            throw new ResourceAccessException(getApp(), "VGJ0909E", null);
        }
        catch (CloneNotSupportedException e) {
            throw new ResourceAccessException(getApp(), "VGJ0909E", null);
        }
    }


    /**
     * Assigns a newly constructed DateValue to every occurrence. Index and assignment errors are
     * ignored per occurrence, so the loop always visits all of them.
     */
    public void setEmpty() throws ResourceAccessException
    {
        int occurs = getOccurs();
        for (int index = 0; index < occurs; index++) {
            try {
                assign(index, new DateValue(getName(), getApp()));
            }
            catch (InvalidIndexException e) {}
            catch (ItemAssignmentException e) {}
        }
    }


    public String toString(int index) throws DataFormatException, InvalidIndexException, ResourceAccessException
    {
        checkIndex(index);
        try {
            // Formats the date with the first occurrence of the application's default date format.
            return getDate(index).toString(getApp().EZEDEFAULTDATEFORMAT.toString(0));
        }
        catch (ItemAssignmentException e) {
            throw new ResourceAccessException(getApp(), "VGJ0909E", null);
        }
    }


    /**
     * Returns the live cache slot, not a copy. Callers inside this class must not modify the
     * result, while public getters clone it.
     */
    private DateValue getDate(int index) throws ResourceAccessException, ItemAssignmentException
    {
        if (usesCache())
            return cache[index];

        DateValue dummyDate = new DateValue(getName(), getApp());
        byte[] data = getGroupData(index);
        int offset = 0;
        // Parses the same four-two-two digit layout that setDate and toByteArray produce.
        int year = Integer.parseInt(new String(data, offset, 4));
        offset += 4;

        int month = Integer.parseInt(new String(data, offset, 2));
        offset += 2;

        int date = Integer.parseInt(new String(data, offset, 2));
        dummyDate.fromDate(year, month, date);
        return dummyDate;
    }


    /**
     * Produces the same eight-character digit layout as toByteArray; length tracks how much of the
     * string is already built so each prepended part is padded to its own width. Example: day 7
     * becomes "07" (length 2), month 12 gives "1207" (length 4), and year 2024 gives "20241207".
     */
    private void setDate(int offset, DateValue value)
        throws ResourceAccessException
    {
        String str = new String();
        int length = 0;
        str = Integer.toString(value.calendar.get(Calendar.DAY_OF_MONTH)) + str;
        while (str.length() < 2 + length)
            str = '0'+str;
        length = str.length();
        str = Integer.toString(value.calendar.get(Calendar.MONTH)+1) + str;
        while (str.length() < 2 + length)
            str = '0'+str;
        length = str.length();
        str = Integer.toString(value.calendar.get(Calendar.YEAR)) + str;
        while (str.length() < 4 + length)
            str = '0'+str;
        length = str.length();
        if (internalData == null)
            setupInternalData();
        // The digits are written with the platform default charset at the given offset inside the
        // group's data.
        internalData.setBytes(offset, str.getBytes());
    }


    /**
     * Packs the occurrences end to end at getLengthInBytes() each. For example, 3 occurrences of
     * length 8 give 24 bytes, with occurrence 1 starting at byte 8.
     */
    public byte[] getBytes(int byteOrder) throws ResourceAccessException
    {
        int occurs = getOccurs();
        int size = getLengthInBytes();
        byte[] bytes = new byte[size * occurs];
        int start = 0;
        for (int i = 0; i < occurs; i++) {
            byte[] buffer = null;
            try {
                buffer = toByteArray(i);
            }
            catch (InvalidIndexException e) {}
            convert(buffer, 0, bytes, start, byteOrder);
            start += size;
        }
        return bytes;
    }


    public byte[] getBytes(int byteOrder, String encoding) throws UnsupportedEncodingException, ResourceAccessException
    {
        int occurs = getOccurs();
        int size = getLengthInBytes();
        int totalSize = size * getOccurs();
        // For "CSO " encodings both the step per occurrence and the total are doubled, matching
        // what convertFromLocal writes.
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
            }
            catch (InvalidIndexException e) {}
            convertFromLocal(buffer, 0, bytes, start, byteOrder, encoding);
            start += size;
        }
        return bytes;
    }


    public BigNumber toVGJBigNumber(int index) throws ConversionException, DataFormatException, InvalidIndexException, MaximumValueOverflowException, ResourceAccessException
    {
        checkIndex(index);
        try {
            // Date.getTime gives milliseconds since the epoch, so the number is that instant of
            // the stored calendar.
            return new BigNumber(getDate(index).calendar.getTime().getTime());
        }
        catch (ItemAssignmentException e) {
            throw new ResourceAccessException(getApp(), "VGJ0909E", null);
        }
    }


    public int compareTo(int index, JavartDate value, int targetIndex) throws ResourceAccessException, ItemAssignmentException
    {
        // Ordering is whatever DateValue.compareTo defines between the two occurrences.
        return getDate(index).compareTo(value.getDate(targetIndex));
    }


    public int compareTo(JavartDate value) throws ResourceAccessException, ItemAssignmentException
    {
        // Compares only the first occurrence of each item.
        return getDate(0).compareTo(value.getDate(0));
    }


    public int compareTo(int index, DateValue value) throws ResourceAccessException, ItemAssignmentException
    {
        return getDate(index).compareTo(value);
    }


    public void setFromBytes(byte[] bytes, int byteOrder) throws DataFormatException, ResourceAccessException
    {
        super.setFromBytes(bytes, byteOrder);
    }


    public void setFromBytes(byte[] bytes, int byteOrder, String encoding) throws UnsupportedEncodingException, DataFormatException, ResourceAccessException
    {
        super.setFromBytes(bytes, byteOrder, encoding);
    }

    /**
     * Input text goes through the same parser as a String assignment.
     */
    public void setInputValue(int index, String value) throws InvalidIndexException, ItemAssignmentException, ResourceAccessException
    {
        assign(index, value);
    }

    /** @see com.ibm.javart.v6.Content#toDate(int itemIndex) */
    public java.sql.Date toDate(int itemIndex) throws InvalidIndexException, ResourceAccessException
    {
        // Works on a clone, so the cache is untouched.
        return getDataItemValue(itemIndex).toDate();
    }

        public Object getContent(int index)
        throws InvalidIndexException, ResourceAccessException
    {
        return getDataItemValue(index);
    }


    public Content copy(Container container) throws JavartException
    {
        JavartDate copy;
        // The copy keeps the occurrence count and length and is filled by writing straight into
        // its cache array. It therefore relies on that array existing for the new item, and it
        // makes no itemChanged calls.
        int occurs = getOccurs();
        if (this instanceof SqlItem)
            copy = new JavartDate(getName(), getApp(), container, 1, occurs, 0, 0, 0, getLength());
        else
            copy = new JavartDate(getName(), getApp(), container, 1, occurs, 0, 0, 0, getLength());

        // getDataItemValue hands back a clone, so the copy and this item do not share DateValue
        // objects. The copy is a level 1 item with zero offsets and the same occurrence count.
        for(int i=0; i<occurs; i++)
            copy.cache[i] = getDataItemValue(i);

        return copy;
    }


    public Content copy(Container container, int index) throws JavartException
    {
        checkIndex(index);
        JavartDate copy;
        // The single-occurrence copy always holds its value at index 0, whatever index was copied.
        if (this instanceof SqlItem)
            copy = new JavartDate(getName(), getApp(), container, 1, 1, 0, 0, 0, getLength());
        else
            copy = new JavartDate(getName(), getApp(), container, 1, 1, 0, 0, 0, getLength());
        // A clone, as in copy(Container).
        copy.cache[0] = getDataItemValue(index);
        return copy;
    }


    public void setApp( App newApp )
    {
        super.setApp( newApp );
        // Cached values take the new application too, so their later formatting and parsing use
        // it.
        if(cache != null){
            for(int i=0; i<cache.length; i++)
                cache[i].setApp( newApp );
        }
    }


    /**
     * Marks this item as a date/time kind for callers that branch on that.
     */
    public boolean isDateTimeItem()
    {
        return true;
    }
}
