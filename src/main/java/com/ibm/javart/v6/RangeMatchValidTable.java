package com.ibm.javart.v6;

/**
 * A support class for EGL constructs of the type
 * <code>ValidationTable.isValid</code> with two checked columns that
 * are similar in type.
 */
public abstract class RangeMatchValidTable extends EditTable {

    /**
     * A secondary column to be checked for validation. 
     * This column must be similar in type to that of the "firstValidationCol". 
     */
    protected JavartDataItem secondValidationCol = null;

    /**
     * Constructor.
     * @param tableName a unique name for this table
     * @param pgm the Program under which the table is created 
     * @param numItems the number of items in this table 
     * @param rowLen the length of a row in this table 
     * @param keepAfterUse is true if the table should be kept after use
     */
    protected RangeMatchValidTable(
        final String tableName,
        final App pgm,
        final int numItems,
        final int rowLen,
        final boolean keepAfterUse) {
        // The final argument is passed through to EditTable unchanged; its meaning is set there.
        super(tableName, pgm, numItems, rowLen, keepAfterUse, RANGEMATCH_TYPE);
    }	

    /**
     * Returns the second column in this lookup table.
     * @return the second JavartDataItem column of this EditTable to be validated
     */
    protected abstract JavartDataItem getSecondValidationColumn();

	/**
	 * Calls the base setup. Sets the second column in
	 * this table by invoking getSecondValidationColumn().
	 * 
	 * @see #getSecondValidationColumn()
	 */
	public void setup() throws ResourceAccessException {
		super.setup();
		// Must run after super.setup(), so the second column is read only once the base table is
		// set up. Until setup runs, secondValidationCol stays null.
		secondValidationCol = getSecondValidationColumn();
	}
	
    /**
     * Returns a string description of this object.
     * @return the string description
     */
    public String toString() {
        // Throws NullPointerException if called before setup() has assigned secondValidationCol.
        return "[RangeMatchValidTable] secondValidationCol=" + secondValidationCol.getName() + "\n" + super.toString();
    }

	/**
	 * Implementation of isValid() for numeric target values.
	 * 
	 * @pre Preconditions are inherited.
	 * 
	 * @post Postconditions are inherited.
	 * 
	 * @see #validateValue(String targetVal)
	 */
	@SuppressWarnings("unused")
	public final boolean validateValue(long targetVal) throws DataFormatException, ItemCompareException, ResourceAccessException {
		// Lazy load: the first validation call triggers setup, which also fills
		// secondValidationCol.
		if (!isLoaded()) {
			this.setup();
		}

		boolean found = false;
		int i = 0;
		try {
			NumericItem numItem = null;
			Cha chaItem = null;
			if (firstValidationCol.getType() == 1) {
				chaItem = (Cha)firstValidationCol;
				if (secondValidationCol.getType() == 1) {
					Cha chaItem2 = (Cha)secondValidationCol;
				    // A row matches when first column <= target <= second column, so the first
				    // column holds lower bounds and the second holds upper bounds. The first
				    // matching row wins, and i stays at its index.
				    for (i = 0; i < chaItem.getOccurs(); i++) {
						try {
					        // The long target is compared against the character column in its
					        // decimal text form, for example 42 becomes "42".
					        if((chaItem.compareTo(i, Long.toString(targetVal)) <= 0) &&
					    	   (chaItem2.compareTo(i, Long.toString(targetVal)) >= 0)) {
					            found = true;
					            break;
					        }
						} catch (InvalidIndexException invIdxEx) {
						} catch (ResourceAccessException resAccEx) {
						}
					}
				} else if (secondValidationCol instanceof NumericItem){
				    numItem = (NumericItem)secondValidationCol;
				    for (i = 0; i < chaItem.getOccurs(); i++) {
						try {
					        if((((Cha)firstValidationCol).compareTo(i, Long.toString(targetVal)) <= 0) &&
					    	   (numItem.compareTo(i, targetVal) >= 0)) {
					            found = true;
					            break;
					        }
						} catch (InvalidIndexException invIdxEx) {
						} catch (ResourceAccessException resAccEx) {
						}
					}				
				}else {
					//Unlike types on which compare operation is not valid.
					Object[] subs =
						new Object[] {
							this.getName(),
							secondValidationCol.getName(),
							"?"};
					// Only a second column that is type 1 or a NumericItem can be compared with a
					// long target. Anything else is rejected.
					throw new ItemCompareException(this, "VGJ0320E", subs);
				}
					
			} else if (firstValidationCol instanceof NumericItem){              
			    numItem = (NumericItem)firstValidationCol;
				if (secondValidationCol.getType() == 1) {
					chaItem = (Cha)secondValidationCol;
				    for (i = 0; i < numItem.getOccurs(); i++) {
						try {
					        if((numItem.compareTo(i, targetVal) <= 0) &&
					    	   (chaItem.compareTo(i, Long.toString(targetVal)) >= 0)) {
					            found = true;
					            break;
					        }
						} catch (InvalidIndexException invIdxEx) {
						} catch (ResourceAccessException resAccEx) {
						}
					}				
				} else if (secondValidationCol instanceof NumericItem){
				    NumericItem numItem2 = (NumericItem)secondValidationCol;
				    for (i = 0; i < numItem.getOccurs(); i++) {
						try {
					        if((numItem.compareTo(i, targetVal) <= 0) &&
					    	   (numItem2.compareTo(i, targetVal) >= 0)) {
					            found = true;
					            break;
					        }
						} catch (InvalidIndexException invIdxEx) {
						} catch (ResourceAccessException resAccEx) {
						}
					}				
				}else {
					//Unlike types on which compare operation is not valid.
					Object[] subs =
						new Object[] {
							this.getName(),
							secondValidationCol.getName(),
							"?"};
					throw new ItemCompareException(this, "VGJ0320E", subs);
				}					
			} else {
				//Unlike types on which compare operation is not valid.
				Object[] subs =
					new Object[] {
						this.getName(),
						firstValidationCol.getName(),
						"?"};
				throw new ItemCompareException(this, "VGJ0320E", subs);
			}
		} catch (ResourceAccessException resAccEx) {
		}
		
		// Update system variables EZETST and ezeArrayIndex.
		try {
			App app = this.getApp();
			if (found) {
				// On a match, both system variables get the one-based row number i + 1. For example, a
				// match in the third row stores 3. A miss stores 0, which no match can store.
				app.EZETST.assign(0, i + 1);
				app.ezeArrayIndex.assign(0, i + 1);
			} else {
				app.EZETST.assign(0, 0L);
				app.ezeArrayIndex.assign(0, 0L);
			}
		} catch (InvalidIndexException invIdxEx) {
			//TODO Trace this exception?
		} catch (ResourceAccessException resAccEx) {
			//TODO Trace this exception?
		} catch (UserOverflowException userOverflowEx) {
		    //TODO Trace this exception?
		}

		return found;

	}

