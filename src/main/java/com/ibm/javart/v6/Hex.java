/*
 * Represents an EGL hex item whose value is a run of hex digits packed two per byte, so an item of
 * length n digits occupies n/2 bytes. Every assign, compareTo and contains overload first turns
 * its source into packed bytes and then either stores them with setData or compares them with
 * JavartUtil.compareByteArrays. Sources can be digit strings, character items whose bytes are
 * digit characters in the EGLDebugSupport.codepage encoding, or other hex items, whose bytes are
 * used as they are. Items of length 8 or 16 also read and write float or double bit patterns. The
 * contains methods report where they found a match through the App's EZETST and ezeArrayIndex
 * items.
 */
package com.ibm.javart.v6;

import com.ibm.javart.v6.server.EGLDebugSupport;

import java.io.UnsupportedEncodingException;

public class Hex extends ChaItem implements MathParameter {

    /**
     * Keeps the low four bits of an int, which is a single hex digit value in the range 0 to 15.
     */
    static final int LOW_NIBBLE_MASK = 0x0F;

    /**
     * Indexed by a nibble value, so HEX_DIGITS[10] is 'A'; bytesToChars uses it to turn each
     * nibble into its upper-case digit character.
     */
    static final char HEX_DIGITS[] =
        { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C',
                'D', 'E', 'F' };

    /**
     * The same sixteen digits encoded in the debug codepage, which is the form that character
     * items hold; hexDigitToByte(byte) parses with it and hexBytesToSbcsBytes formats with it.
     */
    static final byte HEX_DIGIT_BYTES[];

    /**
     * Lower-case 'a' to 'f' in the codepage; it lets parsing accept lower-case digit bytes, and
     * only entries 10 to 15 are read.
     */
    static final byte LOWERCASE_HEX_DIGIT_BYTES[];

    static {
        // Locals are used because a final static field must be assigned exactly once, which direct
        // assignments in both the try and the catch would not allow.
        byte temp1[] = null;
        byte temp2[] = null;
        try {
            // If the codepage name is not a supported encoding, the catch below encodes the digits
            // with the platform default instead.
            temp1 = new String(HEX_DIGITS).getBytes(EGLDebugSupport.codepage);
            temp2 =
                new String(HEX_DIGITS).toLowerCase().getBytes(
                    EGLDebugSupport.codepage);
        }
        catch (UnsupportedEncodingException e) {
            // Fall back to the platform default encoding
            temp1 = new String(HEX_DIGITS).getBytes();
            temp2 = new String(HEX_DIGITS).toLowerCase().getBytes();
        }
        HEX_DIGIT_BYTES = temp1;
        LOWERCASE_HEX_DIGIT_BYTES = temp2;
    }

    /**
     * Significant decimal digits reported by getPrecision for the 8-digit float layout and the
     * 16-digit double layout.
     */
    private static final int FLOAT_PRECISION = 6;
    private static final int DOUBLE_PRECISION = 15;

    /**
     * Filler returned by getFillerBytes: a single zero byte, which is two '0' digits.
     */
    private static final byte[] ZERO_BYTES = { 0 }; // hex zero is really 0x00

    /**
     * Source of zero characters for stringOfZeros, which copies it whole or in part as many times
     * as the requested length needs.
     */
    private static final String ZERO_STRING = "0000000000000000000";


    /**
     * Creates a basic EGL hex object.
     *
     * @param iName
     *            The external name of the variable.
     * @param iApp
     *            The EGL "program" in which this variable is declared.
     * @param iParent
     *            The EGL "container" that this variable is part of. This value
     *            may be <code>null</code>.
     * @param iLength
     *            Determines the EGL length of this variable.
     */
    public Hex(String iName, App iApp, Container iParent, int iLevel,
        int iOccurs, int iOccursOffset, int iPhysicalOffset,
        int iLogicalOffset, int iLength) {
        super(iName, iApp, iParent, iLevel, iOccurs, iOccursOffset,
            iPhysicalOffset, iLogicalOffset, iLength);
        initialize();
    }

