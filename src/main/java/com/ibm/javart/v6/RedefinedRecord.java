package com.ibm.javart.v6;

/**
 * RedefinedRecord extends WorkingStorageRecord and redefines the data
 * of another JavartRecord.
 * @see WorkingStorageRecord
 */
public class RedefinedRecord extends WorkingStorageRecord {

	/**
	 * Constructor: Creates a RedefinedRecord and calls setMutant().
	 */
	protected RedefinedRecord(String newName, App pgm, int numChildren, int newLogicalSize) {
		super(newName, pgm, numChildren, newLogicalSize);
		// Every redefined record is marked as a mutant at construction.
		setMutant();
	}
	
	/**
	 * Sets this WS rec to redefine the input rec.
	 * @param rec JavartRecord to redefine
	 */
	public void setup(JavartRecord rec) {
		// The source record is mutated first, so setup receives its data after that change.
		rec.mutate();
		setup(rec.getData()); 
	}
}
