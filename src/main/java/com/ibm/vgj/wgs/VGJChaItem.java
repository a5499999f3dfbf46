/*
 * Holds fixed-length character data with one or more occurrences, kept either in a per-occurrence
 * byte cache or in a shared internal data buffer at offsets given by getOffset. Reads go through
 * getData and element writes through setData or setElementFromBytes, and both write paths then
 * call itemChanged. getBytes flattens every occurrence into one buffer, either as a raw copy
 * through convert or re-encoded into a host encoding through convertFromLocal, and setFromBytes
 * reverses this through convert or convertToLocal. Encodings whose name starts with "CSO " widen
 * each element by getUnicodeExpansionFactor, and short conversion results are padded by
 * fixDataLength or fixUnicodeDataLength.
 */
package com.ibm.vgj.wgs;

import com.ibm.vgj.cso.CSOStrConverter;

import java.io.UnsupportedEncodingException;

public abstract class VGJChaItem
	extends VGJDataItem
{
	public static final String COPYRIGHT =
		"(C) Copyright IBM Corp. 1999, 2000";
	public static final String VERSION = "4.5";

	/**
	 * One row per occurrence, each getLengthInBytes long when built by allocCache; getData hands
	 * out these rows directly and setData writes into them in place whenever usesCache() is true.
	 */
	protected byte[][] cache;

	/**
	* the default char used to fill items.
	*/
	static final char BLANK_CHAR = ' ';
	/**
	 * The blank is turned into its native single byte once, when the class loads, and BLANK_BYTES
	 * wraps that byte as a one-byte filler pattern.
	 */
	static final byte BLANK_CHAR_BYTE = VGJUtil.charToNativeByte(BLANK_CHAR);
	public static final byte[] BLANK_BYTES = { BLANK_CHAR_BYTE };

	/**
	 * Shift-out and shift-in control bytes, 0x0E and 0x0F.
	 */
	public final static byte SHIFT_OUT = (byte)0x0E;
	public final static byte SHIFT_IN = (byte)0x0F;

	/**
	* Charset taken from the hpt.override.char.encoding system property;
	* when set, it is used instead of the default Java charset.
	*/
	public static final String OVERRIDE_ENCODING =
		VGJUtil.getSystemProperty("hpt.override.char.encoding");

	protected VGJChaItem(
		String name,
		VGJApp app,
		VGJItemContainer aContainer,
		int level,
		int occurs,
		int occursOffset,
		int physicalOffset,
		int logicalOffset,
		int length) {

		super(name, app, aContainer, level, occurs, occursOffset, physicalOffset, logicalOffset, length);
	}

	/**
	 * If getLengthInBytes throws, the exception is dropped, no array is built and cache keeps
	 * whatever it held before.
	 */
	protected void allocCache() {

		try {
			int l = getLengthInBytes();
			cache = new byte[getOccurs()][l];
		} catch (VGJResourceAccessException e) {}
	}

	/**
	 * The third argument is not used; the call is the same as the two-argument assign.
	 */
	public void assign(
		int theIndex,
		String value,
		int ignore
	) throws VGJInvalidIndexException, VGJItemAssignmentException,
		VGJResourceAccessException {

		assign(theIndex, value);
	}

	/**
	 * The override charset name is trimmed before use; if the JVM does not support it, decoding
	 * falls through to the platform default charset.
	 */
	protected char[] bytesToChars(byte[] b) {

		if (OVERRIDE_ENCODING != null) {
			try {
				return new String(b, OVERRIDE_ENCODING.trim()).toCharArray();
			} catch (java.io.UnsupportedEncodingException e) {}
		}
		return new String(b).toCharArray();
	}

	/**
	 * Decodes with the platform default charset only, then fits the result to getLength()
	 * characters: longer results are cut and shorter ones padded with getFillerChar. For example,
	 * with a length of 5 and "AB" decoded, the result is "AB" followed by three blanks.
	 */
	protected char[] bytesToChars(byte[] b, int startIndex, int length) {


		char[] c = new String(b, startIndex, length).toCharArray();

		if (c.length == getLength()) {
			return c;
		} else {
			char[] tc = new char[getLength()];

			System.arraycopy(c, 0, tc, 0, Math.min(getLength(), c.length));

			if (c.length < getLength()) {

				char fillerChar = getFillerChar();

				for (int i = c.length; i < getLength(); i++) {
					tc[i] = fillerChar;
				}
			}

			return tc;
		}
	}

	/**
	 * Mirror of bytesToChars: the override charset is tried first, and the platform default is
	 * used if the name is unsupported.
	 */
	protected byte[] charsToBytes(char[] c) {

		if (OVERRIDE_ENCODING != null)  {
			try {
				return new String(c).getBytes(OVERRIDE_ENCODING.trim());
			} catch (java.io.UnsupportedEncodingException e) {}
		}
		return new String(c).getBytes();
	}

	public abstract int compareTo(int element, String string)
		throws VGJInvalidIndexException, VGJItemCompareException,
		VGJResourceAccessException;

	/**
	 * start and end are ignored, so the whole element is compared.
	 */
	public int compareTo(int element, String string,
		int start, int end)
		throws VGJInvalidIndexException, VGJItemCompareException,
		VGJResourceAccessException {

		return compareTo(element, string);
	}

	public abstract boolean contains(int index, String group)
	throws VGJInvalidIndexException, VGJItemCompareException,
		VGJResourceAccessException;

	/**
	 * validThrough is ignored, so the whole element is searched.
	 */
	public boolean contains(
		int index,
		String group,
		int validThrough)
	throws VGJInvalidIndexException, VGJItemCompareException,
		VGJResourceAccessException {

		return contains(index, group);
	}

	/**
	 * Copies exactly getLengthInBytes bytes without changing the encoding, and the last argument
	 * is not read. When source and target are the same array and the two ranges are closer than l
	 * bytes apart (for example l=10, offsets 0 and 4), the source is first copied to a temporary
	 * array.
	 */
	protected void convert(byte[] from, int fromOffset, byte[] to, int toOffset, int USE_LENGTH_INDICATOR) {

		int l = getLengthInBytes();

		//if we're converting to and from the same source
		if (from == to && Math.abs(fromOffset - toOffset) < l) {

			byte[] temp = new byte[l];
			System.arraycopy(from, fromOffset, temp, 0, l);
			from = temp;
			fromOffset = 0;
		}

		System.arraycopy(from, fromOffset, to, toOffset, l);
	}

	protected void convertFromLocal(
		byte[] byteData,
		int startIndex,
		byte[] buffer,
		int offset,
		int USE_LENGTH__INDICATOR,
		String hostEncoding
	) throws UnsupportedEncodingException {

		// Decodes l local bytes with the override or default charset and re-encodes the text into
		// hostEncoding. A "CSO " target expects l times the expansion factor bytes (l=4 and a
		// factor of 2 give 8); any other target expects l bytes.
		boolean careAboutLengthAndEndian = hostEncoding.startsWith("CSO ");

		//are we in wire-unicode, or a non-ascii single-byte subtype
		boolean careAboutLength = !CSOStrConverter.isASCIIEncoding(hostEncoding);

		int l = getLengthInBytes();

		int expectedLength = (careAboutLengthAndEndian ? l * getUnicodeExpansionFactor() : l);

		byte[] converted = null;

		//decode with the override charset when one is set
		if (OVERRIDE_ENCODING != null) {
			try {
				converted =
					CSOStrConverter.toBytes(
						new String(byteData, startIndex, l, OVERRIDE_ENCODING.trim()), hostEncoding);
			} catch (java.io.UnsupportedEncodingException e) {
				converted =
					CSOStrConverter.toBytes(
						new String(byteData, startIndex, l), hostEncoding);
			}
		} else {
			converted =
				CSOStrConverter.toBytes(
					new String(byteData, startIndex, l), hostEncoding);
		}

		// On a size mismatch the fix methods pad a short result or keep only the expected number
		// of bytes from a long one.
		if (converted.length != expectedLength) {
			if (careAboutLengthAndEndian) {
				fixUnicodeDataLength(converted, buffer, offset);
			} else {
				fixDataLength(converted, careAboutLength, buffer, offset);
			}
		} else {
			System.arraycopy(converted, 0, buffer, offset, expectedLength);
		}
	}

	/**
	 * Reverse of convertFromLocal: reads expectedLength wire bytes at offset, decodes them with
	 * the given encoding and re-encodes them with the override or default charset, then fits the
	 * result to l bytes in buffer.
	 */
	protected void convertToLocal(byte[] byteData, int offset, byte[] buffer, int buffOffset, int USE_LENGTH_INDICATOR, String encoding) throws UnsupportedEncodingException {

		int l = getLengthInBytes();

		int expectedLength = l;
		boolean careAboutLengthAndEndian = (encoding.startsWith("CSO "));
		boolean careAboutLength = !CSOStrConverter.isASCIIEncoding(encoding);

		if (careAboutLengthAndEndian) {
			expectedLength = l * getUnicodeExpansionFactor();
		}

		String tempString = CSOStrConverter.toString(byteData, offset, expectedLength, encoding);

		byte[] temp = null;
		//use the override charset when set, otherwise the default encoding
		if (OVERRIDE_ENCODING != null) {
			try {
				temp = tempString.getBytes(OVERRIDE_ENCODING.trim());
			} catch (java.io.UnsupportedEncodingException e) {
				temp = tempString.getBytes();
			}
		} else {
			temp = tempString.getBytes();
		}

		if (temp.length != l) {
			fixDataLength(temp, !IS_ASCII, buffer, buffOffset);
		} else {
			System.arraycopy(temp, 0, buffer, buffOffset, l);
		}
	}

	/**
	 * A result shorter than l is copied and the rest is filled with the filler pattern; otherwise
	 * only the first l bytes are copied. A two-byte pattern alternates and may stop halfway
	 * through a pair: with l=5, 2 data bytes and a filler {a,b}, positions 2, 3 and 4 get a, b, a.
	 */
	protected void fixDataLength(
		byte[] byteData,
		boolean careAboutLength,
		byte[] buffer,
		int offset) {

		int l = getLengthInBytes();

		if (byteData.length < l) {

			int lengthFromFile = byteData.length;

			System.arraycopy(byteData, 0, buffer, offset, lengthFromFile);

			//Blank fill
			byte[] fillBytes = getFillerBytes();

			if (fillBytes.length == 1) {

				byte fillByte = fillBytes[0];

				for (int i = offset + lengthFromFile; i < offset + l; i++) {
					buffer[i] = fillByte;
				}
			} else {
				byte first = fillBytes[0];
				byte second = fillBytes[1];
				int end = offset + l;

				for (int i = offset + lengthFromFile; i < end; i+=2) {
					buffer[i] = first;

					if (i+1 == end) {
						break;
					}

					buffer[i+1] = second;
				}
			}
		} else {
			System.arraycopy(byteData, 0, buffer, offset, l);
		}
	}

	/**
	* Fix any length/endian problems that occur in a CSO session
	*/
	protected void fixUnicodeDataLength(
		byte[] byteData,
		byte[] buffer,
		int offset) {

		// Pads with the byte pairs 0x00 then 0x20, a big-endian UTF-16 space, starting right after
		// the copied bytes. For example, with l=8 and 5 bytes copied, bytes 5, 6 and 7 become
		// 0x00, 0x20 and 0x00, and the loop stops at the end.
		int l = getLengthInBytes() * getUnicodeExpansionFactor();

		if (byteData.length < l) {

			int lengthFromFile = byteData.length;

			System.arraycopy(byteData, 0, buffer, offset, lengthFromFile);

			int end = offset + l;

			//If we're in cso then we have to take endianess into account
			for (int i = offset + lengthFromFile; i < end; i+=2) {
				buffer[i] = 0;

				if (i+1 == end) {
					break;
				}

				buffer[i+1] = (byte)0x20;
			}
		} else {
			System.arraycopy(byteData, 0, buffer, offset, l);
		}
	}

	protected void freeCache() {
		cache = null;
	}

	/**
	 * Element i is written at offset + i*byteLengthPerElem, so the caller sets the stride and the
	 * buffer must hold occurs strides.
	 */
	void getBytes(byte[] buff, int offset, int USE_LENGTH_INDICATOR, int byteLengthPerElem)
		throws VGJResourceAccessException {

		int occurs = getOccurs();

		int l = getLengthInBytes();
		byte[] temp = null;

		int buffOffset = offset;

		for (int i = 0; i < occurs; i++) {

			temp = getData(i);
			convert(temp, 0, buff, buffOffset, USE_LENGTH_INDICATOR);

			buffOffset += byteLengthPerElem;
		}
	}

	/**
	 * Same stride walk as the raw version, but each element is re-encoded into hostEncoding, and
	 * the stride must match that encoding's widened size.
	 */
	void getBytes(byte[] buff, int offset, int USE_LENGTH_INDICATOR, String hostEncoding, int byteLengthPerElem)
		throws UnsupportedEncodingException, VGJResourceAccessException {

		int occurs = getOccurs();

		int l = getLengthInBytes();
		byte[] temp = null;

		int buffOffset = offset;

		for (int i = 0; i < occurs; i++) {
			temp = getData(i);
			convertFromLocal(temp, 0, buff, buffOffset, USE_LENGTH_INDICATOR, hostEncoding);

			buffOffset += byteLengthPerElem;
		}
	}

	/**
	 * The buffer holds every occurrence back to back; for example, 3 occurrences of 10 bytes give
	 * 30 bytes.
	 */
	public byte[] getBytes(int USE_LENGTH_INDICATOR)
		throws VGJResourceAccessException {

		int byteLengthPerElem = getLengthInBytes();
		byte[] buff = new byte[byteLengthPerElem * getOccurs()];

		getBytes(buff, 0, USE_LENGTH_INDICATOR, byteLengthPerElem);

		return buff;
	}

	public byte[] getBytes(int USE_LENGTH_INDICATOR, String encodingWanted)
		throws UnsupportedEncodingException, VGJResourceAccessException {

		int byteLengthPerElem = getLengthInBytes();
		int byteLength = byteLengthPerElem * getOccurs();

		// For "CSO " both the stride and the total are scaled; with a factor of 2, 3 occurrences
		// of 10 bytes become a stride of 20 and 60 bytes in all.
		if (encodingWanted.startsWith("CSO ")) {
			byteLengthPerElem *= getUnicodeExpansionFactor();
			byteLength *= getUnicodeExpansionFactor();
		}

		byte[] buff = new byte[byteLength];

		getBytes(buff, 0, USE_LENGTH_INDICATOR, encodingWanted, byteLengthPerElem);

		return buff;
	}

	char[] getCharacters(
		int elem) throws VGJResourceAccessException {

		byte [] data = getData(elem);

		char []ch = bytesToChars(data);

		return ch;
	}

	/**
	 * In cache mode the live cache row is returned, so changing the array changes the item.
	 * Otherwise internalData is set up on first use and a fresh copy is read from this element's
	 * offset. No index check is made here.
	 */
	protected byte[] getData(int elementNumber)
		throws VGJResourceAccessException {

		byte[] data;

		if (usesCache()) {
			data = cache[elementNumber];
		} else {

			if (internalData == null) {
				setupInternalData();
			}

			data = new byte[getLengthInBytes()];
			internalData.getBytes(getOffset(elementNumber), data);
		}

		return data;
	}

	protected char getFillerChar() {
		return BLANK_CHAR;
	}

	protected abstract int getUnicodeExpansionFactor();

	/**
	 * The index is checked inside toString.
	 */
	public Object getValue(int elementNumber)
	throws VGJInvalidIndexException, VGJResourceAccessException {

		return toString(elementNumber);
	}

	/**
	 * Compares the signed byte with '0'..'9', which are 0x30..0x39.
	 */
	protected static boolean isASCIIDigit(byte b) {
		if (('0' <= b) && (b <= '9')) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * -16..-7 are the signed values of 0xF0..0xF9, the EBCDIC digits 0 to 9.
	 */
	protected static boolean isEBCDICDigit(byte b) {
		if ((-16 <= b) && (b <= -7)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Writes into the cache row at 0 or into internalData's array at the element's offset. Shorter
	 * data is padded with the filler and longer data is cut to l bytes. No index check is made
	 * before writing.
	 */
	protected void setData(int elementNumber, byte[] data)
	throws VGJResourceAccessException {

		byte[] temp;
		int startOffset;

		if (usesCache()) {
			temp = cache[elementNumber];
			startOffset = 0;
		} else {
			if (internalData == null) {
				setupInternalData();
			}

			temp = internalData.getData();
			startOffset = getOffset(elementNumber);

		}

		int l = getLengthInBytes();

		if (data.length < l) {
			fixDataLength(data, !IS_ASCII, temp, startOffset);
		} else {
			System.arraycopy(data, 0, temp, startOffset, l);
		}


		itemChanged(elementNumber);
	}

	public void setElementFromBytes(int elementNumber, byte[] inputData, int inputDataOffset)
		throws VGJInvalidIndexException, VGJResourceAccessException {

		checkIndex(elementNumber);

		int lengthInBytes = getLengthInBytes();
		// At most one element is copied, and fewer bytes if the input runs out; the uncopied tail
		// keeps its old bytes and is not padded. For example, with 8 bytes per element and a
		// 5-byte input at offset 2, only 3 bytes are written.
		int copyLength = Math.min(lengthInBytes, inputData.length - inputDataOffset);

		if (usesCache()) {
			System.arraycopy(inputData, inputDataOffset, cache[elementNumber], 0, copyLength);
		} else {
			if (internalData == null) {
				setupInternalData();
			}

			int offset = getOffset(elementNumber);

			internalData.setBytes(
				offset,
				inputData,
				inputDataOffset,
				copyLength);
		}

		itemChanged(elementNumber);
	}

	/**
	 * Reads getLength() big-endian 16-bit units; the low byte is masked so that sign extension
	 * cannot set the high bits. For example, 0x00, 0x41 gives 'A'. The characters are then encoded
	 * with charsToBytes and stored.
	 */
	void setElementFromUnicodeBytes(int elementNumber, byte[] inputData, int inputDataOffset)
		throws VGJInvalidIndexException, VGJResourceAccessException {

		int length = getLength();
		char[] c = new char[length];

		int offset = 0;
		for (int i = 0; i < length; i++) {
			offset = inputDataOffset + 2*i;
			c[i] = (char)(((int)inputData[offset] << 8 | ((int)inputData[offset+1] & 0x00FF)));
		}

		setElementFromBytes(elementNumber, charsToBytes(c), 0);
	}

	/**
	 * Builds one filler-filled template element and writes it to every occurrence through setData,
	 * so itemChanged runs once for each occurrence.
	 */
	public void setEmpty() throws VGJResourceAccessException {

		int occurs = getOccurs();

		byte[] temp = new byte[getLengthInBytes()];

		byte[] fillBytes = getFillerBytes();

		if (fillBytes.length == 1) {
			byte fillByte = fillBytes[0];

			for (int i = 0; i < temp.length; i++) {
				temp[i] = fillByte;
			}
		} else {
			for (int i = 0; i < temp.length; i+=2) {
				temp[i] = fillBytes[0];
				temp[i+1] = fillBytes[1];
			}
		}

		for (int i = 0; i < occurs; i++) {
			setData(i, temp);
		}
	}

	public void setFromBytes(byte[] inputData, int USE_LENGTH_INDICATOR)
		throws VGJResourceAccessException {

		setFromBytes(inputData, 0, USE_LENGTH_INDICATOR, getLengthInBytes());
	}

	/**
	 * Each element is copied raw into a scratch array and then stored; an invalid index ends the
	 * loop, and the exception is not passed on.
	 */
	void setFromBytes(byte[] inputData, int inputDataOffset, int USE_LENGTH_INDICATOR, int byteLengthPerElem)
		throws VGJResourceAccessException {

		int occurs = getOccurs();

		try {
			int buffOffset = inputDataOffset;
			byte[] temp = new byte[getLengthInBytes()];

			for (int i = 0; i < occurs; i++) {
				convert(inputData, buffOffset, temp, 0, USE_LENGTH_INDICATOR);

				setElementFromBytes(i, temp, 0);

				buffOffset += byteLengthPerElem;
			}
		} catch (VGJInvalidIndexException iie) {}
	}

	/**
	 * Same walk, but each wire element is decoded from hostEncoding into local bytes first; an
	 * invalid index also ends the loop silently here.
	 */
	void setFromBytes(byte[] inputData, int inputDataOffset, int USE_LENGTH_INDICATOR, String hostEncoding, int byteLengthPerElem)
		throws UnsupportedEncodingException, VGJResourceAccessException {

		int occurs = getOccurs();

		try {
			int buffOffset = inputDataOffset;
			byte[] temp = new byte[getLengthInBytes()];

			for (int i = 0; i < occurs; i++) {
				convertToLocal(inputData, buffOffset, temp, 0, USE_LENGTH_INDICATOR, hostEncoding);

				setElementFromBytes(i, temp, 0);

				buffOffset += byteLengthPerElem;
			}
		} catch (VGJInvalidIndexException iie) {}
	}

	public void setFromBytes(byte[] buffer, int USE_LENGTH_INDICATOR, String hostEncoding)
		throws UnsupportedEncodingException, VGJResourceAccessException {

		int byteLengthPerElem = getLengthInBytes();
		// Wire elements in a "CSO " encoding are wider, so the input stride is scaled to match.
		if (hostEncoding.startsWith("CSO ")) {
			byteLengthPerElem *= getUnicodeExpansionFactor();
		}
		setFromBytes(buffer, 0, USE_LENGTH_INDICATOR, hostEncoding, byteLengthPerElem);
	}

	public byte[] toByteArray(int elementNumber)
		throws VGJInvalidIndexException, VGJResourceAccessException {

		byte[] data;

		checkIndex(elementNumber);

		data = getData(elementNumber);

		// Only cache mode needs a copy, because getData then returns the live row; the other path
		// already returns a fresh array.
		if (usesCache()) {
			byte[] copy = new byte[data.length];
			System.arraycopy(data, 0, copy, 0, data.length);
			data = copy;
		}

		return data;
	}

	public char[] toCharArray(int index) throws VGJInvalidIndexException, VGJResourceAccessException  {

		checkIndex(index);

		// Uses the one-argument bytesToChars, so the result is not fitted to getLength().
		return bytesToChars(getData(index));
	}

	public String toString(int elementNumber)
		throws VGJInvalidIndexException, VGJResourceAccessException {

		checkIndex(elementNumber);

		return new String(getCharacters(elementNumber));
	}

	/**
	 * Accepts any string.
	 */
	public boolean validForAssignment(String str) {
		return true;
	}
}
