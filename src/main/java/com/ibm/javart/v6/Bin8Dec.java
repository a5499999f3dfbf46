/*
 * Represents one or more eight-byte binary fixed-point elements with a set number of decimal
 * places. Each element lives either in the BigNumber cache, when usesCache() is true, or in
 * internalData as a long holding the value shifted right by the decimal count. The assign variants
 * trim, round or range-check a value and then store it through setBin8d; every reader goes through
 * getBin8d. Eight-byte images that BigNumber cannot build are kept in shadowCache with a null
 * cache slot. shadowedSlots counts those slots so the shadow array can be dropped once none
 * remain.
 */
package com.ibm.javart.v6;

import com.ibm.javart.v6.cso.CSOIntConverter;

/**
 * Eight-byte binary numeric item with decimal places, possibly occurring as an array.
 */
public class Bin8Dec extends NumericItem {
	
    
    /**
     * Cached values; a null entry means the slot is held in the shadow cache.
     */
    private BigNumber[] cache;
    
    /**
     * Raw bytes of cached slots that could not be converted to a number.
     */
    protected byte[][] shadowCache;

    /**
     * Number of slots holding shadowed values.
     */
    protected int shadowedSlots;
    
    /**
     * Largest whole value that still fits a long after the shift by the decimal count; with 2
     * decimals it is 9223372036854775807 / 100 = 92233720368547758, which scales to
     * 9223372036854775800.
     */
    private final long MAX_LONG_VALUE = ( Long.MAX_VALUE / POWERS_OF_10[ getDecimals() ]);

	/**
	 * Lower bound by the same rule; integer division truncates toward zero, so with 2 decimals it
	 * is -92233720368547758.
	 */
	private final long MIN_LONG_VALUE = (Long.MIN_VALUE / POWERS_OF_10[ getDecimals() ]);

	/**
	 * Largest value accepted from BigNumber input: the BigNumber maximum with its decimal point
	 * moved left by the decimal count.
	 */
	private final BigNumber MAX_BIG_NUMBER_VALUE = 
		BigNumber.getMaxValue().unsafeMoveDecimalLeft( getDecimals() );
	
	/**
	 * Smallest value accepted from BigNumber input, derived the same way from the BigNumber
	 * minimum.
	 */
	private final BigNumber MIN_BIG_NUMBER_VALUE =
		BigNumber.getMinValue().unsafeMoveDecimalLeft( getDecimals() );


