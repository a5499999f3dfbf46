package com.ibm.javart.v6;

import com.ibm.javart.v6.cso.CSOIntConverter;

/**
 * This class represents items of type float. They may comprise one or more
 * array elements, which are internally represented by java.lang.double and
 * take eight bytes each.
 * 
 */
public class JavartFloat extends NumericItem {
    
    private double[] cache; // Optional cache for storing the double values.
    
    /**
     * Constructor
     * 
     * @param iName
     * @param iApp
     * @param iParent
     * @param iLevel
     * @param iOccurs
     * @param iOccursOffset
     * @param iPhysicalOffset
     * @param iLogicalOffset
     * @param iLength
     * @param iDecimals
     */
    public JavartFloat( String iName, App iApp, Container iParent,
            int iLevel, int iOccurs, int iOccursOffset, int iPhysicalOffset,
            int iLogicalOffset, int iLength, int iDecimals ) {
        super(iName, iApp, iParent, iLevel, iOccurs, iOccursOffset,
                iPhysicalOffset, iLogicalOffset, iLength, iDecimals);
    }
    
    /**
     * Assigns a double value to this item.
     * 
     * @param index index within elements array of this item
     * @param value value to assign
     * @exception InvalidIndexException Index is 0 or larger than number of
     *                elements.
     * @exception ResourceAccessException Item resides in a database or file
     *                that could not be accessed.
     * @exception UserOverflowException Value does not fit into this item
     *                without an information loss.
     */
    public void assign( int index, double value )
            throws InvalidIndexException, ResourceAccessException,
            UserOverflowException {
        // Index is validated before any storage access; the private getBin4d/setBin4d helpers
        // assume a checked index.
        checkIndex(index);

        // Infinity and NaN cannot be represented as a user value, so they are rejected here rather
        // than stored as their IEEE bit patterns.
        if (Double.isInfinite(value) || Double.isNaN(value))
            throw new UserOverflowException(this, this.getName(), Double
                    .toString(value));
        setBin4d(index, value);
    }
    
    /**
     * Assigns a long value to this item.
     * 
     * @param index index within elements array of this item
     * @param value value to assign
     * @exception InvalidIndexException Index is 0 or larger than number of
     *                elements.
     * @exception ResourceAccessException Item resides in a database or file
     *                that could not be accessed.
     * @exception UserOverflowException Value does not fit into this item
     *                without an information loss.
     */
    public void assign( int index, long value )
            throws InvalidIndexException, ResourceAccessException,
            UserOverflowException {
        checkIndex(index);

        // Every long lies inside the double range, so this branch never overflows; large longs
        // still lose precision beyond 2^53 when converted.
        if (value < -Double.MAX_VALUE || value > Double.MAX_VALUE)
            handleUserOverflow(Long.toString(value));
        else
            setBin4d(index, value);
    }

    /**
     * Assigns a String value to this item.
     * 
     * @param index index within elements array of this item
     * @param value value to assign
     * @exception InvalidIndexException Index is 0 or larger than number of
     *                elements.
     * @exception ItemAssignmentException Value does not fit into this item
     *                without an information loss.
     * @exception ResourceAccessException Item resides in a database or file
     *                that could not be accessed.
     */
    public void assign( int index, String value )
            throws InvalidIndexException, ItemAssignmentException,
            ResourceAccessException {
        try {
            // Leading and trailing blanks are trimmed so padded character data such as "  1.5 "
            // still parses.
            double doubleValue = Double.parseDouble(value.trim());
            assign(index, doubleValue);
        }
        catch (NumberFormatException nfe) {
            // Parse failures and overflow (for example "1e999", which parses to Infinity) are both
            // reported with the same message.
            throw new ItemAssignmentException(this, "VGJ0119E", //$NON-NLS-1$
                    new Object[] { this.getQualifiedName(), value});
        }
        catch (UserOverflowException uoe) {
            throw new ItemAssignmentException(this, "VGJ0119E", //$NON-NLS-1$
                    new Object[] { this.getQualifiedName(), value});
        }
    }
    
