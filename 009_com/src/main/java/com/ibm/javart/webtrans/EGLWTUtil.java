/*
 * Static helpers for web-transaction UI items. They find the child fields that tile an item's
 * buffer range, build container-qualified names, and measure an EGL string without its trailing
 * pad. They also set or detect an item's selected state and test a decimal value against the range
 * of a numeric type. The private constructor and all-static members mean the class is only used
 * through its static methods.
 */
package com.ibm.javart.webtrans;

import com.ibm.javart.Constants;
import com.ibm.javart.Container;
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

public class EGLWTUtil {

	public static final byte NULL_TERMINATOR = 0;

	static int UNSIGNED_BYTE_MASK = 0xff;

    private EGLWTUtil() { 
    }
    
    /**
     * Returns the container entries that exactly tile the byte range of all occurrences of the
     * item, in container order. It returns an empty list when the top field has no container or is
     * a leaf. Example: top field at offset 100, size 20, occurs 3 gives the range 100 to 160;
     * scanning starts after the three occurrence entries and stops once the accepted children
     * reach offset 160.
     */
    public static ArrayList getItemChildren(CmnEglArrayOrNonArrayItemInterface item) throws JavartException{
		ArrayList children = new ArrayList();
		OverlayValue topField = (OverlayValue) item.elementAt(0);
		
		if ((topField.getContainer() == null) || topField.isLeaf()) {
			return children;
		}
		
		int occurs = item.getOccurs();
		
		int itemStartOffset = topField.getMaxBufferOffset();
		// An occurs of 0 or 1 gives a range of one field size; only occurs above 1 multiplies it.
		int itemEndOffset = (occurs > 1) ? 
			itemStartOffset + topField.sizeInBytes() * occurs
			: itemStartOffset + topField.sizeInBytes(); 
		int maxOffset = itemStartOffset;
		
		Container container = topField.getContainer();
		
		// Locate the top-level field within its container
		int containerIndex = 0;
		// The search compares references and relies on the top field being an entry of its own
		// container.
		while (container.content(containerIndex) != topField){
			containerIndex ++;
		}
		int startIndex = containerIndex;
		// The occurrences sit in consecutive container entries starting at startIndex, so endIndex
		// is the last occurrence.
		int endIndex = startIndex + (occurs-1);
		
		// Make sure we're looking at real child items, not the toplevel field of the next occurrence
		int containerSize = container.size();
		for(int n=endIndex+1; n < containerSize; n++) {
			
			if (maxOffset >= itemEndOffset)
				break;
			
			Value child = (Value) container.content(n);
			int childStartOffset = ((OverlayValue)child).getMaxBufferOffset();
			
			// Only a child starting exactly at the running end offset is taken. A nested field
			// that starts inside an already accepted child has a smaller offset and is skipped, so
			// only direct children are returned.
			if (childStartOffset==maxOffset) {
				children.add(child);
				maxOffset += ((OverlayValue) child).sizeInBytes();
			}
		}
		
		return children;
    }
    
    /**
     * For an OverlayValue the result is the container name, a dot and the item name, such as
     * "REC.FIELD"; String.valueOf turns a null container name into "null".
     */
    public static String getQualifiedName(Value value) {
		String name = value.name();
		// If this item is a child of a record, prepend the name of the top-level item
		if (value instanceof OverlayValue) {
			name = new StringBuilder(String.valueOf(((OverlayValue) value)
					.getContainer().name())).append(".").append(name)
					.toString();
		}
		return name;
    }
    
	/**
	 * Returns the length of the embedded EGL string, without considering trailing blanks or nulls
	 */
	public static int ezeStringLength(char[] data, char trailingBlanks) {

		int i;
		// Scans backwards and stops at the first char that is neither the pad char nor NUL.
		// Example: {'A','B',' ','\0'} with ' ' stops at index 1 and returns 2; an array made only
		// of padding returns 0.
		for (i = data.length - 1; i >= 0; i--) {
			if ((data[i] != trailingBlanks) && (data[i] != 0)) {
				break;
			}
		}
		return i + 1;
	}
	
	/**
	 * Sets the selected state on an item.
	 * 
	 * @param program
	 *            the program
	 * @param item
	 *            the item whose selected state we're trying to modify
	 * @param selected
	 *            true if the item should be marked as selected; false otherwise
	 */
	public static void setSelected(Program program, Storage item,
			boolean selected) {

		// Every element of a dynamic array is flagged; Storage that is neither a DynamicArray nor
		// a Value is left unchanged.
		if (item instanceof DynamicArray) {
			DynamicArray dynArray = (DynamicArray) item;
			int size = dynArray.getSize(program);
			for (int i = 0; i < size; i++) {
				((Value) dynArray.get(i)).setSelected(selected);
			}
		} else if (item instanceof Value) {
			((Value) item).setSelected(selected);
		}
	}

	/**
	 * True when any byte in the range from recordOffset to recordOffset plus itemLength differs
	 * between the two images. An itemLength of zero or less returns false.
	 */
	public static boolean itemIsSelected(byte[] maxData, byte[] curData,
			int recordOffset, int itemLength) {

		boolean selected = false;
		for (int i = 0; i < itemLength; i++) {
			if (maxData[recordOffset + i] != curData[recordOffset + i]) {
				selected = true;
				break;
			}
		}
		
		return selected;
	}
	
	 /**
	  * With decimals above zero, the whole decimal is compared with the binary (type 10) or
	  * numeric limits taken from Assign. Otherwise the value is checked against smallint, int or
	  * bigint bounds, or against digit-indexed limits for other types, where digits must be a
	  * valid index into those tables.
	  */
	 public static boolean hasNumericOverflow(BigDecimal bigdec, int digits, int decimals, int type) {
      	if (decimals > 0) {
      		BigDecimal minbin, maxbin;
      		
      		// type 10: binary
      		if (type == 10) {
      			minbin = Assign.getBinDecMin(digits, decimals);
      			maxbin = Assign.getBinDecMax(digits, decimals);
      		}
      		else {
      			minbin = Assign.getNumericDecMin(digits, decimals);
      			maxbin = Assign.getNumericDecMax(digits, decimals);
      		}
      		
          	if (bigdec.compareTo(maxbin) > 0 || bigdec.compareTo(minbin) < 0) {
          		return true;
          	}
      	}
      	else {
          	// Check for overflow (integral).
          	BigInteger maxVal;
          	BigInteger minVal;
          	
          	switch (type) {
          		case 7: // smallint
          			maxVal = Constants.MAX_SHORT_AS_BIG_INTEGER;
          			minVal = Constants.MIN_SHORT_AS_BIG_INTEGER;
          			break;
          		case 8: // int
          			maxVal = Constants.MAX_INT_AS_BIG_INTEGER;
          			minVal = Constants.MIN_INT_AS_BIG_INTEGER;
          			break;
          		case 9: // bigint
          			maxVal = Constants.MAX_LONG_AS_BIG_INTEGER;
          			minVal = Constants.MIN_LONG_AS_BIG_INTEGER;
          			break;
          		default:
              		maxVal = Assign.MAX_DIGIT_ORIENTED_BI_VALUES[digits];
              		minVal = Assign.MIN_DIGIT_ORIENTED_BI_VALUES[digits];
              		break;
          	}
          	
          	// toBigInteger drops any fraction before the comparison, so 32767.9 checked as type 7
          	// becomes 32767 and is not an overflow.
          	BigInteger bigint = bigdec.toBigInteger();
          	if (bigint.compareTo(maxVal) > 0 || (bigint.compareTo(minVal) < 0)) {
          		return true;
          	}
      	}
      	return false;
      }
	}
