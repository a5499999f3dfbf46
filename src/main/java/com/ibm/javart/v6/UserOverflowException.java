package com.ibm.javart.v6;

public class UserOverflowException extends OverflowException {

	/**
	 * Constructor
	 * @param part client structure associated with this exception
	 * @param partName name of client structure
	 * @param badValue value causing overflow
	 */
	public UserOverflowException(JavartPart part, String partName, String badValue) {
		// The bad value is insert 0 and the part name is insert 1 of VGJ0106E.
		super(part, "VGJ0106E", new Object[]{badValue, partName}, null);
	}
}