    /**
     * Assigns the string value of an element of a Cha item to this item.
     * 
     * @param index index within elements array of this item
     * @param value item holding the value to assign
     * @param sourceIndex index within elements array of the source item
     * @exception InvalidIndexException Index is 0 or larger than number of
     *                elements.
     * @exception ItemAssignmentException Value does not fit into this item
     *                without an information loss.
     * @exception ResourceAccessException Item resides in a database or file
     *                that could not be accessed.
     */
    public void assign( int index, Cha value, int sourceIndex)
            throws InvalidIndexException, ItemAssignmentException,
            ResourceAccessException {
        assign(index, value.toString(sourceIndex));
    }
    
    /**
     * Stores a double value in this item. To be called after assignment has
     * been checked.
     * 
     * @param index index within elements array of this item
     * @param value value to store internally
     */
    private void setBin4d( int index, double value )
            throws ResourceAccessException {
        // Elements live either in the cache array or in internalData as 8-byte IEEE longs; both
        // paths must stay in step with getBin4d.
        if (usesCache())
            cache[index] = value;
        else {
            // internalData is set up lazily on first storage access.
            if (internalData == null) setupInternalData();
            internalData.writeLong(getOffset(index), Double
                    .doubleToLongBits(value));
        }
        // Change notification is sent after the value is stored, on both paths.
        itemChanged(index);
    }
    
    /**
     * Returns the double value stored at a certain index. To be called after
     * index has been checked.
     */
    private double getBin4d( int index ) throws ResourceAccessException {
        // Reads mirror setBin4d: cache first, otherwise the raw long bits at the element's offset.
        if (usesCache()) return cache[index];
        if (internalData == null) setupInternalData();
        return Double.longBitsToDouble(internalData.readLong(getOffset(index)));
    }
    
    /**
     * Obtains the element's value as a BigNumber object.
     * 
     * @return The element's value as a BigNumber
     * @throws JavartException
     */
    public Object getContent( int index ) throws JavartException {
        return toVGJBigNumber( index );
    }

    /**
     * Assigns a BigNumber value to this item.
     * 
     * @param index index within elements array of this item
     * @param value value to assign
     * @exception InvalidIndexException Index is 0 or larger than number of
     *                elements.
     * @exception ResourceAccessException Item resides in a database or file
     *                that could not be accessed.
     * @exception UserOverflowException Value does not fit into this item
     *                without an information loss.
     */
    public void assign(int index, BigNumber value)
            throws InvalidIndexException, ResourceAccessException,
            UserOverflowException {
        checkIndex(index);

        // A BigNumber beyond the double range converts to an infinite value, which these bounds
        // catch.
        double val = value.doubleValue();
        if(val < -Double.MAX_VALUE || val > Double.MAX_VALUE)
            throw new UserOverflowException(this, this.getName(), Double
                    .toString(val));
        setBin4d(index, val);

    }
    
    /**
     * Assigns the result of a math operation; same as assign.
     */
    public void assignMathResult( int index, BigNumber value )
            throws InvalidIndexException, ResourceAccessException,
            UserOverflowException {
        assign(index, value);
    }
    
    /**
     * Assigns a rounded value; same as assign.
     */
    public void assignRounded( int index, BigNumber value )
            throws InvalidIndexException, ResourceAccessException,
            UserOverflowException {
        assign(index, value);
    }

    /**
     * Compares the element's value with the given number.
     */
    public int compareTo( int index, BigNumber value )
            throws DataFormatException, InvalidIndexException,
            ResourceAccessException {
        checkIndex(index);
        int result= 0;
        try {
            // If the stored value cannot be turned into a BigNumber, the comparison reports
            // equality (0).
            result = new BigNumber(getBin4d(index)).compareTo( value );
        } catch ( BigNumberException e ) {
            // ignored, result stays 0
        }
        return result;
    }
    
    /**
     * Returns the element's value as a double.
     */
    public double doubleValue( int index ) throws DataFormatException,
            InvalidIndexException, ResourceAccessException {
        checkIndex(index);
        return getBin4d(index);
    }

    /**
     * Returns the element's value truncated to an int.
     */
    public int intValue(int index)
            throws DataFormatException, InvalidIndexException,
            ResourceAccessException {
        checkIndex(index);
        // The cast truncates toward zero; NaN gives 0 and out-of-range values clamp to
        // Integer.MIN_VALUE or MAX_VALUE.
        return (int) getBin4d(index);
    }

