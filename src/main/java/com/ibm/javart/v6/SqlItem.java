package com.ibm.javart.v6;

/**
 * An item of an SQL record. Each occurrence carries an SQL null indicator:
 * -1 means null, 0 means a value is present and a positive number marks truncation.
 */
public interface SqlItem {

	public short getNullIndicator(int idx);

	/**
	 * Only the indicator changes here; setNull is the call that also empties the value.
	 */
	public void setNullIndicator(int idx, short nullInd);

	public boolean isNull(int idx) throws InvalidIndexException;

	/**
	 * Sets or clears the null state of an occurrence; setting it also empties the value.
	 */
	public void setNull(int idx, boolean isNull) throws InvalidIndexException;

	public boolean isVarLength();

	public void setVarLength(boolean isVarLength);
}
