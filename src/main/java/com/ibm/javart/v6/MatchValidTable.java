package com.ibm.javart.v6;

/**
 * Generated class for a match valid table type.
 *
 */

public abstract class MatchValidTable extends EditTable {

	/**
	 * Create a MatchValidTable with an application part and name.
	 */
	protected MatchValidTable(
		String newName,
		App pgm,
		int newNumItems,
		int newRowLen,
		boolean doKeepAfterUse) {
		// Type code 1 marks this as a match-valid table; the invalid-table type uses 2.
		super(
			newName,
			pgm,
			newNumItems,
			newRowLen,
			doKeepAfterUse,
			MATCHVALID_TYPE);
	}
	/**
	 * Returns the MatchValidTable object as a String for debugging purposes.
	 */
	public String toString() {
		return "[MatchValidTable]\n" + super.toString();
	}
	/**
	 * Checks whether the value is valid in VG terms with respect to the
	 * ranges defined for this table.
	 *
	 * @return <code>true</code> if valid, <code>false</code> if invalid.
	 */
	public final boolean validateValue(long targetVal)
		throws
			DataFormatException,
			ItemCompareException,
			ResourceAccessException {
		// The table is loaded lazily on first validation.
		if (!isLoaded()) {
			setup();
		}
		// A value is valid only if it appears in the first validation column.
		return findInColumn(firstValidationCol, targetVal);
	}
	/**
	 * Checks whether the value is valid in VG terms with respect to the
	 * ranges defined for this table.
	 *
	 * @return <code>true</code> if valid, <code>false</code> if invalid.
	 */
	public final boolean validateValue(String targetVal)
		throws
			DataFormatException,
			ItemCompareException,
			ResourceAccessException {
		if (!isLoaded()) {
			setup();
		}
		// Same rule as the numeric form: only values present in the column are valid.
		return findInColumn(firstValidationCol, targetVal);
	}
	/**
	 * Checks whether the value is valid in VG terms with respect to the
	 * ranges defined for this table.
	 *
	 * @return <code>true</code> if valid, <code>false</code> if invalid.
	 */
	public final boolean validateValue(BigNumber targetVal)
		throws
			DataFormatException,
			ItemCompareException, 
			ResourceAccessException {
		if (!isLoaded()) {
			setup();
		}
		// Same rule as the numeric form: only values present in the column are valid.
		return findInColumn(firstValidationCol, targetVal);
	}
}