	/**
	 * Reads the source element's bytes as digit characters and packs them; for example, the
	 * character bytes "A1" are stored as the single byte 0xA1.
	 */
	public void assign(int index, Cha source, int sourceIndex)
        throws InvalidIndexException, ItemAssignmentException,
        ResourceAccessException {

        checkIndex(index);
        source.checkIndex(sourceIndex);

        byte[] hexBytes;

        try {
            // If the character contains invalid values this will throw an
            // exception
            hexBytes = sbcsBytesToHexBytes(source.getData(sourceIndex));
        }
        catch (Exception ex) { // this should result in an exception
            // Any byte that is not a hex digit in the codepage makes sbcsBytesToHexBytes throw,
            // and that failure is reported here with the source's name and text.
            throw new ItemAssignmentException(this, "VGJ0109E", // {itemName,sourceItemName,
                // sourceValue}
                new Object[] { getQualifiedName(), source.getQualifiedName(),
                    source.toString(sourceIndex) });

        }
        setData(index, hexBytes);
    }

    /**
     * Packs the bytes that the record returns from getBytes(3) as codepage digit characters,
     * failing in the same way as the character-item overload.
     */
    @Override
	public void assign(int index, JavartRecord source)
        throws InvalidIndexException, ItemAssignmentException,
        ResourceAccessException {
        checkIndex(index);

        byte[] hexBytes;

        try {
            // If the character contains invalid values this will throw an
            // exception
            hexBytes = sbcsBytesToHexBytes(source.getBytes(3));
        }
        catch (Exception ex) { // this should result in an exception
            throw new ItemAssignmentException(this, "VGJ0109E", // {itemName,sourceItemName,
                // sourceValue}
                new Object[] { getQualifiedName(), source.getName(),
                    new String(source.getBytes(3)) });
        }
        setData(index, hexBytes);
    }

	/**
	 * No conversion is needed between two hex items, so the source element's packed bytes are
	 * stored directly.
	 */
	public void assign(int index, Hex source, int sourceIndex)
        throws InvalidIndexException, ResourceAccessException {

        checkIndex(index);
        source.checkIndex(sourceIndex);

        setData(index, source.getData(sourceIndex));
    }

    @Override
	public void assign(int index, JavartString value)
        throws InvalidIndexException, ItemAssignmentException,
        ResourceAccessException {
        assign(index, value.toString());
    }

	public void assign(int index, Unicode value) throws InvalidIndexException,
        ItemAssignmentException, ResourceAccessException {
        assign(index, value.toString());
    }

    /**
     * Digits beyond the item's length are dropped without being checked, short values are padded
     * on the right with '0', and lower-case digits are folded to upper case; for length 4, "aB"
     * becomes "AB00" and is stored as 0xAB 0x00.
     */
    @Override
	public void assign(int index, String value) throws InvalidIndexException,
        ItemAssignmentException, ResourceAccessException {
        checkIndex(index);

        char[] chars = value.toCharArray();

        int length = getLength();
        char[] data = new char[length];

        // Only process as many characters as will fit in the destination variable
        int charsToCopy = Math.min(length, chars.length);
        // The first non-digit inside the copied part aborts the whole assignment, so the element
        // is left unchanged.
        for (int i = 0; i < charsToCopy; i++) {
            char c = chars[i];
            if (isHexDigit(c)) {
                data[i] = Character.toUpperCase(c);
            }
            else {
                // The message carries the full source value, not only the offending character.
                throw new ItemAssignmentException(this, "VGJ0108E", // {itemName, source}
                    new Object[] { getQualifiedName(), value });
            }
        }

        // Pad the rest of the data with low values
        for (int i = charsToCopy; i < length; i++)
            data[i] = '0';

        // Convert to bytes and store the result
        setData(index, charsToBytes(data));
    }

    /**
     * Stores the IEEE bit pattern of the value: a double for 16 digits, a float for 8 digits;
     * items of any other length are left unchanged.
     */
    @Override
	public void assignMathResult(int index, double value)
        throws InvalidIndexException, ResourceAccessException {

        checkIndex(index);

        // Convert the value to a set of hex bytes
        String s;
        switch (getLength()) {
        case 16:
            // toHexString omits leading zeros, for example 0.0 gives "0", so the zero padding
            // below brings the text back up to 16 digits.
            long longValue = Double.doubleToLongBits(value);
            s = Long.toHexString(longValue);
            break;
        case 8:
            // Narrowing to float can round the value or turn it into infinity; 1.0 becomes
            // 0x3F800000, written "3f800000".
            int intValue = Float.floatToIntBits((float) value);
            s = Integer.toHexString(intValue);
            break;
        default:
            return;
        }

        // Convert the bytes to string format and pad with zeros
        String str =
            stringOfZeros(getLength() - s.length()) + s;

        // toHexString produces only lower-case digits, which assign(int, String) accepts and folds
        // to upper case, so the catch block never actually runs.
        try {
            assign(index, str);
        }
        catch (ItemAssignmentException iax) {
            // this never occurs
        }
    }

