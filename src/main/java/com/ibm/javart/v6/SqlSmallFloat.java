package com.ibm.javart.v6;

/**
 * SQL host variable over a small float item; each occurrence has its own null indicator, where -1
 * means NULL and 0 means not NULL.
 */
public class SqlSmallFloat extends SmallFloat implements SqlItem
{
    private short[] nullIndicator;
    private boolean varLength;

    public SqlSmallFloat(String iName, App iApp, Container iParent, int iLevel, int iOccurs, int iOccursOffset, int iPhysicalOffset, int iLogicalOffset, int iLength, int dec)
    {
        super(iName, iApp, iParent, iLevel, iOccurs, iOccursOffset, iPhysicalOffset, iLogicalOffset, iLength, dec);
        // One indicator per occurrence, all starting at 0, so a new item is not NULL.
        nullIndicator = new short[iOccurs];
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
    		// A ResourceAccessException from the index check is swallowed, so an index past the
    		// array still fails with ArrayIndexOutOfBoundsException.
    		checkIndex(idx);
    	}
    	catch (ResourceAccessException rax) {}
    	return nullIndicator[idx] == -1;
    }

    public boolean isVarLength()
    {
    	return varLength;
    }

    protected void itemChanged(int changedIndex)
    {
		// Any assignment of a value, including the one made by setNull, clears NULL for that
		// occurrence.
		super.itemChanged(changedIndex);
        try
        {
            setNull(changedIndex, false);
        }
        catch (InvalidIndexException iix) {}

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
	    		// The data is cleared only on the change into NULL, so repeat calls leave the
	    		// indicator at -1 and do nothing more.
	    		if (nullIndicator[idx] != -1)
	    		{
	    			assign(idx, 0L);
	    			// This is set after the emptying so that the reset to 0 in itemChanged cannot undo
	    			// the NULL mark.
	    			nullIndicator[idx] = -1;
	    		}
	    	}
	    	else
	    		nullIndicator[idx] = 0;
    	}
    	catch (ResourceAccessException rax) {}
    	catch (UserOverflowException uox) {}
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
}
