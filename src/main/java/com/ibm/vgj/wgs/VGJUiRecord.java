package com.ibm.vgj.wgs;

import java.util.Enumeration;
import java.util.Vector;

/**
 * VGJUiRecord
 */
public abstract class VGJUiRecord
	extends VGJWorkingStorageRecord {

	/**
	 * The copyright notice.
	 */
	public static final java.lang.String COPYRIGHT =
		"(C) Copyright Example Vendor 1999, 2000";

	/**
	 * The version number of this class.
	 */
	public static final java.lang.String VERSION = "4.5";

	// whether this record has already been conversed
	private boolean conversedAlready = false;
	private boolean error = false;

	/**
	 * VGJUiRecord constructor comment.
	 * @param name java.lang.String
	 * @param app VGJApp
	 * @param length int
	 * @param occurs int
	 */

	protected VGJUiRecord(
		java.lang.String name,
		VGJApp app,
		int length,
		int occurs,
		boolean isItemList) {
		// isItemList is neither passed to super nor stored.
		super(name, app, length, occurs);
	}

	/**
	 * This method sets the selected flag for every element of each
	 * item in the item list of this record to false
	 */
	protected void clearAllSelected() {
		// Every element is cast to VGJUiRecordItem, so a list holding any other kind of item
		// throws ClassCastException.
		Enumeration list = super.getItemList().elements();
		while (list.hasMoreElements()) {
			VGJUiRecordItem item = (VGJUiRecordItem) list.nextElement();
			try {
				// A failure on one item is ignored and the loop moves on to the next.
				item.setSelectedAll(false);
			} catch (VGJResourceAccessException e) {
			}
		}
	}

	/**
	 * This method performs further set up of the UI record and
	 * clears the selected flags of all its items.
	 * @param overallLength int, the size of the contiguous buffer 
	 *  that this record will live in
	 */
	protected void setUp(int overallLength) {
		// clearAllSelected walks the item list, so it runs only after setup has finished.
		setup(overallLength);
		clearAllSelected();
	}

	/**
	 * returns the internal data held by this record
	 * @returns VGJInternalData
	 */
	public VGJInternalData getData() {
		return super.getData();
	}

	/**
	 * Return a hashcode for this record.
	 * @return int
	 */
	public int getHashCode() {
		return 0;
	}

	/**
	 * This method returns a Vector of VGJUiRecordItems which are input capable.
	 * @return java.util.Vector
	 */
	public abstract Vector getInputItemList();

	/** 
	 * This method returns a boolean representing the status of the 
	 * error field
	 */
	public boolean hasError() {
		return error;
	}

	/**
	 * This method returns a boolean indicating whether any item or occurrence
	 * has been modified.
	 * @return boolean
	 */
	public boolean isAnyModified() {
		Enumeration uiRecordItems = this.getItemList().elements();
		while (uiRecordItems.hasMoreElements()) {		
			// This stops at the first item reporting a modification; an empty item list gives
			// false.
			boolean isamod = ((VGJUiRecordItem) uiRecordItems.nextElement()).isAnyModified();
			if (isamod)
				return true;
		}
		return false;
	}

	/**
	 * This method sets the conversedAlready boolean to the value
	 * passed in
	 * @param newVal boolean
	 */
	public void setConversedAlready(boolean newVal) {
		conversedAlready = newVal;
	}

	/**
	 * This method sets the error field of this UiRecord to the
	 * specified boolean
	 */
	public void setError(boolean in_error) {
		error = in_error;
	}

	/**
	 * Place any starting values in the data
	 */
	public void setInitialValues() throws VGJException {
		// This does nothing here; a subclass overrides it to supply starting values.
		return;
	}

	/**
	 * This method returns the conversedAlready boolean
	 * @return boolean
	 */
	public boolean wasConversedAlready() {
		return conversedAlready;
	}

}
