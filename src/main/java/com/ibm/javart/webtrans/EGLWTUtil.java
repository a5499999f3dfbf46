package com.ibm.javart.webtrans;

import com.ibm.javart.Constants;
import com.ibm.javart.JavartException;
import com.ibm.javart.OverlayValue;
import com.ibm.javart.Storage;
import com.ibm.javart.Value;
import com.ibm.javart.arrays.DynamicArray;
import com.ibm.javart.operations.Assign;
import com.ibm.javart.resources.Program;
import com.ibm.javart.webtrans.format.CmnEglArrayOrNonArrayItemInterface;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;

/**
 * Static helpers for web transaction items, their names, lengths, selection state and numeric
 * ranges.
 */
public class EGLWTUtil {

	static int UNSIGNED_BYTE_MASK = 0xFF;
	public static final byte NULL_TERMINATOR = 0; // null	

	/**
	 * Only static methods; no instances are made.
	 */
	private EGLWTUtil() {
	}

	/**
	 * Returns the direct children of the item's first element. The list is empty for a leaf or an
	 * element with no container.
	 */
	public static ArrayList getItemChildren(CmnEglArrayOrNonArrayItemInterface item) throws JavartException {
		ArrayList children = new ArrayList();
		// The item must have at least one element.
		OverlayValue first = ((OverlayValue)item.elementAt(0));
		boolean simple = first.isLeaf();
		if (first.getContainer() == null || simple) {
			return children;
		}
		int occurs = item.getOccurs();
		int begof = first.getMaxBufferOffset();
		int upoff;
		if (occurs > 1) {
			// The children span all occurrences. For example, begof 20, an element size of 10 and
			// occurs 3 give upoff 50.
			upoff = begof + (first.sizeInBytes() * occurs);
		}
		else {
			upoff = begof + first.sizeInBytes();
		}
		int offset = begof;
		ArrayList contents = first.getContainer().contents();
		// The search starts after the item's last occurrence, which is taken to follow the first
		// one in contents.
		int index = contents.indexOf(first) + occurs - 1;
		int size = contents.size();
		for (int i = index + 1; i < size; i++) {
			if (offset >= upoff) {
				break;
			}
			else {
				OverlayValue next = (OverlayValue)contents.get(i);
				int newoff = next.getMaxBufferOffset();
				// Values at other offsets are deeper descendants and are skipped. A child moves
				// offset on by its size, so the next child must start where this one ends.
				if (newoff == offset) {
					// this is an immediate child
					children.add(next);
					offset += next.sizeInBytes();
				}
				else {
					continue;
				}
			}
		}
		return children;
	}
	
	// Gets qualified name with . delimiter
	
	public static String getQualifiedName(Value value) {
		String identifier = value.name();
		if (value instanceof OverlayValue) {
			// For example, container "rec" and item "amt" give "rec.amt". A null container name
			// gives "null" through String.valueOf.
			return new StringBuffer(String.valueOf(((OverlayValue)value).getContainer().name())).append(".").append(identifier).toString();
		}
		else {
			return identifier;
		}
	}

	/**
	* Computes string length as it would be computed by an EGL program,
	* ignoring trailing terminator and null characters.
	* @param value current text value of the data item
	* @param mdTerminator multi data termination character e.g. '&'
	* @return item length
	*/
	public static int ezeStringLength(char[] value, char mdTerminator) {

		// For example, {'a','b','&',0} with '&' gives 2. An empty array, or one that is all
		// terminators, gives 0.
		int i = value.length -1;
		while (i >= 0 && (value[i] == mdTerminator || value[i] == 0)){
			i--;
		}
		return i + 1;
	}

	public static void setSelected(Program program, Storage arrayOrScalar, boolean value) {

		// A dynamic array sets every element. Storage that is neither an array nor a Value is left
		// alone.
		if (arrayOrScalar instanceof DynamicArray) {
			int size = ((DynamicArray)arrayOrScalar).getSize(program);
			for (int i = 0; i < size; i++) {
				((Value)((DynamicArray)arrayOrScalar).get(i)).setSelected(value);
			}
		}
		else if (arrayOrScalar instanceof Value) {
			((Value)arrayOrScalar).setSelected(value);
		}
	}
	
