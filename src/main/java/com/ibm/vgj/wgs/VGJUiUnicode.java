package com.ibm.vgj.wgs;

/**
 * VGJUiUnicode
 */
public class VGJUiUnicode extends VGJUnicode implements VGJUiRecordItem {
	/**
	 * The copyright notice.
	 */
	public static final java.lang.String COPYRIGHT =
		"(C) Copyright Example Vendor 1999, 2000";

	/**
	 * The version number of this class.
	 */
	public static final java.lang.String VERSION = "4.5";

	private int _occurs = 0;
	private java.lang.String[] _errorMessage = null;
	private boolean[] _isModified = null;
	private boolean[] _isSelected = null;

	/**
	 * VGJUiUnicode constructor comment.
	 */
	public VGJUiUnicode(
		java.lang.String name,
		VGJApp app,
		VGJItemContainer container,
		int level,
		int occurs,
		int occursOffset,
		int physicalOffset,
		int logicalOffset,
		int length) {
		super(name, app, container, level, occurs, occursOffset,physicalOffset, logicalOffset, length);

		// _occurs is assigned before setAttrClear because the arrays are sized from it. With
		// occurs 0 every indexed call throws.
		_occurs = occurs;
		this.setAttrClear();
	}

	/**
	 * clear input error
	 */
	public void clearInputError() {
		// All no-argument forms act on occurrence 0.
		this.clearInputError(0);
	}

	/**
	 * clear input error
	 */
	public void clearInputError(int index) {
		this._errorMessage[index] = null;
	}

	/**
	 * get error message
	 */
	public java.lang.String getErrorMessage() {
		return this.getErrorMessage(0);
	}

	/**
	 * get error message
	 */
	public java.lang.String getErrorMessage(int index) {
		return this._errorMessage[index];
	}

	/**
	 * has input error
	 */
	public boolean hasInputError() {
		return this.hasInputError(0);
	}

	/**
	 * has input error
	 */
	public boolean hasInputError(int index) {
		boolean result = false;
		// Any non-null string, even an empty one, marks the occurrence as in error.
		if (this._errorMessage[index] != null) {
			result = true;
		}
		return result;
	}

	/**
	 * Returns TRUE if any occurrence has been modified.
	 */
	public boolean isAnyModified() {
		boolean result = false;
		int i = 0;
		int occurs = 0;
		try {
			// If getOccurs fails, the exception is dropped and the method reports false.
			occurs = this.getOccurs();
		} catch (VGJResourceAccessException e) {
		}
		for (i = 0; i < occurs; i++) {
			if (_isModified[i] == true) {
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * is this modified?
	 */
	public boolean isModified() {
		return this.isModified(0);
	}

	/**
	 * has the specified occurrence been modified?
	 */
	public boolean isModified(int index) {
		return this._isModified[index];
	}

	/**
	 * is this selected?
	 */
	public boolean isSelected() {
		return this.isSelected(0);
	}

	/**
	 * is this selected?
	 */
	public boolean isSelected(int index) {
		return this._isSelected[index];
	}

	/**
	 * Call common changed (which sets dirty) and set selected
	 */
	protected void itemChanged(int occurrence) {
		super.itemChanged(occurrence);
		// The superclass runs first, then the occurrence is selected. The modified flags are not
		// touched here.
		setSelected(occurrence, true);
	}

	/**
	 * Clear the item attributes
	 */
	public void setAttrClear() {
		// Fresh arrays drop every message and flag; the loop restates Java's null and false
		// defaults.
		_errorMessage = new String[_occurs];
		_isModified = new boolean[_occurs];
		_isSelected = new boolean[_occurs];

		for (int i = 0; i < _occurs; i++) {
			_errorMessage[i] = null;
			_isModified[i] = false;
			_isSelected[i] = false;
		}
	}

	/**
	 * set input error
	 */
	public void setInputError(int index, String message, Object[] args) {
		// The message and args are not kept. The non-null slot alone is what hasInputError sees.
		this._errorMessage[index] = new java.lang.String();
	}

	/**
	 * set input error
	 */
	public void setInputError(String message, Object[] args) {
		this.setInputError(0, message, args);
	}

	/**
	 * Sets the value from a String which came in from
	 * UiBean, inserting the value into its new home
	 * @param index desired occurrence
	 * @param value String
	 */
	public void setInputValue(int index, java.lang.String value) throws VGJInvalidIndexException, VGJResourceAccessException, VGJUserOverflowException, VGJItemAssignmentException {
		// The text is stored without numeric conversion; VGJUnicode.assign writes two bytes per
		// char.
		super.assign(index, value);
	}

	/**
	 * Set the specified occurrence as modified.
	 */
	public void setModified(int index, boolean flag) {
		this._isModified[index] = flag;
	}

	/**
	 * Set the first occurrence as modified.
	 */
	public void setModified(boolean flag) {
		this.setModified(0, flag);
	}

	/**
	 * Set the specified occurrence as selected.
	 */
	public void setSelected(int index, boolean flag) {
		this._isSelected[index] = flag;
	}

	/**
	 * Set the first occurrence as selected.
	 */
	public void setSelected(boolean flag) {
		this.setSelected(0, flag);
	}

	/**
	 * Makes certain that every element of this item is selected or unselected
	 * @param flag the value to set; true=selected
	 */
	public void setSelectedAll(boolean flag) throws VGJResourceAccessException {
		// A getOccurs failure propagates here, unlike in isAnyModified.
		int occurs = this.getOccurs();
		for (int i = 0; i < occurs; i++) {
			this.setSelected(i, flag);
		}
	}
}
