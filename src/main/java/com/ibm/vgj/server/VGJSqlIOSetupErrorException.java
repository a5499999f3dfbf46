package com.ibm.vgj.server;

import com.ibm.vgj.wgs.VGJ4GLPart;
import com.ibm.vgj.wgs.VGJException;

/**
 * Raised when the statement of an SQL record operation cannot be set up (VGJ0703E).
 */
public class VGJSqlIOSetupErrorException extends VGJException {

	/**
	 * Passes the part, message ID, inserts and info object to VGJException unchanged.
	 */
	public VGJSqlIOSetupErrorException(VGJ4GLPart part, String messageID, Object[] inserts, Object info) {
		super(part, messageID, inserts, info);
	}
}
