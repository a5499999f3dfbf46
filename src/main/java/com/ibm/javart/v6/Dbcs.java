package com.ibm.javart.v6;

import com.ibm.javart.v6.cso.CSOStrConverter;
import com.ibm.javart.v6.server.EGLDebugSupport;

import java.io.UnsupportedEncodingException;

public class Dbcs extends ChaItem {
    /*
     * Decide which bytes will be used as the DBCS filler bytes. The method of
     * casting a char into a byte[] doesn't work on IBM codepages, because it
     * prefixes the 2 byte double byte character with a shift out (x'0E') and a
     * shift in (x'0F') byte. We strip off these extra bytes to just return the
     * double byte character.
     */
    public static final char DBCS_BLANK_CHAR = '\u3000'; // unicode blank
    public static byte[] DBCS_BLANK_BYTES;
    public static final char DBCS_ASTERISK_CHAR = '\uFF0A'; // unicode asterisk
    public static byte[] DBCS_ASTERISK_BYTES;
    static {
            byte[] blank = String.valueOf(DBCS_BLANK_CHAR).getBytes();
            byte[] asterisk = String.valueOf(DBCS_ASTERISK_CHAR).getBytes();

            // A one-byte encoding cannot hold a double-byte filler, so zeros are used. Exactly two
            // bytes are taken as they stand; longer results on an ASCII platform also become
            // zeros.
            if (blank.length < 2) {
                DBCS_BLANK_BYTES = new byte[] { 0, 0 };
            } else if (blank.length == 2) {
                DBCS_BLANK_BYTES = blank;
            } else if (IS_ASCII) {
                DBCS_BLANK_BYTES = new byte[] { 0, 0 };
            } else {
                byte[] b = new byte[2];
                // Platform bytes for the blank are shift-out, two character bytes, shift-in, so
                // bytes 1 and 2 are kept. A four-byte result becomes a two-byte filler.
                System.arraycopy(blank, 1, b, 0, 2);
                DBCS_BLANK_BYTES = b;
            }

            if (asterisk.length < 2) {
                DBCS_ASTERISK_BYTES = new byte[] { 0, 0 };
            } else if (asterisk.length == 2) {
                DBCS_ASTERISK_BYTES = asterisk;
            } else if (IS_ASCII) {
                DBCS_ASTERISK_BYTES = new byte[] { 0, 0 };
            } else {
                byte[] b = new byte[2];
                // Same rule as the blank: drop the leading shift-out and keep the two character
                // bytes.
                System.arraycopy(asterisk, 1, b, 0, 2);
                DBCS_ASTERISK_BYTES = b;
            }
    }

    /**
     * Instantiates the <code>Dbcs</code> item.
     * <p>
     * 
     * @param iName
     *            name of the variable
     * @param iApp
     *            program containing the variable
     * @param iParent
     *            containing record
     * @param iLength
     *            length in characters
     */
    public Dbcs(String iName, App iApp, Container iParent, int iLevel,
                int iOccurs, int iOccursOffset, int iPhysicalOffset,
                int iLogicalOffset, int iLength) {
        super(iName, iApp, iParent, iLevel, iOccurs, iOccursOffset,
              iPhysicalOffset, iLogicalOffset, iLength);

        initialize();
    }

    /**
     * Assigns a given value to this <code>Dbcs</code> item.
     * 
     * @param source
     *            value to be assigned to this item.
     */
    public void assign(int index, Dbcs source, int sourceIndex)
            throws InvalidIndexException, ResourceAccessException {
        checkIndex(index);
        source.checkIndex(sourceIndex);

        setData(index, source.getData(sourceIndex));
    }

    /**
     * Assigns a given value to this <code>Dbcs</code> item.
     * 
     * @param value
     *            value to be assigned to this item.
     */
    public void assign(int index, String value)
            throws InvalidIndexException, ResourceAccessException {
        checkIndex(index);

        setData(index, charsToBytes(value.toCharArray()));
    }

