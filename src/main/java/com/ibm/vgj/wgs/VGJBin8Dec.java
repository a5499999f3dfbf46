/*
 * Holds one or more occurrences of an 18-digit signed binary number with a fixed count of decimal
 * places, 8 bytes each. Each occurrence lives in a cache of big numbers while usesCache() is true,
 * or otherwise in the inherited internalData at getOffset(index), which setupInternalData()
 * creates on first use. Assignments check the index, round or trim the value, and test it against
 * bounds derived from getDecimals() before storing it through setBin8d, which then calls
 * itemChanged. Reads go through getBin8d. Raw bytes come in through setElementFromBytes and go out
 * through toByteArray, and convert reorders the 8 bytes for a given swap type.
 */
package com.ibm.vgj.wgs;

import com.ibm.vgj.cso.CSOIntConverter;

public class VGJBin8Dec extends VGJNumericItem{
  public static final String VERSION="4.5",
                             COPYRIGHT="(C) Copyright IBM Corp. 1999, 2000";

  // The following values embody the maximum and minimum values allowed in this
  // item on the java side.
  private final long MAX_LONG_VALUE =
     999999999999999999L /
      POWERS_OF_10[getDecimals()];
  /**
   * These are the integer-part bounds for assign(int,long): eighteen nines divided by 10 to the
   * power getDecimals(). With 2 decimals the limits are 9999999999999999 and -9999999999999999.
   * These initializers run after the superclass constructor returns.
   */
  private final long MIN_LONG_VALUE =
     -999999999999999999L /
      POWERS_OF_10[getDecimals()];

  /**
   * These are the full-value bounds for the big-number paths: eighteen nines with the decimal
   * point moved left by getDecimals(), e.g. 9999999999999999.99 for 2 decimals, so the unscaled
   * value fits in 18 digits.
   */
  private final VGJBigNumber MAX_BIG_NUMBER_VALUE =
      new VGJBigNumber(999999999999999999L).unsafeMoveDecimalLeft(getDecimals());
  private final VGJBigNumber MIN_BIG_NUMBER_VALUE =
      new VGJBigNumber(-999999999999999999L).unsafeMoveDecimalLeft(getDecimals());

  /**
   * Holds one entry per occurrence and is used only while usesCache() is true; allocCache fills it
   * and freeCache drops it.
   */
  private VGJBigNumber cache[];

 public VGJBin8Dec(String name, VGJApp app, VGJItemContainer container,
                   int level, int occurs, int occursOffset, int physicalOffset, 
                   int logicalOffset, int decimals) {
    // Passes 18 as the digit count, matching the eighteen-nine bounds above.
    super( name, 
           app, 
           container, 
           level, 
           occurs, 
           occursOffset, 
           physicalOffset, 
           logicalOffset, 
           18, 
           decimals);
  }

  protected void allocCache() {
    try {
      int occurs = getOccurs();
      // Every slot starts at the shared zero constant, so reading before any assignment returns
      // zero rather than null.
      cache = new VGJBigNumber[occurs];
      for (int i = 0; i < occurs; i++)
        cache[i] = 
          VGJNumericItem.BIG_NUMBER_ZERO;
    }
    catch (VGJResourceAccessException e) {};
  }
  
  public void assign(int index, long value) throws
    VGJInvalidIndexException,
    VGJResourceAccessException,
    VGJUserOverflowException {
 
    checkIndex(index);
 
    // The long is a whole number, so it is tested against the integer-part bounds: with 2
    // decimals, 9999999999999999 is stored and 10000000000000000 goes to handleUserOverflow.
    if (value >= MIN_LONG_VALUE && value <= MAX_LONG_VALUE)
      setBin8d(index, new VGJBigNumber(value));
    else
      handleUserOverflow(Long.toString(value));
  }

  public void assign(int index, VGJBigNumber value) throws
    VGJInvalidIndexException,
    VGJResourceAccessException,
    VGJUserOverflowException {
    
    checkIndex(index);
    // Fractional digits beyond getDecimals() are removed first. A null result is treated like an
    // out-of-range one, and the overflow message shows the caller's original value, not the
    // trimmed one.
    VGJBigNumber rounded = removeExtraDecimals(value);      
    if (rounded != null 
        && rounded.compareTo(MIN_BIG_NUMBER_VALUE) >= 0
        && rounded.compareTo(MAX_BIG_NUMBER_VALUE) <= 0)
      setBin8d(index, rounded);      
    else
      handleUserOverflow(value.toString());
    
  }
  
  public void assignMathResult(int index, VGJBigNumber value) throws
    VGJInvalidIndexException,
    VGJResourceAccessException,
    VGJUserOverflowException {

    checkIndex(index);
    // Unlike assign, an out-of-range math result throws VGJUserOverflowException directly instead
    // of going through handleUserOverflow, and the message shows the rounded value.
    VGJBigNumber rounded = round(value);

    if (rounded.compareTo(MIN_BIG_NUMBER_VALUE) >= 0
        && rounded.compareTo(MAX_BIG_NUMBER_VALUE) <= 0)
      setBin8d(index, rounded);
    else
      throw new VGJUserOverflowException(this, 
                                         getName(), 
                                         String.valueOf(rounded));
        
  }
  
