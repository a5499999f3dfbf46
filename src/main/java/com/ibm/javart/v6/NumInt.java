/*
 * Assigns num items without decimal positions from text, by parsing the trimmed input into a
 * BigNumber. Compares and searches against character data by raw byte comparison, but only once
 * the text passes a numeric check under the run unit's decimal symbol. Text that fails the check
 * yields a fixed result chosen by compType. contains searches one row of the lowest array
 * dimension and reports the 1-based hit position through the application's EZETST and
 * ezeArrayIndex items.
 */
package com.ibm.javart.v6;

import com.ibm.javart.v6.server.EGLDebugSupport;

import java.io.UnsupportedEncodingException;

/**
 * Runtime support for num types without decimal positions.
 */
public class NumInt extends NumIntItem {

	public NumInt(String iName, App iApp, Container iParent, int iLevel,
			int iOccurs, int iOccursOffset, int iPhysicalOffset,
			int iLogicalOffset, int iLength) {

		super(iName, iApp, iParent, iLevel, iOccurs, iOccursOffset,
				iPhysicalOffset, iLogicalOffset, iLength);

		// The sign code written for non-negative values depends on the runtime's native encoding.
		if (IS_ASCII)
			positiveSign = (byte) NUM_NUMC_ASCII_POSITIVE_SIGN;
		else
			positiveSign = (byte) NUM_EBCDIC_POSITIVE_SIGN;
	}

	/* Assignment methods */

	public void assign(int index, Cha source, int sourceIndex)
			throws InvalidIndexException, ItemAssignmentException,
			ResourceAccessException {
		checkIndex(index);
		source.checkIndex(sourceIndex);
		try {
			// Unparsable text raises VGJ0113E with the untrimmed source text; a
			// UserOverflowException is caught and ignored, so no exception reaches the caller for
			// overflow.
			assign(index, new BigNumber(source.toString(sourceIndex).trim()));
		} catch (BigNumberException vce) {
			throw new ItemAssignmentException(this, "VGJ0113E", new Object[] {
					getQualifiedName(), source.getQualifiedName(),
					source.toString(sourceIndex) });
		} catch (UserOverflowException uoe) {
			/* not expected */
		}
	}

	public void assign(int index, String value)
			throws InvalidIndexException, ItemAssignmentException,
			ResourceAccessException {
		try {
			assign(index, new BigNumber(value.trim()));
		} catch (BigNumberException vce) {
			throw new ItemAssignmentException(this, "VGJ0113E", new Object[] {
					getQualifiedName(), "String", value });
		} catch (UserOverflowException uoe) {
			/* not expected */
		}
	}

	/**
	 * The extra int argument is ignored.
	 */
	public void assign(int index, String value, int DUMMY) throws InvalidIndexException,
			ItemAssignmentException, ResourceAccessException {
		assign(index, value);
	}

	/* Comparison methods */

	public int compareTo(int index, Cha value, int valueIndex, int compType)
			throws InvalidIndexException, ResourceAccessException {
		checkIndex(index);
		value.checkIndex(valueIndex);
		// When the source is not numeric, no bytes are compared: compType 1, 3 or 5 returns 1,
		// compType 2 returns 0, and any other returns -1.
		if (!value.isValidNumeric(valueIndex)) {
			switch (compType) {
			case 1:
			case 3:
			case 5:
				return 1;
			case 2:
				return 0;
			default:
				return -1;
			}
		}
		// Compares this element's stored byte image with the source's bytes.
		return JavartUtil.compareByteArrays(toByteArray(index), value.getData(valueIndex));
	}

	public int compareTo(int index, String value, int compType)
			throws InvalidIndexException, ResourceAccessException {
		checkIndex(index);

		char decimalSymbol = getApp().getRunUnit().getLocalizedText()
				.getDecimalSymbol();

		if (!Cha.isValidNumeric(value, decimalSymbol)) {
			switch (compType) {
			case 1:
			case 3:
			case 5:
				return 1;
			case 2:
				return 0;
			default:
				return -1;
			}
		}
		byte[] valueBytes;
		try {
			// The string is encoded in EGLDebugSupport.codepage, falling back to the platform
			// default charset if that name is unsupported.
			valueBytes = value.getBytes(EGLDebugSupport.codepage);
		} catch (UnsupportedEncodingException e) {
			valueBytes = value.getBytes();
		}
		return JavartUtil.compareByteArrays(toByteArray(index), valueBytes);
	}

