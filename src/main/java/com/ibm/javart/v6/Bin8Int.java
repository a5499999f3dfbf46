/*
 * Holds one or more eight-byte binary integers, kept either in a long cache when usesCache() is
 * true or in internalData, which is read and written as longs. Assignments store through setBin8i,
 * and setElementFromBytes stores raw bytes; every reader goes through getBin8i, so both storage
 * modes behave alike. The math-result variants throw UserOverflowException for out-of-range
 * results, while the plain assigns accept any value. subscript() turns an element into a
 * zero-based index, and copy builds a separate item holding the values.
 */
package com.ibm.javart.v6;

import com.ibm.javart.v6.cso.CSOIntConverter;

/**
 * Eight-byte binary integer item, possibly occurring as an array.
 */
public class Bin8Int extends NumericItem {

    /**
     * Number cached in a native
     * long type.
     */
    private long[] cache;


    /**
     * Creates the item.
     */
    public Bin8Int(
        String iName,
        App iApp,
        Container iParent,
        int iLevel,
        int iOccurs,
        int iOccursOffset,
        int iPhysicalOffset,
        int iLogicalOffset) {
        super(
            iName,
            iApp,
            iParent,
            iLevel,
            iOccurs,
            iOccursOffset,
            iPhysicalOffset,
            iLogicalOffset,
            18,
            0);
    }

    /**
     * Allocates the cache.
     */
    protected void allocCache() {
        try {
            // A new long array is zero-filled, so every slot starts at 0; a
            // ResourceAccessException from getOccurs() is swallowed.
            this.cache = new long[getOccurs()];            
        } catch (ResourceAccessException rae) {
             // ignored
        }
    }
    
    public void assign(int index, long value)
        throws InvalidIndexException, ResourceAccessException {
        checkIndex(index);
        
        // No range check is made; validForAssignment also accepts every value.
        setBin8i(index, value);
    }

    public void assign(int index, BigNumber value)
            throws InvalidIndexException, ResourceAccessException {
        
        checkIndex(index);
        
        // Uses BigNumber.longValue() directly, without the rounding that assignRounded applies.
        setBin8i(index, value.longValue());
    }

    /**
     * Assigns an interim math result,
     * forgoing round(..)
     * 
     * @throws UserOverflowException
     */
    public void assignMathResult(int index, double value)
        throws
            InvalidIndexException,
            ResourceAccessException,
            UserOverflowException {

        checkIndex(index);
        
        // Rejects NaN and any value whose floor or ceiling goes past ±1.0E18; infinities fail one
        // of the first two tests.
        if ( Math.floor(value) < -1.0E+18 ||
              Math.ceil(value) >  1.0E+18 ||
              Double.isNaN(value) ) {

            throw new UserOverflowException(this, getName(), Double.toString(value));
        }
                    
        // Math.round rounds halves upward, so 2.5 stores 3 and -2.5 stores -2.
        setBin8i(index, Math.round(value));
    }

    /**
     * Assigns an interim math result,
     * ensuring round(..) is invoked
     * 
     * @throws UserOverflowException
     */
    public void assignMathResult(int index, BigNumber value)
        throws
            InvalidIndexException,
            ResourceAccessException,
            UserOverflowException {

        checkIndex(index);
        
        // Rounds first, then checks the long against eighteen nines in either direction; a result
        // of 1000000000000000000 throws.
        long val = round(value).longValue();
        
        if (val < -999999999999999999L ||
            val >  999999999999999999L) {

            throw new UserOverflowException(this, getName(), Long.toString(val));
        }          

        setBin8i(index, val);
    }

    /**
     * Assign a bignum to a bin, rounded.
     */
    public void assignRounded(int index, BigNumber value)
        throws InvalidIndexException, ResourceAccessException {
        
        checkIndex(index);
        
        // Rounds but does not check the range.
        value = round(value);
        setBin8i(index, value.longValue());
    }

    /**
     * Compare the element not the cell.
     */
    public int compareTo(int index, long value)
    	throws
            InvalidIndexException,
    		ResourceAccessException {
    
    	checkIndex(index);
    
    	// The sign of the difference between the element and value gives the ordering.
    	return signum(getBin8i(index) - value);
    }

    public int compareTo(int index, BigNumber value)
    	throws
    		DataFormatException,
    		InvalidIndexException,
    		ResourceAccessException {
    
    	checkIndex(index);
    
    	// Compares through a BigNumber built from the element.
    	return toVGJBigNumber(index).compareTo(value);
    }

