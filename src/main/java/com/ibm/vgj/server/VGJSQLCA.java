package com.ibm.vgj.server;

import com.ibm.vgj.wgs.VGJApp;
import com.ibm.vgj.wgs.VGJWorkingStorageRecord;

/**
 * The SQL communication area of a server program (136 bytes), with its
 * items EZESQLCA, EZESQCOD, EZESQRRM, EZESQRD3, EZESQWN1, EZESQWN6 and EZESQSTA.
 */
public class VGJSQLCA extends VGJWorkingStorageRecord {

	protected VGJSQLCA(VGJApp app) {
		// The 136-byte length must match the setup(136) call in constructEZEWords.
		super("SQLCA", app, 7, 136);
	}

	/**
	 * Sets up the record once all of its items are created.
	 */
	protected void setup(int length) {
		super.setup(length);
	}
}
