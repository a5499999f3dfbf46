package com.ibm.vgj.server;

import com.ibm.vgj.wgs.VGJ4GLPart;
import com.ibm.vgj.wgs.VGJException;

/**
 * Raised when a database connection cannot be made (VGJ0700E).
 */
public class VGJSqlConnectionErrorException extends VGJException {

	/**
	 * Passes every argument unchanged to VGJException and adds no state.
	 */
	public VGJSqlConnectionErrorException(VGJ4GLPart part, String messageID, Object[] inserts, Object info) {
		super(part, messageID, inserts, info);
	}
}
