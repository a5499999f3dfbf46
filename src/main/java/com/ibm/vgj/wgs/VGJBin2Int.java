/*
 * Stores each occurrence of a numeric item as a signed 16-bit integer, holding the values either
 * in a private short array or in shared internal data addressed by getOffset, with usesCache()
 * choosing the store on every access. All reads funnel through getBin2i and all typed writes
 * through setBin2i or setElementFromBytes, and each write ends with itemChanged for the touched
 * element. Public accessors call checkIndex before reaching those private helpers, which do no
 * bounds checking of their own. Assignments accept only values in -32768..32767; anything else
 * goes to handleUserOverflow, or to a thrown VGJUserOverflowException for math results.
 */
package com.ibm.vgj.wgs;

import com.ibm.vgj.cso.CSOIntConverter;

public class VGJBin2Int extends VGJNumericItem 
{
    public static final String  COPYRIGHT = "(C) Copyright IBM Corp. 1999, 2000";
    public static final String  VERSION   = "4.5 fp 1";
    /**
     * One element per occurrence; read or written only while usesCache() is true, and set to null
     * by freeCache.
     */
    private short [] cache;
    
    public VGJBin2Int(String name, VGJApp app,VGJItemContainer parent, int level, 
                      int occurs,int occursOffset, int physicalOffset, int logicalOffset)  
    {
        super(name,app,parent,level,occurs,occursOffset,physicalOffset,logicalOffset,
              4,0);
        
     
    }

