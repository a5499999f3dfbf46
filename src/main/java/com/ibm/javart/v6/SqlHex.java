package com.ibm.javart.v6;

/**
 * Adds SQL null tracking to Hex: each occurrence has a short indicator, where -1 marks null and 0
 * marks present. The array is created in initialize, before the parent's initialization runs. Each
 * itemChanged resets the element's indicator to 0, and setNull(idx, true) empties the element
 * through setElementFromBytes with no bytes before storing -1. varLength is only stored.
 */
public class SqlHex extends Hex implements SqlItem
{
    private short[] nullIndicator;
    private boolean varLength;

    public SqlHex(String iName, App iApp, Container iParent, int iLevel, int iOccurs, int iOccursOffset, int iPhysicalOffset, 
    				int iLogicalOffset, int iLength)
    {
        super(iName, iApp, iParent, iLevel, iOccurs, iOccursOffset, iPhysicalOffset, iLogicalOffset, iLength);
    }

    protected void initialize()
    {
        try
        {
            // Allocated before super.initialize() so the array exists if that call reaches the
            // overridden itemChanged; a ResourceAccessException leaves it unset.
            nullIndicator = new short[getOccurs()];
        }
        catch(ResourceAccessException rax){}
        
        super.initialize();
    }

    public short getNullIndicator(int idx)
    {
        return nullIndicator[idx];
    }

    public boolean isNull(int idx) throws InvalidIndexException
    {
        try
		{
			// Only InvalidIndexException escapes; a ResourceAccessException from checkIndex is
			// ignored.
			checkIndex(idx);
		}
		catch(ResourceAccessException rax){}
			
		return nullIndicator[idx] == -1;
    }

    public boolean isVarLength()
    {
        return varLength;
    }

    protected void itemChanged(int changedIndex) 
    {
        // The parent is notified before the indicator is reset to 0.
        super.itemChanged(changedIndex);
        try
		{
			setNull(changedIndex, false);
		}
		catch(InvalidIndexException iix){}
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
}
