/*
 * Adds SQL null tracking to an IntervalDF item with one short indicator per occurrence, where -1
 * marks a null element and 0 a present one. setNull(idx, true) resets the element to an empty
 * IntervalDFValue built from the item's interval precision and start and end codes, then marks it
 * -1. itemChanged runs the parent handling and then sets the indicator back to 0 through
 * setNull(false). getNullIndicator and setNullIndicator read or write an indicator directly
 * without touching the value.
 */
package com.ibm.javart.v6;

import com.ibm.javart.v6.server.sql.JavartSqlException;

public class SqlIntervalDF extends IntervalDF implements SqlItem {
	private short[] nullIndicator;
	private boolean varLength;

	public SqlIntervalDF(String iName, App iApp, Container iParent, int iLevel, int iOccurs, int iOccursOffset, int iPhysicalOffset, int iLogicalOffset, int iLength) throws JavartSqlException {
		super(iName, iApp, iParent, iLevel, iOccurs, iOccursOffset, iPhysicalOffset, iLogicalOffset, iLength);
		// Java zero-fills the new array, so every occurrence starts out non-null; for example,
		// iOccurs 3 gives {0, 0, 0}.
		nullIndicator = new short[iOccurs];
	}

	public SqlIntervalDF(String iName, App iApp, Container iParent, int iLevel, int iOccurs, int iOccursOffset, int iPhysicalOffset, int iLogicalOffset, int iLength, byte intervalPrecision, byte startCode, byte endCode) throws JavartSqlException {
		super(iName, iApp, iParent, iLevel, iOccurs, iOccursOffset, iPhysicalOffset, iLogicalOffset, iLength, intervalPrecision, startCode, endCode);
		nullIndicator = new short[iOccurs];
	}

	public short getNullIndicator(int idx) {
		return nullIndicator[idx];
	}

	public boolean isNull(int idx) throws InvalidIndexException {
		try {
			checkIndex(idx);
		} catch (ResourceAccessException rax) {
		}
		;
		return nullIndicator[idx] == -1;
	}

	public boolean isVarLength() {
		return varLength;
	}

	protected void itemChanged(int changedIndex) {
		super.itemChanged(changedIndex);
		try {
			setNull(changedIndex, false);
		} catch (InvalidIndexException iix) {
		}
	}

	public void setNull(int idx, boolean isNull) throws InvalidIndexException {
		try {
			checkIndex(idx);
			if (isNull) {
				if (nullIndicator[idx] != -1) {
					// The value is reset before -1 is written, so if the assignment reaches
					// itemChanged, its setNull(false) cannot leave the element marked present.
					assign(idx, new IntervalDFValue(getApp(), intervalPrecision, startCode, endCode));
					nullIndicator[idx] = -1;
				}
			} else {
				nullIndicator[idx] = 0;
			}
		} catch (ResourceAccessException rax) {
		} catch (ItemAssignmentException iax) {
		} catch (JavartSqlException jsx) {
		}
	}

	public void setNullIndicator(int idx, short nullInd) {
		nullIndicator[idx] = nullInd;
	}

	public void setVarLength(boolean isVarLength) {
		varLength = isVarLength;
	}
}
