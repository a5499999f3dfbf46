package com.ibm.vgj.server;

import com.ibm.vgj.wgs.VGJ4GLPart;
import com.ibm.vgj.wgs.VGJException;

/**
 * Raised when an SQL record operation needs a row that was not read for update first (VGJ0707E).
 */
public class VGJSqlIOSequenceErrorException extends VGJException {

	/**
	 * Forwards its arguments unchanged to VGJException and keeps no state of its own.
	 */
	public VGJSqlIOSequenceErrorException(VGJ4GLPart part, String messageID, Object[] inserts, Object info) {
		super(part, messageID, inserts, info);
	}
}
