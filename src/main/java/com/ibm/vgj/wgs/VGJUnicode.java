package com.ibm.vgj.wgs;

/**
 * VGJUnicode
 */
public class VGJUnicode extends VGJChaItem {
	/**
	 * The copyright notice.
	 */
	public static final java.lang.String COPYRIGHT =
		"(C) Copyright Example Vendor 1999, 2000";

	/**
	 * The version number of this class.
	 */
	public static final java.lang.String VERSION = "4.5";

    public static final byte[] UNICODE_BLANK_BYTES;
    static {
        UNICODE_BLANK_BYTES = new byte[2];
        // Index 0 keeps Java's default of 0, so the pair is the big-endian encoding of the blank
        // 0x0020 that getFillerBytes and isBlank rely on.
        UNICODE_BLANK_BYTES[1] = 32;
    }
	/** 
	 * Constructor;  all of the parameters are passed to super
	 * @param name String, the name of the Item
	 * @param app VGJApp, the application which has a reference to this item
	 * @param container VGJItemContainer, the container of this item
	 * @param level int
	 * @param occurs int, number of occurrences desired
	 * @param occursOffset int
	 * @param physicalOffset int
	 * @param logicalOffset int
	 * @param length int, the length of each occurrence
	 */
	public VGJUnicode(
		java.lang.String name,
		VGJApp app,
		VGJItemContainer container,
		int level,
		int occurs,
		int occursOffset,
		int physicalOffset,
		int logicalOffset,
		int length) {
		super(name, app, container, level, occurs, occursOffset, physicalOffset, logicalOffset, length);
	}

	/**
	 * Assigns the contents of the source VGJUnicode item at the specified
	 * occurrence to the specified occurrence of this item.
	 */
	public void assign(int thisOccurrence, VGJUnicode vgjUnicode, int sourceOccurrence) throws VGJInvalidIndexException, VGJResourceAccessException {
		// Both indices are checked before any data moves, so a bad index on either side leaves
		// this item unchanged.
		this.checkIndex(thisOccurrence);
		vgjUnicode.checkIndex(sourceOccurrence);
		this.setData(thisOccurrence, vgjUnicode.getData(sourceOccurrence));
	}

	/**
	 * <p> Assign the contents of a String to the designated occurrence of 
	 * this VGJItem.</p> 
	 * @param occurrence int, the occurrence in this array to set this element
	 * @param value String, the data to write into this 
	 * @throws VGJInvalidIndexException if the index is out of bounds
	 * @throws VGJResourceAccessException if this element has been cleared/unallocated
	 */
	public void assign(int occurrence, java.lang.String value) throws VGJInvalidIndexException, VGJResourceAccessException {
		checkIndex(occurrence);
		// Each char becomes two bytes, high byte first. How a string longer or shorter than the
		// item is fitted is left to setData. A null value throws NullPointerException.
		setData(occurrence, charsToBytes(value.toCharArray()));
	}

	/**
	 * Converts an array of bytes into an array of chars, reading each
	 * pair of bytes as a big-endian 2-byte character.
	 * @param vals []byte
	 * @return []char
	 */
	protected char[] bytesToChars(byte[] vals) {
		// This rounds up, so an odd byte count still yields a final char. For example, 3 bytes
		// give 2 chars, and the last holds only a high byte with a low byte of 0.
		int l = vals.length / 2 + vals.length % 2;
		char[] ret = new char[l];
		for (int i=0, j=0; i < l; i++, j += 2) {
			// The shift sign-extends a negative byte, but the char cast keeps only the low 16
			// bits, so byte 0x80 becomes char 0x8000.
			ret[i] = (char)(vals[j] << 8);
			if (j+1 < vals.length) {
				// Masking with 0xFF stops sign extension from filling the high byte. Without it, a
				// low byte of 0x80 would turn the char into 0xFF80.
				ret[i] |= (vals[j+1] & 0x00FF);
			}
		}
		return ret;
	}

	/**
	 * Converts 'byteLength' bytes of the byte array 'a', beginning at 'startIndex',
	 * into a char array of the length of this item, reading each pair of bytes as a
	 * big-endian 2-byte character.  If more bytes are passed than there is length in
	 * the item, the other values are ignored.  Any remaining positions in the char
	 * array are set to 0x0020.
	 * 
	 * @param a byte []
	 * @param startIndex int
	 * @param byteLength int
	 * @return char []
	 */
	protected char[] bytesToChars(byte[] a, int startIndex, int byteLength) {
		int l = this.getLength();
		// The number of chars read is capped at the item length. With length 5 and byteLength 12,
		// 6 chars are available but only 5 are converted.
		int actualLength = Math.min(l, byteLength / 2 + byteLength % 2);
		char[] ret = new char[l];
		for (int i=0, j=startIndex; i < actualLength; i++, j += 2) {
			ret[i] = (char)(a[j] << 8);
			if (j+1 < a.length) {
				ret[i] |= (a[j+1] & 0x00FF);
			}
		}
		// Short input is padded with blanks: length 5 and byteLength 6 give 3 converted chars
		// followed by 2 of 0x0020.
		if (actualLength < l) {
			char pad = (char)0x0020;
			for (int i=actualLength; i < l; i++) {
				ret[i] = pad;
			}
			return ret;
		} else {
			return ret;
		}
	}

