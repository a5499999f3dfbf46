package com.ibm.javart.v6.server;

import com.ibm.javart.v6.App;
import com.ibm.javart.v6.WorkingStorageRecord;

/**
 * Defines a reference subclass of WorkingStorageRecord, with name SQLCA.
 */
public class SQLCA extends WorkingStorageRecord 
{
	protected SQLCA(App app) {
		// The reference record is always named "SQLCA" and built with 7 and 136.
		super("SQLCA", app, 7, 136);
	}
}