    /**
     * Returns the element's value truncated to a long.
     */
    public long longValue(int index)
            throws DataFormatException, InvalidIndexException,
            ResourceAccessException {
        checkIndex(index);
        // Same narrowing rules as intValue, clamped to the long range.
        return (long) getBin4d(index);
    }

    /**
     * Obtains this item's value as a vgj.lang.BigNumber number.
     * 
     * @param index index within elements array of this item
     * @return vgj.lang.BigNumber Value as a vgj.lang.BigNumber
     * @exception InvalidIndexException Index is 0 or larger than number of
     *                elements.
     * @exception ResourceAccessException Item resides in a resource that could
     *                not be accessed.
     */
    public BigNumber toVGJBigNumber(int index)
            throws InvalidIndexException, ResourceAccessException {
        checkIndex(index);
        BigNumber num = null;
        try {
            // May yield null when the conversion fails; callers such as getDecimals then
            // dereference null.
            num = new BigNumber(getBin4d(index));
        }
        catch (BigNumberException oe) {
            // null is returned
        }
        
        return num;
    }
    
    /**
     * Allocates array-based cache for values.
     */
    protected void allocCache() {
        try {
            // One slot per occurrence; if getOccurs fails, cache stays null and usesCache must not
            // report true.
            cache = new double[getOccurs()];
        }
        catch (ResourceAccessException rae) {
            // ignored, cache stays unallocated
        }
    }
    
    /**
     * Frees or deallocates array-based cache for values.
     */
    protected void freeCache() {
        cache = null;
    }
    
    /**
     * Returns additional reflection information about this data item.
     * 
     * @return String Attribute string containing additional reflection
     *         information.
     */
    public String getAttributes() {
        return "float"; //$NON-NLS-1$
    }
    
    /**
     * Returns the data type as used by CSO interface.
     */
    public byte getCSOType() {
        return 14;
    }
    
    /**
     * Returns the length of the data type in bytes.
     * 
     * @return The length of the data type in bytes.
     */
    public int getLengthInBytes() {
        return 8;
    }
    
    /**
     * Returns the general data type of this value.
     * 
     * @return int The data type
     */
    public int getType() {
        return 51;
    }
    
    /**
     * Assigns an byte value at the given offset and index to this item.
     * 
     * @param index index within the elements array of this item
     * @param data bytes to assign
     * @param offset offset into byte array
     * @exception InvalidIndexException Index is 0 or larger than the maximum
     *                number of elements.
     * @exception ResourceAccessException Item resides in a resource that could
     *                not be accessed.
     */
    public void setElementFromBytes( int index, byte[] data, int offset )
            throws InvalidIndexException, ResourceAccessException {
        checkIndex(index);
        
        // Bytes are read big-endian: data[offset] becomes the most significant byte of the long
        // bits.
        if (usesCache()) {
            long mask = 255L;
            long value = (data[offset] & mask) << 56 |
                         (data[offset + 1] & mask) << 48 |
                         (data[offset + 2] & mask) << 40 |
                         (data[offset + 3] & mask) << 32 |
                         (data[offset + 4] & mask) << 24 |
                         (data[offset + 5] & mask) << 16 |
                         (data[offset + 6] & mask) << 8 |
                         (data[offset + 7] & mask);
            cache[index] = Double.longBitsToDouble(value);
        } else {
            if (internalData == null)
                setupInternalData();
            // Copies exactly getLengthInBytes() (8) bytes; data must hold at least offset + 8
            // bytes.
            internalData.setBytes(getOffset(index), data, offset, getLengthInBytes());
        }
        itemChanged(index);
    }
    
    /**
     * Sets the item to an empty value. Each occurence gets a 0.0 value.
     * 
     * @exception ResourceAccessException if the item has a persistent resource and the resource could not be accessed
     *
     */
    public void setEmpty()
        throws ResourceAccessException
    {
        int occurs = getOccurs();
        
        // Each element gets positive zero, which is also the value of eight zero bytes on the
        // non-cache path.
        if (usesCache()) {
            for (int index = 0; index < occurs; index++) {
                cache[index] = 0.0;
                itemChanged(index);
            }
        } else {
            byte[] zeros = new byte[getLengthInBytes()];
            for (int i = 0; i < occurs; i++)
                try {
                    // Indices 0..occurs-1 are in range, so the checked setter's index exception is
                    // caught and ignored.
                    setElementFromBytes(i, zeros, 0);
                } catch (InvalidIndexException iix) {
                    // doesn't happen
                }
        }
    }
    
