package com.ibm.javart.v6;

/**
 * Adds SQL bookkeeping to Cha: each occurrence has a short indicator, where -1 means null, 0 means
 * present, and any positive value makes isTrunc true. The indicator array is created in initialize
 * rather than in the constructor. Each itemChanged resets the indicator to 0, while setNull(idx,
 * true) clears the element by passing an empty byte array to setElementFromBytes and then sets -1.
 * actualLength, maxLength and varLength are plain stored values.
 */
public class SqlCha extends Cha implements SqlItem
{
    private short[] nullIndicator;
    private boolean varLength;
    private int maxLength;
    private int actualLength;

    public SqlCha(String iName, App iApp, Container iParent, int iLevel, int iOccurs, int iOccursOffset, int iPhysicalOffset, 
    				int iLogicalOffset, int iLength)
    {
        super(iName, iApp, iParent, iLevel, iOccurs, iOccursOffset, iPhysicalOffset, iLogicalOffset, iLength);
        // actualLength starts equal to the declared length; maxLength stays 0 until setMaxLength
        // is called.
        setActualLength(iLength);
    }

    protected void initialize()
    {
        try
        {
            // Created before super.initialize() runs, so the array already exists if that call
            // reaches the overridden itemChanged. A ResourceAccessException from getOccurs leaves
            // the field unset.
            nullIndicator = new short[getOccurs()];
        }
        catch(ResourceAccessException rax){}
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

    public boolean isNull(int idx) throws InvalidIndexException
    {
        try
		{
			checkIndex(idx);
		}
		catch(ResourceAccessException rax){}
			
		return nullIndicator[idx] == -1;
    }

    public boolean isTrunc(int idx) throws InvalidIndexException
    {
    	try
		{
			checkIndex(idx);
		}
		catch(ResourceAccessException rax){}
			
		// Any positive indicator counts as truncated: setNullIndicator(i, (short) 12) makes
		// isTrunc true and isNull false.
		return nullIndicator[idx] > 0;
    }

    public boolean isVarLength()
    {
        return varLength;
    }

    protected void itemChanged(int changedIndex) 
    {
        // The parent is notified first, then the indicator is reset to 0, which also clears any
        // truncation mark.
        super.itemChanged(changedIndex);
        
        try
		{
			setNull(changedIndex, false);
		}
		catch(InvalidIndexException iix){}
    }

    public void setActualLength(int len)
    {
        actualLength = len;
    }

    public void setNull(int idx, boolean isNull) throws InvalidIndexException
    {
        
        try
    	{
	    	checkIndex(idx);
	    	
	        if (isNull)
	        {
	        	if (nullIndicator[idx] != -1)
	        	{
	        		// Only this element is emptied, and its itemChanged call resets its
	        		// indicator to 0, so -1 has to be set afterwards.
	        		setElementFromBytes(idx, new byte[0], 0); // also triggers itemChanged()
	        		nullIndicator[idx] = -1;
	        	}
	        }
	        else
	        	nullIndicator[idx] = 0; 	
    	}
    	catch(ResourceAccessException rax){}
    }

    public void setNullIndicator(int idx, short nullInd)
    {
        nullIndicator[idx] = nullInd; 
    }  

    public void setVarLength(boolean isVarLength)
    {
        varLength = isVarLength;
    }
    
    public int getMaxLength()
	{
		return maxLength;
	}

	public void setMaxLength(int maxLength)
	{
		this.maxLength = maxLength;
	}
}
