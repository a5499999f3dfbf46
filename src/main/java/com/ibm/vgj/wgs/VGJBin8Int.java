/*
 * Holds one or more occurrences of an 8-byte signed binary integer with no decimals. Each
 * occurrence is kept in a long cache while usesCache() is true, or otherwise in the inherited
 * internalData, which is set up on first access. Every write goes through setBin8i and every read
 * through getBin8i, which make the same storage choice; setBin8i calls itemChanged after storing.
 * Unlike the decimal item, plain assignments accept any long, and only the assignMathResult
 * methods check a range. subscript turns a stored 1-based value into a 0-based index.
 */
package com.ibm.vgj.wgs;

import com.ibm.vgj.cso.CSOIntConverter;

public class VGJBin8Int extends VGJNumericItem{
  public static final String VERSION="4.5 fp 1",
                             COPYRIGHT="(C) Copyright IBM Corp. 1999, 2000";

  /**
   * Holds one long per occurrence and is used only while usesCache() is true; Java zero-fills the
   * new array, so allocCache needs no loop.
   */
  private long[] cache;

 public VGJBin8Int(String name, VGJApp app, VGJItemContainer container,
                   int level, int occurs, int occursOffset, int physicalOffset, 
                   int logicalOffset) {
    // Fixes decimals at 0 and the digit count at 18.
    super(name, app, container, level, occurs, occursOffset, physicalOffset, logicalOffset,
          18, 0);
  }

  protected void allocCache() {
    try { 
      cache = new long[getOccurs()];
    }
    catch (VGJResourceAccessException e) {};
  }
  
  public void assign(int index, long value) throws
    VGJInvalidIndexException,
    VGJResourceAccessException {
    
    checkIndex(index);
    // No range check is made: any long is stored, matching validForAssignment, which always
    // returns true.
    setBin8i(index, value);
   }

  public void assign(int index, VGJBigNumber value) throws
    VGJInvalidIndexException,
    VGJResourceAccessException {
    
    checkIndex(index);      
    // The big number is narrowed by longValue() with no range check.
    setBin8i(index, value.longValue());    
  }
  
  public void assignMathResult(int index, double value) throws
    VGJInvalidIndexException, 
    VGJResourceAccessException,
    VGJUserOverflowException {

    checkIndex(index);
    
    // NaN and both infinities are rejected, because the floor of negative infinity is below -1E18
    // and the ceiling of positive infinity is above 1E18. Math.round then rounds half up, so 2.5
    // stores 3 and -2.5 stores -2.
    if (Math.floor(value) < -1E18 || Math.ceil(value) > 1E18 
        || Double.isNaN(value))
      throw new VGJUserOverflowException(this, getName(), 
                                         Double.toString(value));
      // Only the throw belongs to the if above; this store runs for every value that passed the
      // test.
      setBin8i(index, Math.round(value));
      
  }
  
  public void assignMathResult(int index, VGJBigNumber value) throws
    VGJInvalidIndexException,
    VGJResourceAccessException,
    VGJUserOverflowException {

    checkIndex(index);
    final long MAX_VALUE = 999999999999999999l;
    // Rounding happens before the range test, so the eighteen-nine bounds apply to the value that
    // is actually stored.
    value = round(value);
    // The range test is made on the rounded big number before conversion to long.
    if( (value.compareTo(new VGJBigNumber(-MAX_VALUE)) < 0)
        || (value.compareTo(new VGJBigNumber(MAX_VALUE)) > 0))
      throw new VGJUserOverflowException(this, getName(), 
                                         value.toString());
    long longVal = value.longValue();
    setBin8i(index, longVal);
    
  }
  
  public void assignRounded(int index, VGJBigNumber value) throws
    VGJInvalidIndexException,
    VGJResourceAccessException {
    
    checkIndex(index);
    // No range check is made after rounding; longValue() narrows whatever the rounded number
    // holds.
    setBin8i(index, round(value).longValue());
    
  }
  
  public int compareTo(int index, long compare) throws
    VGJInvalidIndexException,
    VGJResourceAccessException {
    checkIndex(index);
    // Returns the sign of the difference between the stored value and compare.
    return signum(getBin8i(index) - compare);
  }
  
  public int compareTo(int index, VGJBigNumber compare) throws
    VGJDataFormatException, 
    VGJInvalidIndexException, 
    VGJResourceAccessException {
    checkIndex(index);
    // Goes through toVGJBigNumber, which checks the index a second time.
    return toVGJBigNumber(index).compareTo(compare);
  }
  