    @Override
    protected void allocCache()
    {
        try {
            // If getOccurs() throws VGJResourceAccessException, the exception is dropped and cache
            // keeps whatever it held before, which is null if it was never allocated.
            cache = new short[getOccurs()];    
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
     
        // Same bounds as validForAssignment(long): 32767 is stored, while 32768 goes to
        // handleUserOverflow with the text "32768".
        if ( (toValue >= Short.MIN_VALUE) && (toValue <= Short.MAX_VALUE) )
            setBin2i(subscript,(short)toValue);
        else
            handleUserOverflow(Long.toString(toValue));

        
    }

    @Override
    public void assign(int subscript, VGJBigNumber number)
            throws VGJInvalidIndexException,
                   VGJResourceAccessException,
                   VGJUserOverflowException {
        checkIndex(subscript);
     
        // The big number is reduced with longValue() and not rounded here; assignRounded is the
        // variant that calls round first.
        long toValue = number.longValue();

        if ( (toValue >= Short.MIN_VALUE) && (toValue <= Short.MAX_VALUE) )
            setBin2i(subscript,(short)toValue);
        else
            handleUserOverflow(Long.toString(toValue));

    }

    @Override
    public void assignMathResult(int subscript, double mathResult)
            throws VGJInvalidIndexException,
                   VGJResourceAccessException,
                   VGJUserOverflowException {
        checkIndex(subscript);

        // Round to nearest; NaN and out-of-range results overflow
        long longValue = Math.round(mathResult);

        // Math.round maps NaN to 0, so without the isNaN test a NaN would be stored as zero; an
        // infinity rounds to a long extreme and fails the bounds. Example: 32767.4 rounds to 32767
        // and is stored, 32767.5 rounds to 32768 and throws.
        if ( longValue < Short.MIN_VALUE || 
             longValue > Short.MAX_VALUE  ||
             Double.isNaN(mathResult)     )
            throw new VGJUserOverflowException(this,getName(),Double.toString(mathResult));
        
        setBin2i(subscript,(short)longValue);
    }

    @Override
    public void assignMathResult(int subscript, VGJBigNumber mathResult)
            throws VGJInvalidIndexException,
                   VGJResourceAccessException,
                   VGJUserOverflowException {
        checkIndex(subscript);

        // round comes from the superclass; unlike assign, an out-of-range result throws instead of
        // going through handleUserOverflow, and the message shows the rounded value.
        long longValue = round(mathResult).longValue();

        if ( longValue < Short.MIN_VALUE || 
             longValue > Short.MAX_VALUE )
            throw new VGJUserOverflowException(this,getName(),Long.toString(longValue));

        setBin2i(subscript,(short)longValue);

        
    }

    @Override
    public void assignRounded(int subscript, VGJBigNumber number)
            throws VGJInvalidIndexException,
                   VGJResourceAccessException,
                   VGJUserOverflowException {
        checkIndex(subscript);
        long toValue = round(number).longValue();

        if ( (toValue >= Short.MIN_VALUE) && (toValue <= Short.MAX_VALUE) )
            setBin2i(subscript,(short)toValue);
        else
            handleUserOverflow(Long.toString(toValue));								   
    }

    @Override
    public int compareTo(int subscript, long comp)
            throws VGJInvalidIndexException,
                   VGJResourceAccessException {
        checkIndex(subscript);
        // The subtraction happens in long because comp is long, and signum reduces the difference
        // to its sign, so a stored 5 against comp 7 gives the sign of -2.
        return signum(getBin2i(subscript) - comp);
    }

    @Override
    public int compareTo(int subscript, VGJBigNumber comp)
            throws VGJInvalidIndexException,
                   VGJResourceAccessException {
        checkIndex(subscript);
        // Widens the stored short into a big number so the comparison follows
        // VGJBigNumber.compareTo, including any fraction in comp.
        return new VGJBigNumber(getBin2i(subscript)).compareTo(comp) ;
    }

    @Override
    protected void convert(byte[] from, int fromOffset, byte[] to, int toOffset, int convertTo) 
    {
        // With convertTo 0 the two bytes are swapped, e.g. {0x12, 0x34} becomes {0x34, 0x12};
        // otherwise they are copied in order. In both branches one byte is saved in temp before
        // the first write, so the result stays correct when to and from are the same array at
        // overlapping offsets.
        if (convertTo == 0)
        {
          byte temp = from[fromOffset];
          to[toOffset] = from[fromOffset+1];
          to[toOffset+1] = temp;
        }
        else
        {
          byte temp = from[fromOffset+1];
          to[toOffset] = from[fromOffset];
          to[toOffset+1] = temp;
        }
    }

    @Override
    public double doubleValue(int subscript)
            throws VGJInvalidIndexException,
                   VGJResourceAccessException {
        checkIndex(subscript);
        return getBin2i(subscript);
    }

    @Override
    protected void freeCache()
    {
        cache = null;
    } 
  
    //***********************************************************************
    // Method used to fetch the data as a Java short
    //***********************************************************************
    private short getBin2i(int subscript) throws VGJResourceAccessException
    {
        // No index check here; callers must have passed checkIndex already.
        if (usesCache())
            return cache[subscript];
                
        // Internal data is set up lazily on the first access that needs it.
        if (internalData == null)
            setupInternalData();
                
        return internalData.readShort(getOffset(subscript));
    }
    
    @Override
    public byte getCSOType()
    {	
        return 1;
    }

    @Override
    public int getLengthInBytes()
    {
        // Sets the copy length in setElementFromBytes and the size of the zero buffer in setEmpty.
        return 2;
    } 
  
    @Override
    public int getType()
    {
        return 10;
    }
    
    @Override
    public Object getValue(int subscript)
        throws VGJInvalidIndexException,
               VGJResourceAccessException
    {
        // Goes through shortValue, so the index is checked before boxing.
        return new Short(shortValue(subscript));
    }


    @Override
    public int intValue(int subscript)
            throws VGJInvalidIndexException,
                   VGJResourceAccessException {
        checkIndex(subscript);
        return getBin2i(subscript) ;                    
    }

    @Override
    public long longValue(int subscript)
            throws VGJInvalidIndexException,
                   VGJResourceAccessException {
        checkIndex(subscript);
        return getBin2i(subscript) ;
    }

    //***********************************************************************
    //Method used to set the data from a Java short
    //***********************************************************************
    private void setBin2i(int subscript, short value)  
    	 throws VGJResourceAccessException	
    {
        // Both stores end with itemChanged, so the change is reported for the element whichever
        // store holds it.
        if (usesCache())
            cache[subscript] = value;
        else
        {                
            if (internalData == null)
                setupInternalData();
                        
            internalData.writeShort(getOffset(subscript),value);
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
            // Bytes are taken high byte first; the high byte keeps its sign while the low byte is
            // masked with 0xff so it does not sign-extend. Example: {0xFF, 0xFE} gives -256 | 254
            // = -2.
            int value =  ((int)source[offset]<<8) |
                     (((int)source[offset+1]) & 0xff);
    
            cache[subscript] = (short)value;
        }
        else
        {                
            if (internalData == null)
                setupInternalData();
    
            // Without the cache the two bytes are copied unchanged into internal data, with no
            // reordering.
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
            // Every occurrence is zeroed and reported through itemChanged one by one.
            for (int i = 0; i < occurs; i++)
            {
                cache[i] = 0;
                itemChanged(i);
            }
        }
        else
        {
            // In the internal-data path each element receives two zero bytes through
            // setElementFromBytes, which also reports the change; VGJInvalidIndexException from
            // that call is ignored.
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

    //***********************************************************************
    // Method used to fetch the data as a Java short.
    //***********************************************************************
    public short shortValue(int subscript)
            throws VGJInvalidIndexException,
                   VGJResourceAccessException 
    {
        checkIndex(subscript);
        return getBin2i(subscript);
    }

    @Override
    public int subscript()
            throws VGJInvalidIndexException,
                   VGJResourceAccessException {
        // Uses the first occurrence.
        return subscript(0);
    }

    @Override
    public int subscript(int subscript)
            throws VGJInvalidIndexException,
                   VGJResourceAccessException {
        // Treats the stored value as a one-based position and returns it zero-based, so a stored 1
        // yields 0 and a stored 0 yields -1; there is no checkIndex call here.
        return getBin2i(subscript) - 1;
    }

    @Override
    protected byte[] toByteArray(int subscript)
            throws VGJInvalidIndexException,
                   VGJResourceAccessException {
        checkIndex(subscript);
        if (usesCache()) {
        // The cached short is encoded to two bytes with CSOIntConverter in JAVA_ORDER; without the
        // cache the bytes come from getGroupData.
        return CSOIntConverter.get2Bytes(cache[subscript], CSOIntConverter.JAVA_ORDER);
        } else {
			return getGroupData(subscript);
        }
    }

    @Override
    public String toString(int subscript)
            throws VGJInvalidIndexException,
                   VGJResourceAccessException {
        checkIndex(subscript);
        return Short.toString(getBin2i(subscript));
    }

    @Override
    public VGJBigNumber toVGJBigNumber(int subscript)
            throws VGJInvalidIndexException,
                   VGJResourceAccessException {
        checkIndex(subscript);
        return new VGJBigNumber(getBin2i(subscript));
    }

    @Override
    public boolean validForAssignment(long toValue)
    {
        // Same bounds that the assign methods apply, checked without writing anything.
        if ( (toValue >= Short.MIN_VALUE) && (toValue <= Short.MAX_VALUE) )
            return true;
        return false;
    }


    @Override
    public boolean validForAssignment(VGJBigNumber toValue)
    {

        // Range check after longValue(), matching assign(int, VGJBigNumber).
        long longValue = toValue.longValue();

        if ( (longValue >= Short.MIN_VALUE) && (longValue <= Short.MAX_VALUE) )
            return true;
        return false;
    }

}
