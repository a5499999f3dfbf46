package com.ibm.vgj.server;

import com.ibm.vgj.wgs.VGJ4GLPart;
import com.ibm.vgj.wgs.VGJException;

/**
 * Raised when the parameters of a called program do not match the ones passed (VGJ0056E, VGJ0057E).
 */
public class VGJParameterException extends VGJException {

	/**
	 * This is always built with no cause; the inserts fill the message named by messageID.
	 */
	public VGJParameterException(VGJ4GLPart part, String messageID, Object[] inserts) {
		super(part, messageID, inserts, null);
	}
}
