/*
 * Stores each occurrence as a signed 32-bit integer scaled by getDecimals() decimal places and
 * presents it as a VGJBigNumber. Values live either in a private VGJBigNumber array or in internal
 * data as raw ints, with usesCache() deciding on each call, and getBin4d and setBin4d convert
 * between the two forms. The constructor derives fixed bounds from the int range and the decimal
 * count, and every assignment is checked against them before writing. Each write ends with
 * itemChanged for the element concerned.
 */
package com.ibm.vgj.wgs;

import com.ibm.vgj.cso.CSOIntConverter;

public class VGJBin4Dec extends VGJNumericItem {

    public static final String COPYRIGHT = "(C) Copyright IBM Corp. 1999, 2000";
    public static final String VERSION = "4.5";
    /**
     * Holds the values as big numbers in cache mode; allocCache fills it with BIG_NUMBER_ZERO so
     * an unwritten element reads as zero rather than null.
     */
    private VGJBigNumber[] cache;
    /**
     * Largest whole number that still fits after scaling; compared against long inputs in assign
     * and validForAssignment.
     */
    private final long MAX_LONG_VALUE;
    private final long MIN_LONG_VALUE;
    /**
     * Bounds for big-number inputs: the int extremes with the decimal point moved left by
     * getDecimals().
     */
    private final VGJBigNumber MAX_BIG_NUMBER_VALUE;
    private final VGJBigNumber MIN_BIG_NUMBER_VALUE;
    
    public VGJBin4Dec(String name, VGJApp app,VGJItemContainer parent, int level, 
                      int occurs, int occursOffset, int physicalOffset, int logicalOffset, int decimals) 
    {
        super(name,app,parent,level,occurs,occursOffset,physicalOffset,logicalOffset,
              9,decimals);

        // Integer division truncates toward zero, so if the table entry is 100 the long bounds are
        // 21474836 and -21474836, keeping the scaled value inside the int range.
        MAX_LONG_VALUE = Integer.MAX_VALUE / POWERS_OF_10[getDecimals()];
        MIN_LONG_VALUE = Integer.MIN_VALUE / POWERS_OF_10[getDecimals()];
        MAX_BIG_NUMBER_VALUE = new VGJBigNumber((long)Integer.MAX_VALUE).unsafeMoveDecimalLeft(getDecimals());
        MIN_BIG_NUMBER_VALUE = new VGJBigNumber((long)Integer.MIN_VALUE).unsafeMoveDecimalLeft(getDecimals());
        
    }

    @Override
    protected void allocCache()
    {
        try {
            // As in the other items, a VGJResourceAccessException from getOccurs() is ignored and
            // cache is left as it was.
            cache = new VGJBigNumber[getOccurs()];  
            for (int i = 0; i < cache.length; i++)
            {
                cache[i] = BIG_NUMBER_ZERO;
            }
        }
        catch (VGJResourceAccessException x) {
            
        }
    }

    @Override
    public void assign(int subscript, long toValue)
            throws VGJInvalidIndexException,
                   VGJResourceAccessException,
                   VGJUserOverflowException {
        checkIndex(subscript);
    
        // Range is checked directly to avoid the allocations of validForAssignment()

        if (toValue < MIN_LONG_VALUE || toValue > MAX_LONG_VALUE)
            handleUserOverflow(Long.toString(toValue));
        else
            setBin4d(subscript,new VGJBigNumber(toValue));
        
    }

    @Override
    public void assign(int subscript, VGJBigNumber toValue)
            throws VGJInvalidIndexException,
                   VGJResourceAccessException,
                   VGJUserOverflowException {
        checkIndex(subscript);
        // removeExtraDecimals may return null, which is handled as an overflow; the overflow text
        // shows the original argument, not the trimmed value.
        VGJBigNumber value = removeExtraDecimals(toValue);
        
        // Range is checked directly to avoid the allocations of validForAssignment()

        if (value == null || 
              value.compareTo(MIN_BIG_NUMBER_VALUE) < 0 || 
              value.compareTo(MAX_BIG_NUMBER_VALUE) > 0)
            handleUserOverflow(toValue.toString());
        else
            setBin4d(subscript,value);
    }