	/**
	 * Translates a char array into a byte array, writing each char
	 * as two big-endian bytes.
	 * @param vals []char
	 * @return []byte
	 */
	protected byte[] charsToBytes(char[] vals) {
		// The output uses two bytes per char, so an empty array gives an empty result.
		byte[] ba = new byte[vals.length * 2];
		for (int i = 0, j = 0; i < vals.length; i++, j += 2) {
			// The shift keeps the high byte and the byte cast keeps the low one, so 'A' (0x0041)
			// becomes 0x00, 0x41.
			ba[j] = (byte)(vals[i] >> 8);
			ba[j+1] = (byte)vals[i];
		}
		return ba;
	}

	/**
	 * Compares the contents of this VGJUnicode item at the specified occurrence with
	 * the contents of the specified VGJUnicode item at its specified occurrence.
	 * The count parameter is ignored.
	 * @param index int, the occurrence in this VGJUnicode item to compare
	 * @param vgjUnicode VGJUnicode, the other VGJUnicode item to compare this item to
	 * @param other int, the occurrence in the other VGJUnicode item to compare
	 * @param count int, unused
	 * @exception VGJInvalidIndexException, thrown if the specified indices are not successfully locatable in
	 *            the VGJItem 
	 * @exception VGJResourceAccessException, thrown if a VGJItem is not allocated at the specified occurrence
	 *            for a particular VGJUnicode item
	 */
	public int compareTo(int index, VGJUnicode vgjUnicode, int other, int count) throws VGJInvalidIndexException, VGJResourceAccessException {
		// This delegates to the blank-padded compare; count has no effect on the result.
		return (this.compareTo(index, vgjUnicode, other));
	}

	/**
	 * Compares the contents of this VGJUnicode item at the specified occurrence with
	 * the contents of the specified VGJUnicode item at its specified occurrence,
	 * padding the shorter value with blanks.
	 * @param index int, the occurrence in this VGJUnicode item to compare
	 * @param vgjUnicode VGJUnicode, the other VGJUnicode item to compare this item to
	 * @param other int, the occurrence in the other VGJUnicode item to compare
	 * @exception VGJInvalidIndexException, thrown if the specified indices are not successfully locatable in
	 *            the VGJItem 
	 * @exception VGJResourceAccessException, thrown if a VGJItem is not allocated at the specified occurrence
	 *            for a particular VGJUnicode item
	 */
	public int compareTo(int index, VGJUnicode vgjUnicode, int other) throws VGJInvalidIndexException, VGJResourceAccessException {
		this.checkIndex(index);
		vgjUnicode.checkIndex(other);
		// With blank padding, "AB" and "AB" followed by trailing blanks compare equal.
		return VGJUtil.compareCharArrays(this.getCharacters(index), vgjUnicode.getCharacters(other), ' ');
	}

	/**
	 * Compares the contents of this VGJUnicode item at the specified occurrence
	 * with the specified java.lang.String, padding the shorter value with blanks.
	 * @param index int, the occurrence in the VGJUnicode item to compare
	 * @param string java.lang.String, the string to compare
	 * @exception VGJInvalidIndexException, thrown if the specified indices are not successfully locatable in
	 *            the VGJItem 
	 * @exception VGJResourceAccessException, thrown if a VGJItem is not allocated at the specified occurrence
	 */
	public int compareTo(int index, java.lang.String string) throws VGJInvalidIndexException, VGJResourceAccessException {
		this.checkIndex(index);
		// A null string throws NullPointerException; the string is padded with blanks like an item
		// value.
		return VGJUtil.compareCharArrays(this.getCharacters(index), string.toCharArray(), ' ');
	}

