package com.ibm.javart.v6;

/**
 * Generated class for a match invalid table type.
 *
 */

public abstract class MatchInvalidTable
        extends EditTable
{
/**
 * Create a MatchInvalidTable with an application part and name.
 */
protected MatchInvalidTable(
	String newName,
	App pgm,
	int newNumItems,
	int newRowLen,
	boolean doKeepAfterUse)
{
	// Type code 2 marks this as a match-invalid table; the valid-table type uses 1.
	super(newName, pgm, newNumItems, newRowLen, doKeepAfterUse, MATCHINVALID_TYPE);
}
/**
 * Returns the MatchInvalidTable object as a String for debugging purposes.
 */
public String toString() {
	return "[MatchInvalidTable]\n" + super.toString();
}
/**
 * Checks whether the value is invalid in VG terms with respect to the ranges
 * defined for this table.
 *
 * @return <code>true</code> if valid, <code>false</code> if invalid.
 */
public final boolean validateValue(long targetVal)
	throws DataFormatException, ItemCompareException, ResourceAccessException
{
	// The table is loaded lazily on first validation.
	if ( !isLoaded() ) {
		setup();
	}
	// The result is inverted: a value found in the first validation column is invalid, so a hit
	// returns false.
	return !findInColumn(firstValidationCol, targetVal);
}
/**
 * Checks whether the value is invalid in VG terms with respect to the ranges
 * defined for this table.
 *
 * @return <code>true</code> if valid, <code>false</code> if invalid.
 */
public final boolean validateValue(String targetVal)
	throws DataFormatException, ItemCompareException, ResourceAccessException
{
	if ( !isLoaded() ) {
		setup();
	}
	// Same inversion as the numeric form: a match means invalid.
	return !findInColumn(firstValidationCol, targetVal);
}
/**
 * Checks whether the value is invalid in VG terms with respect to the ranges
 * defined for this table.
 *
 * @return <code>true</code> if valid, <code>false</code> if invalid.
 */
public final boolean validateValue(BigNumber targetVal)
	throws DataFormatException, ItemCompareException, ResourceAccessException
{
	if ( !isLoaded() ) {
		setup();
	}
	// Same inversion as the numeric form: a match means invalid.
	return !findInColumn(firstValidationCol, targetVal);
}
}