    /**
     * Obtains an element's value as an array of bytes in internal format.
     * 
     * @param index index within elements array of this item
     * @return byte[] Element's value in internal format.
     * @exception InvalidIndexException Index is 0 or larger than number of
     *                elements.
     * @exception ResourceAccessException Item resides in a resource that could
     *                not be accessed.
     */
    protected byte[] toByteArray( int index )
            throws InvalidIndexException, ResourceAccessException {
        checkIndex(index);
        if (usesCache()) {
            // Cache path encodes the long bits with CSOIntConverter; the non-cache path returns
            // stored bytes as they are.
            return CSOIntConverter.get8Bytes( Double.doubleToLongBits( cache[index] ), CSOIntConverter.JAVA_ORDER);
        }
        else {
            return getGroupData( index );
        }
    }
    
    /**
     * Returns this item's content as a string value.
     * 
     * @param index index within elements array of this item
     * @return String Value as a string
     * @exception InvalidIndexException Index is 0 or larger than number of
     *                elements.
     * @exception ResourceAccessException Item resides in a resource that could
     *                not be accessed.
     */
    public String toString( int index )
            throws DataFormatException, InvalidIndexException,
            ResourceAccessException {
        checkIndex(index);
        return Double.toString(getBin4d(index));
    }
    
    /**
     * Checks whether a value is valid for an assignment.
     * 
     * @param number BigNumber to be assigned
     * @return boolean true if the value fits
     */
    public boolean validForAssignment( BigNumber number ) {
        // Magnitude range check; an exact zero is also reported as valid.
        number = number.abs();
        return ( number.compareTo(0.0) == 0 || (
            number.compareTo(Double.MIN_VALUE) >= 0 &&
            number.compareTo(Double.MAX_VALUE) <= 0 ) );
    }
    
    /**
     * Returns the scale of the element's value.
     */
    public int getDecimals(int index) throws InvalidIndexException, ResourceAccessException {
        // The scale comes from the BigDecimal form of the stored double.
        return this.toVGJBigNumber( index ).bigDecimalValue().scale();
    }
    
    //Copy Method
    public Content copy ( Container container ) throws JavartException {
    	
    	 int occurs = this.getOccurs ();
    	 JavartFloat copy = null;
    	 
    	 // Keeps the Sql subtype so the copy behaves like its source.
    	 if ( this instanceof SqlItem ) {
    		copy = new SqlJavartFloat(this.getName (), this.getApp (), container,1,
    				 occurs, 0, 0, 0, this.getLength (), this.getDecimals () );
    	 } else {
    		copy = new JavartFloat(this.getName (), this.getApp (), container,1,
    				occurs, 0, 0, 0, this.getLength (), this.getDecimals () );
    	 }
    	 
    	 for ( int i = 0; i < occurs; i++ ) {	 
    		 
    		 // Writes to the copy's cache directly, so the new item must have allocated its cache
    		 // during construction.
    		 copy.cache[i] = this.getBin4d( i );
    	 }
    	 
    	 return copy; 
    }
    //Copy element
    public Content copy ( Container container, int index ) throws JavartException {
    
    	this.checkIndex ( index );
    	JavartFloat copy = null;
    	
    	if ( this instanceof SqlItem ) {
    		copy = new SqlJavartFloat ( this.getName (), this.getApp (), container, 1, 1, 0,0,0,
    				this.getLength (), this.getDecimals () ); 
    	} else {
			copy = new JavartFloat ( this.getName (), this.getApp (), container, 1, 1, 0,0,0,
					this.getLength (), this.getDecimals () );
    	}
    	// The single-element copy is at level 1 with one occurrence, so its value sits at cache
    	// index 0.
    	copy.cache[0] = this.getBin4d( index );
    
    	return copy;
    }
}
