package com.ibm.vgj.wgs;

/**
 * This class defines a two column edit table. A value is valid if, for
 * some row, it is not less than the first column and not greater than the
 * second column. The index of the matching row is stored in EZETST.
 */
public abstract class VGJRangeMatchValidTable extends VGJEditTable {

	/** Copyright statement */
	static public final String COPYRIGHT = "(C) Copyright IBM Corp. 1999";

	/** Version */
	static public final String VERSION = "4.0";

	/** Item containing the second column to validate each table entry */
	protected VGJDataItem secondValidationCol = null;

	/**
	 * Creates a VGJRangeMatchValidTable instance.
	 * 
	 * Parameters
	 * - name: Name of this table
	 * - app: Application associated with table.
	 * - maxRow: Passed to the base edit table.
	 * - itemsPerRow: Passed to the base edit table.
	 * - isSearchAll: Passed to the base edit table.
	 */
	protected VGJRangeMatchValidTable(
		String name,
		VGJApp app,
		int maxRow,
		int itemsPerRow,
		boolean isSearchAll) {
		// The table kind byte is fixed here for every range table, and the other settings pass
		// through unchanged.
		super(name, app, maxRow, itemsPerRow, isSearchAll, (byte) 3);

	}

	/**
	 * Must be implemented by generated table to return the item holding the
	 * second column, the upper bound of each row.
	 */
	protected abstract VGJDataItem getSecondValidationColumn();

	/**
	 * Loads the setup values and the second validation column.
	 * 
	 * Throws
	 * VGJResourceAccessException
	 */
	public final void setup() throws VGJResourceAccessException {
		super.setup();
		// The second column is fetched only after the base setup, and validateValue depends on it
		// being set.
		secondValidationCol = getSecondValidationColumn();

	}

	/**
	 * Returns string describing this table.
	 * 
	 * Returns
	 * The second validation column name followed by the base description.
	 */
	public String toString() {
		// Assumes setup() has run, since secondValidationCol is null until then.
		return "[VGJRangeMatchValidTable] secondValidationCol="
			+ secondValidationCol.getName()
			+ "\n"
			+ super.toString();
	}

	/**
	 * Validates the input value using the setup values and type.
	 * 
	 * 
	 * Parameters
	 * - valueIn: Value to validate
	 * 
	 * Returns
	 * True if the input value is valid.
	 * 
	 * Throws
	 * VGJItemCompareException
	 * VGJDataFormatException
	 * VGJResourceAccessException
	 */
	public final boolean validateValue(long valueIn)
		throws VGJDataFormatException, VGJItemCompareException, VGJResourceAccessException {
		// Setup runs lazily on first validation, so both columns are available before the type
		// dispatch.
		if (!isLoaded()) {
			setup();
		}
		boolean match = false;
		int matchIndex = 0;

		try {

            // Dispatch on the column types: character columns are compared against the decimal
            // text of the value, and numeric columns are compared numerically.
            if (firstValidationCol instanceof VGJCha) {

                VGJCha cha = (VGJCha)firstValidationCol;
			
                if(secondValidationCol instanceof VGJCha){
                	VGJCha scha = (VGJCha)secondValidationCol;
					for (int index = 0; index < cha.getOccurs(); index++) {
						try {
							// Rows are scanned in order and the first row with lower <= value <=
							// upper wins, so overlapping ranges resolve to the lowest index.
							if ((cha.compareTo(index, Long.toString(valueIn)) <= 0) &&
								 (scha.compareTo(index, Long.toString(valueIn)) >= 0)) {
								match = true;
								matchIndex = index;
								break;
							}
						} catch (VGJInvalidIndexException e) {
						} //ignore
						catch (VGJResourceAccessException e) {
						} //ignore
					}                	
                }
                else if(secondValidationCol instanceof VGJNumericItem){
                	VGJNumericItem ni = (VGJNumericItem)secondValidationCol; 
					for (int index = 0; index < cha.getOccurs(); index++) {
						try {
							if ((cha.compareTo(index, Long.toString(valueIn)) <= 0) &&
								 (ni.compareTo(index, valueIn) >= 0)) {
								match = true;
								matchIndex = index;
								break;
							}
						} catch (VGJInvalidIndexException e) {
						} //ignore
						catch (VGJResourceAccessException e) {
						} //ignore
					}                	
                }
                else{
            		//Unsupported column type
           			Object[] errSubst = { super.getName(), secondValidationCol.getName(), "?" };
            		// Only character and numeric columns are supported, and any other column type
            		// is reported with message VGJ0320E.
            		throw new VGJItemCompareException(
            				this,
            				"VGJ0320E",
            				errSubst);              	
                }
            	
	        } else if (firstValidationCol instanceof VGJNumericItem) {

            	VGJNumericItem ni = (VGJNumericItem )firstValidationCol;
                if(secondValidationCol instanceof VGJCha){
                	VGJCha scha = (VGJCha)secondValidationCol;
					for (int index = 0; index < ni.getOccurs(); index++) {
						try {
							if ((ni.compareTo(index, valueIn) <= 0) &&
								 (scha.compareTo(index, Long.toString(valueIn)) >= 0)) {
								match = true;
								matchIndex = index;
								break;
							}
						} catch (VGJInvalidIndexException e) {
						} //ignore
						catch (VGJResourceAccessException e) {
						} //ignore
					}                	
                }
                else if(secondValidationCol instanceof VGJNumericItem){
                	VGJNumericItem sni = (VGJNumericItem)secondValidationCol; 
					for (int index = 0; index < ni.getOccurs(); index++) {
						try {
							if ((ni.compareTo(index, valueIn) <= 0) &&
								 (sni.compareTo(index, valueIn) >= 0)) {
								match = true;
								matchIndex = index;
								break;
							}
						} catch (VGJInvalidIndexException e) {
						} //ignore
						catch (VGJResourceAccessException e) {
						} //ignore
					}                	
                }
                else{
            		//Unsupported column type
           			Object[] errSubst = { super.getName(), secondValidationCol.getName(), "?" };
            		throw new VGJItemCompareException(
            				this,
            				"VGJ0320E",
            				errSubst);              	
                }
            	
	        } else {
        		//Unsupported column type
       			Object[] errSubst = { super.getName(), firstValidationCol.getName(), "?" };
        		throw new VGJItemCompareException(
        				this,
        				"VGJ0320E",
        				errSubst);  
	        }
		} catch (VGJResourceAccessException e) {
		} //ignore

		// EZETST gets the zero-based index of the matching row, or 0 when none matched, so only
		// the return value tells "no match" from a match in the first row.
		try {
			if (match) {
				(super.getApp()).EZETST.assign(0, matchIndex);
			} else {
				(super.getApp()).EZETST.assign(0, 0L);
			}
		} catch (VGJInvalidIndexException e) {
		} //ignore  
		catch (VGJResourceAccessException e) {
		} //ignore 
		catch (VGJUserOverflowException e) {
		} //ignore    

		return match;

	}