    /**
     * Passes through a double, so any precision the BigNumber holds beyond a double is lost before
     * the bits are stored.
     */
    public void assignMathResult(int index, BigNumber value)
        throws InvalidIndexException, ResourceAccessException {
        assignMathResult(index, value.doubleValue());
    }

    /**
     * Writes the high nibble of each byte first, so the byte 0x5A becomes the characters '5' and
     * 'A' and the result holds twice as many characters as there are bytes.
     */
    @Override
	protected char[] bytesToChars(byte[] bytes) {
        int numDigits = bytes.length * 2;
        char[] chars = new char[numDigits];
        int mask = LOW_NIBBLE_MASK;
        char[] values = HEX_DIGITS;

        for (int i = 0; i < numDigits; i += 2) {
            byte b = bytes[i >> 1];
            // A byte is sign-extended when promoted to int, so the mask after the shift is needed:
            // 0xA5 becomes 0xFFFFFFA5, shifted is 0x0FFFFFFA, and masking leaves 0xA.
            int highDigit = b >>> 4 & mask;
            int lowDigit = b & mask;
            chars[i] = values[highDigit];
            chars[i + 1] = values[lowDigit];
        }
        return chars;
    }

    /**
     * The result is always getLength() characters long, however many bytes are supplied; missing
     * digits become '0'.
     */
    @Override
	protected char[] bytesToChars(byte[] bytes, int offset, int length) {
        int numDigits = getLength();
        char[] chars = new char[numDigits];
        // For a length-8 item given 2 bytes, 4 characters are converted and the last 4 are padded
        // with '0'.
        int charsToMake = Math.min(length * 2, numDigits);

    	int i;
        for (i = 0; i < charsToMake; i += 2) {
            byte b = bytes[(i >> 1) + offset];
            int highDigit = b >>> 4 & LOW_NIBBLE_MASK;
            int lowDigit = b & LOW_NIBBLE_MASK;
            chars[i] = HEX_DIGITS[highDigit];
            chars[i + 1] = HEX_DIGITS[lowDigit];
        }

        // Pad with zeros
        if (i < numDigits) {
            do {
                chars[i] = '0';
            } while (++i < numDigits);
        }

		return chars;
    }

    /**
     * Assumes each character is already a valid hex digit, since hexDigitToByte(char) does no
     * checking; callers validate before calling it.
     */
    @Override
	protected byte[] charsToBytes(char[] chars) {
        int length = chars.length;
        // An odd count of digits rounds up, and the last digit fills only the high nibble, so "A"
        // becomes 0xA0.
        byte[] bytes = new byte[length / 2 + (length % 2)];

        for (int i = 0; i < length; i += 2) {
            bytes[i >> 1] |= hexDigitToByte(chars[i]) << 4;
            if (i + 1 < length)
                bytes[i >> 1] |= hexDigitToByte(chars[i + 1]);
        }

        return bytes;
    }

	/**
	 * Packs the character source's digit bytes and compares them with this element's packed bytes;
	 * a non-digit byte becomes a compare error rather than a result.
	 */
	public int compareTo(int index, Cha source, int sourceIndex)
        throws InvalidIndexException, ItemCompareException,
        ResourceAccessException {

        checkIndex(index);
        source.checkIndex(sourceIndex);

        byte[] thisData = getData(index);

        byte[] thatData;
        try {
            thatData = sbcsBytesToHexBytes(source.getData(sourceIndex));
        }
        catch (Exception ex) { // this should result in an exception
            throw new ItemCompareException(this, "VGJ0111E", // {itemName,
                // sourceItemName,
                // sourceValue}
                new Object[] { getQualifiedName(), source.getQualifiedName(),
                    source.toString(sourceIndex) });
        }
        // Passes zero as the pad byte, the same value as the hex filler byte.
        return JavartUtil.compareByteArrays(thisData, thatData, (byte) 0);
    }

