/*
 * Stores each occurrence as a signed 32-bit integer, either in a private int array or in internal
 * data at getOffset, with usesCache() picking the store on every access. Reads go through getBin4i
 * and writes through setBin4i or setElementFromBytes, and each write is followed by itemChanged
 * for the element. Public accessors run checkIndex before calling those helpers. Assignments
 * accept -2147483648..2147483647; larger values go to handleUserOverflow, and out-of-range math
 * results throw VGJUserOverflowException.
 */
package com.ibm.vgj.wgs;

import com.ibm.vgj.cso.CSOIntConverter;

public class VGJBin4Int extends VGJNumericItem 
{
    public static final String COPYRIGHT = "(C) Copyright IBM Corp. 1999, 2000";
    public static final String VERSION = "4.5 fp 1";
    /**
     * Used only while usesCache() is true; freeCache sets it to null.
     */
    private int [] cache;
	
    public VGJBin4Int(String name, VGJApp app,VGJItemContainer parent, int level, 
		 	          int occurs,int occursOffset, int physicalOffset, int logicalOffset)	  
    {
        super(name,app,parent,level,occurs,occursOffset,physicalOffset,logicalOffset,
        	  9,0);        
    }

    @Override
    protected void allocCache()
    {
        try {
            // A VGJResourceAccessException from getOccurs() is ignored, leaving cache unchanged.
            cache = new int[getOccurs()];    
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
        // Example: 2147483647 is stored, while 2147483648 goes to handleUserOverflow with that
        // text.
        if ( (toValue >= Integer.MIN_VALUE) && (toValue <= Integer.MAX_VALUE) )
            setBin4i(subscript,(int)toValue);
        else
            handleUserOverflow(Long.toString(toValue));										   
    }


    @Override
    public void assign(int subscript, VGJBigNumber number)
            throws VGJInvalidIndexException,
                   VGJResourceAccessException,
                   VGJUserOverflowException {
                       
        checkIndex(subscript);
        // The value is taken with longValue() without rounding; assignRounded is the variant that
        // rounds first.
        long toValue = number.longValue();
        if ( (toValue >= Integer.MIN_VALUE) && (toValue <= Integer.MAX_VALUE) )
            setBin4i(subscript,(int)toValue);
        else
            handleUserOverflow(Long.toString(toValue));



    }

    @Override
    public void assignMathResult(int subscript, double operationResult)
            throws VGJInvalidIndexException,
                   VGJResourceAccessException,
                   VGJUserOverflowException {
        checkIndex(subscript);

        // Round to nearest; NaN and out-of-range results overflow
        long longValue = Math.round(operationResult);

        // Math.round gives 0 for NaN, so the isNaN test is what rejects it; an infinity rounds to
        // a long extreme and fails the bounds. Example: 2147483647.4 is stored as 2147483647,
        // while 2147483647.5 rounds to 2147483648 and throws.
        if ( longValue < Integer.MIN_VALUE || 
             longValue > Integer.MAX_VALUE ||
             Double.isNaN(operationResult)    )
            throw new VGJUserOverflowException(this,getName(),Double.toString(operationResult));
        
        setBin4i(subscript,(int)longValue);
    }

    @Override
    public void assignMathResult(int subscript, VGJBigNumber operationResult)
            throws VGJInvalidIndexException,
                   VGJResourceAccessException,
                   VGJUserOverflowException {
        checkIndex(subscript);

        // Rounding uses the inherited round; overflow throws here, unlike assign and
        // assignRounded, which call handleUserOverflow.
        long longValue = round(operationResult).longValue();

        if ( longValue < Integer.MIN_VALUE || 
             longValue > Integer.MAX_VALUE )
            throw new VGJUserOverflowException(this,getName(),Long.toString(longValue));

        setBin4i(subscript,(int)longValue);

    }

    @Override
    public void assignRounded(int subscript, VGJBigNumber toValue)
            throws VGJInvalidIndexException,
                   VGJResourceAccessException,
                   VGJUserOverflowException {
        
        checkIndex(subscript);
        long longValue = round(toValue).longValue();

        if ( (longValue >= Integer.MIN_VALUE) && (longValue <= Integer.MAX_VALUE) )
            setBin4i(subscript,(int)longValue);
        else
            handleUserOverflow(Long.toString(longValue));
    }

    @Override
    public int compareTo(int subscript, long comp)
            throws VGJInvalidIndexException,
                   VGJResourceAccessException {
        checkIndex(subscript);
        // The difference is formed in long, so no int wraparound occurs, and signum reduces it to
        // its sign. Example: a stored Integer.MIN_VALUE against comp 1 gives -2147483649, which is
        // negative.
        return signum((long)getBin4i(subscript) - comp);             
    }


    @Override
    public int compareTo(int subscript, VGJBigNumber comp)
            throws VGJInvalidIndexException,
                   VGJResourceAccessException {
        checkIndex(subscript);
        // Widening to a big number lets comp carry a fraction into the comparison.
        return new VGJBigNumber(getBin4i(subscript)).compareTo(comp) ;

    }

    @Override
    protected void convert(byte[] from, int fromOffset, byte[] to, int toOffset, int convertTo)
    {
        // Same array within four bytes: the source is buffered first so the reversal below does
        // not read bytes it has already overwritten.
        if (from == to && Math.abs(fromOffset - toOffset) < 4)
        {   
          byte[] buffer = new byte[4];       
          System.arraycopy(from,fromOffset,buffer,0,4);
          from = buffer;
          fromOffset = 0;
        }
        // convertTo 0 reverses the byte order, e.g. {1, 2, 3, 4} to {4, 3, 2, 1}; any other value
        // copies the bytes in order.
        if (convertTo == 0)
        {
          to[toOffset] = from[fromOffset+3];
          to[toOffset+1] = from[fromOffset+2];
          to[toOffset+2] = from[fromOffset+1];
          to[toOffset+3] = from[fromOffset];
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
    public double doubleValue(int subscript)
            throws VGJInvalidIndexException,
                   VGJResourceAccessException {
        checkIndex(subscript);
        return getBin4i(subscript);
    }

    @Override
    protected void freeCache()
    {
        cache = null;
    }
  
    //***********************************************************************
    // Method used to fetch the data as a Java int
    //***********************************************************************
	private int getBin4i(int subscript)  
    	throws VGJResourceAccessException
    {
		// No bounds check; callers must call checkIndex first.
		if (usesCache())
			return cache[subscript];
				
		// Internal data is set up lazily on first need.
		if (internalData == null)
			setupInternalData();
				
		return internalData.readInt(getOffset(subscript));
    }
    
    @Override
    public byte getCSOType()
    {	
        return 1;
    }

    @Override
    public int getLengthInBytes()
    {
        // Sets the copy length in setElementFromBytes and the zero buffer size in setEmpty.
        return 4;
    }  

    @Override
    public int getType()
    {
        return 12;
    }
 
    @Override
    public Object getValue(int subscript)
        throws VGJInvalidIndexException,
               VGJResourceAccessException
    {
        // Goes through intValue, so the index is checked before boxing.
        return new Integer(intValue(subscript));
    }

    @Override
    public int intValue(int subscript)
            throws VGJInvalidIndexException,
                   VGJResourceAccessException {
        checkIndex(subscript);
		return getBin4i(subscript) ;										
    }

    @Override
    public long longValue(int subscript)
            throws VGJInvalidIndexException,
                   VGJResourceAccessException {
        checkIndex(subscript);
        return (long)getBin4i(subscript) ;
    }

    //***********************************************************************
	//Method used to set the data from a Java int
    //***********************************************************************
    private void setBin4i(int subscript, int value) 
    	 throws VGJResourceAccessException	
    {
        // Either store is followed by itemChanged for the element.
        if (usesCache())
            cache[subscript] = value;
        else
        {          
            if (internalData == null)
                setupInternalData();
        		
            internalData.writeInt(getOffset(subscript),value);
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
            // Bytes are read high first; only the top byte keeps its sign, and the rest are masked
            // with 0xff. Example: {0xFF, 0xFF, 0xFF, 0xFE} gives -2.
            int intValue =  ((int)source[offset]<<24)            | 
                            (((int)source[offset+1]) & 0xff)<<16 |
                            (((int)source[offset+2]) & 0xff)<< 8 |
                             ((int)source[offset+3]) & 0xff;
    
            cache[subscript] = intValue;
        }
        else
        {                
            if (internalData == null)
                setupInternalData();
    
            // Without the cache the raw bytes are copied into internal data unchanged.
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
                cache[i] = 0;
                itemChanged(i);
            }
        }
        else
        {
            // Each element receives four zero bytes via setElementFromBytes, which reports the
            // change; VGJInvalidIndexException is ignored.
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
    
	// Method used to fetch the first element as a zero-based array index
    @Override
    public int subscript()
            throws VGJInvalidIndexException,
                   VGJResourceAccessException 
    {
		return subscript(0);
    }

    @Override
    public int subscript(int subscript)
            throws VGJInvalidIndexException,
                   VGJResourceAccessException {
        // The stored value is read as a one-based position: 1 yields 0 and 0 yields -1; no
        // checkIndex is done here.
        return getBin4i(subscript) - 1;
        
    }

    @Override
    protected byte[] toByteArray(int subscript)
            throws VGJInvalidIndexException,
                   VGJResourceAccessException {
        checkIndex(subscript);
        if (usesCache()) {
            // The cached int becomes four bytes in JAVA_ORDER via CSOIntConverter; without the
            // cache the bytes come from getGroupData.
            return CSOIntConverter.get4Bytes(cache[subscript], CSOIntConverter.JAVA_ORDER);
        }
        
		return getGroupData(subscript);
    }

    @Override
    public String toString(int subscript)
            throws VGJInvalidIndexException,
                   VGJResourceAccessException {
        checkIndex(subscript);
        return Integer.toString(getBin4i(subscript));
    }

    @Override
    public VGJBigNumber toVGJBigNumber(int subscript)
            throws VGJInvalidIndexException,
                   VGJResourceAccessException {
        checkIndex(subscript);
        return new VGJBigNumber(getBin4i(subscript));
    }

    @Override
    public boolean validForAssignment(long toValue)
    {
        // Same bounds as assign(int, long), tested without writing.
        if ( (toValue >= Integer.MIN_VALUE) && (toValue <= Integer.MAX_VALUE) )
            return true;
        return false;
    }


    @Override
    public boolean validForAssignment(VGJBigNumber toValue)
    {
        // Range test on longValue(), matching assign(int, VGJBigNumber).
        long longValue = toValue.longValue();
        if ( (longValue >= Integer.MIN_VALUE) && (longValue <= Integer.MAX_VALUE) )
            return true;
        return false;
    }

}
