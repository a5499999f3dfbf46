package com.ibm.javart.v6;

/**
 * SQL host variable over a Unicode item; its indicator is -1 for NULL, 0 for a whole value and
 * positive for a truncated value.
 */
public class SqlUnicode extends Unicode implements SqlItem
{
    private short[] nullIndicator;
    private boolean varLength;
    private int actualLength;
    private int maxLength;

    public SqlUnicode(String iName, App iApp, Container iParent, int iLevel, int iOccurs, int iOccursOffset, int iPhysicalOffset, int iLogicalOffset, int iLength)
    {
        super(iName, iApp, iParent, iLevel, iOccurs, iOccursOffset, iPhysicalOffset, iLogicalOffset, iLength);
        // actualLength starts at the declared length; maxLength stays 0 until it is set.
        setActualLength(iLength);
    }

	protected void initialize()
	{
		try
		{
	        // Allocated here, not in the constructor, because initialize can run from the super
	        // constructor before this class's own field setup.
	        nullIndicator = new short[getOccurs()];
		}
		catch (ResourceAccessException rax) {}
		// The array must exist before super.initialize runs, since that may change items and reach
		// itemChanged, which writes into it.
		super.initialize();
	}

	public int getActualLength()
	{
		return actualLength;
	}

    public short getNullIndicator(int idx) 
    {
    	return nullIndicator[idx];
    }

    /**
     * Returns true if the field is NULL.
     * 
     * @throws InvalidIndexException if the index is invalid
     */
    public boolean isNull(int idx) throws InvalidIndexException
    {
    	try
    	{
    		checkIndex(idx);
    	}
    	catch (ResourceAccessException rax) {}
    	return nullIndicator[idx] == -1;
    }

    public boolean isTrunc(int idx) throws InvalidIndexException
    {
    	try
    	{
    		// A ResourceAccessException from the index check is swallowed, so an index past the
    		// array still fails with ArrayIndexOutOfBoundsException.
    		checkIndex(idx);
    	}
    	catch (ResourceAccessException rax) {}
    	// A positive indicator means truncated. NULL (-1) and not NULL (0) both give false.
    	return nullIndicator[idx] > 0;
    }

    public boolean isVarLength()
    {
    	return varLength;
    }

	protected void itemChanged(int changedIndex)
	{
		super.itemChanged(changedIndex);
        try
        {
            // Any assignment of a value clears NULL and also clears the truncated mark.
            setNull(changedIndex, false);
        }
        catch (InvalidIndexException iix) {}
    }

	public void setActualLength(int len)
	{
		actualLength = len;
	}
	
    /**
     * Sets the NULL or NOT NULL indication for the field.
     *
     * @param idx index of field
     * @param isNull NULL (true) or NOT NULL (false) indication
     * @throws InvalidIndexException if the index is invalid
     */     
    public void setNull(int idx, boolean isNull) throws InvalidIndexException
    {
    	try
    	{
    		checkIndex(idx);
	    	if (isNull)
	    	{
	    		if (nullIndicator[idx] != -1)
	    		{
	    			setElementFromBytes(idx, new byte[0], 0);
	    			// This is set after the emptying so that the reset to 0 in itemChanged cannot undo
	    			// the NULL mark.
	    			nullIndicator[idx] = -1;
	    		}
	    	}
	    	else
	    		nullIndicator[idx] = 0;
    	}
    	catch (ResourceAccessException rax) {}
    }

    /**
     * Sets Null indicators on this object.
     * 
     */     
    public void setNullIndicator(int idx, short nullInd)
    {
    	nullIndicator[idx] = nullInd;
    }

    public void setVarLength(boolean isVarLength)
    {
    	varLength = isVarLength;
    }
    
    public int getMaxLength() {
    	return maxLength;
    }
    
    public void setMaxLength(int maxLength) {
    	this.maxLength = maxLength;
    }
}
