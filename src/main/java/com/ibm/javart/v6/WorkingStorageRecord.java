package com.ibm.javart.v6;

/**
 * A record that holds program data in storage only (no file, database or queue behind it):
 * the working storage of a program, a UI record, or a record passed on a transfer.
 */
public abstract class WorkingStorageRecord extends JavartRecord {

	/**
	 * @param name the name of the record
	 * @param pgm the program that holds the record
	 * @param numItems the number of items in the record
	 * @param logicalSize the logical size of the record in bytes
	 */
	protected WorkingStorageRecord(String name, App pgm, int numItems, int logicalSize) {
		// All four arguments go unchanged to JavartRecord, and this class adds no state of its
		// own.
		super(name, pgm, numItems, logicalSize);
	}
}
