/*
 * Base for UI records that keeps two flags (whether the record was conversed already and whether
 * it has an error) and runs bulk operations over the record's item list. setUp prepares the
 * record's memory and then clears every item's selected flags, while isAnyModified and
 * setModifiedFlagForAllItems query or reset modification across all items.
 */
package com.ibm.javart.v6;

import java.util.Enumeration;
import java.util.Vector;

public abstract class VGUiRecord extends WorkingStorageRecord {

	public static final String COPYRIGHT = "(C) Copyright Example Corp. 1999, 2000";
	public static final String VERSION = "4.5";

	private boolean conversedAlready = false;
	private boolean error = false;
	
/**
 * newLocality is accepted but not passed to the superclass constructor.
 */
protected VGUiRecord(
	String newName,
	App pgm,
	int newNum,
	int newLogicalSize,
	boolean newLocality) {

	super(newName, pgm, newNum, newLogicalSize);

}
protected void clearAllSelected()
{
	// Iterates over a copy of the item list, not the list itself.
	Vector v = new Vector(super.getItemList());
	
	for (Enumeration e = v.elements(); e.hasMoreElements();)
	{
		JavartDataItem item = (JavartDataItem)e.nextElement();
		// A ResourceAccessException from one item is ignored, so the remaining items are still
		// cleared.
		try {
			item.setSelectedAll(false);
		}
		catch (ResourceAccessException ex)
		{
			
		}
	}

}
public InternalData getData() {
	return super.getData();
}
/**
 * Returns 0 for every instance.
 */
public int getHashCode() {
	return 0;
}
/**
 * Returns an ordered list of input items.
 */
public abstract Vector getInputItemList();
public boolean hasError() {
	return error;
}
public boolean isAnyModified() {
	Vector v = new Vector(getItemList());
	
	for (Enumeration items = v.elements(); items.hasMoreElements();) {
			JavartDataItem item = (JavartDataItem) items.nextElement();
			// Stops at the first modified item; an empty item list yields false.
			if (item.isAnyModified())
				return true;
			}
	 return false;
}
public void setConversedAlready(boolean newConversedAlready) {
	conversedAlready = newConversedAlready;
}
public void setError(boolean newError) {
	error = newError;
}
public void setInitialValues()
	throws JavartException
{
	
}
/**
 * Set up the memory for the record and clear the selected flags of all items
 * 
 */
protected void setUp(int size)
{
	setup(size);
	clearAllSelected();
}
public boolean wasConversedAlready() {
	return conversedAlready;
}
public void setModifiedFlagForAllItems(boolean b) {
	Vector v = new Vector(getItemList());
	
	for (Enumeration items = v.elements(); items.hasMoreElements();) {
			JavartDataItem item = (JavartDataItem) items.nextElement();
			item.setModified(b);
	}
}
}
