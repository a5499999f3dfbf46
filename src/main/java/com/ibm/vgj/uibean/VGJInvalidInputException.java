package com.ibm.vgj.uibean;

import com.ibm.vgj.wgs.VGJ4GLPart;
import com.ibm.vgj.wgs.VGJException;

/**
 * Raised when the text the user typed into a UI record item fails its
 * edits (required input, numeric data, range, minimum input, edit table).
 */
public class VGJInvalidInputException extends VGJException {

	/**
	 * Uses a message from the user's message table.
	 */
	public VGJInvalidInputException(String message) {
		super(message);
	}

	/**
	 * Uses a message of the runtime for the item.
	 */
	public VGJInvalidInputException(VGJ4GLPart item, String messageID, Object[] inserts) {
		// The inserts fill the runtime message named by messageID. The last argument is always
		// null here.
		super(item, messageID, inserts, null);
	}
}
