package com.ibm.vgj.wgs;

/**
 * A record of a program's working storage. It can be passed as a parameter
 * and handed on to another program on a transfer.
 */
public abstract class VGJWorkingStorageRecord extends VGJRecord {

	/**
	 * @param name the name of the record
	 * @param app the program that holds the record
	 * @param numItems the number of items of the record
	 * @param logicalSize the size of the record in bytes
	 */
	protected VGJWorkingStorageRecord(String name, VGJApp app, int numItems, int logicalSize) {
		// All four values go to VGJRecord unchanged; this class adds no state of its own.
		super(name, app, numItems, logicalSize);
	}
}
