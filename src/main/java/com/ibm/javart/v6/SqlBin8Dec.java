package com.ibm.javart.v6;

/**
 * Wraps Bin8Dec with one SQL null indicator per occurrence: -1 for null and 0 for a present value.
 * The overridden itemChanged clears the indicator on each change, so normal writes un-null an
 * element. setNull(idx, true) writes zero and then sets -1 so that the clear is overridden.
 * varLength is a stored flag only.
 */
public class SqlBin8Dec extends Bin8Dec implements SqlItem
{
    private short[] nullIndicator;
    private boolean varLength;

    public SqlBin8Dec(String iName, App iApp, Container iParent, int iLevel, int iOccurs, int iOccursOffset, int iPhysicalOffset, 
    					int iLogicalOffset, int dec)
    {
        super(iName, iApp, iParent, iLevel, iOccurs, iOccursOffset, iPhysicalOffset, iLogicalOffset, dec);
        nullIndicator = new short[iOccurs];
    }
    
    public short getNullIndicator(int idx)
    {
        return nullIndicator[idx];
    }

    public boolean isNull(int idx) throws InvalidIndexException
    {
        
		// A ResourceAccessException from checkIndex is ignored here; an InvalidIndexException
		// propagates.
		try
		{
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
        // The null flag is cleared only after the parent has been notified of the change.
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
	        	// Already-null elements are skipped, so no second zero write or change
	        	// notification occurs.
	        	if (nullIndicator[idx] != -1)
	        	{
	        		// Only this element is emptied, and its itemChanged call resets its
	        		// indicator to 0, so -1 has to be set afterwards.
	        		assign(idx, 0L); // also triggers itemChanged()
	        		nullIndicator[idx] = -1;
	        	}
	        }
	        else
	        	nullIndicator[idx] = 0; 	
    	}
    	catch(ResourceAccessException rax){}
    	catch(UserOverflowException uox){}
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