	/**
	 * Implementation of isValid() for String target values.
	 * 
	 * @pre Preconditions are inherited.
	 * 
	 * @post Postconditions are inherited.
	 * 
	 * @see #validateValue(String targetVal)
	 */
	@SuppressWarnings("unused")
	public final boolean validateValue(String targetVal) throws DataFormatException, ItemCompareException, ResourceAccessException {
		if (!isLoaded()) {
			this.setup();
		}
		
		boolean found = false;
		int i = 0;
		try {
			ChaItem chaItem = null;
			if (firstValidationCol instanceof ChaItem) {
				chaItem = (ChaItem)firstValidationCol;
				if (secondValidationCol instanceof ChaItem) {
					ChaItem chaItem2 = (ChaItem)secondValidationCol;
				    for (i = 0; i < chaItem.getOccurs(); i++) {
						try {
					        if((chaItem.compareTo(i, targetVal) <= 0) &&
					    	   (chaItem2.compareTo(i, targetVal) >= 0)) {
					            found = true;
					            break;
					        }
						} catch (InvalidIndexException invIdxEx) {
						} catch (ResourceAccessException resAccEx) {
						}
					}
				} else if (secondValidationCol.getType() == 30){
				    NumInt numItem2 = (NumInt)secondValidationCol;
				    for (i = 0; i < chaItem.getOccurs(); i++) {
						try {
					        if((((ChaItem)firstValidationCol).compareTo(i, targetVal) <= 0) &&
					    	   ((numItem2).compareTo(i, targetVal, 6) >= 0)) {
					            found = true;
					            break;
					        }
						} catch (InvalidIndexException invIdxEx) {
						} catch (ResourceAccessException resAccEx) {
						}
					}				
				}else {
					//Unlike types on which compare operation is not valid.
					Object[] subs =
						new Object[] {
							this.getName(),
							secondValidationCol.getName(),
							"?"};
					throw new ItemCompareException(this, "VGJ0320E", subs);
				}
					
			} else if (firstValidationCol.getType() == 30){              
			    NumInt numItem = (NumInt)firstValidationCol;
				if (secondValidationCol instanceof ChaItem) {
					chaItem = (ChaItem)secondValidationCol;
				    for (i = 0; i < numItem.getOccurs(); i++) {
						try {
					        // The lower-bound NumInt comparison passes 5, while the upper-bound
					        // comparison passes 6.
					        if(((numItem).compareTo(i, targetVal, 5) <= 0) &&
					    	   (chaItem.compareTo(i, targetVal) >= 0)) {
					            found = true;
					            break;
					        }
						} catch (InvalidIndexException invIdxEx) {
						} catch (ResourceAccessException resAccEx) {
						}
					}				
				} else if (secondValidationCol.getType() == 30){
				    NumInt numItem2 = (NumInt)secondValidationCol;
				    for (i = 0; i < numItem.getOccurs(); i++) {
						try {
					        if(((numItem).compareTo(i, targetVal, 5) <= 0) &&
					    	   (numItem2.compareTo(i, targetVal, 6) >= 0)) {
					            found = true;
					            break;
					        }
						} catch (InvalidIndexException invIdxEx) {
						} catch (ResourceAccessException resAccEx) {
						}
					}				
				}else {
					//Unlike types on which compare operation is not valid.
					Object[] subs =
						new Object[] {
							this.getName(),
							secondValidationCol.getName(),
							"?"};
					throw new ItemCompareException(this, "VGJ0320E", subs);
				}					
			} else {
				//Unlike types on which compare operation is not valid.
				Object[] subs =
					new Object[] {
						this.getName(),
						firstValidationCol.getName(),
						"?"};
				throw new ItemCompareException(this, "VGJ0320E", subs);
			}
		} catch (ResourceAccessException resAccEx) {
		}

		// Update system variables EZETST and ezeArrayIndex.
		try {
			App app = this.getApp();
			if (found) {
				app.EZETST.assign(0, i + 1);
				app.ezeArrayIndex.assign(0, i + 1);
			} else {
				app.EZETST.assign(0, 0L);
				app.ezeArrayIndex.assign(0, 0L);
			}
		} catch (InvalidIndexException invIdxEx) {
			//TODO Trace this exception?
		} catch (ResourceAccessException resAccEx) {
			//TODO Trace this exception?
		} catch (UserOverflowException userOverflowEx) {
		    //TODO Trace this exception?
		}

		return found;
	}
	
