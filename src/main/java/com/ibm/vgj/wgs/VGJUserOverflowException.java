package com.ibm.vgj.wgs;

/**
 * Raised when the result of an assignment or calculation does not fit into the target item (VGJ0106E).
 */
public class VGJUserOverflowException extends VGJOverflowException {

	/**
	 * @param part the target item
	 * @param partName the name of the target item
	 * @param badValue the value that does not fit
	 */
	public VGJUserOverflowException(VGJ4GLPart part, String partName, String badValue) {
		// The bad value is insert 0 and the item name insert 1; swapping them swaps them in the
		// text.
		super(part, "VGJ0106E", new Object[] {badValue, partName}, null);
	}
}
