package com.ibm.vgj.server;

import com.ibm.vgj.wgs.VGJ4GLPart;
import com.ibm.vgj.wgs.VGJException;

/**
 * Raised when an SQL record operation fails and EZEFEC is 0 (VGJ0702E).
 */
public class VGJSqlDatabaseIOErrorException extends VGJException {

	/**
	 * All four arguments are passed unchanged to VGJException; no extra fields.
	 */
	public VGJSqlDatabaseIOErrorException(VGJ4GLPart part, String messageID, Object[] inserts, Object info) {
		super(part, messageID, inserts, info);
	}
}