    /**
     * Returns the character array representation of the byte array passed in.
     * 
     * @param bytes
     *            The bytes to be converted to characters.
     * @return The character array representation of the bytes.
     */
    protected char[] bytesToChars(byte[] bytes) {
        if (!IS_ASCII) {
            // add the shift out/shift in markers
            byte newBytes[] = new byte[bytes.length + 2];
            newBytes[0] = SHIFT_OUT; // shift out
            System.arraycopy(bytes, 0, newBytes, 1, bytes.length);
            newBytes[bytes.length + 1] = SHIFT_IN; // shift in
            bytes = newBytes;
        }

        return new String(bytes).toCharArray();
    }

    /**
     * Returns the character array representation of the byte array passed in.
     * 
     * @param bytes
     *            The bytes to be converted to characters.
     * @param offset
     *            The number of bytes into bytes the data begins at.
     * @param byteLength
     *            The number of bytes of bytes tha make up the data.
     * @return The character array representation of the bytes.
     */
    protected char[] bytesToChars(byte[] bytes, int offset, int byteLength) {
        char newChars[];
        if (IS_ASCII) {
            newChars = new String(bytes, offset, byteLength).toCharArray();
        } else {
            // add the shift out/shift in markers
            byte newBytes[] = new byte[byteLength + 2];
            newBytes[0] = SHIFT_OUT; // shift out
            System.arraycopy(bytes, offset, newBytes, 1, byteLength);
            newBytes[byteLength + 1] = SHIFT_IN; // shift in

            newChars = new String(newBytes).toCharArray();
        }

        if (newChars.length == getLength()) {
            return newChars;
        }

        // Resize the array to fit this item

        char[] tempChars = new char[getLength()];
        int copyLength = Math.min(getLength(), newChars.length);
        System.arraycopy(newChars, 0, tempChars, 0, copyLength);

        if (newChars.length < getLength()) {
            // Fill rest with blanks
            char DBCS_BLANK = DBCS_BLANK_CHAR;
            for (int i = newChars.length; i < getLength(); i++) {
                tempChars[i] = DBCS_BLANK;
            }
        }

        return tempChars;
    }

    /**
     * Returns a byte array representation of the character array passed in.
     * 
     * @param chars
     *            The chars to be converted to bytes
     * @return The byte array representation of the characters.
     */
    protected byte[] charsToBytes(char[] chars) {
        // On a non-ASCII platform the encoder frames the text with shift-out and shift-in. Only a
        // marker found at either end is stripped, so storage holds the bare double-byte pairs.
        // Empty input skips the stripping.
        byte[] newBytes = new String(chars).getBytes();
        if (!IS_ASCII && newBytes.length > 0) {
            int start = 0;
            int extraBytes = 0;
            if (newBytes[0] == SHIFT_OUT) {
                start = 1;
                extraBytes++;
            }
            if (newBytes[newBytes.length - 1] == SHIFT_IN) {
                extraBytes++;
            }
            if (extraBytes > 0) {
                byte tempBytes[] = new byte[newBytes.length - extraBytes];
                System.arraycopy(newBytes, start, tempBytes, 0, tempBytes.length);
                newBytes = tempBytes;
            }
        }
        return newBytes;
    }

    /**
     * Compares the contents of this <code>Dbcs</code> item with the contents
     * of the given <code>Dbcs</code> item using
     * <code>JavartUtil.compareCharArrays</code>.
     * <p>
     * 
     * @param source
     *            item to be compared
     * @return the result of the comparison, negative, zero or positive when
     *         this item is less than, equal to or greater than the given item.
     */
    public int compareTo(int index, Dbcs source, int sourceIndex)
            throws InvalidIndexException, ResourceAccessException {
        checkIndex(index);
        source.checkIndex(sourceIndex);

        char[] thisData = getCharacters(index);
        char[] thatData = source.getCharacters(sourceIndex);
        return JavartUtil.compareCharArrays(thisData, thatData, DBCS_BLANK_CHAR);
    }

