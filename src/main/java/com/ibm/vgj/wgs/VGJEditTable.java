package com.ibm.vgj.wgs;

/**
 * A table that validates input: a value is checked against its first
 * validation column (and, for range tables, the second). The generated
 * table names its first validation column.
 */
public abstract class VGJEditTable extends VGJTable {

	/**
	 * The first validation column, set by setup().
	 */
	protected VGJDataItem firstValidationCol = null;

	/**
	 * @param name the name of the table
	 * @param app the program that holds the table
	 * @param numItems the number of items (columns) of the table
	 * @param rowLength the length of a row in bytes
	 * @param keepAfterUse true if the table stays loaded after use
	 * @param type the table type (VGJTable.MATCHVALID_TYPE, ...)
	 */
	protected VGJEditTable(String name, VGJApp app, int numItems, int rowLength,
			boolean keepAfterUse, byte type) {
		super(name, app, numItems, rowLength, keepAfterUse, type);
	}

	/**
	 * Returns the item holding the first validation column.
	 */
	public abstract VGJDataItem getFirstValidationColumn();

	/**
	 * Loads the table and sets the first validation column.
	 */
	public void setup() throws VGJResourceAccessException {
		super.setup();
		// Runs after super.setup(), so the subclass names its column from a loaded table.
		// validateValue implementations can rely on the field only after this.
		firstValidationCol = getFirstValidationColumn();
	}

	public String toString() {
		// Call only after setup(). Until then firstValidationCol is null and getName cannot be
		// called on it.
		return "[VGJEditTable] firstValidationCol=" + firstValidationCol.getName() + "\n" + super.toString();
	}

	/**
	 * Returns true if the value is valid for the table.
	 */
	public abstract boolean validateValue(long value)
		throws VGJDataFormatException, VGJItemCompareException, VGJResourceAccessException;

	/**
	 * Returns true if the value is valid for the table.
	 */
	public abstract boolean validateValue(String value)
		throws VGJDataFormatException, VGJItemCompareException, VGJResourceAccessException;

	/**
	 * Returns true if the value is valid for the table.
	 */
	public abstract boolean validateValue(VGJBigNumber value)
		throws VGJDataFormatException, VGJItemCompareException, VGJResourceAccessException;
}
