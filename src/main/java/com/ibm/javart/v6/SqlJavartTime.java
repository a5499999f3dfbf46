/*
 * Time item that keeps one SQL null indicator per occurrence, where -1 marks null and 0 marks
 * present. Setting an occurrence null empties its value with a new TimeValue and then stores -1,
 * while itemChanged resets the indicator to 0 after any change to that occurrence.
 */
package com.ibm.javart.v6;

public class SqlJavartTime extends JavartTime implements SqlItem
{
	private short[] nullIndicator;
	private boolean varLength;

	public SqlJavartTime(String iName, App iApp, Container iParent,
				int iLevel, int iOccurs, int iOccursOffset,
				int iPhysicalOffset, int iLogicalOffset, int iLength)
	{
		super(iName, iApp, iParent, iLevel, iOccurs, iOccursOffset, iPhysicalOffset, iLogicalOffset, iLength);
		// One slot per occurrence, each starting at 0, so a new item is not null.
		nullIndicator = new short[iOccurs];
	}

	public short getNullIndicator(int idx)
	{
		return nullIndicator[idx];
	}

	public boolean isNull(int idx) throws InvalidIndexException
	{
		// A failed index check is ignored, so a bad idx shows up only as an array bounds error.
		try { checkIndex(idx); } catch(ResourceAccessException rax) {};
		return nullIndicator[idx] == -1;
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

	public void setNull(int idx, boolean isNull)
		throws InvalidIndexException
	{
		try
		{
			checkIndex(idx);
			if(isNull)
			{
				// The value is emptied only on the change into null, so repeat calls do nothing.
				if(nullIndicator[idx] != -1)
				{
					assign(idx, new TimeValue(getApp()));
					nullIndicator[idx] = -1;
				}
			}
			else
			{
				nullIndicator[idx] = 0;
			}
		}
		catch(ResourceAccessException rax) {}
		catch(ItemAssignmentException iax) {}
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