	/**
	 * True when any byte in the range differs, and false when sizeInBytes is 0. Both buffers must
	 * reach fillOffset + sizeInBytes.
	 */
	public static boolean itemIsSelected(byte[] oldBuffer, byte[] newBuffer, int fillOffset, int sizeInBytes) {
		boolean selected = false;
		int i = 0;
		while (i < sizeInBytes) {
			if (oldBuffer[fillOffset+i] != newBuffer[fillOffset+i]) {
				selected = true;
				break;
			}	
			i++;
		}
		return selected;
	}
	
	/**
	 * Check a value for numeric overflow.
	 * @param value, the BigDecimal value to be overflow checked
	 * @param totalNumDigits, total number of digits in the value
	 * @param fractionalDigits, number of digits in the '.' portion.
	 * @param storageType, the storage type of the item
	 * @return true if the value is out of range, else false.
	 */
	public static boolean hasNumericOverflow(BigDecimal value, int totalNumDigits, int fractionalDigits, int storageType) {

		// Items with decimal places are checked as BigDecimal. Integers are checked after the
		// fraction is dropped.
		if (fractionalDigits > 0) {
			
			BigDecimal minRange;
			BigDecimal maxRange;
			// Type 10 is the binary type, as the boolean overload passes it.
			if (storageType == 10) {
				minRange = Assign.getBinDecMin(totalNumDigits, fractionalDigits);
				maxRange = Assign.getBinDecMax(totalNumDigits, fractionalDigits);
			}
			else {
				minRange = Assign.getNumericDecMin(totalNumDigits, fractionalDigits);
				maxRange = Assign.getNumericDecMax(totalNumDigits, fractionalDigits);
			}

			if (value.compareTo(maxRange) <= 0 &&
				value.compareTo(minRange) >= 0)
			{
				return false;
			}
			else {
		   		return true;
			}
		}
	
		// Check numeric overflow 
		BigInteger minRange, maxRange;
		// The minRange and maxRange for int, short and long are hardcoded in Constants.java
		switch (storageType) {
			case 9:
				minRange = Constants.MIN_LONG_AS_BIG_INTEGER;
				maxRange = Constants.MAX_LONG_AS_BIG_INTEGER;
				break;
			case 8:
				minRange = Constants.MIN_INT_AS_BIG_INTEGER;
				maxRange = Constants.MAX_INT_AS_BIG_INTEGER;
				break;
			case 7:
				minRange = Constants.MIN_SHORT_AS_BIG_INTEGER;
				maxRange = Constants.MAX_SHORT_AS_BIG_INTEGER;
				break;
			default:
				// totalNumDigits indexes these tables, so it must lie within their length.
				minRange = Assign.MIN_DIGIT_ORIENTED_BI_VALUES[totalNumDigits];
				maxRange = Assign.MAX_DIGIT_ORIENTED_BI_VALUES[totalNumDigits];
				break;
		}

		// toBigInteger drops any fraction, so 99.7 is checked as 99.
		BigInteger valueAsBigInt = value.toBigInteger();
		if (valueAsBigInt.compareTo(maxRange)<=0 && 
			valueAsBigInt.compareTo(minRange)>=0) 
		{
			return false;
		}
		else {
			return true;
		}
	}

	/**
	 * Check a value for numeric overflow; binary items (storage type 10) use the bin ranges.
	 */
	public static boolean hasNumericOverflow(BigDecimal value, int totalNumDigits, int fractionalDigits, boolean binary) {
		// Non-binary items pass 0, which takes the digit-oriented tables in the default case.
		return hasNumericOverflow(value, totalNumDigits, fractionalDigits, binary ? 10 : 0);
	}

}
