/*
 * Adds SQL indicator handling to a Mix item: each occurrence has a short indicator, where -1 means
 * null, 0 means present, and a positive value is reported by isTrunc as truncated. The indicator
 * array is built in initialize() from getOccurs() before the parent initialization runs.
 * actualLength starts at the declared length and changes only through setActualLength.
 * setNull(idx, true) stores an empty byte array into the element before marking it -1, and
 * itemChanged stores 0 after any change.
 */
package com.ibm.javart.v6;

public class SqlMix extends Mix implements SqlItem
{
	private short[] nullIndicator;
	private boolean varLength;
	private int actualLength;
	private int maxLength;

	public SqlMix(String iName, App iApp, Container iParent,
				int iLevel, int iOccurs, int iOccursOffset,
				int iPhysicalOffset, int iLogicalOffset, int iLength)
	{
		super(iName, iApp, iParent, iLevel, iOccurs, iOccursOffset, iPhysicalOffset, iLogicalOffset, iLength);
		// For example, iLength 10 makes getActualLength() return 10 until setActualLength is
		// called.
		setActualLength(iLength);
	}

	protected void initialize()
	{
		try
		{
			// If getOccurs throws ResourceAccessException, the exception is caught, no array is
			// created, and super.initialize() still runs.
			nullIndicator = new short[getOccurs()];
		}
		catch(ResourceAccessException rax) {}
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
		try { checkIndex(idx); } catch(ResourceAccessException rax) {};
		return nullIndicator[idx] == -1;
	}

	public boolean isTrunc(int idx) throws InvalidIndexException
	{
		try { checkIndex(idx); } catch(ResourceAccessException rax) {};
		// Example: an indicator of 5 gives isTrunc true and isNull false, -1 gives isNull true and
		// isTrunc false, and 0 makes both false.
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
			setNull(changedIndex, false);
		}
		catch(InvalidIndexException iix) {}
	}

	public void setActualLength(int len)
	{
		actualLength = len;
	}

	public void setNull(int idx, boolean isNull)
		throws InvalidIndexException
	{
		try
		{
			checkIndex(idx);
			if(isNull)
			{
				if(nullIndicator[idx] != -1)
				{
					// The element is emptied before -1 is written, so a change notice from the
					// byte copy cannot leave the element marked present.
					setElementFromBytes(idx, new byte[0], 0);
					nullIndicator[idx] = -1;
				}
			}
			else
			{
				nullIndicator[idx] = 0;
			}
		}
		catch(ResourceAccessException rax) {}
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