    @Override
    public void assignMathResult(int subscript, VGJBigNumber operationResult)
            throws VGJInvalidIndexException,
                   VGJResourceAccessException,
                   VGJUserOverflowException {
        checkIndex(subscript);

        // Rounded via the inherited round; an out-of-range result throws directly instead of going
        // through handleUserOverflow.
        VGJBigNumber value = round(operationResult);

        if (value.compareTo(MIN_BIG_NUMBER_VALUE) < 0 ||
            value.compareTo(MAX_BIG_NUMBER_VALUE) > 0)
            throw new VGJUserOverflowException(this, getName(), String.valueOf(value));
        
        setBin4d(subscript, value);
    }

    @Override
    public void assignRounded(int subscript, VGJBigNumber toValue)
            throws VGJInvalidIndexException,
                   VGJResourceAccessException,
                   VGJUserOverflowException {
        checkIndex(subscript);

        // Same rounding as assignMathResult, but overflow goes to handleUserOverflow with the
        // rounded value's text.
        VGJBigNumber value = round(toValue);
        if (value.compareTo(MIN_BIG_NUMBER_VALUE) < 0 ||
            value.compareTo(MAX_BIG_NUMBER_VALUE) > 0)
            handleUserOverflow(value.toString());
        else
            setBin4d(subscript, value);
    }

    @Override
    public int compareTo(int subscript, VGJBigNumber comp)
            throws VGJInvalidIndexException,
                   VGJResourceAccessException {
        checkIndex(subscript);
        // Only the big-number comparison is overridden here; the stored value is compared with its
        // decimals included.
        return getBin4d(subscript).compareTo(comp);     
    }

    @Override
    protected void convert(byte[] from, int fromOffset, byte[] to, int toOffset, int convertTo) 
    {
        // When source and target share an array and lie within four bytes of each other, the
        // source is copied to a scratch buffer first; without it the byte reversal would read
        // bytes it had already overwritten.
        if (from == to && Math.abs(fromOffset - toOffset) < 4)
        {   
          byte[] buffer = new byte[4];       
          System.arraycopy(from, fromOffset,buffer, 0, 4);
          from = buffer;
          fromOffset = 0;
        }
        // With convertTo 0 the four bytes are reversed, e.g. {1, 2, 3, 4} becomes {4, 3, 2, 1};
        // otherwise they are copied in order.
        if (convertTo == 0)
        {
            to[toOffset] = from[fromOffset + 3];
            to[toOffset + 1] = from[fromOffset + 2];
            to[toOffset + 2] = from[fromOffset + 1];
            to[toOffset + 3] = from[fromOffset];
        }
        else
        {
          to[toOffset] = from[fromOffset];
          to[toOffset+1] = from[fromOffset+1];
          to[toOffset+2] = from[fromOffset+2];
          to[toOffset+3] = from[fromOffset+3];
        }
    }

    @Override
    protected void freeCache()
    {
        cache = null;
    }
  
    //***********************************************************************
    // Method used to fetch the data as a VGJBigNumber
    //***********************************************************************
    private VGJBigNumber getBin4d(int subscript) throws VGJResourceAccessException
    {
        // No bounds check; callers run checkIndex first. In cache mode the stored instance itself
        // is returned.
        if (usesCache())
            return cache[subscript];
                
        if (internalData == null)
            setupInternalData();
                
        // The raw int is paired with getDecimals() to form the scaled value.
        return new VGJBigNumber(internalData.readInt(getOffset(subscript)), getDecimals());
    }
    
    @Override
    public byte getCSOType()
    {	
        return 1;
    }

    @Override
    public int getLengthInBytes()
    {
        return 4;
    }

    @Override
    public int getType()
    {
        return 13;
    }
    
    @Override
    public int intValue(int subscript)
            throws VGJInvalidIndexException,
                   VGJResourceAccessException {
        checkIndex(subscript);
        // Narrowed from longValue(); the bounds enforced on assignment keep the whole part within
        // int range.
        return (int)getBin4d(subscript).longValue() ;                   
    }

    @Override
    public long longValue(int subscript)
            throws VGJInvalidIndexException,
                   VGJResourceAccessException {
        checkIndex(subscript);
        return getBin4d(subscript).longValue() ;
    }

