package com.ibm.javart.webtrans.format;

import com.ibm.javart.JavartException;
import com.ibm.javart.Value;
import com.ibm.javart.resources.Program;

/**
 * The item behind a web-transaction item format, seen the same way whether it is one value
 * (EGLNonArrayItem, occurs 1) or an array (EGLArrayItem): elements by 0-based index, their text,
 * and the per-element modified and selected flags.
 */
public interface CmnEglArrayOrNonArrayItemInterface {

	/** The program that owns the item. */
	Program getProgram();

	/** Throws when index is not a valid element index. */
	void checkIndex(int index) throws JavartException;

	/** The element's value as text. */
	String toString(int index) throws JavartException;

	/** The item's name. */
	String name();

	/** The number of elements (1 for a single value). */
	int getOccurs();

	/** The element's value as an int (0 when it is not numeric). */
	int intValue(int index);

	/** Stores text the user entered into the element. */
	void setInputValue(int index, String input) throws JavartException;

	/**
	 * Only the element at index changes; other elements keep their own flags.
	 */
	void setModified(int index, boolean modified);

	void setSelected(int index, boolean selected);

	boolean isSelected(int index);

	/**
	 * EGLArrayItem answers these two from element 0 alone, so an array needs at least one element.
	 */
	boolean isDbcsItem();

	boolean isCharItem();

	/** The element itself. */
	Value elementAt(int index);

	/** Decimal places of a numeric item (0 otherwise). */
	int getDecimals();
}