	/**
	 * Locates the value of the specified VGJUnicode item at the given occurrence in this
	 * VGJUnicode item, beginning at the specified occurrence. If found, the method returns
	 * true and sets the element at index 0 of the EZETST VGJItem to the 1-based occurrence
	 * at which the match was found.  If no match is found, the method returns false and
	 * sets that element to 0.
	 * @param index int, the occurrence in the VGJUnicode item to begin searching
	 * @param vgjUnicode VGJUnicode, the item holding the value to locate
	 * @param matchOccurrence int, the occurrence of vgjUnicode holding the value to locate
	 * @exception VGJInvalidIndexException, thrown if the specified indices are not successfully locatable in
	 *                                      the VGJItem 
	 * @exception VGJResourceAccessException, thrown if a VGJItem is not allocated at the desired occurrence
	 */
	public boolean contains(int index, VGJUnicode vgjUnicode, int matchOccurrence) throws VGJInvalidIndexException, VGJResourceAccessException {
		this.checkIndex(index);
		vgjUnicode.checkIndex(matchOccurrence);
		// Indices are checked before the try block, so index and resource exceptions reach the
		// caller. Only an overflow from assigning EZETST is turned into false.
		char[] match = vgjUnicode.getCharacters(matchOccurrence);
		try {
			VGJApp theApp = this.getApp();
			int occurs = this.getOccurs();
			// The search runs from the given occurrence to the last and stops at the first match.
			for (int i = index; i < occurs; i++) {
				int matchResult = VGJUtil.compareCharArrays(match, this.getCharacters(i), ' ');
				// A match stores the 1-based occurrence, so a hit at occurrence 0 stores 1, and 0
				// in EZETST always means no match.
				if (matchResult == 0) {
					// found it
					theApp.EZETST.assign(0, i+1);
					return true;
				}
			}
			// This is reached only when no occurrence from index onward matched.
			theApp.EZETST.assign(0, 0L);
			return false;
		} catch (VGJUserOverflowException e) {
			return false;
		}
	}

	/**
	 * Locates the specified java.lang.String in this VGJUnicode item, beginning at the specified occurrence. If
	 * found, the method returns true and sets the element at index 0 of the EZETST VGJItem
	 * to the 1-based occurrence at which the match was found.  If no match is found, the 
	 * method returns false and sets the element at index 0 of the EZETST VGJItem to 0.
	 * @param index int, the occurrence in the VGJUnicode item to begin searching
	 * @param match java.lang.String, the match string to locate
	 * @exception VGJInvalidIndexException, thrown if the specified indices are not successfully locatable in
	 *                                      the VGJItem 
	 * @exception VGJResourceAccessException, thrown if a VGJItem is not allocated at the desired occurrence
	 */
	public boolean contains(int index, java.lang.String match) throws VGJInvalidIndexException, VGJResourceAccessException {
		this.checkIndex(index);
		char[] matchcArr = match.toCharArray();
		try {
			VGJApp theApp = this.getApp();
			int occurs = this.getOccurs();
			// The search runs from the given occurrence to the last and stops at the first match,
			// comparing with blank padding.
			for (int i = index; i < occurs; i++) {
				int matchResult = VGJUtil.compareCharArrays(matchcArr, this.getCharacters(i), ' ');
				if (matchResult == 0) {
					// found it
					theApp.EZETST.assign(0, i+1);
					return true;
				}
			}
			theApp.EZETST.assign(0, 0L);
			return false;
		} catch (VGJUserOverflowException e) {
			return false;
		}
	}

	/**
	 * Converts the 'source' byte array beginning at 'sourceBeginIndex' into the 'target' byte array
	 * beginning at 'targetBeginIndex'.  If 'swap' is 0, the two bytes of each character are
	 * swapped; any other value copies the bytes unchanged.
	 * @param source byte[], the byte array containing the data to be converted
	 * @param sourceBeginIndex int, the byte index in 'source' to begin reading from
	 * @param target byte[], the byte array to receive the converted values of 'source'
	 * @param targetBeginIndex int, the byte index in 'target' to begin storing converted values in
	 * @param swap int, 0 to swap the bytes of each character
	 */
	protected void convert(byte[] source, int sourceBeginIndex, byte[] target, int targetBeginIndex, int swap) {
		//create a temporary byte array from the payload, if this is self referential copy
		int fLength = this.getLengthInBytes();
		byte[] tempData = source;
		int startLoc = sourceBeginIndex;
		// A temporary copy is needed only when both ranges lie in one array and start less than
		// fLength bytes apart; otherwise a swap in place would read bytes it already overwrote.
		// For example, 3 chars give fLength 6, so source 0 and target 2 overlap.
		if ((source == target) && (Math.abs(sourceBeginIndex - targetBeginIndex) < fLength)) {
			// source and target overlap, so read from a copy
			tempData = new byte[fLength];
			System.arraycopy(source, sourceBeginIndex, tempData, 0, fLength);
			startLoc = 0;
		}
		if (swap == 0) {
			// fLength is always even at two bytes per char, so j + 1 stays inside the range being
			// read. Each pair is reversed, so 0x00, 0x41 becomes 0x41, 0x00.
			for (int i = targetBeginIndex, j = startLoc; (i - targetBeginIndex) < fLength; i += 2, j += 2) {
				target[i] = tempData[j + 1];
				target[i + 1] = tempData[j];
			}
		} else {
			// Any nonzero swap copies the bytes in their original order.
			System.arraycopy(tempData, startLoc, target, targetBeginIndex, fLength);
		}
	}

