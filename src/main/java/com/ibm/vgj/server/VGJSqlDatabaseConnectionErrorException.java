package com.ibm.vgj.server;

import com.ibm.vgj.wgs.VGJ4GLPart;
import com.ibm.vgj.wgs.VGJException;

/**
 * Raised when the connection to the database of an SQL record fails (VGJ0700E).
 */
public class VGJSqlDatabaseConnectionErrorException extends VGJException {

	/**
	 * Only forwards part, message ID, inserts and info to VGJException.
	 */
	public VGJSqlDatabaseConnectionErrorException(VGJ4GLPart part, String messageID, Object[] inserts, Object info) {
		super(part, messageID, inserts, info);
	}
}