    /**
     * The unused int only gives this overload a different signature; it behaves like the
     * three-argument form.
     */
    public int compareTo(int index, Dbcs source, int sourceIndex, int DUMMY)
            throws InvalidIndexException, ResourceAccessException {
        return compareTo(index, source, sourceIndex);
    }

    public int compareTo(int index, String value)
            throws InvalidIndexException, ResourceAccessException {
        checkIndex(index);
        return JavartUtil.compareCharArrays(getCharacters(index),
                                            value.toCharArray(),
                                            DBCS_BLANK_CHAR);
    }

    /**
     * Returns a boolean that indicates if this array contains the value of
     * the given <code>Dbcs</code> item.
     * 
     * @param startIndex
     *            the index of the first element in the array to be considered.
     * @param source
     *            item holding the value to search for
     * @param sourceIndex
     *            index of the value in the source item
     */
    public boolean contains(int startIndex, Dbcs source, int sourceIndex)
            throws InvalidIndexException, ResourceAccessException {
        // Negative indexes are rejected here because the search loop would start outside the
        // array. The message reports the index as one-based.
        if (startIndex < 0) {
            String id = "VGJ0105E";
            Object[] subs = { String.valueOf(startIndex + 1),
                             getQualifiedName() };
            throw new InvalidIndexException(this, id, subs);
        }

        source.checkIndex(sourceIndex);
        // Despite its name, thisArray holds the value being searched for, taken from the source
        // item.
        char[] thisArray = source.getCharacters(sourceIndex);

        try {
            App app = getApp();

            // only consider numElements for each array pass
            int fixedNumElements = getLowestDimensionOccurs();

            // calc last element index for the current pass
            int passIndex = startIndex + fixedNumElements
                            - startIndex % (fixedNumElements);
            int nextPassIndex = Math.min(passIndex, getOccurs());

            for (int i = startIndex; i < nextPassIndex; i++) {
                char[] thatArray = getCharacters(i);
                if (JavartUtil.compareCharArrays(thisArray, thatArray, DBCS_BLANK_CHAR) == 0) {
                    // A hit records its position within the pass, one-based. Index 8 with 5 per
                    // pass gives 4.
                    app.EZETST.assign(0, (i % fixedNumElements) + 1);
                    app.ezeArrayIndex.assign(0, (i % fixedNumElements) + 1);
                    return true;
                }
            }
            // A miss sets both result items to zero. An overflow while assigning them is
            // swallowed, and the method returns false.
            app.EZETST.assign(0, 0L);
            app.ezeArrayIndex.assign(0, 0L);
        } catch (UserOverflowException uoe) {
        }

        return false;
    }

    /**
     * Returns a boolean that indicates if this array contains the given
     * value.
     * 
     * @param startIndex
     *            the index of the first element in the array to be considered.
     * @param value
     *            the value to search for
     */
    public boolean contains(int startIndex, String value)
            throws InvalidIndexException, ResourceAccessException {
        // Same one-based check as the item form. The value is compared as given, with trailing
        // DBCS blanks treated as padding by compareCharArrays.
        if (startIndex < 0) {
            String id = "VGJ0105E";
            Object[] subs = { String.valueOf(startIndex + 1),
                             getQualifiedName() };
            throw new InvalidIndexException(this, id, subs);
        }

        char[] thisArray = value.toCharArray();

        try {
            App app = getApp();

            // only consider numElements for each array pass
            int fixedNumElements = getLowestDimensionOccurs();

            // calc last element index for the current pass
            int passIndex = startIndex + fixedNumElements
                            - startIndex % (fixedNumElements);
            int nextPassIndex = Math.min(passIndex, getOccurs());

            for (int i = startIndex; i < nextPassIndex; i++) {
                char[] thatArray = getCharacters(i);
                if (JavartUtil.compareCharArrays(thisArray, thatArray, DBCS_BLANK_CHAR) == 0) {
                    app.EZETST.assign(0, (i % fixedNumElements) + 1);
                    app.ezeArrayIndex.assign(0, (i % fixedNumElements) + 1);
                    return true;
                }
            }
            app.EZETST.assign(0, 0L);
            app.ezeArrayIndex.assign(0, 0L);
        } catch (UserOverflowException uoe) {
        }

        return false;
    }