	/**
	 * The extra int argument is ignored; this overload gives the same result as the three-argument
	 * form.
	 */
	public int compareTo(int index, Cha source, int sourceIndex, int DUMMY)
        throws InvalidIndexException, ItemCompareException,
        ResourceAccessException {
        return compareTo(index, source, sourceIndex);
    }

	public int compareTo(int index, Hex source, int sourceIndex)
        throws InvalidIndexException, ResourceAccessException {
        checkIndex(index);
        source.checkIndex(sourceIndex);

        byte[] thisData = getData(index);
        byte[] thatData = source.getData(sourceIndex);

        return JavartUtil.compareByteArrays(thisData, thatData, (byte) 0);
    }

	public int compareTo(int index, Hex source, int sourceIndex, int DUMMY)
        throws InvalidIndexException, ResourceAccessException {
        return compareTo(index, source, sourceIndex);
    }

	public int compareTo(int index, JavartString value)
        throws InvalidIndexException, ItemCompareException,
        ResourceAccessException {
        return compareTo(index, value.toString());
    }

	public int compareTo(int index, Unicode value, int sourceIndex)
        throws InvalidIndexException, ItemCompareException,
        ResourceAccessException {
        return compareTo(index, value.toString(sourceIndex));
    }

    /**
     * Unlike assign(int, String), every character is checked, whatever the item's length, and the
     * value is packed without being padded or cut to the item's size.
     */
    @Override
	public int compareTo(int index, String value) throws InvalidIndexException,
        ItemCompareException, ResourceAccessException {
        checkIndex(index);

        byte[] thisData = getData(index);

        char[] chars = value.toCharArray();
        int charsToCheck = chars.length;

        for (int i = 0; i < charsToCheck; i++) {
            char c = chars[i];
            if (isHexDigit(c))
                chars[i] = Character.toUpperCase(c);
            else
                throw new ItemCompareException(this, "VGJ0110E", // {itemName,
                    // sourceValue}
                    new Object[] { getQualifiedName(), value });
        }

        // An odd-length value leaves the low nibble of its last byte at zero, for example "ABC"
        // packs to 0xAB 0xC0.
        byte[] thatData = charsToBytes(chars);

        return JavartUtil.compareByteArrays(thisData, thatData, (byte) 0);
    }

	/**
	 * Searches the occurrences from startIndex to the end of its lowest dimension for one equal to
	 * the packed source value.
	 */
	public boolean contains(int startIndex, Cha source, int sourceIndex)
        throws InvalidIndexException, ItemCompareException,
        ResourceAccessException {

        // The message reports the index as 1-based, so a startIndex of -1 is shown as 0.
        if (startIndex < 0){
            String id = "VGJ0105E";
            Object[] subs = new Object[] { String.valueOf(startIndex + 1), getQualifiedName() };
            throw new InvalidIndexException(this, id, subs);
        }

        source.checkIndex(sourceIndex);

        byte[] data;

        try {
            // do conversion from hex in the source
            data = sbcsBytesToHexBytes(source.getData(sourceIndex));
        }
        catch (Exception ex) { 
            throw new ItemCompareException(this, "VGJ0111E", // {itemName, sourceItemName, sourceValue}
                new Object[] { getQualifiedName(), source.getQualifiedName(),source.toString(sourceIndex) });
        }

        try {
            App app = getApp();

            int occ = getLowestDimensionOccurs();
            // Stops at the end of the block of occ elements that holds startIndex, and never goes
            // past getOccurs(); with occ 5 and startIndex 7 the limit is 7 + 5 - 2 = 10, so
            // elements 7, 8 and 9 are searched.
            int limit = Math.min(startIndex + occ - (startIndex % occ), getOccurs());
            for (int i = startIndex; i < limit; i++) {
                byte[] itemData = getData(i);
                // The search value is passed first and the pad byte is ZERO_CHAR_BYTE, not the
                // zero that compareTo passes.
                if (JavartUtil.compareByteArrays(data, itemData, ZERO_CHAR_BYTE) == 0) {
                    // The position recorded is 1-based within the dimension, so a match at element
                    // 8 with occ 5 records 4.
                    app.EZETST.assign(0, (i % occ) + 1);
                    app.ezeArrayIndex.assign(0, (i % occ) + 1);
                    return true;
                }
            }

            // When nothing matches, both status items are reset to zero, so a result left by an
            // earlier search does not survive.
            app.EZETST.assign(0, 0L);
            app.ezeArrayIndex.assign(0, 0L);
        }
        catch (UserOverflowException uoe) {
            // this never happens
        }
        return false;
    }