    /**
     * Convert onto CSO
     */
    protected void convert(
        byte[] inData,
        int inOffset,
        byte[] outData,
        int outOffset,
        int byteOrder) {
            
        // Without this copy, the writes below could overwrite input bytes that have not been read
        // yet.
        if ( inData == outData && Math.abs(inOffset - outOffset) < 8 ) { 
            
            // overlapping buffers: copy the input first
            byte[] newInData = new byte[8];
            System.arraycopy(inData, inOffset, newInData, 0, 8);
            
            inData = newInData;
            inOffset = 0;
        }
        
        // Order 0 reverses the eight bytes, order 1 swaps the two four-byte halves, and any other
        // order copies the bytes unchanged.
        if (byteOrder == 0) {
            outData[outOffset] = inData[inOffset + 7];
            outData[outOffset + 1] = inData[inOffset + 6];
            outData[outOffset + 2] = inData[inOffset + 5];
            outData[outOffset + 3] = inData[inOffset + 4];
            outData[outOffset + 4] = inData[inOffset + 3];
            outData[outOffset + 5] = inData[inOffset + 2];
            outData[outOffset + 6] = inData[inOffset + 1];
            outData[outOffset + 7] = inData[inOffset];
        } else if (byteOrder == 1) {
            outData[outOffset] = inData[inOffset + 4];
            outData[outOffset + 1] = inData[inOffset + 5];
            outData[outOffset + 2] = inData[inOffset + 6];
            outData[outOffset + 3] = inData[inOffset + 7];
            outData[outOffset + 4] = inData[inOffset];
            outData[outOffset + 5] = inData[inOffset + 1];
            outData[outOffset + 6] = inData[inOffset + 2];
            outData[outOffset + 7] = inData[inOffset + 3];
        } else {
            outData[outOffset] = inData[inOffset];
            outData[outOffset + 1] = inData[inOffset + 1];
            outData[outOffset + 2] = inData[inOffset + 2];
            outData[outOffset + 3] = inData[inOffset + 3];
            outData[outOffset + 4] = inData[inOffset + 4];
            outData[outOffset + 5] = inData[inOffset + 5];
            outData[outOffset + 6] = inData[inOffset + 6];
            outData[outOffset + 7] = inData[inOffset + 7];
        }

    }
    
    /**
	 * Return double value.
	 */
	public double doubleValue(int index) 
        throws 
            InvalidIndexException,
            ResourceAccessException {

        checkIndex(index);
        // Longs larger in magnitude than 2^53 may lose precision when converted to double.
        return (double) getBin8i(index);
	}

    protected void freeCache() {
        // Only the cache is dropped, because this item keeps no shadow state.
        this.cache = null;
    }

    public String getAttributes() {
        return "bigint";
    }