    /**
     * Converts from the DBCS character set array in buf, the the byte
     * representation given by byteOrder and encoding
     * 
     * @param inData
     *            The buffer to be read
     * @param inOffset
     *            Where in the buffer to begin reading
     * @param outData
     *            The buffer to be written
     * @param outOffset
     *            Where in the buffer to begin writing
     * @param byteOrder
     *            An integer indicating type of encoding from the values in
     *            Constants.
     * @param encoding
     *            An EGL CSO String indicating encoding.
     * @throws UnsupportedEncodingException
     *             If the encoding is not supported
     */
    protected void convertFromLocal(byte[] inData, int inOffset,
                                    byte[] outData, int outOffset,
                                    int byteOrder, String encoding)
            throws UnsupportedEncodingException {

        byte[] buffer = inData;
        int itemSize = getLengthInBytes();
        // A "CSO " prefix selects the Unicode padding path when the converted length differs from
        // the item size.
        boolean isUnicode = encoding.startsWith("CSO ");
        boolean ebcdic = !CSOStrConverter.isASCIIEncoding(encoding);
        
        if (!IS_ASCII) {
            // add the shift out/shift in markers
            byte newBytes[] = new byte[itemSize + 2];
            newBytes[0] = SHIFT_OUT; // shift out
            System.arraycopy(buffer, inOffset, newBytes, 1, itemSize);
            newBytes[itemSize + 1] = SHIFT_IN; // shift in
            buffer = newBytes;
        }
        
        buffer = CSOStrConverter.toBytes(IS_ASCII ? new String(buffer, inOffset, itemSize, EGLDebugSupport.codepage) : new String(buffer, EGLDebugSupport.codepage), encoding);
        
        // EBCDIC target encodings add their own shift markers. These are stripped so only the
        // double-byte pairs are written to outData. The buffer is assumed to be non-empty.
        if (ebcdic) {
            int start = 0;
            int extraBytes = 0;
            if (buffer[0] == SHIFT_OUT) {
                start = 1;
                extraBytes++;
            }
            if (buffer[buffer.length - 1] == SHIFT_IN) {
                extraBytes++;
            }
            if (extraBytes > 0) {
                byte tempBytes[] = new byte[buffer.length - extraBytes];
                System.arraycopy(buffer, start, tempBytes, 0, tempBytes.length);
                buffer = tempBytes;
            }
        }
        
        // Conversion can change the byte count, so the result is padded or truncated to exactly
        // getLengthInBytes().
        if (buffer.length != itemSize) {
            // the unit doesn't match
            if (isUnicode) {
                fixUnicodeDataLength(buffer, outData, outOffset);
            } else {
                fixDataLength(buffer, ebcdic, outData, outOffset);
            }
        } else {
            System.arraycopy(buffer, 0, outData, outOffset, itemSize);
        }
    }