  protected void convert(byte sourceArray[], int sourceOffset, 
                         byte targetArray[], int targetOffset, int swapType) {

    // Copies an overlapping source aside first, so in-place reordering does not read bytes it has
    // already overwritten.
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
  
  public double doubleValue(int index) throws
    VGJInvalidIndexException, 
    VGJResourceAccessException {
     
    checkIndex(index);
    // Widening to double is exact only up to 2^53; larger stored values lose low-order digits.
    return getBin8i(index);
  }
  
  protected void freeCache() {
    cache = null;
  }
  
  private long getBin8i(int index) throws
    VGJResourceAccessException {
    
    if (usesCache())
      return cache[index];
    
    if (internalData == null)
      setupInternalData();
    
    // Does not check the index; the public callers run checkIndex first, except subscript.
    return internalData.readLong(getOffset(index));
  }
  
  public byte getCSOType() {
    return 1;
  }
  
  public int getLengthInBytes() {
    return 8;
  }
  
  public int getType() {
    return 14;
  }
  
  public Object getValue(int index) throws
    VGJInvalidIndexException, 
    VGJResourceAccessException {
    // Wraps the value in a Long object; longValue checks the index.
    return new Long(longValue(index));
  }

  public int intValue(int index) throws
    VGJInvalidIndexException, 
    VGJResourceAccessException {

    checkIndex(index);
    // The cast keeps the low 32 bits, so values outside the int range wrap.
    return (int)getBin8i(index);
  }

  public long longValue(int index) throws
    VGJInvalidIndexException, 
    VGJResourceAccessException {
    
    checkIndex(index);
    return getBin8i(index);
  }

  private void setBin8i(int index, long value) throws
    VGJResourceAccessException {
    
    if (usesCache())
      cache[index] = value;
    else {
      
      if (internalData == null)
        setupInternalData();
      
      internalData.writeLong(getOffset(index), value);
    }
    // Notifies on both storage paths.
    itemChanged(index);
  }
  
  /* When caching, the 8 bytes are read as a big-endian long; otherwise
   * they are copied unchanged into the internal data.
   */
  public void setElementFromBytes(int index, byte sourceArray[], int offset) throws
    VGJInvalidIndexException,
    VGJResourceAccessException {

    checkIndex(index);
        
    if (usesCache()) {
      long work = 0;
      final long MASK = 0xFF;
      // Assembles the long big-endian. The long mask stops sign extension, so byte -1 adds 255,
      // and bytes ending in 01 00 after six zero bytes give 256.
      work |= (sourceArray[offset] & MASK) << 56;
      work |= (sourceArray[offset + 1] & MASK) << 48;
      work |= (sourceArray[offset + 2] & MASK) << 40;
      work |= (sourceArray[offset + 3] & MASK) << 32;
      work |= (sourceArray[offset + 4] & MASK) << 24;
      work |= (sourceArray[offset + 5] & MASK) << 16;
      work |= (sourceArray[offset + 6] & MASK) << 8;
      work |= (sourceArray[offset + 7] & MASK);
      cache[index] = work;
    }
    else {
      if (internalData == null)
        setupInternalData();
    
      // Copies the raw bytes with no decoding.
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
        cache[i] = 0;
        itemChanged(i);
      }
    }
    else {
      
      byte emptyData[] = new byte[getLengthInBytes()];
      
      for (int i = 0; i < occurs; i++)
        try {
          // setElementFromBytes calls itemChanged itself; invalid-index exceptions are discarded
          // so every occurrence from 0 to occurs - 1 is still zeroed.
          setElementFromBytes(i, emptyData, 0);
        }
        catch (VGJInvalidIndexException vgjiie) {}
    }
  }

  public int subscript() throws 
    VGJInvalidIndexException, 
    VGJResourceAccessException {

    // Reads the first occurrence.
    return subscript(0);
  }
  
  public int subscript(int index) throws
    VGJInvalidIndexException, 
    VGJResourceAccessException {
  
    long value = getBin8i(index);
    // The round trip through int catches values that do not fit: 5000000000 casts to a different
    // int and throws, while 3 passes.
    int intVal = (int)(value);
    
    if(value == (long)intVal)
      return (intVal - 1);
    throw new VGJInvalidIndexException(this,		     
      "VGJ0114E", 
      new Object []{getQualifiedName(),Long.toString(value)});
  }
  
  protected byte[] toByteArray(int index) throws
    VGJInvalidIndexException,
    VGJResourceAccessException {
  
    checkIndex(index);  
    
    // Cached longs are encoded in CSOIntConverter.JAVA_ORDER; otherwise the stored bytes come from
    // getGroupData.
    if (usesCache())
      return CSOIntConverter.get8Bytes(cache[index], 
                                       CSOIntConverter.JAVA_ORDER);
    else
      return getGroupData(index);
  }

  public String toString(int index) throws
    VGJInvalidIndexException, 
    VGJResourceAccessException {

    checkIndex(index);
    return Long.toString(getBin8i(index));
  }

  public VGJBigNumber toVGJBigNumber(int index) throws
    VGJInvalidIndexException, 
    VGJResourceAccessException {
      
    checkIndex(index);
    return new VGJBigNumber(getBin8i(index));
  }
  
  public boolean validForAssignment(long value) {
    // Accepts any value, matching assign, which does no range check.
    return true;
  }

  public boolean validForAssignment(VGJBigNumber value) {
    return true;
  }
}