	/**
	 * Works like the character-item search, but the source element's bytes are already packed and
	 * so need no parsing or error handling.
	 */
	public boolean contains(int startIndex, Hex source, int sourceIndex)
        throws InvalidIndexException, ResourceAccessException {

        if (startIndex < 0) {
            String id = "VGJ0105E";
            Object[] subs = new Object[] { String.valueOf(startIndex + 1), getQualifiedName() };
            throw new InvalidIndexException(this, id, subs);
        }

        source.checkIndex(sourceIndex);

        byte[] data = source.getData(sourceIndex);

        try {
            App app = getApp();

            int occ = getLowestDimensionOccurs();
            int limit = Math.min(startIndex + occ - (startIndex % occ), getOccurs());
            for (int i = startIndex; i < limit; i++) {
                byte[] itemData = getData(i);
                if (JavartUtil.compareByteArrays(data, itemData, ZERO_CHAR_BYTE) == 0) {
                    app.EZETST.assign(0, (i % occ) + 1);
                    app.ezeArrayIndex.assign(0, (i % occ) + 1);
                    return true;
                }
            }

            app.EZETST.assign(0, 0L);
            app.ezeArrayIndex.assign(0, 0L);
        }
        catch (UserOverflowException uoe) {
            // this never happens
        }

        return false;
    }

	public boolean contains(int startIndex, JavartString value)
        throws InvalidIndexException, ItemCompareException,
        ResourceAccessException {
        return contains(startIndex, value.toString());
    }

    @Override
	public boolean contains(int startIndex, Unicode value, int sourceIndex)
        throws InvalidIndexException, ItemCompareException,
        ResourceAccessException {
        return contains(startIndex, value.toString(sourceIndex));
    }

    /**
     * Checks and upper-cases every character and packs the value with charsToBytes before running
     * the same block-limited search.
     */
    @Override
	public boolean contains(int startIndex, String value)
        throws InvalidIndexException, ItemCompareException,
        ResourceAccessException {

        if (startIndex < 0) {
            String id = "VGJ0105E";
            Object[] subs = new Object[] { String.valueOf(startIndex + 1), getQualifiedName() };
            throw new InvalidIndexException(this, id, subs);
        }

        char[] chars = value.toCharArray();
        int charsToCheck = chars.length;

        for (int i = 0; i < charsToCheck; i++) {
            char c = chars[i];
            if (isHexDigit(c))
                chars[i] = Character.toUpperCase(c);
            else
                throw new ItemCompareException(this, "VGJ0110E", // {itemName, sourceValue}
                    new Object[] { getQualifiedName(), value });
        }

        byte[] data = charsToBytes(chars);
        try {
			App app = getApp();
			
            int occ = getLowestDimensionOccurs();
            int limit = Math.min(startIndex + occ - (startIndex % occ), getOccurs());
			for (int i = startIndex; i < limit; i++) {
			    byte[] itemData = getData(i);
                if (JavartUtil.compareByteArrays(data, itemData, ZERO_CHAR_BYTE) == 0) {
                    app.EZETST.assign(0, (i % occ) + 1);
                    app.ezeArrayIndex.assign(0, (i % occ) + 1);
			        return true;
                }
			}

            app.EZETST.assign(0, 0L);
            app.ezeArrayIndex.assign(0, 0L);
		}
		catch (UserOverflowException uoe) {
			// this never happens
        }

        return false;
    }

    /**
     * The encoding argument is ignored in both directions; hex bytes are passed to convert with
     * only the byte order.
     */
    @Override
	protected void convertFromLocal(byte[] inData, int inOffset,
        byte[] outData, int outOffset, int byteOrder, String encoding) {
        convert(inData, inOffset, outData, outOffset, byteOrder);
    }

    @Override
	protected void convertToLocal(byte[] inData, int inOffset, byte[] outData,
        int outOffset, int byteOrder, String encoding) {
        convert(inData, inOffset, outData, outOffset, byteOrder);
    }

