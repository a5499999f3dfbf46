package com.ibm.vgj.server;

import com.ibm.vgj.wgs.VGJ4GLPart;
import com.ibm.vgj.wgs.VGJException;

/**
 * Raised when an SQL record operation finds no database connection (VGJ0701E).
 */
public class VGJSqlNoDatabaseConnectionException extends VGJException {

	/**
	 * Passes the part, message ID, inserts and info object to VGJException unchanged.
	 */
	public VGJSqlNoDatabaseConnectionException(VGJ4GLPart part, String messageID, Object[] inserts, Object info) {
		super(part, messageID, inserts, info);
	}
}
