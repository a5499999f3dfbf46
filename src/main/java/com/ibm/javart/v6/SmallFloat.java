/*
 * Holds one or more 4-byte IEEE single-precision values, one per occurrence. Each value lives
 * either in a private float array, when usesCache() is true, or as raw int bits in the
 * internalData buffer at getOffset(index). Every assign overload runs checkIndex and a range
 * check, then funnels into setBin4f, and every read goes through getBin4f, so the two storage
 * modes stay hidden behind those helpers. Conversions to BigNumber, strings and bytes, and copies
 * into new items, all build on the same getter.
 */
package com.ibm.javart.v6;

import java.math.BigDecimal;

import com.ibm.javart.v6.cso.CSOIntConverter;

public class SmallFloat extends NumericItem
{ 
    /**
     * One float per occurrence, used only while usesCache() is true; allocCache sizes it to
     * getOccurs() and freeCache drops it.
     */
    private float[] cache;

    public SmallFloat(String iName, App iApp, Container iParent, int iLevel, int iOccurs, int iOccursOffset, int iPhysicalOffset, int iLogicalOffset, int iLength, int iDecimals)
    {
        super(iName, iApp, iParent, iLevel, iOccurs, iOccursOffset, iPhysicalOffset, iLogicalOffset, iLength, iDecimals);
    }

    public void assign(int index, float value) throws InvalidIndexException, ResourceAccessException, UserOverflowException
    {
        checkIndex(index);
        // Infinity and NaN are refused before anything is stored, and the exception carries their
        // text, such as "Infinity" or "NaN".
        if (Float.isInfinite(value) || Float.isNaN(value))
        {
            throw new UserOverflowException(this, getName(), Float.toString(value));
        }

        setBin4f(index, value);
    }

    public void assign(int index, long value) throws InvalidIndexException, ResourceAccessException, UserOverflowException
    {
       checkIndex(index);
       // The long is widened to float for both the check and the store, so large values keep only
       // about 24 significant bits; overflow handling is passed to handleUserOverflow rather than
       // thrown here.
       if (value < -Float.MAX_VALUE || value > Float.MAX_VALUE)
       {
           handleUserOverflow(Long.toString(value));
       }
       else
       {
           setBin4f(index, value);
       }
    }

    public void assign(int index, String value) throws InvalidIndexException, ItemAssignmentException, ResourceAccessException
    {
    	try
    	{
    		// Text such as "1e39" parses to Infinity, which assign(int, float) rejects with
    		// UserOverflowException. Bad syntax and overflow therefore reach the caller as the
    		// same VGJ0119E ItemAssignmentException, carrying the qualified name and the raw text.
    		float floatValue = Float.parseFloat(value.trim());
    		assign(index, floatValue);
    	}
    	catch (NumberFormatException nfe)
    	{
    		throw new ItemAssignmentException(this, "VGJ0119E", new Object[] {getQualifiedName(), value});
    	}
        catch (UserOverflowException uoe)
        {
            throw new ItemAssignmentException(this, "VGJ0119E", new Object[] {getQualifiedName(), value});
        }
    }
    
    private void setBin4f(int index, float value) throws ResourceAccessException
    {
        if (usesCache())
            cache[index] = value;
        else
        {
            // The buffer is set up on first uncached access, so stored data should only be touched
            // through these helpers.
            if (internalData == null)
            	setupInternalData();
            // Stores the exact bit pattern as an int, so 1.0f is written as 0x3F800000, and
            // getBin4f reverses it with intBitsToFloat.
            internalData.writeInt(getOffset(index), Float.floatToIntBits(value));
        }

        itemChanged(index);
    }

    private float getBin4f(int index) throws ResourceAccessException
    {
        if (usesCache())
            return cache[index];
        else
        {
            if (internalData == null)
            	setupInternalData();
            return Float.intBitsToFloat(internalData.readInt(getOffset(index)));
        }
    }

    public void assign(int index, BigNumber value) throws InvalidIndexException, ResourceAccessException, UserOverflowException
    {
        checkIndex(index);
        // The range check runs on the converted float, so any rounding done by floatValue happens
        // before the check.
        float val = value.floatValue();
        if (val < -Float.MAX_VALUE || val > Float.MAX_VALUE)
        	throw new UserOverflowException(this, getName(), Float.toString(val));
        
        setBin4f(index, val);
    }
    
    /**
     * A float has no fixed scale to round to, so math results and rounded assignments both reduce
     * to the plain BigNumber assign.
     */
    public void assignMathResult(int index, BigNumber value) throws InvalidIndexException, ResourceAccessException, UserOverflowException
    {
    	assign(index, value);
    }

    public void assignRounded(int index, BigNumber value)	throws InvalidIndexException, ResourceAccessException, UserOverflowException 
    {
    	assign(index, value);
	}

    public int compareTo(int index, BigNumber value) throws DataFormatException, InvalidIndexException, ResourceAccessException
    {
          checkIndex(index);
		  int result = 0;
		  // If the stored float cannot become a BigNumber, the exception is dropped and the method
		  // returns 0.
		  try
		  {
		  	BigNumber bn = new BigNumber(getBin4f(index));
		  	result = bn.compareTo(value);
		  }
		  catch(BigNumberException bne){}
		  
		  return result;
    }

    public double doubleValue(int index) throws DataFormatException, InvalidIndexException, ResourceAccessException
    {
    	checkIndex(index);
        return (double)getBin4f(index);
    }
    
    public float floatValue(int index) throws DataFormatException, InvalidIndexException, ResourceAccessException
    {
    	checkIndex(index);
        return getBin4f(index);
    }    

