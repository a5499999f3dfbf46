package com.ibm.vgj.server;

import com.ibm.vgj.wgs.VGJ4GLPart;
import com.ibm.vgj.wgs.VGJException;
import com.ibm.vgj.wgs.VGJRunUnit;

/**
 * Raised when a UI record cannot be sent to or read from the client (VGJ0052E).
 */
public class VGJUiException extends VGJException {

	public VGJUiException(VGJ4GLPart part, String messageID, Object[] inserts) {
		// Neither constructor passes a cause: the last argument given to VGJException is always
		// null.
		super(part, messageID, inserts, null);
	}

	public VGJUiException(VGJRunUnit runUnit, String messageID, Object[] inserts) {
		super(runUnit, messageID, inserts, null);
	}
}