    private long getBin8i(int index) throws ResourceAccessException {
        if (usesCache()) {
            return cache[index];
        } else {
            // internalData is set up lazily on first read.
            if (internalData == null) {
                setupInternalData();
            }
       		return internalData.readLong(getOffset(index));
            
        }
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
    
	/**
	 * Return the value as an object.
	 */
	public Object getValue(int index) 
		throws 
			InvalidIndexException, 
			ResourceAccessException {
		
		// Goes through longValue, so the index is checked before the value is boxed.
		return new Long(longValue(index));
	}
        
    public int intValue(int index)
        throws
            InvalidIndexException,
            ResourceAccessException {
        
        checkIndex(index);

        // The narrowing cast keeps only the low 32 bits.
        return (int) getBin8i(index);
    }

    public long longValue(int index) 
        throws 
            InvalidIndexException,
            ResourceAccessException{

        checkIndex(index);
        return getBin8i(index);
    }

    
    /**
     * Sets the cache or stores the value in the internal data.
     * @param index
     * @param value
     * @throws ResourceAccessException
     */
    private void setBin8i(int index, long value) throws ResourceAccessException {

        if (usesCache()) {
        	cache[index] = value; // long value is expected to be rounded
        } else {       	
            if (internalData == null) { 
                setupInternalData();
            }
            // The long is written unchanged at the element's offset.
            internalData.writeLong(getOffset(index), value);
        }

        itemChanged(index);
    }
    
    
    public void setElementFromBytes(int index, byte[] data, int offset)
        throws InvalidIndexException, ResourceAccessException {
        checkIndex(index);

        if (usesCache()) {
            long mask = 0xff;
            // Builds a big-endian long from the eight bytes and masks each byte to stop sign
            // extension; eight FF bytes give -1.
            long value =
                (
                    ((data[offset] & mask) << 56)
                        | ((data[offset + 1] & mask) << 48)
                        | ((data[offset + 2] & mask) << 40)
                        | ((data[offset + 3] & mask) << 32)
                        | ((data[offset + 4] & mask) << 24)
                        | ((data[offset + 5] & mask) << 16)
                        | ((data[offset + 6] & mask) << 8)
                        | (data[offset + 7] & mask));
            
            
            cache[index] = value;
            
         
            
        } else {
            if (internalData == null) {
                setupInternalData();
            }
            // The raw bytes are copied unchanged into internalData.
            internalData.setBytes(getOffset(index), data, offset, getLengthInBytes());
        }

        itemChanged(index);
    }

    public void setEmpty() throws ResourceAccessException {
        int occurs = this.getOccurs();

        if (usesCache()) {
        	
            for (int index = 0; index < occurs; index++) {
                cache[index] = 0;
                
                itemChanged(index);
            }
        } else {

            // Zero bytes go through setElementFromBytes, which also calls itemChanged for each
            // element; InvalidIndexException is ignored.
            byte[] zeros = new byte[getLengthInBytes()];

            for (int index = 0; index < occurs; index++) {
                try {
                    setElementFromBytes(index, zeros, 0);
                } catch (InvalidIndexException iix) {
                    // do nothing
                }
            }
        }

    }

	public int subscript() throws InvalidIndexException,
			ResourceAccessException {
		// Takes the subscript from the first element.
		return subscript( 0 );
	}	
            
	public int subscript(int index) 
		throws 
		    InvalidIndexException,
		    ResourceAccessException {
	
		// The element holds a one-based position.
		long sub = getBin8i(index);
		int intSub = (int) sub;
	
		// Check for loss of precision during conversion.
		if (sub != intSub) {
			// If the value does not fit an int, the cast changes it (4294967297 casts to 1), so
			// the call throws instead.
			throw new InvalidIndexException(this, "VGJ0114E",new Object[] {getQualifiedName(), Long.toString(sub)});
		} else {
			// Converts the one-based value to a zero-based index: 5 becomes 4.
			return intSub - 1;
		}		
	}
    
    protected byte[] toByteArray(int index) 
        throws InvalidIndexException, ResourceAccessException{
       
        checkIndex(index);
        byte[] dest = null;

		if (usesCache()){
			// The cached long is turned into eight bytes in Java order.
			dest = CSOIntConverter.get8Bytes(cache[index], CSOIntConverter.JAVA_ORDER);
		} else {
			// Without the cache, the bytes come from getGroupData for the element.
			dest = getGroupData(index);
        }

        return dest;
    }
    
    public String toString(int index)
    	throws InvalidIndexException, ResourceAccessException  {
    		
    	checkIndex(index);

    	// Returns the value as plain decimal text.
    	return Long.toString( getBin8i(index) );
    }

	public BigNumber toVGJBigNumber(int index) 
		throws InvalidIndexException, ResourceAccessException {
		    
		checkIndex(index);
		
		// Builds a BigNumber with no fraction.
		return new BigNumber( getBin8i(index) );
    }
	
	/**
	 * Any value is accepted.
	 */
	public boolean validForAssignment(long value) {
		return true;
	}

	public boolean validForAssignment(BigNumber value) {
		return true;
	}

    public Content copy(Container container) throws JavartException {
        int occurs = this.getOccurs();
        // The copy is built at level 1 with zero offsets and keeps the SqlBin8Int subtype when
        // this item has it.
        Bin8Int copy = (this instanceof SqlBin8Int) 
            ? new SqlBin8Int(this.getName(), this.getApp(), container, 1, occurs, 0, 0, 0)
            : new Bin8Int(this.getName(), this.getApp(), container, 1, occurs, 0, 0, 0);
        
        // Values are read through getBin8i, so the copy works whichever storage mode this item
        // uses.
        for (int i = 0; i < occurs; i++) {
            copy.cache[i] = getBin8i(i);
        }
        return copy;
    }
    
    public Content copy(Container container, int index) throws JavartException {
        checkIndex(index);
        Bin8Int copy = (this instanceof SqlBin8Int) 
            ? new SqlBin8Int(this.getName(), this.getApp(), container, 1, 1, 0, 0, 0)
            : new Bin8Int(this.getName(), this.getApp(), container, 1, 1, 0, 0, 0);
  
        // The chosen element becomes slot 0 of the one-element copy.
        copy.cache[0] = getBin8i(index);
        return copy;
    }
}