    public int intValue(int index) throws DataFormatException, InvalidIndexException, ResourceAccessException
    {
        checkIndex(index);
        // Java narrowing truncates toward zero, so a stored -2.7f yields -2; longValue behaves the
        // same way with a wider range.
        return (int)getBin4f(index);
    }

    public long longValue(int index) throws DataFormatException, InvalidIndexException, ResourceAccessException
    {
        checkIndex(index);
        return (long)getBin4f(index);
    }
    
    public BigNumber toVGJBigNumber(int index) throws InvalidIndexException, ResourceAccessException
    {
    	checkIndex(index);
    	BigNumber num = null;
    	// Returns null when BigNumberException is raised; getContent passes that null on
    	// unchanged.
    	try
    	{
    		num = new BigNumber(getBin4f(index));
    	}
    	catch (BigNumberException oe){}
    	
    	return num;    	
    }
    
    protected void allocCache() 
    {
        try 
        {
            cache = new float[getOccurs()];
        } 
        catch (ResourceAccessException rae) {}
    } 

    protected void freeCache() 
    {
        cache = null;
    } 

    public String getAttributes()
    {
        return "smallfloat";
    }
    
    public byte getCSOType()
    {
        return 13;
    }    

    public int getLengthInBytes()
    {
    	return 4;
    } 
    
    public int getType()
    {
    	return 50;
    }
    
    public void setElementFromBytes(int index, byte[] data, int offset) throws InvalidIndexException, ResourceAccessException
    {
    	int value;
    	checkIndex(index);
    	
        if (usesCache())
        {
        	int mask = 0xFF;
        	// Assembles a big-endian int. The first byte needs no mask because its sign-extended
        	// high bits shift out, and the other three are masked to stay unsigned: bytes 3F 80 00
        	// 00 give 0x3F800000, which is 1.0f.
        	value = data[offset] << 24 | (data[offset + 1] & mask) << 16 | (data[offset + 2] & mask) << 8 | data[offset + 3] & mask;            
            cache[index] = Float.intBitsToFloat(value);
        }
        else
        {
            if (internalData == null)
            	setupInternalData();
            
            internalData.setBytes(getOffset(index), data, offset, getLengthInBytes());
        }

        //notify the observer
        itemChanged(index);
    }
    
    public void setEmpty() throws ResourceAccessException
	{
		int occurs = getOccurs();
        if (usesCache())
        {
        	for (int index = 0; index < occurs; index++)
        	{
        		cache[index] = 0f;
    			itemChanged(index);
        	}
        }
        else
        {
        	// Four zero bytes decode to +0.0f, so both branches leave every occurrence at zero and
        	// fire itemChanged for each one.
        	byte[] zeros = new byte[getLengthInBytes()];
        	for (int index = 0; index < occurs; index++)
            {
        		try
        		{
        			setElementFromBytes(index, zeros, 0);
        		}
        		catch(InvalidIndexException iix){}    			
            }
        }
	}
    
    protected byte[] toByteArray(int index) throws InvalidIndexException, ResourceAccessException 
    {
        checkIndex(index);
        // Cached values are re-encoded through CSOIntConverter in JAVA_ORDER; uncached ones come
        // straight from that element's group data.
        if (usesCache())
            return CSOIntConverter.get4Bytes(Float.floatToIntBits(cache[index]), CSOIntConverter.JAVA_ORDER);
        else
            return (getGroupData(index));
    }

    /**
     * Returns a string representation of the data in the data item.
     */    
    public String toString(int index) throws DataFormatException, InvalidIndexException, ResourceAccessException
    {
    	checkIndex(index);
        return Float.toString(getBin4f(index));
    }

    public boolean validForAssignment(BigNumber value)
    {
    	// Taking the absolute value lets one upper bound cover negatives: -4e38 becomes 4e38,
    	// which is above Float.MAX_VALUE (about 3.4e38), so it is refused.
    	value = value.abs();
    	// Zero is storable and magnitudes under the smallest float round to zero, so only the
    	// upper bound is checked.
    	return value.compareTo((double) Float.MAX_VALUE) <= 0;
    }
    
    public Object getContent(int index) throws JavartException
    {
        return toVGJBigNumber(index);
    }

    public int getDecimals(int index)  throws InvalidIndexException, ResourceAccessException
    {
    	// The scale is read from the current value's BigDecimal form, not from the item's declared
    	// decimals.
    	return toVGJBigNumber(index).bigDecimalValue().scale();
    }
    public Content copy(Container container) throws JavartException
    {
        int occurs = getOccurs();
        SmallFloat item;
        // Keeps the SQL subtype. The copy is a standalone level-1 item with zero offsets under the
        // given container.
        if (this instanceof SqlSmallFloat)
        	item = new SqlSmallFloat(getName(), getApp(), container, 1, occurs, 0, 0, 0, getLength(), getDecimals());
        else
        	item = new SmallFloat(getName(), getApp(), container, 1, occurs, 0, 0, 0, getLength(), getDecimals());
        
        // Values are read through getBin4f, so either storage mode of the source works, and they
        // are written straight into the new item's cache.
        for (int i=0;i<occurs;i++)
        	item.cache[i] = this.getBin4f(i);

        return item;
    }

    public Content copy(Container container, int index) throws JavartException
    {
    	checkIndex(index);
    	SmallFloat item;
        if (this instanceof SqlSmallFloat)
        	item = new SqlSmallFloat(getName(), getApp(), container, 1, 1, 0, 0, 0, getLength(), getDecimals());
        else
        	item = new SmallFloat(getName(), getApp(), container, 1, 1, 0, 0, 0, getLength(), getDecimals());
        
    	item.cache[0] = this.getBin4f(index);
 
        return item;
    }
    
}
