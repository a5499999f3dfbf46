/*
 * Implements a two-byte binary fixed-point numeric item with one element per occurrence. Each
 * element lives either in a BigNumber cache array or in internal data as a short holding the value
 * with its point moved right by the item's decimals. getBin2d rebuilds a BigNumber from the short
 * and the decimal count, while setBin2d shifts the point right, stores a short and then signals
 * itemChanged. The assign methods check the index, pass BigNumber values through round or
 * removeExtraDecimals, and test them against 16-bit signed bounds before calling setBin2d;
 * overflow goes to handleUserOverflow, or is thrown for math results.
 */
package com.ibm.javart.v6;

import com.ibm.javart.v6.cso.CSOIntConverter;

/**
 * A NumericItem holding a two-byte binary number with decimals.
 */
public class Bin2Dec extends NumericItem
{
  /**
   * This holds one BigNumber per occurrence when usesCache() is true; allocCache fills it with the
   * shared BIG_NUMBER_ZERO.
   */
  private BigNumber[] cache;
  /**
   * The bounds for assign(long) are 32767 and -32768, integer-divided by the POWERS_OF_10 entry at
   * the item's decimals.
   */
  private final long MAX_LONG_VALUE
                     = 32767 / POWERS_OF_10[getDecimals()];
  private final long MIN_LONG_VALUE
                     = -32768 / POWERS_OF_10[getDecimals()];

  /**
   * Index d-1 holds 32767 with d implied decimals, so two decimals give 327.67; the arrays cover
   * one to four decimals.
   */
  private static final BigNumber[] MAX_BIG_NUMBER_VALUES =
   {new BigNumber((long) 32767, 1),
    new BigNumber((long) 32767, 2),
    new BigNumber((long) 32767, 3),
    new BigNumber((long) 32767, 4)};

  /**
   * These are the matching lower bounds, so two decimals give -327.68.
   */
  private static final BigNumber[] MIN_BIG_NUMBER_VALUES =
   {new BigNumber((long) -32768, 1),
    new BigNumber((long) -32768, 2),
    new BigNumber((long) -32768, 3),
    new BigNumber((long) -32768, 4)};

  public Bin2Dec(String iName, App iApp, Container iParent,
    int iLevel, int iOccurs, int iOccursOffset,
    int iPhysicalOffset, int iLogicalOffset, int iDecimals)
  {
    super(iName, iApp, iParent, iLevel, iOccurs, iOccursOffset,
          iPhysicalOffset, iLogicalOffset, 4, iDecimals);
  }

  protected void allocCache ()
  {
    try
    {
      int occurs = getOccurs();
      // If getOccurs fails, the exception is dropped and cache stays unallocated.
      cache = new BigNumber [occurs];
      for (int i = 0; i < occurs; i ++) cache [i]  = BIG_NUMBER_ZERO;
    }
    catch (ResourceAccessException rae) {}
    return;
  }
  /**
   * Assign a long value.
   */
  public void assign (int index, long value)
    throws InvalidIndexException, ResourceAccessException,
           UserOverflowException
  {
    checkIndex (index);
    // The value is compared as a long before any BigNumber is built, so an out-of-range value
    // never reaches setBin2d.
    if (value < MIN_LONG_VALUE || value > MAX_LONG_VALUE)
      handleUserOverflow (Long.toString (value));
    else setBin2d (index, new BigNumber(value));
    return;
  }
  /**
   * Assign a BigNumber
   */
  public void assign (int index, BigNumber value)
    throws InvalidIndexException, ResourceAccessException,
           UserOverflowException
  {
    checkIndex (index);
    BigNumber trunc = removeExtraDecimals (value);
    int limitIndex = getDecimals() - 1;
    // A null result from removeExtraDecimals is treated like an out-of-range value, and the
    // overflow message reports the original value, not the truncated one.
    if (trunc == null ||
        trunc.compareTo (MIN_BIG_NUMBER_VALUES [limitIndex]) < 0 ||
        trunc.compareTo (MAX_BIG_NUMBER_VALUES [limitIndex]) > 0)
    {
      handleUserOverflow (value.toString());
    }
    else
      setBin2d (index, trunc);
    return;

  }