    /**
     * Rebuilds a big-endian bit pattern: 16 digits give 8 bytes read as a double, 8 digits give 4
     * bytes read as a float, so 0x3F 0x80 0x00 0x00 gives 1.0; this undoes assignMathResult.
     */
    public double doubleValue(int index) throws InvalidIndexException,
        ResourceAccessException {

        checkIndex(index);

        byte[] b = getData(index); // big-endian for generated code

        double value = 0;

        switch (getLength()) {
        case 16:
            long longValue =
                ((((long) b[0] & 0xff) << 56)
                    | (((long) b[1] & 0xff) << 48)
                    | (((long) b[2] & 0xff) << 40)
                    | (((long) b[3] & 0xff) << 32)
                    | (((long) b[4] & 0xff) << 24)
                    | (((long) b[5] & 0xff) << 16)
                    | (((long) b[6] & 0xff) << 8) | (((long) b[7] & 0xff) << 0));
            value = Double.longBitsToDouble(longValue);
            break;
        case 8:
            int intValue =
                ((b[0] & 0xff) << 24)
                    | ((b[1] & 0xff) << 16)
                    | ((b[2] & 0xff) << 8)
                    | ((b[3] & 0xff) << 0);
            value = Float.intBitsToFloat(intValue);
            break;
        } // other lengths yield 0

        return value;
    }

    public String getAttributes() {
        return "hex(" + getLength() + ")";
    }

    @Override
	public byte getCSOType() {
        return 4;
    }

    @Override
	protected byte[] getFillerBytes() {
        return ZERO_BYTES;
    }

    @Override
	protected char getFillerChar() {
        return '0';
    }

    /**
     * Two digits per byte: hex(16) occupies 8 bytes, and an odd length rounds down.
     */
    @Override
	public int getLengthInBytes() {
        return getLength() / 2;
    }

    /**
     * Follows the float and double layouts that doubleValue and assignMathResult use; other
     * lengths report no precision.
     */
    @Override
	public int getPrecision() {
        switch (getLength()) {
        case 16:
            return DOUBLE_PRECISION;
        case 8:
            return FLOAT_PRECISION;
        default:
            return 0;
        }
    }

    @Override
	public int getType() {
        return 5;
    }

    @Override
	protected int getUnicodeExpansionFactor() {
        return 1;
    }

    /**
     * Returns the element's packed bytes rather than a digit string.
     */
    @Override
	public Object getValue(int index) throws InvalidIndexException,
        ResourceAccessException {
        return getData(index);
    }

    /**
     * Converts each hex byte into two SBCS bytes holding the upper-case hex
     * digits of its high and low nibble. For example, the byte 0x5A becomes
     * the SBCS characters "5A".
     * 
     * @param hexBytes the hex bytes to convert
     * @return the SBCS digit bytes, twice as long as the input
     */
    protected static byte[] hexBytesToSbcsBytes(byte[] hexBytes) {
        int numDigits = hexBytes.length * 2;
        byte[] sbcsBytes = new byte[numDigits];
        int mask = LOW_NIBBLE_MASK;
        // Uses the codepage digit bytes, so the output has the same form that sbcsBytesToHexBytes
        // parses.
        byte[] values = HEX_DIGIT_BYTES;

        for (int i = 0; i < numDigits; i += 2) {
            byte b = hexBytes[i >> 1];
            int highDigit = (b >>> 4) & mask;
            int lowDigit = b & mask;
            sbcsBytes[i] = values[highDigit];
            sbcsBytes[i + 1] = values[lowDigit];
        }
        return sbcsBytes;
    }

    /**
     * Maps one codepage digit byte to its value from 0 to 15, assuming '0'-'9', 'A'-'F' and
     * 'a'-'f' each sit in a contiguous range of the codepage.
     */
    private static byte hexDigitToByte(byte b) throws Exception {

        byte[] values = HEX_DIGIT_BYTES;
        // check if digit is between 0 and 9
        byte zero = values[0];

        // Subtracting the encoded '0' gives the digit value whatever the codepage, for example '7'
        // minus '0' is 7.
        if (zero <= b && b <= values[9])
            return (byte) (b - zero);

        byte bigA = values[10];
        if (bigA <= b && b <= values[15])
            return (byte) (b - bigA + 10);

        // Lower case is tried last, so upper-case and digit bytes are matched first.
        values = LOWERCASE_HEX_DIGIT_BYTES;
        byte littleA = values[10];
        if (littleA <= b && b <= values[15])
            return (byte) (b - littleA + 10);

        throw new Exception("Invalid hex digit");
    }

