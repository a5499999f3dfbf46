package com.ibm.vgj.lang;

import com.ibm.vgj.wgs.VGJBigNumber;
import com.ibm.vgj.wgs.VGJChaItem;
import com.ibm.vgj.wgs.VGJDataItem;
import com.ibm.vgj.wgs.VGJNumericItem;

/**
 * A range of rows from a HptArrayField.
 * Row numbers passed to this class are relative to the
 * start of the range.
 */

public class HptArrayFieldRange extends HptArrayField implements HptPartDataChangedListener {

	public static final String COPYRIGHT = "(C) Copyright IBM Corp. 1999";


/** Index of the row in the array that this range starts at. */
public int start;

/** Index of the row in the array that this range stops at. */
public int stop;

/** Normal Array field that this ArrayFieldRange came from */
public HptArrayField field;


/** Construct the ArrayFieldRange from the basic HptArrayField
 * @param field the array field this range refers to
 * @param start the first row of the range
 * @param stop the last row of the range
 */
public HptArrayFieldRange(HptArrayField field, int start, int stop)
{
	// The fields below are copied from the source field rather than wrapped. A later setField only
	// replaces the delegate; name, fields, container and the other copied members keep the values
	// taken here.
	super();
	this.field = field;
	this.start = start;
	this.stop = stop;
	this.name = this.field.name;
	this.allFields = this.field.allFields;
	this.fields = this.field.fields;
	// The flag value is copied once at construction. The bulk setters below mark the source field
	// modified, not this range.
	this.modified = this.field.modified;
	this.container = this.field.container;
	this.dataObject = this.field.dataObject;
	this.parent = this.field.parent;
}


/**
 * Constructor
 */
public HptArrayFieldRange(String oName,
					VGJDataItem dataItem,
					HptDataPart part,
					HptAbstractRecord parent)
{
	super(oName, dataItem, part, parent);
}


/** addNewRowAfter
 *
 * adds a new row after the given row of this range.
 * Returns null if the row is not in this range.
 */
public HptSubscriptedField addNewRowAfter (int row) throws Exception
{
	// A row outside the range yields null and adds nothing. Otherwise the relative row is offset
	// by start for the field.
	if (isIndexValid(row) == false)
		return null;
	else
		return field.addNewRowAfter (row + start);
}

/** addNewRowBefore
 *
 * please see addNewRowAfter
 */
public HptSubscriptedField addNewRowBefore (int row) throws Exception
{
	if (isIndexValid(row) == false)
		return null;
	else
		return field.addNewRowBefore (row + start);
}

/** addNewRowLast
 *
 * adds a new row after the last row of this range.
 */
public HptSubscriptedField addNewRowLast () throws Exception
{
	// Delegates to addNewRowAfter, which checks its argument as a relative index and then adds
	// start.
	return addNewRowAfter (getRowCount() - 1);
}

/**
 * get data as a VGJBigNumber[]
 */
public VGJBigNumber[] getBigNumArrayData() throws Exception
{
	if (dataObject() instanceof VGJNumericItem) {
		// The array length comes from start and stop, not from getRowCount. Row i of the result is
		// read from absolute row i + start of the data object, so the whole declared range is read
		// even if the field is shorter.
		VGJBigNumber aData[] = new VGJBigNumber[stop-start+1];
		VGJNumericItem aItem = (VGJNumericItem)dataObject();
		for (int i=0; i < aData.length; i++) {
			aData[i] = aItem.toVGJBigNumber (i + start);
		}
		return aData;
	} else {
		return null;
	}
}

/**
 * obtains the data as a VGJBigNumber from the data object
 * originally set on the field.
 */
public VGJBigNumber getBigNumData () throws Exception
{
	// Convenience forms without a row act on the first row of the range.
	return field.getBigNumData (start);
}

/**
 * obtains the data as a VGJBigNumber from the data object
 * originally set on the field.
 */
public VGJBigNumber getBigNumData (int row) throws Exception
{
	// These single-row forms offset the row without checking it against this range.
	return field.getBigNumData (row + start);
}

/**
 * get data as an array of byte arrays
 */
public byte[][] getByteArrayData () throws Exception
{
	if (dataObject() instanceof VGJChaItem) {
		byte aData[][] = new byte[stop-start+1][];
		VGJChaItem aItem = (VGJChaItem)dataObject();
		for (int i=0; i < aData.length; i++) {
			aData[i] = aItem.toByteArray(i + start);
		}
		return aData;
	} else {
		return null;
	}
}

/**
 * obtains the data as a byte[] from the data object
 * originally set on the field.
 */
public byte[] getByteData () throws Exception
{
	return field.getByteData (start);
}


/**
 * obtains the data as a byte[] from the data object
 * originally set on the field.
 */
public byte[] getByteData (int row) throws Exception
{
	return field.getByteData (row + start);
}


/** getField
 */
public HptArrayField getField()
{
	return field;
}


/** getFieldAt
 *  returns the field at the given row number
 */
public HptSubscriptedField getFieldAt(int row) throws Exception
{
	if (isIndexValid(row) == false)
		return null;
	else
		return field.getFieldAt(start + row);
}

/** getFieldsInRange
 * returns a range of fields
 */
public HptArrayFieldRange getFieldsInRange(int min,int max) throws Exception
{
	// Both bounds must lie in this range. The new range is built by the source field on absolute
	// rows.
	if (isIndexValid(min) == false || isIndexValid(max) == false)
		return null;
	else
		return field.getFieldsInRange(start + min,start + max);
}

/**
 * get data as an int[]
 */
public int[] getIntArrayData() throws Exception
{
	if (dataObject() instanceof VGJNumericItem) {
		int aData[] = new int[stop-start+1];
		VGJNumericItem aItem = (VGJNumericItem)dataObject();
		for (int i=0; i < aData.length; i++) {
			// Narrows the long value to int. The cast keeps only the low 32 bits, so values
			// outside the int range wrap instead of failing.
			aData[i] = (int)aItem.longValue(i + start);
		}
		return aData;
	} else {
		return null;
	}
}

/**
 * obtains the data as an int from the data object
 * originally set on the field.
 */
public int getIntData () throws Exception
{
	return field.getIntData (start);
}

/**
 * obtains the data as an int from the data object
 * originally set on the field.
 */
public int getIntData (int row) throws Exception
{
	return field.getIntData (row + start);
}

/**
 * get data as a long[]
 */
public long[] getLongArrayData() throws Exception
{
	if (dataObject() instanceof VGJNumericItem) {
  	long aData[] = new long[stop-start+1];
		VGJNumericItem aItem = (VGJNumericItem)dataObject();
		for (int i=0; i < aData.length; i++) {
			aData[i] = aItem.longValue(i + start);
		}
		return aData;
	} else {
		return null;
	}
}

/**
 * obtains the data as a long from the data object
 * originally set on the field.
 */
public long getLongData () throws Exception
{
	return field.getLongData (start);
}


/**
 * obtains the data as a long from the data object
 * originally set on the field.
 */
public long getLongData (int row) throws Exception
{
	return field.getLongData (row + start);
}


/**
 * Gets the number of rows in this range.
 * @return number of rows in this range
 * or 0 if the parent's row count is not greater
 * than the start row.
 */
public int getRowCount ()
{
	int rowCount =  field.getRowCount();
	// Clips the range to the rows the underlying field actually holds. With start 2, stop 5 and a
	// field of 10 rows, the result is 4. With a field of only 4 rows, it is 4 - 2 = 2. With a
	// field of 2 rows or fewer, it is 0. When rowCount equals stop + 1, the second branch gives
	// the same full length as the first.
	if ( rowCount > stop + 1)
	    return stop - start + 1;
	else if ( rowCount > start)
	    return rowCount - start;
	else
	    return 0;
}


/**
 * get data as an short[]
 */
public short[] getShortArrayData() throws Exception
{
	if (dataObject() instanceof VGJNumericItem) {
		short aData[] = new short[stop-start+1];
		VGJNumericItem aItem = (VGJNumericItem)dataObject();
		for (int i=0; i < aData.length; i++) {
			// Narrows to short by keeping the low 16 bits. For example, 70000 becomes 4464.
			aData[i] = (short)aItem.longValue(i + start);
		}
		return aData;
	} else {
		return null;
	}
}

/**
 * obtains the data as a short from the data object
 * originally set on the field.
 */
public short getShortData () throws Exception
{
	return field.getShortData (start);
}

/**
 * obtains the data as a short from the data object
 * originally set on the field.
 */
public short getShortData (int row) throws Exception
{
	return field.getShortData (row + start);
}

/**
 * Returns the number of the row this
 * range starts on.
 */
public int getStart()
{
	return start;
}

/**
 * Returns the number of the row this
 * range stops at.
 */
public int getStop()
{
	return stop;
}

/**
 * get data as an String[]
 */
public String[] getStringArrayData() throws Exception
{
	if (dataObject() instanceof VGJChaItem) {
		String aData[] = new String[stop-start+1];
		VGJChaItem aItem = (VGJChaItem)dataObject();
		for (int i=0; i < aData.length; i++) {
			aData[i] = aItem.toString(i + start);
		}
		return aData;
	} else {
		return null;
	}
}

/**
 * obtains the data as a String from the data object
 * originally set on the field.
 */
public String getStringData () throws Exception
{
	return field.getStringData (start);
}

/**
 * obtains the data as a String from the data object
 * originally set on the field.
 */
public String getStringData (int row) throws Exception
{
	return field.getStringData (row + start);
}

/**
 * Obtain the value of the first row of this range.
 */
public Object getValue () throws Exception
{
	return field.getValueAt (start);
}

/**
 * Obtain the value of the given row of this range.
 * @param row the desired row of this range
 * @return the value, or null if the row is not in this range
 */
public Object getValueAt (int row) throws Exception
{
	if (isIndexValid(row) == false)
		return null;
	else
		return field.getValueAt (row + start);
}

/**
 * Obtain the value at the given row and column of this range.
 * @param row the desired row of this range
 * @param column the desired column
 * @return the value, or null if the row is not in this range
 */
public Object getValueAt (int row, int column)
{
	if (isIndexValid(row) == false)
		return null;
	else
		return field.getValueAt (row + start, column);
}

/**
 * Obtain the values of a range of rows of this range.
 * @return the values, or null if a row is not in this range
 */
public Object[] getValuesInRange(int min,int max) throws Exception
{
	// Returns null when either bound falls outside this range, and no values are read.
	if (isIndexValid(min) == false || isIndexValid(max) == false)
		return null;
	else
		return field.getValuesInRange(start + min,start + max);
}


/** hptPartDataChanged
 * called when the data of the part changes. Listeners
 * of this range are notified if there are any.
 */
public void hptPartDataChanged (HptPartDataChangedEvent e) throws Exception
{
	// Notification only happens when this range has listeners of its own.
	if (dataListeners.size() != 0) {
	    dataChanged();
	}
}


/** isIndexValid
 */
public boolean isIndexValid(int index)
{
	// Indexes here are relative to the range, so the valid ones run from 0 through stop - start
	// inclusive. With start 3 and stop 7, indexes 0 to 4 pass and index 5 fails. Every row-checked
	// accessor in this class relies on this test before adding start.
	if (index < 0 || index > stop - start)
		return false;
	else
		return true;
}

/** removeRowAt
 */
public void removeRowAt (int row) throws Exception
{
	// A row outside the range is ignored without error.
	if (isIndexValid(row) == false)
		return;
	else
		field.removeRowAt (row + start);
}


/**
 * Sets all rows of this range from the given array.
 * Rows without a matching element are set to a new VGJBigNumber.
 * @param bigNums the values for the rows
 */
public void setBigNumArrayData(VGJBigNumber[] bigNums) throws Exception
{
	int my = 0;

	// Only the first minDim rows take values from the argument. For example, a 2-element array on
	// a 5-row range fills rows 0 and 1, and rows 2 to 4 are reset below. Extra elements beyond the
	// range length are ignored.
	int minDim = Math.min(bigNums.length, stop - start + 1);
	for (int i = my; i < minDim; i++) {
		dataObject().assign(i + start, bigNums[i]);
		}
	// Rows left over after the argument runs out are reset here, so the whole range is always
	// rewritten.
	for (int i=minDim; i < stop - start + 1; i++) {
		VGJBigNumber temp = new VGJBigNumber();
		dataObject().assign(i + start, temp);
	}
	// Modified is set before listeners are signalled, so listeners see the field already flagged.
	field.setModified();
	field.signalChanged();
}

/**
 * set the given row of this range to a VGJBigNumber.
 * @param data a VGJBigNumber containing the data for the
 * field.
 */
public void setBigNumData (int row, VGJBigNumber data) throws Exception
{
	// final implementation belongs to field
	field.setBigNumData (row + start, data);
}

/**
 * set the first row of this range to a VGJBigNumber.
 * @param data a VGJBigNumber containing the data for the
 * field.
 */
public void setBigNumData (VGJBigNumber data) throws Exception
{
	field.setBigNumData (start, data);
}

/**
 * Sets all rows of this range from the given byte arrays.
 * Rows without a matching element are set to an empty string.
 * Does nothing unless the data object is a VGJChaItem.
 * @param values the byte arrays for the rows
 */
public void setByteArrayData (byte values[][]) throws Exception
{
	int my = 0;

	int minDim = Math.min(values.length, stop - start + 1);
	// Any other data object leaves the rows, the modified flag and the listeners untouched.
	if (dataObject() instanceof VGJChaItem) {
		for (int i = my; i < minDim; i++) {
			((VGJChaItem)dataObject()).setElementFromBytes(i + start, values[i], 0);
		}
		for (int i=minDim; i < stop - start + 1; i++) {
			// Unmatched rows are cleared with an empty string, the same as setStringArrayData
			// does.
			String emptyString = new String();
			dataObject().assign(i + start, emptyString);
		}
		field.setModified();
		field.signalChanged();
	} else {
	    return;
	}
}

/**
 * set the given row of this range to a byte array.
 * @param data a byte array containing the data for the
 * field.
 */
public void setByteData (int row, byte data[]) throws Exception
{
	// final implementation belongs to field
	field.setByteData (row + start, data);
}

/**
 * set the first row of this range to a byte array.
 * @param data a byte array containing the data for the
 * field.
 */
public void setByteData (byte data[]) throws Exception
{
	// final implementation belongs to field
	field.setByteData (start, data);
}

/**
 * Changes the field this range refers to.
 * @param field an HptArrayField which the range
 * will reference.
 */
public void setField(HptArrayField field)
{
	// Only the delegate changes. The start and stop values are kept and apply to the new field.
	this.field = field;
}


/**
 * Sets all rows of this range from the given array.
 * Rows without a matching element are set to 0.
 * @param values the values for the rows
 */
public void setIntArrayData (int values[]) throws Exception
{
	int my = 0;

	int minDim = Math.min(values.length, stop - start + 1);
	for (int i = my; i < minDim; i++) {
		dataObject().assign(i + start, values[i]);
	}
	for (int i=minDim; i < stop - start + 1; i++) {
		// Unmatched rows are assigned the long 0, matching setLongArrayData and setShortArrayData.
		dataObject().assign(i + start, 0L);
	}
	field.setModified();
	field.signalChanged();
}

/**
 * set the first row of this range to an integer.
 * @param data an int containing the data for the
 * field.
 */
public void setIntData (int data) throws Exception
{
	// final implementation belongs to field
	field.setIntData (start, data);
}

/**
 * set the given row of this range to an integer.
 * @param data an int containing the data for the
 * field.
 */
public void setIntData (int row, int data) throws Exception
{
	// final implementation belongs to field
	field.setIntData (row + start, data);
}

/**
 * set all rows of this range to the specified
 * long array. Rows without a matching element are set to 0.
 */
public void setLongArrayData (long values[]) throws Exception
{
	int my = 0;

	int minDim = Math.min(values.length, stop - start + 1);
	for (int i = my; i < minDim; i++) {
		dataObject().assign(i + start, values[i]);
	}
	for (int i=minDim; i < stop - start + 1; i++) {
		dataObject().assign(i + start, 0L);
	}
	field.setModified();
	field.signalChanged();
}

/**
 * set the given row of this range to a long.
 * @param data a long containing the data for the
 * field.
 * @param row the desired row of this range
 */
public void setLongData (int row, long data) throws Exception
{
	// final implementation belongs to field
	field.setLongData (row + start, data);
}

/**
 * set the first row of this range to a long.
 * @param data a long containing the data for the
 * field.
 */
public void setLongData (long data) throws Exception
{
	// final implementation belongs to field
	field.setLongData (start, data);
}

/**
 * Sets all rows of this range from the given array.
 * Rows without a matching element are set to 0.
 * @param values the values for the rows
 */
public void setShortArrayData (short values[]) throws Exception
{
	int my = 0;

	int minDim = Math.min(values.length, stop - start + 1);
	for (int i = my; i < minDim; i++) {
		dataObject().assign(i + start, values[i]);
	}
	for (int i=minDim; i < stop - start + 1; i++) {
		dataObject().assign(i + start, 0L);
	}
	field.setModified();
	field.signalChanged();
}

/**
 * set the given row of this range to a short.
 * @param data a short containing the data for the
 * field.
 */
public void setShortData (int row, short data) throws Exception
{
	field.setShortData (row + start, data);
}

/**
 * set the first row of this range to a short.
 * @param data a short containing the data for the
 * field.
 */
public void setShortData (short data) throws Exception
{
	// final implementation belongs to field
	field.setShortData (start, data);
}

/**
 * Sets the "start" row from which this range starts.
 * @param start one of the rows in the original HptArrayField
 */
public void setStart(int start)
{
	// Nothing here checks that start stays at or below stop. The row count and the bulk methods
	// assume stop - start + 1 rows.
	this.start = start;
}


/**
 * Sets the "stop" value which is used to determine the last
 * row available from this range.
 * @param stop one of the rows in the original HptArrayField
 */
public void setStop(int stop)
{
	this.stop = stop;
}

/**
 * Sets all rows of this range from the given strings.
 * Rows without a matching element are set to an empty string.
 * @param values the strings for the rows
 */
public void setStringArrayData (String values[]) throws Exception
{
	int my = 0;

	int minDim = Math.min(values.length, stop - start + 1);
	for (int i = my; i < minDim; i++) {
		dataObject().assign(i + start, values[i]);
	}
	for (int i=minDim; i < stop - start + 1; i++) {
		String emptyString = new String();
		dataObject().assign(i + start, emptyString);
	}
	field.setModified();
	field.signalChanged();
}

/**
 * set the given row of this range to a string.
 * @param data a string containing the data for the
 * field.
 */
public void setStringData (int row, String data) throws Exception
{
	// final implementation belongs to field
	field.setStringData (row + start, data);
}

/**
 * set the first row of this range to a string.
 * @param data a string containing the data for the
 * field.
 */
public void setStringData (String data) throws Exception
{
	// final implementation belongs to field
	field.setStringData (start, data);
}

/**
 * Set the first row of this range with the provided Object.
 * @param value the new value for the field
 */
public void setValue (Object value) throws Exception
{
	field.setValueAt (start, value);
}

/**
 * Set the field at the given row of this range with the provided Object.
 * @param row the row for the field
 * @param value the new value for the field
 */
public void setValueAt (int row, Object value) throws Exception
{
	// This check covers only the upper bound. The row is then offset by start and passed on to the
	// field.
	if (row > stop - start)
		return;
	else
		field.setValueAt (row + start, value);
}


/**
 * Set the data at the given row and column of this range.
 * @param source the new data for this field
 * @param row the row of this range that will be filled
 * @param column the column that will be filled
 */
public void setValueAt (Object source, int row, int column)
{
	if (isIndexValid(row) == false)
		return;
	else
		field.setValueAt (source, row + start, column);
}

/**
 * Set the data in the range of rows
 * @param min the first row
 * @param max the last row
 * @param source the new values
 */
public void setValuesInRange(int min,int max, Object[] source)throws Exception
{
	// Unlike the getters, which return null, an out-of-range bound here throws. Both min and max
	// are relative to this range.
	if (isIndexValid(min) == false || isIndexValid(max) == false)
		throw new ArrayIndexOutOfBoundsException();
	else
		field.setValuesInRange(start + min,start + max, source);
}


/**
 * Sets the first row of this range to the default
 * value of the field.
 */
public void setValueToDefault () throws Exception
{
	// Resets the first row of the range only, not the whole range.
	field.setValueToDefault(start);
}

}
