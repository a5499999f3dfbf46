package com.ibm.javart.v6;

/**
 * Generated class for a message table type.
 *
 */

public abstract class MessageTable extends DataTable {


	/**
	 * These columns are set only in setup, so they stay null until the table is loaded.
	 */
	protected NumInt numCol;
	protected ChaItem txtCol;

/**
 * Create a MessageTable with an application part and name.
 */
protected MessageTable(
	String newName,
	App pgm,
	int newNumItems,
	int newRowLen,
	boolean doKeepAfterUse)
{
	// Type code 4 marks this as a message table.
	super(newName, pgm, newNumItems, newRowLen, doKeepAfterUse, MESSAGE_TYPE);
}
/**
 * Performs the get message operation for a message table.
 */
public final String getMessage(short msgNum)
	throws DataFormatException, JavartMissingResourceException,
	ResourceAccessException
{
	// Loading first makes sure the number and text columns have been set.
	if (!isLoaded())
		setup();
	
	String s = null;
	try {
		for (int i=0; i<numCol.getOccurs(); i++) {
			// The first row whose number matches wins, so later duplicates are never returned.
			if (numCol.compareTo(i, msgNum) == 0) {
				s = new String(txtCol.toString(i));
				break;
			}
		}
	}
	catch (InvalidIndexException invIdxEx) {
	}
	catch (ResourceAccessException resAccEx) {	
	}
	
	// Index or access errors during the scan leave s null and end in the same missing-message
	// exception as an unmatched number.
	if (s == null) {
		Object[] subs = {new Short(msgNum), getName()};
		throw new JavartMissingResourceException(this,"VGJ0330E",subs);
	}
	return s;
}
/**
 * Returns the message number column.
 */
protected abstract NumInt getMessageNumberColumn();
/**
 * Returns the message text column.
 */
protected abstract ChaItem getMessageTextColumn();
/**
 * Override method to add message table work
 */
public void setup()
	throws ResourceAccessException
{
	// The parent setup runs first so the columns are read from a loaded table.
	super.setup();
	numCol = getMessageNumberColumn();
	txtCol = getMessageTextColumn();
}
/**
 * Returns the MessageTable object as a String for debugging purposes.
 */
public String toString() {
	// numCol and txtCol are null before setup, so calling this earlier throws a
	// NullPointerException.
	return "[MessageTable] numColumn=" + numCol.getName() + " txtColumn=" +
		txtCol.getName() + "\n" + super.toString();
}
}
