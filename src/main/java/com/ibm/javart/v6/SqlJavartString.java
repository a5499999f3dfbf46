/*
 * Adds SQL null handling to a JavartString item with a single indicator slot, where -1 means null
 * and 0 means present. setNull(idx, true) empties the string with setEmpty and marks it -1.
 * itemChanged decides nullness from the content: when the app's itemsNullable() is true and the
 * text is empty, it stores -1; otherwise it stores 0. maxLength is only stored and returned here.
 */
package com.ibm.javart.v6;

public class SqlJavartString extends JavartString
			implements SqlItem
{
	private short[] nullIndicator;
	private boolean varLength;
	private int maxLength;

	public SqlJavartString(String iName, App iApp, Container iParent)
	{
		// A length limit of 0 is passed on to the four-argument constructor.
		this(iName, iApp, iParent, 0);
	}

	public SqlJavartString(String iName, App iApp, Container iParent, int lengthLimit)
	{
		super(iName, iApp, iParent, lengthLimit);
		// The array has only one slot. The occurrence-style constructor below forwards only the
		// length limit, so every constructor ends up here.
		nullIndicator = new short[1];
	}

	public SqlJavartString(String iName, App iApp, Container iParent,
				int iLevel, int iOccurs, int iOccursOffset,
				int iPhysicalOffset, int iLogicalOffset, int lengthLimit)
	{
	this(iName, iApp, iParent, lengthLimit);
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
					// The string is cleared before -1 is written. If clearing reaches itemChanged
					// with an empty string, it may store 0, and the write that follows makes the
					// null mark stick.
					setEmpty();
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
		nullIndicator[0] = nullInd;
	}

	public boolean isVarLength()
	{
		return varLength;
	}

	protected void itemChanged(int changedIndex)
	{
		super.itemChanged(changedIndex);
		// Example: when itemsNullable() is true, assigning "" gives length 0 and stores -1, and
		// assigning "a" stores 0. When itemsNullable() is false, the indicator is 0 even for "".
		if(getApp().itemsNullable() && (toString().length() == 0))
		{
			nullIndicator[changedIndex] = -1;
		}
		else
		{
			nullIndicator[changedIndex] = 0;
		}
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