    protected void convertToLocal(byte[] inData, int inOffset, byte[] outData,
                                  int outOffset, int byteOrder, String encoding)
            throws UnsupportedEncodingException {
        
        int itemSize = getLengthInBytes();
        String tempStr = null;
        boolean ebcdic = !CSOStrConverter.isASCIIEncoding(encoding);
        
        // EBCDIC input arrives without shift markers, so they are added before decoding. An ASCII
        // encoding decodes the slice directly.
        if (ebcdic) {
            byte[] temp = new byte[itemSize + 2];
            temp[0] = SHIFT_OUT; // shift out
            temp[itemSize+1] = SHIFT_IN; // shift in
            System.arraycopy(inData, inOffset, temp, 1, itemSize);
            tempStr = CSOStrConverter.toString(temp, encoding);
        } else {
            tempStr = CSOStrConverter.toString(inData, inOffset, itemSize, encoding);
        }
        
        byte[] data = tempStr.getBytes(EGLDebugSupport.codepage);
        
        // Markers added by the platform codepage are removed before the length check, the same way
        // as in convertFromLocal.
        if (!IS_ASCII && data.length > 0) {
            int start = 0;
            int extraBytes = 0;
            if (data[0] == SHIFT_OUT) {
                start = 1;
                extraBytes++;
            }
            if (data[data.length - 1] == SHIFT_IN) {
                extraBytes++;
            }
            if (extraBytes > 0) {
                byte tempBytes[] = new byte[data.length - extraBytes];
                System.arraycopy(data, start, tempBytes, 0, tempBytes.length);
                data = tempBytes;
            }
        }
        
        if (data.length != itemSize) {
            // the unit doesn't match
            fixDataLength(data, !IS_ASCII, outData, outOffset);
        } else {
            System.arraycopy(data, 0, outData, outOffset, itemSize);
        }
    }

    /**
     * This will fix the unit of the data while writing it into outData. This
     * assumes the dataset consists of all DBCS chars
     * 
     * @param inData
     *            The data to be written
     * @param outData
     *            The buffer being written to
     * @param outOffset
     *            The offset into the buffer to write too
     */
    protected void fixUnicodeDataLength(byte[] inData, byte[] outData,
                                        int outOffset) {
        int logicalSize = getLengthInBytes();
        int numBytes = inData.length;

        if (numBytes < logicalSize) {
            // The dataset isn't long enough

            // copy the data over
            System.arraycopy(inData, 0, outData, outOffset, numBytes);

            // Fill the rest of the space with unicode 0
            int outEnd = outOffset + logicalSize;
            // Padding writes the pair 0x30 0x00 per character. If the remaining space is odd, only
            // the first byte is written before stopping.
            for (int i = outOffset + numBytes; i < outEnd; i += 2) {
                outData[i] = 0x30;
                if (i + 1 == outEnd) {
                    break;
                }
                outData[i + 1] = 0x00;
            }
        } else {
            // the dataset is too long
            System.arraycopy(inData, 0, outData, outOffset, logicalSize);
        }
    }

    public String getAttributes() {
        return new StringBuffer().append("dbchar(").append(getLength()).append(
                                                                               ")").toString();
    }

    /**
     * Returns the type code used by the Common Services Object when
     * serializing.
     * 
     * @return always 3
     */
    public byte getCSOType() {
        return 3;
    }

    /**
     * Returns an <code>byte[]</code> representing a DBCS blank.
     * Subclasses <b>must</b> override this method if they have special
     * treatment for DBCS blanks.
     * <p>
     * 
     * @return an <code>byte[]</code> representing a DBCS blank.
     * 
     */
    protected byte[] getFillerBytes() {
        return DBCS_BLANK_BYTES;
    }

    /**
     * Returns an <code>char</code> representing a DBCS blank.
     * Subclasses <b>must</b> override this method if they have special
     * treatment for DBCS blanks.
     * <p>
     * 
     * @return an <code>char</code> representing a DBCS blank.
     * 
     */
    protected char getFillerChar() {
        return DBCS_BLANK_CHAR;
    }

    /**
     * Returns the number of bytes that the <code>Dbcs</code> will occupy.
     * <p>
     * 
     * @return an <code>int</code> with the number of bytes.
     */
    public int getLengthInBytes() {
        // Every character takes two bytes, so a length of 10 is 20 bytes.
        return getLength() * 2;
    }

    /**
     * Returns the symbolic ID for this type of item.
     * 
     * @return always <strong>2</strong>, representing double-byte character
     *         strings.
     */
    public int getType() {
        return 2;
    }

    /**
     * Returns the factor by which the length of a Unicode string is expanded
     * over a native string.
     * 
     * @return always 1
     */
    protected int getUnicodeExpansionFactor() {
        return 1;
    }