	/**
	 * Converts the 'source' byte array beginning at 'sourceBeginIndex' into the 'target' byte
	 * array beginning at 'targetBeginIndex' in the same way as convert; the code page is ignored.
	 * @param source byte[], the byte array containing the data to be converted
	 * @param sourceBeginIndex int, the byte index in 'source' to begin reading from
	 * @param target byte[], the byte array to receive the converted values of 'source'
	 * @param targetBeginIndex int, the byte index in 'target' to begin storing converted values in
	 * @param swap int, 0 to swap the bytes of each character
	 * @param code_page java.lang.String, ignored
	 */
	protected void convertFromLocal(byte[] source, int sourceBeginIndex, byte[] target, int targetBeginIndex, int swap, java.lang.String code_page) {
		convert(source, sourceBeginIndex, target, targetBeginIndex, swap);
	}

	/**
	 * Converts the 'source' byte array beginning at 'sourceBeginIndex' into the 'target' byte
	 * array beginning at 'targetBeginIndex' in the same way as convert; the code page is ignored.
	 * @param source byte[], the byte array containing the data to be converted
	 * @param sourceBeginIndex int, the byte index in 'source' to begin reading from
	 * @param target byte[], the byte array to receive the converted values of 'source'
	 * @param targetBeginIndex int, the byte index in 'target' to begin storing converted values in
	 * @param swap int, 0 to swap the bytes of each character
	 * @param code_page java.lang.String, ignored
	 */
	protected void convertToLocal(byte[] source, int sourceBeginIndex, byte[] target, int targetBeginIndex, int swap, java.lang.String code_page) {
		convert(source, sourceBeginIndex, target, targetBeginIndex, swap);
	}

	/**
	 * Returns the CSO type of VGJUnicode.
	 * @return byte
	 */
	public byte getCSOType() {
		return 11;
	}

	/**
	 * Returns a byte array with only 0x0020 as its value.
	 * @return byte[]
	 */
	protected byte[] getFillerBytes() {
		// The same shared array is returned on every call, so writing into it changes the filler
		// for every later caller and for isBlank.
		return UNICODE_BLANK_BYTES;
	}

	/**
	 * Returns the length of the VGJItem in units of bytes.
	 * @return int
	 */
	public int getLengthInBytes() {
		// Length counts chars of two bytes each, so a length of 10 is 20 bytes.
		return this.getLength() * 2;
	}

	/**
	 * Returns the type of this VGJItem.
	 * @return int, one of the VGJItem type constants
	 */
	public int getType() {
		return 4;
	}

	/**
	 * Returns the factor by which the data of this VGJItem must be
	 * expanded to convert to Unicode; 1 because this item is already Unicode.
	 * @return int
	 */
	protected int getUnicodeExpansionFactor() {
		return 1;
	}

	/**
	 * Returns true if every character in the specified occurrence is a
	 * Unicode blank.
	 * @param occurrence int, the desired occurrence
	 * @return boolean
	 * @exception VGJInvalidIndexException thrown if occurrence is out of bounds
	 */
	public boolean isBlank(int occurrence) throws VGJInvalidIndexException, VGJResourceAccessException {
		checkIndex(occurrence);
		byte[] vals = getData(occurrence);
		// This steps two bytes at a time and reads vals[i+1], so it expects an even byte count, as
		// getLengthInBytes gives. An occurrence with no bytes counts as blank.
		for (int i = 0; i < vals.length; i+=2) {
			if (vals[i] != UNICODE_BLANK_BYTES[0] || vals[i+1] != UNICODE_BLANK_BYTES[1]) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Returns true because this item is stored as double-byte characters.
	 * @return boolean true
	 */
	boolean isDoubleByte() {
		return true;
	}

	/**
	 * Sets the specified occurrence from Unicode bytes; the data is already
	 * Unicode, so this delegates to setElementFromBytes.
	 * @param occurrence int, the occurrence in this array to set this element
	 * @param data byte[], the data in byte format to set
	 * @param bytesToUse int, the number of bytes to pull from 'data'
	 */
	void setElementFromUnicodeBytes(int occurrence, byte[] data, int bytesToUse) throws VGJInvalidIndexException, VGJResourceAccessException {
		// The bytes are already Unicode, so they are stored without conversion.
		this.setElementFromBytes(occurrence, data, bytesToUse);
	}

}