  /**
   * Assign the rounded result of a math expression; an overflow always throws.
   */
  public void assignMathResult(int index, BigNumber value) throws InvalidIndexException, ResourceAccessException, UserOverflowException
  {
    checkIndex (index);

    // Unlike in assignRounded, an out-of-range rounded result throws directly rather than going
    // through handleUserOverflow.
    value = round(value);

    int limitIndex = getDecimals() - 1;
    if(
       (value.compareTo (MIN_BIG_NUMBER_VALUES [limitIndex]) < 0) ||
       (value.compareTo (MAX_BIG_NUMBER_VALUES [limitIndex]) > 0))
      throw new UserOverflowException(this, getName(), String.valueOf(value));
    setBin2d(index, value);
  }


  /**
   * Assign a BigNumber
   */
  public void assignRounded (int index, BigNumber value)
    throws InvalidIndexException, ResourceAccessException,
           UserOverflowException
  {
    checkIndex (index);
    value = round(value);
    int limitIndex = getDecimals() - 1;
    if (value.compareTo (MIN_BIG_NUMBER_VALUES [limitIndex]) < 0 ||
        value.compareTo (MAX_BIG_NUMBER_VALUES [limitIndex]) > 0)
    {
      handleUserOverflow (value.toString());
    }
    else
      setBin2d (index, value);

    return;
  }

  public int compareTo(int index, BigNumber value) throws InvalidIndexException, ResourceAccessException
  {
    checkIndex(index);
    return getBin2d(index).compareTo(value);
  }

  /**
    * Copies the 2-byte (16-bit) value from inBytes at inOffset to outBytes at outOffset.
    * @param inBytes source bytes
    * @param inOffset offset within inBytes of the value to copy
    * @param outBytes destination bytes
    * @param outOffset offset within outBytes where the value is written
    * @param byteOrder 0 swaps the two bytes, any other value copies them unchanged
    */
  protected void convert(byte[] inBytes, int inOffset, byte[] outBytes, int outOffset, int byteOrder)
  {
  	if (byteOrder == 0)
  	{
      // swap the bytes
        byte temp = inBytes [inOffset];
        // temp holds the first input byte before any output is written, so the swap also works
        // when inBytes and outBytes are the same array at the same offset.
        outBytes [outOffset] = inBytes [inOffset + 1];
        outBytes [outOffset + 1] = temp;
  	}
  	else
  	{
  		// straight copy
  		byte temp = inBytes [inOffset + 1];
        outBytes [outOffset] = inBytes [inOffset];
  		outBytes [outOffset + 1] = temp;
  	}
  }
  protected void freeCache ()
  {
    cache = null;
    return;
  }
  public String getAttributes()
  {
    return new StringBuffer("bin(")
                .append(getLength())
                .append(",")
                .append(getDecimals())
                .append(")")
                .toString();
  }
  private BigNumber getBin2d (int index)
    throws ResourceAccessException
  {
    // The cache entry is returned as is, so callers share that BigNumber.
    if (usesCache()) return cache [index];
    // otherwise:
    if (internalData == null) setupInternalData();
    // the value is stored internally as a shifted short
    short shiftedValue = internalData.readShort(getOffset(index));

    // The short widens into the long constructor, so a stored 1234 with two decimals reads as
    // 12.34.
    return new BigNumber(shiftedValue,getDecimals());
  }
  public byte getCSOType() {   return 1; }

  public int getLengthInBytes() { return 2; }

  public int getType()
  {
    return 11;
  }

  public int intValue(int index) throws InvalidIndexException, ResourceAccessException
  {
    checkIndex(index);
    // longValue drops any fraction before the cast to int.
    return (int) getBin2d(index).longValue();
 }

  public long longValue(int index) throws InvalidIndexException, ResourceAccessException
  {
    checkIndex(index);
    return getBin2d(index).longValue();
 }

  /**
   * Stores the value; outside the cache it is kept as a shifted short.
   */
  private void setBin2d (int index, BigNumber newValue)
    throws ResourceAccessException
  {
    if (usesCache()) cache [index] = newValue;
    else
    {
    	// the internal data holds the value shifted to a 2-byte integer
    	BigNumber shiftedValue = newValue.unsafeMoveDecimalRight(getDecimals());
    	short valueToStore = (short) shiftedValue.longValue();
    	if (internalData == null) setupInternalData();
    	internalData.writeShort (getOffset(index),valueToStore);
    }
    // Listeners are notified after either store is updated.
    itemChanged(index);
    return;
  }
  public void setElementFromBytes(int index, byte[] data,int offset)
     throws InvalidIndexException, ResourceAccessException
  {
    checkIndex (index);
    if (usesCache())
    {
		// This decodes big-endian: the high byte keeps its sign through the shift and the low byte
		// is masked to 0..255, so bytes FF FE give -2, which reads as -0.02 with two decimals.
		int value = (data[offset] << 8) | (data[offset+1] & 0xff);
		cache [index] = new BigNumber(value,getDecimals());
    }
    else
    {
      if (internalData == null) setupInternalData();
      // Outside the cache, the raw two bytes are copied unchanged at the element's offset.
      internalData.setBytes (getOffset(index),
         data,offset, getLengthInBytes());
    }
    itemChanged(index);
  }