    /**
     * Uses the low nibble of the character code: '0'-'9' keep it as the value, while 'A' and 'a'
     * both have low nibble 1, and adding 9 gives 10; any other character yields a meaningless
     * value.
     */
    private static byte hexDigitToByte(char c) {

        if ('0' <= c && c <= '9')
            return (byte) (c & LOW_NIBBLE_MASK);
        else
            return (byte) ((c & LOW_NIBBLE_MASK) + 9);
    }

    /**
     * Accepts both letter cases; callers upper-case the accepted letters themselves.
     */
    private boolean isHexDigit(char c) {
        return (('0' <= c && c <= '9') || ('A' <= c && c <= 'F') || ('a' <= c && c <= 'f'));
    }

    /**
     * Parses SBCS bytes holding hex digit characters into hex bytes, two
     * digits per byte. For example, the SBCS characters "64" become the byte
     * 0x64. An odd trailing digit fills the high nibble of the last byte.
     * 
     * @param sbcsBytes the SBCS hex digit characters
     * @return the parsed hex bytes
     * @throws Exception if a byte is not a hex digit
     */
    protected static byte[] sbcsBytesToHexBytes(byte[] sbcsBytes) throws Exception {
        int length = sbcsBytes.length;
        byte[] hexBytes = new byte[length / 2 + length % 2];

        for (int i = 0; i < length; i += 2) {
            byte b = hexDigitToByte(sbcsBytes[i]);
            // b is in the range 0 to 15, so b << 4 fits in a byte; 0xF becomes 0xF0 once the
            // compound assignment narrows it.
            hexBytes[i >> 1] |= b << 4;
            if (i + 1 < length) {
                b = hexDigitToByte(sbcsBytes[i + 1]);
                hexBytes[i >> 1] |= b;
            }
        }
        return hexBytes;
    }

    /**
     * Since the Unicode expansion factor is 1, Unicode bytes are stored exactly as ordinary bytes.
     */
    @Override
	void setElementFromUnicodeBytes(int index, byte[] data, int offset) throws InvalidIndexException, ResourceAccessException {
        setElementFromBytes(index, data, offset);
    }

    /**
     * This is a utility method that creates a string of zeros of the specified
     * length.
     *
     * @param length
     *            The length of the returned string. A 0 length will result in
     *            the empty string "".
     * @return The string of zeros with the specified length
     */
    private String stringOfZeros(int length) {
        // A length of zero or less returns the empty string; for example, a length of 5 takes the
        // first five characters of ZERO_STRING.
        String str = "";

        // Loop through the zero string
        String zeroString = ZERO_STRING;
        int j = zeroString.length();
        // Appends whole copies of ZERO_STRING while more than one copy is still needed, then a
        // trimmed piece to reach the exact length.
        for (int i = 0; i < length; i += j)
            // If the rest of the string is greater than the remaining needed
            // str
            if (i + j >= length) {
                // cut off the end part of the string and finish
                str += zeroString.substring(0, length - i);
                break;
            }
            else
                str += zeroString;

        return str;
    }

    /**
     * Goes through doubleValue, so lengths other than 8 and 16 give zero.
     */
    public BigNumber toVGJBigNumber(int index) throws InvalidIndexException, ResourceAccessException {
        checkIndex(index);
        double value = doubleValue(index);
        // NaN is treated as zero
        if (Double.isNaN(value))
            return NumericItem.BIG_NUMBER_ZERO;
        else
            return BigNumber.unsafeValueOf(value);
    }

    /**
     * Checks every character, so a value longer than the item can still be rejected here; the
     * empty string is accepted.
     */
    public boolean validForAssignment(String value) {
        // Valid for assigment to a hex if it contains only hex digits
        // chars
        char[] chars = value.toCharArray();

        for (int i = 0; i < chars.length; i++) {
            char c = chars[i];
            if (!isHexDigit(c))
                return false;
        }
        return true;
    }