    /**
     * Returns a <code>boolean</code> that indicates whether the contents of
     * this item are all blanks (i.e. <code>true</code>) or not (
     * <code>false</code>).
     * <p>
     * 
     * @return <code>true</code> if the contents of this item are all blanks
     *         or <code>false</code> if there are non-blank chars.
     */
    public boolean isBlank() throws InvalidIndexException, ResourceAccessException {
        return isBlank(0);
    }

    public boolean isBlank(int i)
            throws InvalidIndexException, ResourceAccessException {
        checkIndex(i);

        byte[] bytes = getData(i);
        // Blankness is tested one two-byte pair at a time against the platform filler. Null pairs
        // count as non-blank here.
        for (int ii = 0; ii < bytes.length; ii += 2) {
            if (!(bytes[ii] == DBCS_BLANK_BYTES[0] && bytes[ii + 1] == DBCS_BLANK_BYTES[1])) {
                return false;
            }
        }
        return true;
    }

    boolean isDoubleByte() {
        return true;
    }

    /**
     * Returns a <code>string</code> with leading and trailing blanks and
     * nulls removed when the item has variable length.
     * <p>
     * 
     * @return a <code>string</code>
     */
    public String toClippedString(int index)
            throws InvalidIndexException, ResourceAccessException {
        // Fixed-length items are returned without clipping.
        if (!isVarLength())
            return toString(index);

        byte[] bytes = getData(index);
        int start = 0;
        int end = bytes.length - 1;

        byte DBCS_BLANK_BYTES_0 = DBCS_BLANK_BYTES[0];
        byte DBCS_BLANK_BYTES_1 = DBCS_BLANK_BYTES[1];

        // Clip off the front
        while (start < end) {
            // Remove blanks and nulls
            if (bytes[start] == DBCS_BLANK_BYTES_0
                && bytes[start + 1] == DBCS_BLANK_BYTES_1) {
                // is blank
                start += 2;
            } else if (bytes[start] == 0 && bytes[start + 1] == 0) {
                // is null
                start += 2;
            } else {
                // is actual data, included nulls or blanks in the middle of the
                // string
                break;
            }
        }

        // Clip off the end
        while (start < end) {
            // Remove blanks and nulls
            if (bytes[end] == DBCS_BLANK_BYTES_1
                && bytes[end - 1] == DBCS_BLANK_BYTES_0) {
                // is blank
                end -= 2;
            } else if (bytes[end] == 0 && bytes[end - 1] == 0) {
                // is null
                end -= 2;
            } else {
                // is actual data, included nulls or blanks in the middle of the
                // string
                break;
            }
        }

        // The kept bytes are decoded with the platform default charset, with no shift markers
        // added.
        return new String(bytes, start, end + 1 - start);
    }

    public Content copy(Container container) throws JavartException {
        int numElements = getOccurs();
        Dbcs ret = null;
        // SqlItem instances are copied as SqlDbcs. The new item starts at offset zero, level 1,
        // with the same occurs count.
        if (this instanceof SqlItem)
        {
            ret = new SqlDbcs(getName(), getApp(),
                    container, 1, numElements, 0, 0, 0, getLength());
        }
        else
        {
            ret = new Dbcs(getName(), getApp(),
                    container, 1, numElements, 0, 0, 0, getLength());
        }
        for (int i = 0; i < numElements; i++) {
            // Each element's bytes are placed straight into the copy's cache.
            ret.cache[i] = toByteArray(i);
        }
        return ret;
    }
    
    public Content copy(Container container, int index) throws JavartException {
        checkIndex(index);
        Dbcs ret = null;
        if (this instanceof SqlItem)
        {
            ret = new SqlDbcs(getName(), getApp(),
                    container, 1, 1, 0, 0, 0, getLength());
        }
        else
        {
            ret = new Dbcs(getName(), getApp(),
                    container, 1, 1, 0, 0, 0, getLength());
        }
        // A single element becomes a one-occurrence item at index 0.
        ret.cache[0] = toByteArray(index);
        return ret;
    }
}