	/**
	 * Validates the input value using the setup values and type.
	 * 
	 * 
	 * Parameters
	 * - valueIn: Value to validate
	 * 
	 * Returns
	 * True if the input value is valid.
	 * 
	 * Throws
	 * VGJItemCompareException
	 * VGJDataFormatException
	 * VGJResourceAccessException
	 */
	public final boolean validateValue(VGJBigNumber valueIn)
		throws VGJDataFormatException, VGJItemCompareException, VGJResourceAccessException {
		if (!isLoaded()) {
			setup();
		}

		boolean match = false;
		int matchIndex = 0;

		try {
	        // A big-number value is supported only when both columns are numeric; any other
	        // pairing raises VGJ0320E.
	        if (firstValidationCol instanceof VGJNumericItem) {

	            	VGJNumericItem ni = (VGJNumericItem )firstValidationCol;
	                if(secondValidationCol instanceof VGJNumericItem){
	                	VGJNumericItem sni = (VGJNumericItem)secondValidationCol; 
						for (int index = 0; index < ni.getOccurs(); index++) {
							try {
								// Same rule as the long form: the first row with lower <= value <=
								// upper is taken.
								if ((ni.compareTo(index, valueIn) <= 0) &&
									 (sni.compareTo(index, valueIn) >= 0)) {
									match = true;
									matchIndex = index;
									break;
								}
							} catch (VGJInvalidIndexException e) {
							} //ignore
							catch (VGJResourceAccessException e) {
							} //ignore
						}                	
	                }
	                else{
	            		//Unsupported column type
	           			Object[] errSubst = { super.getName(), secondValidationCol.getName(), "?" };
	            		throw new VGJItemCompareException(
	            				this,
	            				"VGJ0320E",
	            				errSubst);              	
	                }
	            	
		        } else {
	        		//Unsupported column type
	       			Object[] errSubst = { super.getName(), firstValidationCol.getName(), "?" };
	        		throw new VGJItemCompareException(
	        				this,
	        				"VGJ0320E",
	        				errSubst);  
		        }
		} catch (VGJResourceAccessException e) {
		} //ignore

		try {
			if (match) {
				(super.getApp()).EZETST.assign(0, matchIndex);
			} else {
				(super.getApp()).EZETST.assign(0, 0L);
			}
		} catch (VGJInvalidIndexException e) {
		} //ignore  
		catch (VGJResourceAccessException e) {
		} //ignore 
		catch (VGJUserOverflowException e) {
		} //ignore    

		return match;

	}

