/*
 * Lets a DynamicArray of Values be handled through the same per-index interface as a single item,
 * so formatting code can read, convert, assign and flag elements by index. Several methods
 * (getProgram, name, isDbcsItem, isCharItem, getDecimals) read element 0. They therefore expect at
 * least one element, and they treat that element as describing the whole array. Every element is
 * expected to be an OverlayValue so that its container's program can be found.
 */
package com.ibm.javart.webtrans.format;

import com.ibm.javart.BigNumericValue;
import com.ibm.javart.BigintValue;
import com.ibm.javart.BinDecValue;
import com.ibm.javart.CharValue;
import com.ibm.javart.DbcharValue;
import com.ibm.javart.FloatValue;
import com.ibm.javart.IntValue;
import com.ibm.javart.JavartException;
import com.ibm.javart.NumericDecValue;
import com.ibm.javart.NumericValue;
import com.ibm.javart.OverlayValue;
import com.ibm.javart.SmallNumericValue;
import com.ibm.javart.SmallfloatValue;
import com.ibm.javart.SmallintValue;
import com.ibm.javart.Value;
import com.ibm.javart.arrays.DynamicArray;
import com.ibm.javart.operations.Assign;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavartUtil;

/**
 * This class makes an array item look like a non array item.
 */
public class EGLArrayItem implements CmnEglArrayOrNonArrayItemInterface {

	private static final long serialVersionUID = 70L;

	/**
	 * The wrapped array; indexes passed to the methods go straight to its get.
	 */
	private DynamicArray _items;

	public EGLArrayItem(DynamicArray items) {
		_items = items;
	}

	/**
	 * @see com.ibm.javart.webtrans.format.CmnEglArrayOrNonArrayItemInterface#getProgram()
	 */
	public Program getProgram() {
		// The program is reached through the container of the first element, which is why that
		// element must be an OverlayValue.
		return ((OverlayValue)(Value)_items.get(0)).getContainer().program();
	}

	/**
	 * @see com.ibm.javart.webtrans.format.CmnEglArrayOrNonArrayItemInterface#checkIndex(int)
	 */
	public void checkIndex(int index) throws JavartException {
		// With size 3, indexes 0 to 2 pass, and 3 or -1 raise EGL0144E.
		int size = _items.getSize(getProgram());
		// Negative indexes or indexes equal to or above the size raise EGL0144E.
		if (index < 0 || size <= index) {
			String msg = JavartUtil.errorMessage(getProgram(), "EGL0144E", null);
			throw new JavartException("EGL0144E", msg);
		}
	}

	/**
	 * @see com.ibm.javart.webtrans.format.CmnEglArrayOrNonArrayItemInterface#toString(int)
	 */
	public String toString(int index) throws JavartException {
		// Uses the element's concatenation form of its value as the text.
		return ((Value)_items.get(index)).toConcatString(getProgram());
	}

	/**
	 * @see com.ibm.javart.webtrans.format.CmnEglArrayOrNonArrayItemInterface#name()
	 */
	public String name() {
		// The name of the first element stands for the name of the whole array.
		return ((Value)_items.get(0)).name();
	}

	/**
	 * @see com.ibm.javart.webtrans.format.CmnEglArrayOrNonArrayItemInterface#getOccurs()
	 */
	public int getOccurs() {
		// Returns the current size, which for a dynamic array can change between calls.
		return _items.getSize(getProgram());
	}

	/**
	 * @see com.ibm.javart.webtrans.format.CmnEglArrayOrNonArrayItemInterface#intValue(int)
	 */
	public int intValue(int index) {
		// The switch works on the element's value type code, and each case casts to the matching
		// numeric class. Any other type gives 0, and so does a JavartException from a numeric
		// read.
		Value value = (Value)_items.get(index);
		try {
			switch (value.getValueType()) {
				case 7:
					return ((SmallintValue)value).getValue();
				case 8:
					return ((IntValue)value).getValue();
				case 9:
					// The long is narrowed to int, so values outside the int range wrap.
					return (int)((BigintValue)value).getValue();
				case 11:
					// Float values are truncated toward zero, so 2.9 gives 2 and -2.9 gives -2.
					return (int)((FloatValue)value).getValue();
				case 12:
					return (int)((SmallfloatValue)value).getValue();
				case 13:
					return ((SmallNumericValue)value).getValue(getProgram());
				case 14:
					return (int)((NumericValue)value).getValue(getProgram());
				case 15:
					return ((BigNumericValue)value).getValue(getProgram()).intValue();
				case 16:
					return ((NumericDecValue)value).getValue(getProgram()).intValue();
			}
			return 0;
		} catch (JavartException je) {
			return 0;
		}
	}

	/**
	 * @see com.ibm.javart.webtrans.format.CmnEglArrayOrNonArrayItemInterface#setInputValue(int, java.lang.String)
	 */
	public void setInputValue(int index, String input) throws JavartException {
		Value value = (Value)_items.get(index);
		// Assign converts the input string to the element's own type, and conversion errors
		// propagate as JavartException.
		Assign.run(getProgram(), value, input);
	}

	/**
	 * @see com.ibm.javart.webtrans.format.CmnEglArrayOrNonArrayItemInterface#setModified(int, boolean)
	 */
	public void setModified(int index, boolean modified) {
		((Value)_items.get(index)).setModified(modified);
	}

	/**
	 * @see com.ibm.javart.webtrans.format.CmnEglArrayOrNonArrayItemInterface#setSelected(int, boolean)
	 */
	public void setSelected(int index, boolean selected) {
		((Value)_items.get(index)).setSelected(selected);
	}

	/*
	 * Returns whether the elements are DBCHAR items.
	 */
	public boolean isDbcsItem() {
		// Only element 0 is checked.
		return (Value)_items.get(0) instanceof DbcharValue;
	}

	/*
	 * Returns whether the elements are CHAR items.
	 */
	public boolean isCharItem() {
		return (Value)_items.get(0) instanceof CharValue;
	}

	/**
	 * Returns the array element at the given index.
	 */
	public Value elementAt(int index) {
		return (Value)_items.get(index);
	}

	/**
	 * @see com.ibm.javart.webtrans.format.CmnEglArrayOrNonArrayItemInterface#getDecimals()
	 */
	public int getDecimals() {
		// Only BinDecValue and NumericDecValue carry decimals; every other type reports 0.
		Value value = (Value)_items.get(0);
		if (value instanceof BinDecValue) {
			return ((BinDecValue)value).getDecimals();
		}
		if (value instanceof NumericDecValue) {
			return ((NumericDecValue)value).getDecimals();
		}
		return 0;
	}

	/**
	 * @see com.ibm.javart.webtrans.format.CmnEglArrayOrNonArrayItemInterface#isSelected(int)
	 */
	public boolean isSelected(int index) {
		return ((Value)_items.get(index)).isSelected();
	}
}