    /**
     * For hex the clipped string is the same as the full string.
     */
    @Override
	public String toClippedString(int index) throws InvalidIndexException,
        ResourceAccessException {
        return toString(index);
    }

    /**
     * This method will convert the hex value to an integer string.
     * 
     */
    public String toIntegerString(int index) throws InvalidIndexException,
        ResourceAccessException {
        checkIndex(index);

        byte[] data = getData(index); // data is big-endian

        // The switch is on the byte count, not the digit count; 1 byte and 5 to 7 bytes read
        // unsigned, while 2, 3, 4 and 8 bytes read signed.
        switch (data.length) {
        case 1:
            // One byte is always shown as 0 to 255, for example 0xFF gives "255".
            return String.valueOf((short) (data[0] & 0xff));
        case 2:
            // data[0] is sign-extended, so 0xFF 0xFF gives -1 and 0x80 0x00 gives -32768.
            return String.valueOf(((data[0] << 8) | (data[1] & 0xff)));
        case 3:
            // A three-byte value is signed as well: 0xFF 0xFF 0xFF gives -1.
            return String.valueOf((data[0] << 16) | ((data[1] & 0xff) << 8)
                | (data[2] & 0xff));
        case 4:
            return String.valueOf((data[0] << 24) | ((data[1] & 0xff) << 16)
                | ((data[2] & 0xff) << 8) | (data[3] & 0xff));
        case 5:
            // Masking each byte as a long keeps these lengths unsigned: 0x80 followed by four zero
            // bytes gives 549755813888.
            return String.valueOf((((long) data[0] & 0xff) << 32)
                | (((long) data[1] & 0xff) << 24)
                | (((long) data[2] & 0xff) << 16)
                | (((long) data[3] & 0xff) << 8) | (data[4] & 0xff));
        case 6:
            return String
                .valueOf((((long) data[0] & 0xff) << 40)
                    | (((long) data[1] & 0xff) << 32)
                    | (((long) data[2] & 0xff) << 24)
                    | (((long) data[3] & 0xff) << 16)
                    | (((long) data[4] & 0xff) << 8) | (data[5] & 0xff));
        case 7:
            return String
                .valueOf((((long) data[0] & 0xff) << 48)
                    | (((long) data[1] & 0xff) << 40)
                    | (((long) data[2] & 0xff) << 32)
                    | (((long) data[3] & 0xff) << 24)
                    | (((long) data[4] & 0xff) << 16)
                    | (((long) data[5] & 0xff) << 8) | (data[6] & 0xff));
        // Any other byte count takes this path and reads the first eight bytes as a signed 64-bit
        // value.
        default: // 8
            return String
                .valueOf((((long) data[0] & 0xff) << 56)
                    | (((long) data[1] & 0xff) << 48)
                    | (((long) data[2] & 0xff) << 40)
                    | (((long) data[3] & 0xff) << 32)
                    | (((long) data[4] & 0xff) << 24)
                    | ((long) (data[5] & 0xff) << 16)
                    | (((long) data[6] & 0xff) << 8) | (data[7] & 0xff));
        }
    }

    /**
     * Builds a new item of the same kind (SqlHex when this is an SqlItem) at level 1 with zero
     * offsets and the same occurs, then fills its cache from this item's elements.
     */
    @Override
	public Content copy(Container container) throws JavartException {
        int occurs = getOccurs();
        Hex copy;
        if (this instanceof SqlItem)
            copy = new SqlHex(getName(), getApp(), container, 1, occurs, 0, 0, 0, getLength());
        else
            copy = new Hex(getName(), getApp(), container, 1, occurs, 0, 0, 0, getLength());
        // Each occurrence is copied by index, so the copy keeps the order of the original's
        // elements.
        for (int i = 0; i<occurs; i ++)
            copy.cache[i] = toByteArray(i);
        return copy;
    }

    /**
     * Copies only the element at index into a new item with a single occurrence, after checking
     * that the index is valid.
     */
    @Override
	public Content copy(Container container, int index) throws JavartException {
        checkIndex(index);
        Hex copy;
        if (this instanceof SqlItem)
            copy = new SqlHex(getName(), getApp(), container, 1, 1, 0, 0, 0, getLength());
        else
            copy = new Hex(getName(), getApp(), container, 1, 1, 0, 0, 0, getLength());
        copy.cache[0] = toByteArray(index);
        return copy;
    }
}