  public void assignRounded(int index, VGJBigNumber value) throws
    VGJInvalidIndexException,
    VGJResourceAccessException,
    VGJUserOverflowException {
    
    checkIndex(index);
    // Uses the same bounds as assignMathResult, but overflow is passed to handleUserOverflow with
    // the rounded value.
    VGJBigNumber rounded = round(value);
    
    if (rounded.compareTo(MIN_BIG_NUMBER_VALUE) >= 0
        && rounded.compareTo(MAX_BIG_NUMBER_VALUE) <= 0)
      setBin8d(index, rounded);
    else
      handleUserOverflow(rounded.toString());
    
  }
  
  public int compareTo(int index, VGJBigNumber compare) throws
    VGJDataFormatException, 
    VGJInvalidIndexException, 
    VGJResourceAccessException {
    checkIndex(index);
    // getBin8d does no index check of its own, so every public reader calls checkIndex before it.
    return getBin8d(index).compareTo(compare);
  }
  
  // Reorders the 8 bytes for the swap type: 0 reverses them, 1 exchanges
  // the two 4-byte halves, anything else copies them unchanged.
  protected void convert(byte sourceArray[], int sourceOffset, 
                         byte targetArray[], int targetOffset,
                         int swapType) {
    // When source and target overlap within 8 bytes, the source is copied aside first. Without
    // that, an in-place reverse would read bytes it had already overwritten: target byte 7 would
    // get the new byte 0, which is old byte 7.
    if (sourceArray == targetArray 
        && Math.abs(sourceOffset - targetOffset) < 8) {
      byte temp[] = new byte[8];
      System.arraycopy(sourceArray, sourceOffset, temp, 0, 8);
      sourceArray = temp;
      sourceOffset = 0;
    }
              
    if (swapType == 0) {
      targetArray[targetOffset] = sourceArray[sourceOffset + 7];
      targetArray[targetOffset + 1] = sourceArray[sourceOffset + 6];
      targetArray[targetOffset + 2] = sourceArray[sourceOffset + 5];
      targetArray[targetOffset + 3] = sourceArray[sourceOffset + 4];
      targetArray[targetOffset + 4] = sourceArray[sourceOffset + 3];
      targetArray[targetOffset + 5] = sourceArray[sourceOffset + 2];
      targetArray[targetOffset + 6] = sourceArray[sourceOffset + 1];
      targetArray[targetOffset + 7] = sourceArray[sourceOffset];
    }
    else if (swapType == 1) {
      targetArray[targetOffset] = sourceArray[sourceOffset + 4];
      targetArray[targetOffset + 1] = sourceArray[sourceOffset + 5];
      targetArray[targetOffset + 2] = sourceArray[sourceOffset + 6];
      targetArray[targetOffset + 3] = sourceArray[sourceOffset + 7];
      targetArray[targetOffset + 4] = sourceArray[sourceOffset];
      targetArray[targetOffset + 5] = sourceArray[sourceOffset + 1];
      targetArray[targetOffset + 6] = sourceArray[sourceOffset + 2];
      targetArray[targetOffset + 7] = sourceArray[sourceOffset + 3];
    }
    else {
      targetArray[targetOffset] = sourceArray[sourceOffset];
      targetArray[targetOffset + 1] = sourceArray[sourceOffset + 1];
      targetArray[targetOffset + 2] = sourceArray[sourceOffset + 2];
      targetArray[targetOffset + 3] = sourceArray[sourceOffset + 3];
      targetArray[targetOffset + 4] = sourceArray[sourceOffset + 4];
      targetArray[targetOffset + 5] = sourceArray[sourceOffset + 5];
      targetArray[targetOffset + 6] = sourceArray[sourceOffset + 6];
      targetArray[targetOffset + 7] = sourceArray[sourceOffset + 7];
    }
  }
  
  protected void freeCache() {
    cache = null;
  }
  
  private VGJBigNumber getBin8d(int index) throws
    VGJDataFormatException,
    VGJResourceAccessException {
    
    // The cache already holds the scaled big number, so this path does no decoding and no format
    // check.
    if (usesCache())
      return cache[index];
    
    if (internalData == null)
      setupInternalData();
    
    // setBin8d writes 123.45 at 2 decimals as the long 12345, and this read rebuilds the number
    // from that long with getDecimals(). A NumberFormatException raised there becomes a
    // VGJDataFormatException naming the item and BIN.
    long tempLong = internalData.readLong(getOffset(index));
      
    try {
      return new VGJBigNumber(tempLong, getDecimals());
    }
    catch (NumberFormatException nfe) {
      Object messageInserts[] = {getQualifiedName(), "BIN"};
      throw new VGJDataFormatException(this, messageInserts);
    }
  }
  
  public byte getCSOType() {
    return 1;
  }
  
  public int getLengthInBytes() {
    return 8;
  }
  
  public int getType() {
    return 15;
  }
  
  public int intValue(int index) throws
    VGJDataFormatException, 
    VGJInvalidIndexException, 
    VGJResourceAccessException {
      
    checkIndex(index);
    // The cast keeps only the low 32 bits of the long, so values outside the int range wrap.
    return (int)getBin8d(index).longValue();
  }