    //***********************************************************************
    //Method used to set the data from a VGJBigNumber
    //***********************************************************************
    private void setBin4d(int subscript, VGJBigNumber value)
        throws VGJResourceAccessException  
    {
        // The cache keeps the given object as is; the internal-data path scales it back to an
        // unscaled int for writeInt, mirroring the int-plus-decimals form read in getBin4d.
        if (usesCache())
            cache[subscript] = value;
        else
        {                
            int intValue = (int)value.unsafeMoveDecimalRight(getDecimals()).longValue();
    
            if (internalData == null)
                setupInternalData();
    
            internalData.writeInt(getOffset(subscript),intValue);
        }
               
        itemChanged(subscript);                 
    }

    @Override
    public void setElementFromBytes(int subscript, byte[] source, int offset)
            throws VGJInvalidIndexException,
                   VGJResourceAccessException {
        checkIndex(subscript);							   
        
        if (usesCache())
        {           
            // Big-endian assembly: only the top byte is sign-extended, the lower three are masked
            // with 0xff. Example: {0x00, 0x00, 0x01, 0x00} gives 256, which is then paired with
            // getDecimals().
            int intValue =  ((int)source[offset]<<24)            | 
                            (((int)source[offset+1]) & 0xff)<<16 |
                            (((int)source[offset+2]) & 0xff)<< 8 |
                             ((int)source[offset+3]) & 0xff;
    
            cache[subscript] = new VGJBigNumber(intValue, getDecimals());
        }
        else
        {                
            if (internalData == null)
               setupInternalData();
    
            // Without the cache the four bytes go into internal data unchanged.
            internalData.setBytes(getOffset(subscript),source,offset,getLengthInBytes());    
        }
                
        itemChanged(subscript);		

    }

    @Override
    public void setEmpty()
            throws VGJResourceAccessException {
        int occurs = getOccurs();
        if (usesCache())
        {
            for (int i = 0; i < occurs; i++)
            {
                // Zeroing reuses the shared BIG_NUMBER_ZERO instance for every element.
                cache[i] = BIG_NUMBER_ZERO;
                itemChanged(i);
            }
        }
        else
        {
            // Each element gets four zero bytes through setElementFromBytes, which reports the
            // change; VGJInvalidIndexException from that call is swallowed.
            byte[] empty = new byte[getLengthInBytes()];
        
            for (int i = 0; i < occurs; i++)
            {
                try {
                    setElementFromBytes(i,empty,0);
                }
                catch (VGJInvalidIndexException x) {};
            }
        }	                
    }

    @Override
    protected byte[] toByteArray(int subscript)
            throws VGJInvalidIndexException,
                   VGJResourceAccessException {
        checkIndex(subscript);
        if (usesCache()) {
            // The cached big number is scaled to an unscaled int and encoded as four bytes in
            // JAVA_ORDER; otherwise the bytes come from getGroupData.
            return CSOIntConverter.get4Bytes((int) cache[subscript].unsafeMoveDecimalRight(getDecimals()).longValue(), CSOIntConverter.JAVA_ORDER);
        }              	
		else {
			return getGroupData(subscript);
		}
    }

    @Override
    public String toString(int subscript)
            throws VGJInvalidIndexException,
                   VGJResourceAccessException {
        checkIndex(subscript);
        return getBin4d(subscript).toString();
    }

    @Override
    public VGJBigNumber toVGJBigNumber(int subscript)
            throws VGJInvalidIndexException,
                   VGJResourceAccessException {
        checkIndex(subscript);
        
        // In cache mode this hands out the cached instance itself, not a new object.
        return getBin4d(subscript);
    }

    @Override
    public boolean validForAssignment(long toValue)
    {
        // Same long bounds used by assign(int, long).
        if (toValue < MIN_LONG_VALUE || 
              toValue > MAX_LONG_VALUE)
            return false;
        return true;
    }


    @Override
    public boolean validForAssignment(VGJBigNumber toValue)
    {
        // Compares the value as given; unlike assign, removeExtraDecimals is not applied first.
        if (toValue.compareTo(MIN_BIG_NUMBER_VALUE) < 0 || 
            toValue.compareTo(MAX_BIG_NUMBER_VALUE) > 0)
            return false;
        return true;
    }

}
