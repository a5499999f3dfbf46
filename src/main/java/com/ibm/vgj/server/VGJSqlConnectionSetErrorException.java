package com.ibm.vgj.server;

import com.ibm.vgj.wgs.VGJ4GLPart;
import com.ibm.vgj.wgs.VGJException;

/**
 * Raised when the connection to switch to does not exist (VGJ0706E).
 */
public class VGJSqlConnectionSetErrorException extends VGJException {

	/**
	 * Adds nothing of its own; all arguments go straight to VGJException.
	 */
	public VGJSqlConnectionSetErrorException(VGJ4GLPart part, String messageID, Object[] inserts, Object info) {
		super(part, messageID, inserts, info);
	}
}