  public void setEmpty() throws ResourceAccessException
  {
    int occurs = getOccurs();
    if (usesCache ())
    {
      for (int index = 0; index < occurs; index++)
      {
        cache [index] = BIG_NUMBER_ZERO;
        itemChanged(index);
      }
    }
    else
    {
      // Zero bytes decode to 0 in either byte order, and setElementFromBytes fires itemChanged for
      // each element.
      byte [] zeros = new byte [getLengthInBytes()];
      for (int index = 0; index < occurs; index ++)
      {
        try
        {
          setElementFromBytes(index, zeros, 0);
        }
        catch (InvalidIndexException iix) {}
      }
    }
  }
  /**
   * Convert the 2-byte binary value of an element to a byte array.
   */
  protected byte [] toByteArray (int index)
    throws InvalidIndexException, ResourceAccessException
  {
    checkIndex (index);
    if (usesCache ())
    {
      BigNumber value = cache [index];
      // A cached value is shifted back to its stored short and encoded with CSOIntConverter in
      // JAVA_ORDER; otherwise the bytes come straight from getGroupData.
      value = value.unsafeMoveDecimalRight (getDecimals());
      return CSOIntConverter.get2Bytes
        ((short) value.longValue(), CSOIntConverter.JAVA_ORDER);
    }
    else return getGroupData (index);
  }
  public String toString (int index)
    throws InvalidIndexException, ResourceAccessException
  {
    checkIndex (index);
    return getBin2d (index).toString();
  }
  public BigNumber toVGJBigNumber (int index)
    throws InvalidIndexException, ResourceAccessException
  {
    checkIndex(index);
    return getBin2d(index);
  }

  public boolean validForAssignment (long value)
  {
    return (value >= MIN_LONG_VALUE && value <= MAX_LONG_VALUE);
  }

  public boolean validForAssignment (BigNumber value)
  {
    // These are the same bounds as in assign(BigNumber), but extra decimals are not removed first,
    // so 327.671 fails for two decimals.
    int limitIndex = getDecimals() - 1;
    return value.compareTo(MIN_BIG_NUMBER_VALUES[limitIndex]) >= 0
       &&  value.compareTo(MAX_BIG_NUMBER_VALUES[limitIndex]) <= 0;
  }

  public Content copy (Container container) throws JavartException
  {
    int occurs = getOccurs();
    Bin2Dec copy;
    // A SqlBin2Dec source yields a SqlBin2Dec copy, so the subclass is kept through copying.
    if (this instanceof SqlBin2Dec)
    {
      copy = new SqlBin2Dec(getName (), getApp(),
              container, 1,
              occurs, 0, 0, 0,
              getDecimals());
    }
    else
    {
      // The copy is a standalone level-1 item at offset zero with the same occurs and decimals.
      copy = new Bin2Dec(getName (), getApp(),
               container, 1,
               occurs, 0, 0, 0,
               getDecimals());
    }
    // Elements are written straight into the copy's cache array, so that array must exist once
    // construction finishes.
    for (int i = 0; i < occurs; i ++)
    {
      //it doesn't matter whether the original is using a cache or not
      copy.cache[i] = getBin2d(i);
    }
    return copy;
  }
  public Content copy (Container container, int index)
    throws JavartException
  {
    checkIndex (index);
    Bin2Dec copy;
    if (this instanceof SqlBin2Dec)
    {
      copy = new SqlBin2Dec(getName (), getApp(), container, 1,
              1, 0, 0, 0, getDecimals());
    }
    else
    {
      copy = new Bin2Dec(getName (), getApp(), container, 1,
               1, 0, 0, 0, getDecimals());
    }
    // The single element goes to index 0 of a copy with one occurrence.
    copy.cache[0] = this.getBin2d(index);
    return copy;
  }
}
