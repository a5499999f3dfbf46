/*
 * Gives a JavartDate item one SQL null indicator per occurrence, where -1 means null and 0 means
 * present. setNull(idx, true) assigns a new DateValue built from the item's name and app, then
 * marks the element -1. itemChanged runs the parent handling and then calls setNull(false), which
 * stores 0. The raw indicators can be read and written with getNullIndicator and setNullIndicator.
 */
package com.ibm.javart.v6;

public class SqlJavartDate extends JavartDate implements SqlItem
{
	private short[] nullIndicator;
	private boolean varLength;

	public SqlJavartDate(String iName, App iApp, Container iParent,
				int iLevel, int iOccurs, int iOccursOffset,
				int iPhysicalOffset, int iLogicalOffset, int iLength)
	{
		super(iName, iApp, iParent, iLevel, iOccurs, iOccursOffset, iPhysicalOffset, iLogicalOffset, iLength);
		// The zero-filled array makes each occurrence non-null at the start.
		nullIndicator = new short[iOccurs];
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
				if(nullIndicator[idx] != -1)
				{
					// The fresh DateValue is assigned before -1 is stored, so an itemChanged
					// triggered by this assignment cannot undo the null mark. A failed assignment
					// is caught, and the indicator stays as it was.
					assign(idx, new DateValue(getName(), getApp()));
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