	/**
	 * Implementation of isValid() for BigNumber target values.
	 * 
	 * @pre Preconditions are inherited.
	 * 
	 * @post Postconditions are inherited.
	 * 
	 * @see #validateValue(String targetVal)
	 */
	@SuppressWarnings("unused")
	public final boolean validateValue(BigNumber targetVal) throws DataFormatException, ItemCompareException, ResourceAccessException {
		if (!isLoaded()) {
			this.setup();
		}

		boolean found = false;
		int i = 0;
		try {
			// BigNumber targets are supported only when both columns are NumericItem. Character
			// columns raise ItemCompareException.
			if (firstValidationCol instanceof NumericItem) {
				NumericItem numItem = (NumericItem)firstValidationCol;
				if (secondValidationCol instanceof NumericItem){
				    NumericItem numItem2 = (NumericItem)secondValidationCol;
				    for (i = 0; i < numItem.getOccurs(); i++) {
						try {
					        if((numItem.compareTo(i, targetVal) <= 0) &&
					    	   (numItem2.compareTo(i, targetVal) >= 0)) {
					            found = true;
					            break;
					        }
						} catch (InvalidIndexException invIdxEx) {
						} catch (ResourceAccessException resAccEx) {
						}
					}				
				}else {
					//Unlike types on which compare operation is not valid.
					Object[] subs =
						new Object[] {
							this.getName(),
							secondValidationCol.getName(),
							"?"};
					throw new ItemCompareException(this, "VGJ0320E", subs);
				}					
			} else {
				//Unlike types on which compare operation is not valid.
				Object[] subs =
					new Object[] {
						this.getName(),
						firstValidationCol.getName(),
						"?"};
				throw new ItemCompareException(this, "VGJ0320E", subs);
			}
		} catch (ResourceAccessException resAccEx) {
		}

		// Update system variables EZETST and ezeArrayIndex.
		try {
			App app = this.getApp();
			if (found) {
				app.EZETST.assign(0, i + 1);
				app.ezeArrayIndex.assign(0, i + 1);
			} else {
				app.EZETST.assign(0, 0L);
				app.ezeArrayIndex.assign(0, 0L);
			}
		} catch (InvalidIndexException invIdxEx) {
			//TODO Trace this exception?
		} catch (ResourceAccessException resAccEx) {
			//TODO Trace this exception?
		} catch (UserOverflowException userOverflowEx) {
		    //TODO Trace this exception?
		}

		return found;
	}
	
}
