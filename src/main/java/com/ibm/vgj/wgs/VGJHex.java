package com.ibm.vgj.wgs;

/**
 * A VGJHex is an item that contains k hex bytes.
 * A hex byte represents two hex digits at 4 bits per digit.
 * For example, "161C" would be a 2 byte Hex item, where the first byte equals
 * (1 * 16 + 6) = (22) and the second byte equals (1 * 16 + 12) = (28).
 *
 *
 * @see VGJNumericItem
 * @see VGJDataItem
 */
public class VGJHex
extends VGJChaItem
implements VGJMathParameter
{
    /**
     * Resource string copyright information.
     */
    public static final String COPYRIGHT =
        "(C) Copyright IBM Corp. 1999, 2000";
    /**
     * Resource string version information.
     */
    public static final String VERSION = "4.5";

    /**
     * Keeps the low four bits of a shifted byte, so each result is a nibble value of 0 to 15.
     */
    static final int LOW_NIBBLE_MASK = 0xf;
    /**
     * Indexed by nibble value, so HEX_DIGITS[12] is 'C'. Digits produced from this table are
     * always uppercase.
     */
    static final char[] HEX_DIGITS = {
        '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    //byte array representations, for conversion to and from byte arrays
    static final byte[] HEX_DIGIT_BYTES = new String(HEX_DIGITS).getBytes();
    /**
     * Both tables are encoded with the platform default charset, so hexDigitToByte(byte) checks
     * digit bytes in the same encoding that produced them.
     */
    static final byte[] LOWERCASE_HEX_DIGIT_BYTES =
        (new String(HEX_DIGITS)).toLowerCase().getBytes();
        
    // Precision is defined as the number of digits that we are very sure about.
    private static final int FLOAT_PRECISION = 6;
    /**
     * Returned by getPrecision for 16-digit items, which doubleValue reads as a double.
     */
    private static final int DOUBLE_PRECISION = 15;
    
    // The length is both the length of a hex item and the number of hex digits
    // - there are two hex digits per byte.

    private static final byte[] ZERO_BYTES = new byte[1];
    /**
     * stringOfZeros copies this string in chunks of its own length.
     */
    private static final String ZERO_STRING = "0000000000000000000";
    /**
     * lengthParm is the number of hex digits, not bytes. getLengthInBytes halves it.
     */
    public VGJHex(
        java.lang.String nameParm,
        VGJApp appParm,
        VGJItemContainer containerParm,
        int levelParm,
        int occursParm,
        int occursOffsetParm,
        int physicalOffsetParm ,
        int logicalOffsetParm,
        int lengthParm) {
        super(
        nameParm,
        appParm,
        containerParm,
        levelParm,
        occursParm,
        occursOffsetParm,
        physicalOffsetParm,
        logicalOffsetParm,
        lengthParm);
    }
    /**
     * Assigns the contents of one occurrence of a character item to the
     * <i>occursIndex</i>th occurrence of this hex item.
     *
     * @param occursIndex -- an occurs number of the Hex item
     * @param cha -- a character item;  the assignment source
     * @param chaOccursIndex -- the source character item occurs number
     *
     * @exception VGJInvalidIndexException
     * @exception VGJItemAssignmentException
     * @exception VGJResourceAccessException
     */
    public void assign(int occursIndex, VGJCha cha, int chaOccursIndex)
        throws VGJInvalidIndexException,
        VGJItemAssignmentException,
        VGJResourceAccessException {
        // Both indexes are checked before conversion, so a bad index surfaces as
        // VGJInvalidIndexException and not as the assignment error below.
        checkIndex(occursIndex);
        cha.checkIndex(chaOccursIndex);
        byte[] hexbytes = null;
        // Any failure while reading or converting the source becomes VGJ0109E, including a non-hex
        // digit and a resource access error from getData.
        try {
            byte[] sbcsChars = cha.getData(chaOccursIndex);
            // Each pair of digit bytes packs into one byte. An odd count leaves the low nibble of
            // the last byte zero, e.g. "ABC" gives AB C0.
            hexbytes = sbcsBytesToHexBytes(sbcsChars);
        } catch (java.lang.Exception e) {
            VGJItemAssignmentException vtie =
                new VGJItemAssignmentException(
                this,
                "VGJ0109E",
                new Object[] {
                    getQualifiedName(),
                    cha.getQualifiedName(),
                    cha.toString(chaOccursIndex)});
            throw vtie;
        }
        // This call is outside the try, so its exceptions propagate unwrapped.
        setData(occursIndex, hexbytes);
    }
    /**
     * Assigns the <i>idxSrc</i>th occurence of the parameter item to the
     * <i>idxDest</i>th occurrence of this Hex.
     *
     * @param idxDest the occurrence number in this hex item
     * @param hexSrc the source hex item
     * @param idxSrc the occurrence number of the source hex item
     *
     * @exception VGJInvalidIndexException
     * @exception VGJResourceAccessException
     */
    public void assign(int idxDest, VGJHex hexSrc, int idxSrc)
        throws VGJInvalidIndexException, VGJResourceAccessException {
        checkIndex(idxDest);
        hexSrc.checkIndex(idxSrc);
        // The bytes are copied as they are. They are already packed, so no digit check applies.
        byte[] data = hexSrc.getData(idxSrc);
        setData(idxDest, data);
    }
    
    /**
     * Assigns the String to the <i>occursIndex</i>th occurrence of this hex.
     * If string length is greater than that of the hex item, the string is truncated.
     * If this hex item length is greater than that of the string,
     * this hex item is filled with zeroes.
     *
     * @param occursIndex int the destination item occurrence number
     * @param value String the string - the source data
     *
     * @throws VGJInvalidIndexException
     * @throws VGJItemAssignmentException if the string contains a non-hex digit
     */
    @Override
    public void assign(int occursIndex, String value)
        throws VGJInvalidIndexException,
        VGJItemAssignmentException,
        VGJResourceAccessException {
        // Only the first getLength() characters are validated and kept. For a 4-digit item,
        // "1A2BXY" stores 1A2B and never looks at X or Y.
        checkIndex(occursIndex);
        char[] stringAsChars = value.toCharArray();
        int totalLen = getLength();
        char[] outputArray = new char[totalLen];
        int strlen = stringAsChars.length;
        int minLen = Math.min(totalLen, strlen);
        for (int n = 0; n < minLen; ++n) {
            char stringAsChar = stringAsChars[n];
            if (isHexDigit(stringAsChar)) {
                outputArray[n] = Character.toUpperCase(stringAsChar);
            } else {
                VGJItemAssignmentException aitie =
                    new VGJItemAssignmentException(
                    this,
                    "VGJ0108E",
                    new Object[] { getQualifiedName(), value });
                throw aitie;
            }
        }
        // Pads on the right. For a 6-digit item, "AB" becomes "AB0000", which is bytes AB 00 00.
        for (int n = minLen; n < totalLen; ++n) {
            outputArray[n] = '0';
        }
        byte[] destArray = charsToBytes(outputArray);
        setData(occursIndex, destArray);
    }

    /**
     * Assigns the result of a math expression to a hex item.
     * @param idx the occurrence number into the hex item
     * @param expression double the result of a math expression
     * @throws VGJInvalidIndexException
     * @throws VGJResourceAccessException
     */
    public void assignMathResult(int idx, double expression)
        throws VGJInvalidIndexException, VGJResourceAccessException {
        // Only lengths 8 and 16 are written, as float and double bit patterns. Any other length
        // returns after the index check and leaves the item unchanged.
        checkIndex(idx);
        String printString = "";
        switch (this.getLength()) {
            case 8 : //float
                int bits = Float.floatToIntBits((float) expression);
                // toHexString drops leading zeros and uses lowercase, e.g. 0.0f gives "0" and 1.0f
                // gives "3f800000".
                printString = Integer.toHexString(bits);
                break;
            case 16 : //double
                long bits2 = Double.doubleToLongBits(expression);
                printString = Long.toHexString(bits2);
                break;
            default :
                return;
        }
        // Left-padding restores the full width, e.g. "0" becomes "00000000". assign then
        // uppercases the letters.
        printString = stringOfZeros(this.getLength() - printString.length()) + printString;
        // The padded string holds only hex digits, exactly the item length, so assign has no
        // invalid digit to reject here.
        try
        {
            assign( idx, printString ); 
        }
        catch ( VGJItemAssignmentException e )
        {
            //swallow -- assignMathResult does not throw VGJItemAssignmentException
        } 
    }
    /**
     * Assigns a number to a hex item.
     * @param idx the occurrence number into the hex item
     * @param num the number to assign
     * @throws VGJInvalidIndexException
     * @throws VGJResourceAccessException
     */
    public void assignMathResult(int idx, VGJBigNumber num)
    throws VGJInvalidIndexException, VGJResourceAccessException {
        // The value goes through doubleValue, so the same float or double encoding and the same
        // length rule apply.
        assignMathResult( idx, num.doubleValue() );
    }
    /**
     * Converts hex bytes to their hex digit characters, two per byte.
     */
    @Override
    protected char[] bytesToChars(byte[] hexBytes) {
        // Two digits per byte, high nibble first.
        int len = 2 * hexBytes.length;
        char[] result = new char[len];
        char[] hexArray = HEX_DIGITS;
        for (int n = 0; n < len; n += 2) {
            byte b = hexBytes[n >> 1];
            // A byte is sign-extended when promoted, so the mask is needed. (byte) 0xAB is -85,
            // and (-85 >>> 4) & 0xf gives 0xA.
            int high = (b >>> 4) & LOW_NIBBLE_MASK;
            int low = (b & LOW_NIBBLE_MASK);
            result[n] = hexArray[high];
            result[n + 1] = hexArray[low];
        }
        return result;
    }
    /**
     * Converts <i>byteCount</i> hex bytes starting at <i>offset</i> to hex digit
     * characters; the rest of the item length is filled with '0'.
     */
    @Override
    protected char[] bytesToChars(byte[] hexBytes, int offset, int byteCount) {
        // The result is always the item length. Digits past byteCount are filled with '0', e.g.
        // length 6 with 2 bytes gives "XXYY00".
        int totalLen = getLength();
        char[] result = new char[totalLen];
        int digitCount = Math.min(2 * byteCount, totalLen);
        int n;
        for (n = 0; n < digitCount; n += 2) {
            byte b = hexBytes[(n >> 1) + offset];
            int high = (b >>> 4) & LOW_NIBBLE_MASK;
            int low = (b & LOW_NIBBLE_MASK);
            result[n] = HEX_DIGITS[high];
            result[n + 1] = HEX_DIGITS[low];
        }
        for (; n < totalLen; ++n) {
            result[n] = '0';
        }
        return result;
    }
    /**
     * Converts hex digit characters to hex bytes, two digits per byte.
     */
    @Override
    protected byte[] charsToBytes(char[] hexChars) {
        int len = hexChars.length;
        // An odd digit count rounds the byte count up, e.g. 5 digits need 3 bytes.
        byte[] data = new byte[len / 2 + len % 2];
        for (int n = 0; n < len; n += 2) {
            // The array starts at zero, so OR-ing the nibbles builds each byte.
            // hexDigitToByte(char) does not validate, so callers must pass only hex digits.
            data[n >> 1] |= (hexDigitToByte(hexChars[n]) << 4);
            if (n + 1 < len) {
                data[n >> 1] |= hexDigitToByte(hexChars[n + 1]);
            }
        }
        return data;
    }
    /**
     * Compares the hex bytes of this item's <i>occursIndex</i>th occurrence
     * with the hex digits held in a character item's <i>chaOccursIndex</i>th occurrence.
     *
     * @param occursIndex -- the occurs number into the hex item
     * @param cha -- a character item
     * @param chaOccursIndex -- the occurs number into the character item
     * @return int the comparison result
     * @exception VGJInvalidIndexException VGJItemCompareException VGJResourceAccessException
     */
    public int compareTo(int occursIndex, VGJCha cha, int chaOccursIndex)
        throws VGJInvalidIndexException,
        VGJItemCompareException,
        VGJResourceAccessException {
        // Converts the character item's digits to packed bytes before comparing them with this
        // item's bytes.
        checkIndex(occursIndex);
        cha.checkIndex(chaOccursIndex);
        byte[] thisHex = getData(occursIndex);
        byte[] chaHex = null;
        try {
            byte[] chabytes = cha.getData(chaOccursIndex);
            chaHex = sbcsBytesToHexBytes(chabytes);
        } catch (Exception e) {
            VGJItemCompareException tice =
                new VGJItemCompareException(
                this,
                "VGJ0111E",
                new Object[] {
                    getQualifiedName(),
                    cha.getQualifiedName(),
                    cha.toString(chaOccursIndex)});
            throw tice;
        }
        // Passes byte 0, the same value getFillerBytes returns for this item.
        return VGJUtil.compareByteArrays(thisHex, chaHex, (byte) 0);
    }
    /**
     * Compares this hex item's <i>occursIndex</i>th occurrence to a character
     * item's <i>chaOccursIndex</i>th occurrence; the length is not used.
     *
     * @param occursIndex -- the occurs number into the hex item
     * @param cha -- a character item
     * @param chaOccursIndex -- the occurs number into the character item
     * @param length -- not used
     */
    public int compareTo(
        int occursIndex,
        VGJCha cha,
        int chaOccursIndex,
        int length)
        throws
            VGJInvalidIndexException,
            VGJItemCompareException,
            VGJResourceAccessException {
        // length is ignored. The result is the same as the three-argument form.
        int result =
            compareTo(
                occursIndex,
                cha,
                chaOccursIndex);
        return result;
    }
    
    /**
     * Compares the bytes in this item's <i>occursIndex</i>th occurrence with the
     * hex bytes in the other item's <i>hex2OccursIndex</i>th occurrence.
     * @param occursIndex the occurs number into this hex item
     * @param hex2 the other hex item
     * @param hex2OccursIndex the occurs number into the other hex item
     * @return int the comparison result
     */
    public int compareTo(int occursIndex, VGJHex hex2, int hex2OccursIndex)
        throws VGJInvalidIndexException, VGJResourceAccessException {
        checkIndex(occursIndex);
        hex2.checkIndex(hex2OccursIndex);
        byte[] thisHex = getData(occursIndex);
        byte[] hex2Bytes = hex2.getData(hex2OccursIndex);
        return VGJUtil.compareByteArrays(thisHex, hex2Bytes, (byte) 0);
    }
    /**
     * Compares this hex item's <i>occursIndex</i>th occurrence to another
     * hex item's <i>chaOccursIndex</i>th occurrence; the length is not used.
     *
     * @param occursIndex -- the occurs number into the hex item
     * @param cha -- the other hex item
     * @param chaOccursIndex -- the occurs number into the other hex item
     * @param length -- not used
     */
    public int compareTo(
        int occursIndex,
        VGJHex cha,
        int chaOccursIndex,
        int length)
        throws VGJInvalidIndexException, VGJResourceAccessException {
        return compareTo(occursIndex, cha, chaOccursIndex);
    }

    /**
     * Compares a string of hex digits to a field of data.
     *
     * @param occursIndex the occurrence number of this item to check
     * @param value the hex digits to compare to the hex item
     * @throws VGJInvalidIndexException if occursIndex is incorrect
     * @throws VGJItemCompareException if value contains a non-hex digit
     * @return int the comparison result
     *
     * @throws VGJResourceAccessException
     */
    @Override
    public int compareTo(int occursIndex, String value)
    throws VGJInvalidIndexException, VGJItemCompareException, VGJResourceAccessException {
        // Unlike assign, the whole string is validated and converted, not cut to the item length.
        // An odd-length string ends in a half-filled byte.
        checkIndex(occursIndex);
        byte[] thisHex = getData(occursIndex);
        char[] stringAsChars = value.toCharArray();
        int strlen = stringAsChars.length;
        for (int n = 0; n < strlen; ++n) {
            char stringAsChar = stringAsChars[n];
            if (this.isHexDigit(stringAsChar)) {
                // Uppercases the copy made by toCharArray. The message below still shows value as
                // given.
                stringAsChars[n] = Character.toUpperCase(stringAsChar);
            } else {
                VGJItemCompareException aitice =
                    new VGJItemCompareException(
                    this,
                    "VGJ0110E",
                    new Object[] { getQualifiedName(), value });
                throw aitice;
            }
        }
        byte[] valueAsBytes = charsToBytes(stringAsChars);
        return VGJUtil.compareByteArrays(thisHex, valueAsBytes, (byte) 0);
    }
    /**
     * Returns true if the <i>chaOccursIndex</i>th occurrence of the character item
     * is contained by this item.
     *
     * <p>
     * If true, sets EZETST to the this hex item's contained occurrence number.
     *
     * <p>
     * If false, sets EZETST to 0.
     *
     * @param occursIndex -- the occurs number into the this hex item
     * @param cha VGJCha
     * @param chaOccursIndex -- the occurs number of the character item
     *
     * @exception VGJInvalidIndexException
     * @exception VGJItemCompareException
     * @exception VGJResourceAccessException
     */
    public boolean contains(int occursIndex, VGJCha cha, int chaOccursIndex)
        throws
            VGJInvalidIndexException,
            VGJItemCompareException,
            VGJResourceAccessException {
        // Failures converting the character item become VGJ0111E, as in compareTo.
        checkIndex(occursIndex);
        cha.checkIndex(chaOccursIndex);
        byte[] chaHex = null;
        try {
            byte[] chabytes = cha.getData(chaOccursIndex);
            chaHex = sbcsBytesToHexBytes(chabytes);
        } catch (Exception e) {
            VGJItemCompareException tice =
                new VGJItemCompareException(
                this,
                "VGJ0111E",
                new Object[] {
                    getQualifiedName(),
                    cha.getQualifiedName(),
                    cha.toString(chaOccursIndex)});
            throw tice;
        }
        try {
            VGJApp vga = getApp();
            int maxOccurs = getOccurs();
            // The search starts at the given zero-based occurrence and runs to the last one.
            for (int n = occursIndex; n < maxOccurs; ++n) {
                byte[] thisHex = getData(n);
                int result =
                    VGJUtil.compareByteArrays(
                        chaHex,
                        thisHex,
                        ZERO_CHAR_BYTE);
                if (result == 0) {
                    // EZETST gets the one-based occurrence number, e.g. a match at index 2 sets 3.
                    vga.EZETST.assign(0, n + 1);
                    return true;
                }
            }
            vga.EZETST.assign(0, 0L);
            return false;
        } catch (VGJUserOverflowException uoe) {
            return false;
        }
    }
    /**
     * Returns true if the <i>which2</i>th occurrence of the other hex item
     * is contained by this item.
     *
     * <p>
     * If true, sets EZETST to the this hex item's contained occurrence number.
     *
     * <p>
     * If false, sets EZETST to 0.
     *
     * @param which1 -- the occurs number into the hex item
     * @param other -- the other hex item
     * @param which2 -- the occurs number of the other hex item
     *
     * @exception VGJInvalidIndexException
     * @exception VGJResourceAccessException
     */
    public boolean contains(int which1, VGJHex other, int which2)
        throws
            VGJInvalidIndexException,
            VGJResourceAccessException {
        // Same search as the character-item form, but the other item's bytes are used without
        // conversion.
        checkIndex(which1);
        other.checkIndex(which2);
        byte[] otherBytes = other.getData(which2);
        try {
            VGJApp vga = getApp();
            int maxOcc = getOccurs();
            for (int n = which1; n < maxOcc; ++n) {
                byte[] thisBytes = getData(n);
                int result =
                    VGJUtil.compareByteArrays(
                        otherBytes,
                        thisBytes,
                        ZERO_CHAR_BYTE);
                if (result == 0) {
                    vga.EZETST.assign(0, n + 1);
                    return true;
                }
            }
            vga.EZETST.assign(0, 0L);
            return false;
        } catch (VGJUserOverflowException uoe) {
            return false;
        }
    }
    /**
     * Returns true if an occurrence of this HEX item, starting at
     * <i>destOccurrenceNum</i>, contains the information in the sourceString parameter.
     * The contains string must be a hex token to succeed.
     *
     * <p>
     * If true, sets EZETST to the matching occurrence number.
     *
     * <p>
     * If false, sets EZETST to 0.
     *
     * @param destOccurrenceNum the occurrence number to start at
     * @param sourceString the hex string to check
     * @return boolean true if this hex, starting at destOccurrenceNum,
     * occurs and contains the string
     *
     * @throws VGJInvalidIndexException
     * @throws VGJItemCompareException
     * @throws VGJResourceAccessException
     */
    @Override
    public boolean contains(int destOccurrenceNum, String sourceString)
    throws VGJInvalidIndexException, VGJItemCompareException, VGJResourceAccessException {
        // The string is validated and uppercased as in compareTo(int, String) before the search.
        checkIndex(destOccurrenceNum);
        char[] stringAsChars = sourceString.toCharArray();
        int strlen = stringAsChars.length;
        for (int n = 0; n < strlen; ++n) {
            char stringAsChar = stringAsChars[n];
            if (this.isHexDigit(stringAsChar)) {
                stringAsChars[n] = Character.toUpperCase(stringAsChar);
            } else {
                VGJItemCompareException aitice =
                    new VGJItemCompareException(
                    this,
                    "VGJ0110E",
                    new Object[] { getQualifiedName(), sourceString });
                throw aitice;
            }
        }
        byte[] valueAsBytes = charsToBytes(stringAsChars);

        try {
            VGJApp vga = getApp();
            int maxOcc = getOccurs();
            // EZETST is set as in the other contains methods: one-based on a match, 0 otherwise.
            for (int n = destOccurrenceNum; n < maxOcc; ++n) {
                byte[] thisBytes = getData(n);
                int result =
                    VGJUtil.compareByteArrays(
                        valueAsBytes,
                        thisBytes,
                        ZERO_CHAR_BYTE);
                if (result == 0) {
                    vga.EZETST.assign(0, n + 1);
                    return true;
                }
            }
            vga.EZETST.assign(0, 0L);
            return false;
        } catch (VGJUserOverflowException uoe) {
            return false;
        }

    }
    /**
     * charsetName is ignored. Hex data takes the same convert path in both directions.
     */
    @Override
    protected void convertFromLocal(
        byte[] source,
        int sourceOffset,
        byte[] target,
        int targetOffset,
        int byteCount,
        String charsetName) {
        convert(source, sourceOffset, target, targetOffset, byteCount);
    }
    @Override
    protected void convertToLocal(
        byte[] source,
        int sourceOffset,
        byte[] target,
        int targetOffset,
        int byteCount,
        String charsetName) {
        convert(source, sourceOffset, target, targetOffset, byteCount);
    }

    /**
     * Length 8 reads the first 4 bytes as a big-endian float, e.g. 3F 80 00 00 gives 1.0. Length
     * 16 reads 8 bytes as a double. Other lengths give 0.
     */
    public double doubleValue(int occursNum)
        throws VGJInvalidIndexException, VGJResourceAccessException {
        checkIndex(occursNum);
        byte[] thisData = getData(occursNum);
        double value = 0;
        switch (this.getLength()) {
            case 8 : //float
                int bits =
                    (thisData[0] & 0xff) << 24
                        | (thisData[1] & 0xff) << 16
                        | (thisData[2] & 0xff) << 8
                        | (thisData[3] & 0xff) << 0;

                value = (double) (Float.intBitsToFloat(bits));
                break;
            case 16 : //double
                // Each byte is cast to long before shifting. An int shift by 56 would shift by 24,
                // since int shift distances are taken mod 32.
                long bits2 =
                    (long) (thisData[0] & 0xff) << 56
                        | (long) (thisData[1] & 0xff) << 48
                        | (long) (thisData[2] & 0xff) << 40
                        | (long) (thisData[3] & 0xff) << 32
                        | (long) (thisData[4] & 0xff) << 24
                        | (long) (thisData[5] & 0xff) << 16
                        | (long) (thisData[6] & 0xff) << 8
                        | (long) (thisData[7] & 0xff) << 0;
                value = Double.longBitsToDouble(bits2);
                break;
            default :
                value = 0;
                break;
        }

        return value;
    }

    @Override
    public byte getCSOType() {
        return 4;
    }

    @Override
    protected byte[] getFillerBytes() {
        // The filler is one zero byte, and getFillerChar gives its digit form '0'.
        return ZERO_BYTES;
    }
    @Override
    protected char getFillerChar() {
        return '0';
    }
    @Override
    public int getLengthInBytes() {
        // Two digits per byte. An odd length rounds down, e.g. 5 gives 2.
        return this.getLength() / 2;
    }

    /**
     * Matches the lengths doubleValue decodes. Other lengths report precision 0.
     */
    public int getPrecision() {
        int precision = 0;
        switch (this.getLength()) {
            case 8 : //float
                precision = FLOAT_PRECISION;
                break;
            case 16 : //double
                precision = DOUBLE_PRECISION;
                break;
            default :
                precision = 0;
                break;
        }
        return precision;
    }
    @Override
    public int getType() {
        return 5;
    }
    @Override
    protected int getUnicodeExpansionFactor() {
        return 1;
    }
    @Override
    public Object getValue(int occursNum)
        throws VGJInvalidIndexException, VGJResourceAccessException {
        // Returns the packed bytes, not the digit string.
        return getData(occursNum);
    }
    /**
     * The reverse of sbcsBytesToHexBytes. Each byte becomes two uppercase digit bytes in the
     * default encoding, e.g. 0x1C gives '1' and 'C'.
     */
    protected static byte[] hexBytesToSbcsBytes(byte[] hexBytes) {
    
        // this method is used to interpret hex data as hex chars 
    
        int len = hexBytes.length;
        byte[] result = new byte[2 * len];
        int shift = 4;
        int high = 0;
        int low = 0;
        byte[] hexArray = HEX_DIGIT_BYTES;
    
        for (int n = 0; n < result.length; n += 2) {
            // Split the data byte into two nibbles.
            byte b = hexBytes[n >> 1];
            high = (b >>> shift) & LOW_NIBBLE_MASK;
            low = (b & LOW_NIBBLE_MASK);
            result[n] = hexArray[high];
            result[n + 1] = hexArray[low];
        }
    
        return result;
    }
    
    /**
     * Throws a plain Exception. Callers turn it into their own message codes.
     */
    private static byte hexDigitToByte(byte aByte)
    throws Exception {
    
        // This method validates
        // that the data being assigned is in the correct
        // range of 0-9, or a-f or A-F.
        //if so, it converts it to a hex bytes value,
        // which are just the four least significant
        // bits of a byte.
        //
        // Throws an exception if in error, else returns the byte value of the
        // offset from the hex char base.
    
        byte[] hexArray = HEX_DIGIT_BYTES;
        // The bounds come from the encoded digit tables, which assumes 0-9, A-F and a-f are each
        // contiguous in that encoding.
        byte B0 = hexArray[0];
        byte B9 = hexArray[9];
        byte BA = hexArray[10];
        byte BF = hexArray[15];
        byte a = LOWERCASE_HEX_DIGIT_BYTES[10];
        byte f = LOWERCASE_HEX_DIGIT_BYTES[15];
        if (B0 <= aByte && aByte <= B9) {
            return (byte) (aByte - B0);
        } else if (BA <= aByte && aByte <= BF) {
            return (byte) ((aByte - BA) + 10);
        } else if (a <= aByte && aByte <= f) {
            return (byte) ((aByte - a) + 10);
        } else {
            throw new Exception("Invalid hex digit");
        }
    }
    /**
     * No validation. For '0' to '9' the low four bits are the value. For 'A' to 'F' and 'a' to 'f'
     * they are 1 to 6, and adding 9 gives 10 to 15, e.g. 'C' is 0x43, so 3 + 9 = 12.
     */
    private static byte hexDigitToByte(char aChar) {
        byte low4Mask = LOW_NIBBLE_MASK;
        if (('0' <= aChar && aChar <= '9')) {
            return (byte) (aChar & low4Mask);
        } else {
            return (byte) ((aChar & low4Mask) + 9);
        }
    }
    /**
     * Both cases are accepted. This is the check callers must run before hexDigitToByte(char).
     */
    private boolean isHexDigit(char aChar) {
        if (('0' <= aChar && aChar <= '9')
             || ('A' <= aChar && aChar <= 'F')
             || ('a' <= aChar && aChar <= 'f'))
            return true;
        return false;
    }
    /**
     * Stops at the first byte that is not a digit and throws. Callers report that as a conversion
     * error.
     */
    protected static byte[] sbcsBytesToHexBytes(byte[] sbcsBytes)
        throws Exception {
        //sbcsBytes is the bytes representation of a series of
        // hex digits; two digits are packed into each byte.

        int len = sbcsBytes.length;
        int remain = len % 2;
        byte[] data = new byte[len / 2 + remain];
        for (int n = 0; n < len; n += 2) {
            byte high = hexDigitToByte(sbcsBytes[n]);
            // Set the high nibble of the hex value
            data[n >> 1] |= (high << 4);
            if (n + 1 < len) {
                byte low = hexDigitToByte(sbcsBytes[n + 1]);
                data[n >> 1] |= low;
            }
        }
        return data;
    }
    @Override
    void setElementFromUnicodeBytes(int occursNum, byte[] unicodeBytes, int startIdx) throws VGJInvalidIndexException, VGJResourceAccessException {
        // Hex is a special case -- unicodeBytes is in ascii
        setElementFromBytes(occursNum, unicodeBytes, startIdx);
    }
    /**
     * Returns "" when n is zero or negative. Whole copies of ZERO_STRING are appended before the
     * remainder, so any n is covered.
     */
    private String stringOfZeros(int n) {
        String result = "";
        String str = ZERO_STRING;
        int N = str.length();
        for (int idx = 0; idx < n; idx += N) {
            if ((idx + N) >= n) {
                result += str.substring(0, n - idx);
                break;
            } else {
                result += str;
            }
        }
        return result;
    }
    @Override
    public VGJBigNumber toVGJBigNumber(int whichOccurrence)
        throws VGJInvalidIndexException, VGJResourceAccessException {
        checkIndex(whichOccurrence);
        double value = doubleValue(whichOccurrence);

        // A NaN bit pattern maps to zero instead of a number.
        if (Double.isNaN(value))
            return VGJNumericItem.BIG_NUMBER_ZERO;

        // Values at or beyond ±1E18 are clamped to the long range, including infinities, e.g.
        // 2.5E20 gives Long.MAX_VALUE.
        if (value >= 1E18)
            return new VGJBigNumber(Long.MAX_VALUE);

        if (value <= -1E18)
            return new VGJBigNumber(Long.MIN_VALUE);

        // Lengths other than 8 and 16 reach here with 0.
        return VGJBigNumber.unsafeValueOf(value);

    }

    @Override
    public boolean validForAssignment(String value) {
        // Every character is checked, but the length is not. An empty string is valid.
        char[] stringAsChars = value.toCharArray();
        int strlen = stringAsChars.length;
        for (int n = 0; n < strlen; ++n) {
            char stringAsChar = stringAsChars[n];
            if (!this.isHexDigit(stringAsChar)) {
                return false;
            }
        }
        return true;
    }
}