	/**
	 * Validates the input value using the setup values and type.
	 * 
	 * 
	 * Parameters
	 * - valueIn: Value to validate
	 * 
	 * Returns
	 * True if the input value is valid.
	 * 
	 * Throws
	 * VGJItemCompareException
	 * VGJDataFormatException
	 * VGJResourceAccessException
	 */
	public final boolean validateValue(String valueIn)
		throws VGJDataFormatException, VGJItemCompareException, VGJResourceAccessException {
		if (!isLoaded()) {
			setup();
		}
		boolean match = false;
		int matchIndex = 0;

		try {

            // The string form checks VGJChaItem and VGJNumInt, not the VGJCha and VGJNumericItem
            // used by the long form.
            if (firstValidationCol instanceof VGJChaItem) {

                VGJChaItem cha = (VGJChaItem)firstValidationCol;
			
                if(secondValidationCol instanceof VGJChaItem){
                	VGJChaItem scha = (VGJChaItem)secondValidationCol;
					for (int index = 0; index < cha.getOccurs(); index++) {
						try {
							// Both bounds are compared as strings against the value exactly as
							// given.
							if ((cha.compareTo(index, valueIn) <= 0) &&
								 (scha.compareTo(index, valueIn) >= 0)) {
								match = true;
								matchIndex = index;
								break;
							}
						} catch (VGJInvalidIndexException e) {
						} //ignore
						catch (VGJResourceAccessException e) {
						} //ignore
					}                	
                }
                else if(secondValidationCol instanceof VGJNumInt){
                	VGJNumInt ni = (VGJNumInt)secondValidationCol; 
					for (int index = 0; index < cha.getOccurs(); index++) {
						try {
							if ((cha.compareTo(index, valueIn) <= 0) &&
								 (ni.compareTo(index, valueIn, 6) >= 0)) {
								match = true;
								matchIndex = index;
								break;
							}
						} catch (VGJInvalidIndexException e) {
						} //ignore
						catch (VGJResourceAccessException e) {
						} //ignore
					}                	
                }
                else{
            		//Unsupported column type
           			Object[] errSubst = { super.getName(), secondValidationCol.getName(), "?" };
            		throw new VGJItemCompareException(
            				this,
            				"VGJ0320E",
            				errSubst);              	
                }
            	
	        } else if (firstValidationCol instanceof VGJNumInt) {

            	VGJNumInt ni = (VGJNumInt )firstValidationCol;
                if(secondValidationCol instanceof VGJChaItem){
                	VGJChaItem scha = (VGJChaItem)secondValidationCol;
					for (int index = 0; index < ni.getOccurs(); index++) {
						try {
							// The lower-bound numeric compare uses 5, as in the all-numeric branch
							// below.
							if ((ni.compareTo(index, valueIn, 5) <= 0) &&
								 (scha.compareTo(index, valueIn) >= 0)) {
								match = true;
								matchIndex = index;
								break;
							}
						} catch (VGJInvalidIndexException e) {
						} //ignore
						catch (VGJResourceAccessException e) {
						} //ignore
					}                	
                }
                else if(secondValidationCol instanceof VGJNumInt){
                	VGJNumInt sni = (VGJNumInt)secondValidationCol; 
					for (int index = 0; index < ni.getOccurs(); index++) {
						try {
							if ((ni.compareTo(index, valueIn, 5) <= 0) &&
								 (sni.compareTo(index, valueIn, 6) >= 0)) {
								match = true;
								matchIndex = index;
								break;
							}
						} catch (VGJInvalidIndexException e) {
						} //ignore
						catch (VGJResourceAccessException e) {
						} //ignore
					}                	
                }
                else{
            		//Unsupported column type
           			Object[] errSubst = { super.getName(), secondValidationCol.getName(), "?" };
            		throw new VGJItemCompareException(
            				this,
            				"VGJ0320E",
            				errSubst);              	
                }
            	
	        } else {
        		//Unsupported column type
       			Object[] errSubst = { super.getName(), firstValidationCol.getName(), "?" };
        		throw new VGJItemCompareException(
        				this,
        				"VGJ0320E",
        				errSubst);  
	        }
		} catch (VGJResourceAccessException e) {
		} //ignore

		// EZETST is set the same way as in the other overloads: the matched row index, or 0 when
		// none matched.
		try {
			if (match) {
				(super.getApp()).EZETST.assign(0, matchIndex);
			} else {
				(super.getApp()).EZETST.assign(0, 0L);
			}
		} catch (VGJInvalidIndexException e) {
		} //ignore  
		catch (VGJResourceAccessException e) {
		} //ignore 
		catch (VGJUserOverflowException e) {
		} //ignore    

		return match;

	}
}