	/**
     * Creates the item.
     */
    public Bin8Dec(
        String iName,
        App iApp,
        Container iParent,
        int iLevel,
        int iOccurs,
        int iOccursOffset,
        int iPhysicalOffset,
        int iLogicalOffset,
        int iDecimals) {
        // Field initializers run after this call returns, so the range constants above can use
        // getDecimals().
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
            iDecimals);
    }

    /**
     * Allocates the cache with every element set to zero.
     */
    protected void allocCache() {
        // A ResourceAccessException from getOccurs() is swallowed before the assignment, so the
        // cache field keeps whatever it held before.
        try {
            int occurs = getOccurs();
            this.cache = new BigNumber[occurs];  
            for (int i = 0; i < occurs; i++) {
            	// Every slot starts as BIG_NUMBER_ZERO, so no slot is null and none counts as
            	// shadowed.
            	this.cache[i] = BIG_NUMBER_ZERO;
            }
        } catch (ResourceAccessException rae) {
             // ignored
        }
    }
    
    /**
     * Assign a value to a specific element.
     */
    public void assign(int index, long value)
        throws
            InvalidIndexException,
            ResourceAccessException, UserOverflowException {
        checkIndex(index);

        // These bounds keep the long within range after setBin8d shifts it by the decimal count;
        // with 2 decimals, 92233720368547759 goes to handleUserOverflow.
        if ( (value < MIN_LONG_VALUE) || (value > MAX_LONG_VALUE) ) {
            handleUserOverflow(Long.toString( value ));
        } else {
            // The long is taken as a whole number with no fraction.
            setBin8d(index, new BigNumber( value  ) );
        }
    }
    
    public void assign(int index, BigNumber value)
    throws
        InvalidIndexException,
        ResourceAccessException,
        UserOverflowException {
    checkIndex(index);

    // removeExtraDecimals trims digits beyond the item's decimals; a null result is handled as an
    // overflow, the same as an out-of-range value.
    BigNumber trunc = removeExtraDecimals( value );

    if (trunc == null || ( trunc.compareTo( MIN_BIG_NUMBER_VALUE ) < 0 || trunc.compareTo( MAX_BIG_NUMBER_VALUE) > 0 )) {
        // The untrimmed input is what gets reported.
        handleUserOverflow( value.toString() );
    } else {
        setBin8d(index, trunc);
    }
}

    /**
     * Assign a math result to a specific element, rounded to our decimals;
     * throws on overflow.
     * @param index
     * @param value
     * @throws InvalidIndexException
     * @throws ResourceAccessException
     * @throws UserOverflowException
     */
    public void assignMathResult(int index, BigNumber value) 
    		throws InvalidIndexException, ResourceAccessException, UserOverflowException {
    	
    	checkIndex(index);
    	
    	// Rounding happens before the range test, so a value that rounds onto a bound is accepted.
    	value = round( value );
    	
    	if ( value.compareTo( MIN_BIG_NUMBER_VALUE ) < 0 || value.compareTo( MAX_BIG_NUMBER_VALUE ) > 0 ) {
    		// Overflow always throws here, while assign and assignRounded pass it to
    		// handleUserOverflow.
    		throw new UserOverflowException( this, getName(), String.valueOf( value ) );
    	}
    	
    	setBin8d( index, value );
    }
    
    /**
     * Assign a value to a specific element, rounding by decimals.
     */
    public void assignRounded(int index, BigNumber value)
        throws InvalidIndexException, ResourceAccessException,  UserOverflowException {

        checkIndex(index);

        // Rounds the same way as assignMathResult, but overflow goes to handleUserOverflow instead
        // of throwing.
        value = round ( value );    	

        if (value.compareTo( MIN_BIG_NUMBER_VALUE ) < 0 || value.compareTo( MAX_BIG_NUMBER_VALUE ) > 0 ) {
            handleUserOverflow(value.toString());
        } else {
            setBin8d(index, value );
        }
    }
    
    /**
     * Compare the element not the cell.
     */
    public int compareTo(int index, BigNumber value)
    	throws
    		DataFormatException,
    		InvalidIndexException,
    		ResourceAccessException {
    
    	checkIndex(index);
    
    	// getBin8d returns BigNumber.getMaxValue() for a shadowed slot, so a shadowed element
    	// compares as that maximum.
    	return (getBin8d(index)).compareTo( value );
    	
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
        // When both buffers are the same array and their eight-byte windows overlap, the input is
        // copied first; otherwise the writes below would overwrite bytes not yet read.
        if (inData == outData && Math.abs(inOffset - outOffset) < 8) { // overlapping buffers: copy the input first
            byte[] newInData = new byte[8];
            System.arraycopy(inData, inOffset, newInData, 0, 8);
            inData = newInData;
            inOffset = 0;
        }
        // Order 0 reverses all eight bytes: b0..b7 becomes b7..b0.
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
            // Order 1 swaps the two four-byte halves and keeps the order within each half: b0..b7
            // becomes b4 b5 b6 b7 b0 b1 b2 b3.
            outData[outOffset] = inData[inOffset + 4];
            outData[outOffset + 1] = inData[inOffset + 5];
            outData[outOffset + 2] = inData[inOffset + 6];
            outData[outOffset + 3] = inData[inOffset + 7];
            outData[outOffset + 4] = inData[inOffset];
            outData[outOffset + 5] = inData[inOffset + 1];
            outData[outOffset + 6] = inData[inOffset + 2];
            outData[outOffset + 7] = inData[inOffset + 3];
        } else {
            // Any other order copies the bytes unchanged.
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

    protected void freeCache() {
        // Clears the shadow state together with the cache, so shadowedSlots stays zero while
        // shadowCache is null.
        this.cache = null;
        this.shadowCache = null;
        this.shadowedSlots = 0;
    }
    
    public String getAttributes() {
        // Builds the attribute text from the item length and the decimal count.
        return "bin("+getLength()+","+getDecimals()+")";
    }

    private BigNumber getBin8d(int index) throws ResourceAccessException {
        BigNumber value;
        if (usesCache()) {
        	// A shadowed slot holds null here; that case is handled below.
        	value = this.cache[index];
        } else {
        	if (internalData == null) {
        		setupInternalData();
        	}
        	
        	// read the stored value
        	long shiftedValue = internalData.readLong( getOffset(index) );
        	
        	// The stored long is the value shifted right by the decimal count, so building the
        	// BigNumber with getDecimals() undoes the shift made in setBin8d.
        	value = new BigNumber( shiftedValue, getDecimals() );
        }
        
        if ( value != null ) {
        	return value;
        } else {
        	// Only a cached slot can be null, and that happens when the slot is shadowed.
        	return BigNumber.getMaxValue();  // nulls go to maxvalue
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
        
    public int intValue(int index)
        throws
            DataFormatException,
            InvalidIndexException,
            ResourceAccessException {

        checkIndex(index);
        
        // The narrowing cast keeps only the low 32 bits of the long.
        return (int) getBin8d(index).longValue();
    }
    
    public long longValue(int index) 
        throws 
            DataFormatException,
            InvalidIndexException,
            ResourceAccessException{

        checkIndex(index);	
        return getBin8d(index).longValue();
    }

    
    /**
     * Sets the cache or renormalizes and storeData.
     * @param index
     * @param newValue
     * @throws ResourceAccessException
     */
    private void setBin8d(int index ,BigNumber newValue) throws ResourceAccessException {
        if (usesCache()) {                       
            // Writing a real number into a slot releases any shadowed bytes held for it.
            cache[index] = newValue;
            unshadow(index);
        } else {        	
        	// Shifting right by the decimal count turns the fixed-point value into the stored
        	// long; with 2 decimals, 12.34 is written as 1234.
        	BigNumber shiftedValue = newValue.unsafeMoveDecimalRight( getDecimals() );
            long valueToStore = shiftedValue.longValue();

            // internalData is set up lazily on first access.
            if (internalData == null) { 
                setupInternalData();
            }
            internalData.writeLong(getOffset(index), valueToStore);
        }

        // Both branches report the change for this element.
        itemChanged(index);
    }
    /**
     * If a new value is set into a shadowed cache slot, then you can get rid of the old one.
     * @param index
     */
    private void unshadow(int index) {
        // Nothing changes unless this slot currently holds shadowed bytes.
        if (shadowCache != null && shadowCache[index] != null) {
            shadowedSlots--;
            // Removing the last shadow frees the whole array, so a non-null shadowCache always has
            // at least one shadowed slot.
            if (shadowedSlots == 0) { //free if possible
                shadowCache = null;
            } else {
                shadowCache[index] = null; //remove shadowed value.
            }
        }    	
    }


    public void setElementFromBytes(int index, byte[] data, int offset)
        throws
            DataFormatException,
            InvalidIndexException,
            ResourceAccessException {
        checkIndex(index);

        if (usesCache()) {
            long mask = 0xff;
            // Builds a big-endian long from the eight bytes; each byte is masked to stop sign
            // extension, so bytes 00 00 00 00 00 00 01 90 give 400.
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
            
            try{
            // The long is read as a scaled value, the same way getBin8d reads internalData.
            cache[index] = new BigNumber(value, getDecimals());
            unshadow(index);
            }catch (NumberFormatException nfe){                            
            	// keep the raw bytes in the shadow cache
            	cache[index]=null;
            	// The shadow array is created on the first failure, and the count starts at one.
            	if (shadowCache==null){
            		shadowCache = new byte[getOccurs()][];
            		shadowedSlots =1;
            }
            else if (shadowCache[index]==null){
            	// The count rises only when this slot was not already shadowed, so rewriting a
            	// shadowed slot leaves the count correct.
            	shadowedSlots++;
            }
            // The bytes are copied, so later changes to the caller's buffer do not reach the
            // shadow.
            byte [] itemData = new byte[8];
            System.arraycopy(data,offset,itemData,0,8);
            shadowCache[index] = itemData;
            
            }
            
        } else {
            if (internalData == null) {
                setupInternalData();
            }
            // Without the cache, the raw bytes are stored as they are, with no conversion.
            internalData.setBytes(getOffset(index), data, offset, getLengthInBytes());
        }

        itemChanged(index);
    }

    public void setEmpty() throws ResourceAccessException {
        int occurs = this.getOccurs();

        if (usesCache()) {
        	// Zeroing every cached slot makes all shadows obsolete, so the whole shadow state is
        	// reset.
        	if (shadowCache!=null){
        		shadowCache=null;
        		shadowedSlots=0;
        	}
            for (int index = 0; index < occurs; index++) {
                cache[index] = BIG_NUMBER_ZERO;
                itemChanged(index);
            }
        } else {

            // Zero bytes go through setElementFromBytes, which also calls itemChanged for each
            // element; its checked exceptions are ignored.
            byte[] zeros = new byte[getLengthInBytes()];

            for (int index = 0; index < occurs; index++) {
                try {
                    setElementFromBytes(index, zeros, 0);
                } catch (DataFormatException dfx) {
                    // do nothing
                } catch (InvalidIndexException iix) {
                    // do nothing
                }
            }
        }

    }
    
    protected byte[] toByteArray(int index) 
        throws InvalidIndexException, ResourceAccessException{
        checkIndex(index);
        
        byte[] dest = null;

        if ( usesCache() ) {
        	BigNumber value = this.cache[index];
        	if (value != null) {
        		// A cached value is shifted back to its scaled long form before being turned into
        		// eight bytes in Java order.
        		value = value.unsafeMoveDecimalRight( getDecimals() );
        		dest = CSOIntConverter.get8Bytes(value.longValue(), CSOIntConverter.JAVA_ORDER);
        	} else {
        		// A shadowed slot returns the shadow array itself, not a copy of it.
        		dest = shadowCache[index];
        	}
		} else {        	
			// Without the cache, the bytes come from getGroupData for the element.
			dest = getGroupData(index);
			
        }
        
        return dest;
    }
    
    public String toString(int index)
    	throws DataFormatException, InvalidIndexException, ResourceAccessException  {
    		
    	checkIndex(index);

    	return getBin8d(index).toString();
    }


	public BigNumber toVGJBigNumber(int index) 
		throws 
		    DataFormatException,
		    InvalidIndexException,
		    ResourceAccessException {
		    
		checkIndex(index);
		
		return getBin8d(index);
    }

	public boolean validForAssignment(long value) {
		// Uses the same bounds as assign(int, long), so it is true exactly when that call would
		// not overflow.
		return value >= MIN_LONG_VALUE &&  value <= MAX_LONG_VALUE;
	}

	public boolean validForAssignment(BigNumber value) {
		// Uses the same range as the BigNumber assignments, but without trimming or rounding
		// first.
		return (value.compareTo(MIN_BIG_NUMBER_VALUE) >= 0 && value.compareTo(MAX_BIG_NUMBER_VALUE) <= 0);
	}

    
    
    public Content copy(Container container) throws JavartException {
        // The copy is built at level 1 with zero offsets and keeps the SqlBin8Dec subtype when
        // this item has it.
        int occurs = this.getOccurs();
        //decs just always copy the BN out.
        Bin8Dec copy = (this instanceof SqlBin8Dec) 
            ? new SqlBin8Dec(this.getName(), this.getApp(), container, 1, occurs, 0, 0, 0, getDecimals())
            : new Bin8Dec(this.getName(), this.getApp(), container, 1, occurs, 0, 0, 0, getDecimals());
        
        // With no shadows, each value is read through getBin8d, which works with either storage
        // mode.
        if (shadowedSlots == 0) {
            for (int i = 0; i < occurs; i++) {
                copy.cache[i] = getBin8d(i);
            }
        } else {
            // With shadows, the null slots and their raw bytes must move together, so the cache is
            // cloned and each shadow array is copied separately.
            copy.cache = this.cache.clone();
            copy.shadowedSlots = this.shadowedSlots;
            copy.shadowCache = new byte[this.shadowCache.length][];
            for (int i = 0; i < this.shadowCache.length; i++) {
                if ( this.shadowCache[i] != null ) {
                    copy.shadowCache[i] = this.shadowCache[i].clone();
                }
            }
        }
        return copy;
    }
    
    public Content copy(Container container, int index) throws JavartException {
        checkIndex(index);
        //decs just always copy the BN out.
        Bin8Dec copy = (this instanceof SqlBin8Dec) 
            ? new SqlBin8Dec(this.getName(), this.getApp(), container, 1, 1, 0, 0, 0, getDecimals())
            : new Bin8Dec(this.getName(), this.getApp(), container, 1, 1, 0, 0, 0, getDecimals());
            
        // A shadowed element is copied as its raw bytes. Its cache slot in the copy is set
        // to null.
        if (shadowedSlots != 0 && this.shadowCache[index] != null) {                
            // The copy gets a one-slot shadow holding these bytes, and its count is set to one.
            int length = this.shadowCache[index].length; 
            copy.cache[0] = null;
            copy.shadowedSlots = 1;
            copy.shadowCache = new byte[1][length];
            System.arraycopy( this.shadowCache[index], 0, copy.shadowCache[0], 0, length);
            
        } else {
            // Otherwise the element's value is read through getBin8d into slot 0 of the copy.
            copy.cache[0] = getBin8d(index);
        }    
        return copy;
    }
}
