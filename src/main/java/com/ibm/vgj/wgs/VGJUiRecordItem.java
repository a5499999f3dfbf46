package com.ibm.vgj.wgs;

/**
 * An item of a UI record: besides its value it keeps, for each occurrence,
 * whether the user modified or selected it and whether it has an input error.
 */
public interface VGJUiRecordItem {

	/**
	 * Returns true if any occurrence of the item was modified.
	 */
	boolean isAnyModified();

	/**
	 * Returns true if the occurrence was modified.
	 */
	boolean isModified(int index);

	/**
	 * Returns true if the occurrence was selected.
	 */
	boolean isSelected(int index);

	/**
	 * Marks the occurrence as having an input error with the given message.
	 */
	void setInputError(int index, String errorMessageID, Object[] inserts);

	/**
	 * Sets the occurrence from the text the user typed.
	 */
	void setInputValue(int index, String input)
		throws VGJInvalidIndexException, VGJResourceAccessException,
			VGJUserOverflowException, VGJItemAssignmentException;

	/**
	 * Sets whether the occurrence was modified.
	 */
	void setModified(int index, boolean value);

	/**
	 * Sets whether the occurrence was selected.
	 */
	void setSelected(int index, boolean value);

	/**
	 * Sets whether every occurrence was selected.
	 */
	void setSelectedAll(boolean value) throws VGJResourceAccessException;
}