	public int compareTo(int index, String value, int DUMMY, int compType) throws InvalidIndexException,
			ResourceAccessException {
		return compareTo(index, value, compType);
	}

	/* Array Manipulation Methods */

	public boolean contains(int startIndex, Cha source, int sourceIndex)
			throws InvalidIndexException, ResourceAccessException {

		if (startIndex < 0) {
			String id = "VGJ0105E";
			Object[] subs = { String.valueOf(startIndex + 1),
					getQualifiedName() };
			throw new InvalidIndexException(this, id, subs);
		}
		try {
			App app = getApp();
			int occ = getLowestDimensionOccurs();
			// The scan stops at the end of the row containing startIndex: with occ 5 and
			// startIndex 7, limit is min(10, occurs), so slots 7 to 9 are checked.
			int limit = Math.min(startIndex + occ - (startIndex % occ),
					getOccurs());
			// Comparison type 1 makes a non-numeric source compare as 1, so it never matches.
			for (int i = startIndex; i < limit; ++i)
				if (compareTo(i, source, sourceIndex, 1) == 0) {
					// Reports the 1-based position within the row: a match at i 8 with occ 5 sets
					// both items to 4.
					app.EZETST.assign(0, i % occ + 1);
					app.ezeArrayIndex.assign(0, i % occ + 1);
					return true;
				}
			app.EZETST.assign(0, 0L);
			app.ezeArrayIndex.assign(0, 0L);
			return false;
		} catch (UserOverflowException uoe) {
			// An overflow while setting the result items makes the search report false.
			return false;
		}
	}

	public boolean contains(int startIndex, String value)
			throws InvalidIndexException, ResourceAccessException {

		if (startIndex < 0) {
			String id = "VGJ0105E";
			Object[] subs = { String.valueOf(startIndex + 1),
					getQualifiedName() };
			throw new InvalidIndexException(this, id, subs);
		}
		App app = getApp();
		try {
			int occ = getLowestDimensionOccurs();
			int limit = Math.min(startIndex + occ - (startIndex % occ),
					getOccurs());
			for (int i = startIndex; i < limit; ++i)
				if (compareTo(i, value, 1) == 0) {
					app.EZETST.assign(0, i % occ + 1);
					app.ezeArrayIndex.assign(0, i % occ + 1);
					return true;
				}
			app.EZETST.assign(0, 0L);
			app.ezeArrayIndex.assign(0, 0L);
			return false;
		} catch (UserOverflowException uoe) {
			return false;
		}
	}

	public boolean contains(int startIndex, String value, int DUMMY)
			throws InvalidIndexException, ResourceAccessException {
		return contains(startIndex, value);
	}

	/* Reflection functions */

	public byte getCSOType() {
		return 6;
	}

	public int getType() {
		return 30;
	}

	char[] toCharArray(int index) throws InvalidIndexException,
			ResourceAccessException {
		byte[] rawBytes = toByteArray(index);
		char[] chars = DIGIT_CONVERTER.convertBytes(rawBytes);
		int lastIndex = rawBytes.length - 1;
		// A last byte with a negative sign is replaced by that byte decoded with the platform
		// default charset, rather than by the DigitConverter mapping.
		if ((byte) (rawBytes[lastIndex] & NUM_SIGN_MASK) == NEGATIVE_SIGN)
			chars[lastIndex] = (new String(rawBytes, lastIndex, 1)).charAt(0);
		return chars;
	}
	
	public boolean validForAssignment(String value) {
		char decimalSymbol = getApp().getRunUnit().getLocalizedText()
				.getDecimalSymbol();
		// Accepts only text that Cha.isValidNumeric considers numeric under the run unit's
		// localized decimal symbol.
		return Cha.isValidNumeric(value, decimalSymbol);
	}
}
