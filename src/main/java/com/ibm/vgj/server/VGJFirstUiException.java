package com.ibm.vgj.server;

import com.ibm.vgj.wgs.VGJ4GLPart;
import com.ibm.vgj.wgs.VGJException;

/**
 * Raised when the UI record submitted to a web transaction is not the first UI record of its program (VGJ0061E).
 */
public class VGJFirstUiException extends VGJException {

	/**
	 * No cause is recorded; null is passed as the last argument.
	 */
	public VGJFirstUiException(VGJ4GLPart part, String messageID, Object[] inserts) {
		super(part, messageID, inserts, null);
	}
}