  public long longValue(int index) throws
    VGJDataFormatException, 
    VGJInvalidIndexException, 
    VGJResourceAccessException {
      
    checkIndex(index);
    return getBin8d(index).longValue();
  }

  private void setBin8d(int index, VGJBigNumber value) throws
    VGJResourceAccessException {
    
    if (usesCache())
      cache[index] = value;
    else {
      // stored as the unscaled long value
      long tempLong = value.unsafeMoveDecimalRight(getDecimals()).longValue();   

      if (internalData == null)
        setupInternalData();
    
      internalData.writeLong(getOffset(index), tempLong);
    }
    // Runs on both storage paths, so change notification does not depend on caching.
    itemChanged(index);
  }
  
  /* When caching, the 8 bytes are read as a big-endian long; otherwise
   * they are copied unchanged into the internal data.
   */
  public void setElementFromBytes(int index, byte sourceArray[], int offset) 
    throws
      VGJDataFormatException,
      VGJInvalidIndexException,
      VGJResourceAccessException {

    checkIndex(index);
        
    if (usesCache()) {
      long work = 0;
      final long MASK = 0xFF;
      // Masking with a long 0xFF stops sign extension, so byte -1 contributes 255. Byte 0 is the
      // most significant, so bytes 00 00 00 00 00 00 01 00 give 256.
      work |= (sourceArray[offset] & MASK) << 56;
      work |= (sourceArray[offset + 1] & MASK) << 48;
      work |= (sourceArray[offset + 2] & MASK) << 40;
      work |= (sourceArray[offset + 3] & MASK) << 32;
      work |= (sourceArray[offset + 4] & MASK) << 24;
      work |= (sourceArray[offset + 5] & MASK) << 16;
      work |= (sourceArray[offset + 6] & MASK) << 8;
      work |= (sourceArray[offset + 7] & MASK);
      
      try {
        cache[index] = new VGJBigNumber(work, getDecimals());
      }
      catch (NumberFormatException nfe) {
        Object messageInserts[] = {getQualifiedName(), "BIN"};
        throw new VGJDataFormatException(this, messageInserts);
      }
    }
    else {
      if (internalData == null)
        setupInternalData();
    
      // Raw bytes are copied without decoding, so a bad value is only reported later, when
      // getBin8d reads it.
      internalData.setBytes( getOffset(index), 
                             sourceArray,
                             offset, 
                             getLengthInBytes());
    }
    itemChanged(index);
  }
  
  public void setEmpty() throws
    VGJResourceAccessException {
    
    int occurs = getOccurs();
    
    if (usesCache()) {
      for (int i = 0; i < occurs; i++) {
        // itemChanged is called for each occurrence here; in the other branch, setElementFromBytes
        // calls it.
        cache[i] = VGJNumericItem.BIG_NUMBER_ZERO;
        itemChanged(i);
      }
    }
    else {
      
      // Eight zero bytes, which decode as zero in any byte order.
      byte emptyData[] = new byte[getLengthInBytes()];
      
      for (int i = 0; i < occurs; i++)
        try {
          // Indices run from 0 to occurs - 1. The format and index exceptions are discarded inside
          // the loop, so the remaining occurrences are still cleared.
          setElementFromBytes(i, emptyData, 0);
        }
        catch (VGJDataFormatException vgjdfe) {}
        catch (VGJInvalidIndexException vgjiie) {}
    }
  }

  protected byte[] toByteArray(int index) throws
    VGJInvalidIndexException,
    VGJResourceAccessException {
  
    checkIndex(index);  
    
    if (usesCache()) {
      // The cached number is turned into its unscaled long and encoded in
      // CSOIntConverter.JAVA_ORDER; without caching, the stored bytes come back through
      // getGroupData.
      return CSOIntConverter.get8Bytes
               (cache[index].unsafeMoveDecimalRight(getDecimals())
                            .longValue(),
                CSOIntConverter.JAVA_ORDER);
    }
    else
      return getGroupData(index);
  }

  public String toString(int index) throws
    VGJDataFormatException, 
    VGJInvalidIndexException, 
    VGJResourceAccessException {

    checkIndex(index);
    return getBin8d(index).toString();
  }

  public VGJBigNumber toVGJBigNumber(int index) throws
    VGJDataFormatException, 
    VGJInvalidIndexException, 
    VGJResourceAccessException {
      
    checkIndex(index);
    return getBin8d(index);
  }
  
  public boolean validForAssignment(long value) {
    
    // Uses the same integer-part bounds as assign(int,long).
    if (value >= MIN_LONG_VALUE && value <= MAX_LONG_VALUE)
      return true;
    return false;
  }

  public boolean validForAssignment(VGJBigNumber value) {

    // Compares the value as given, without the decimal trimming that assign(int,VGJBigNumber)
    // applies first.
    if (value.compareTo(MIN_BIG_NUMBER_VALUE) >= 0
        && value.compareTo(MAX_BIG_NUMBER_VALUE) <= 0)
      return true;
    return false;
  }
  
}
