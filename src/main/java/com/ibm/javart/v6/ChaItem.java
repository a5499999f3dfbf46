package com.ibm.javart.v6;

import com.ibm.javart.v6.cso.CSOStrConverter;
import com.ibm.javart.v6.server.EGLDebugSupport;

import java.io.UnsupportedEncodingException;

/**
 * Value object that represents the contents of character-typed fields.
 */
public abstract class ChaItem extends JavartDataItem {
    /**
	 * A local cache of the item's bytes. The first subscript is the
	 * occurrence index, the second is the byte position within it.
	 */
    protected byte[][] cache;

    /** Space character for most chas. */
    static final char BLANK_CHAR = ' ';

    /** Space character as a native byte. */
    public static final byte BLANK_CHAR_BYTE = JavartUtil.charToNativeByte(BLANK_CHAR);

    /** Space character, in byte array form, for most chas. */
    public static final byte[] BLANK_BYTES = new byte[] { BLANK_CHAR_BYTE };

    /** SO char */
    public static final byte SHIFT_OUT = (byte) 14;

    /** SI char */
    public static final byte SHIFT_IN = (byte) 15;

    /**
	 * Constructor.
	 * <p>
	 * Instantiates a data item associated with the given app.
	 * 
	 * @see JavartDataItem#JavartDataItem(String, App, Container, int, int, int,
	 *      int, int, int)
	 */
    protected ChaItem(String iName, App iApp, Container iParent, int iLevel, int iOccurs, int iOccursOffset, int iPhysicalOffset, int iLogicalOffset, int iLength) {
        super(iName, iApp, iParent, iLevel, iOccurs, iOccursOffset, iPhysicalOffset, iLogicalOffset, iLength);
    }

    /**
	 * Allocate a small cache for this chaItem
	 */
    protected void allocCache() {
        try {
            // One row is allocated per occurrence, each the length of one element in bytes.
            cache = new byte[getOccurs()][getLengthInBytes()];
        } catch (ResourceAccessException e) {
        }
    }

    /**
	 * Initializes the data item.
	 * <p>
	 * Unless the item lives in an ItemContainer, calls {@link #setEmpty}.
	 */
    protected void initialize() {
        // Items inside an ItemContainer are not blanked here.
        if (!(getContainer() instanceof ItemContainer)) {
            try {
                setEmpty();
            } catch (ResourceAccessException e) {
            }
        }
    }

    /**
	 * Assigns to this data the string value of a CRL character value.
	 * 
	 * @param index
	 *            the index into this ChaItem
	 * @param crlCharValue
	 *            the value to assign to this ChaItem
	 * @param crlCharValueLength
	 *            this value is not used
	 */
    public void assign(int index, JavartString crlCharValue, int crlCharValueLength) throws InvalidIndexException, ItemAssignmentException, ResourceAccessException {
        assign(index, crlCharValue.toString());
    }

    public void assign(int index, JavartString str) throws InvalidIndexException, ItemAssignmentException, ResourceAccessException {
        assign(index, str, 0);
    }

    /**
	 * Assigns a java String value to this chaItem with the given index
	 * 
	 * @param index
	 *            the index into the ChaItem
	 * @param value
	 *            the value to assign to this ChaItem
	 * @param ignored
	 */
    public void assign(int index, String value, int ignored) throws InvalidIndexException, ItemAssignmentException, ResourceAccessException {
        assign(index, value);
    }

    public void assign(int index, Unicode str, int bias) throws InvalidIndexException, ItemAssignmentException, ResourceAccessException {
        assign(index, str.toString(bias));
    }

    public void assign(int index, TimeValue tv, int ignored) throws InvalidIndexException, ResourceAccessException, UserOverflowException, ItemAssignmentException, DataFormatException {
        assign(index, tv.toString(getApp().EZEDEFAULTTIMEFORMAT.toString(0)));
    }

    public void assign(int index, TimeValue tv) throws InvalidIndexException, ResourceAccessException, UserOverflowException, ItemAssignmentException, DataFormatException {
        assign(index, tv, 0);
    }

    public void assign(int index, DateValue dv, int ignored) throws InvalidIndexException, ResourceAccessException, UserOverflowException, ItemAssignmentException, DataFormatException {
        assign(index, dv.toString(getApp().EZEDEFAULTDATEFORMAT.toString(0)));
    }

    public void assign(int index, DateValue dv) throws InvalidIndexException, ResourceAccessException, UserOverflowException, ItemAssignmentException, DataFormatException {
        assign(index, dv, 0);
    }

    public void assign(int index, TimestampValue tsv, int ignored) throws InvalidIndexException, ResourceAccessException, UserOverflowException, ItemAssignmentException, DataFormatException {
        // If no default timestamp format is set, whether it is null or empty, null is passed as
        // the format.
        if (getApp().EZEDEFAULTTIMESTAMPFORMAT != null && getApp().EZEDEFAULTTIMESTAMPFORMAT.length() != 0) assign(index, tsv.toString(getApp().EZEDEFAULTTIMESTAMPFORMAT.toString(0))); else assign(index, tsv.toString(null));
    }

    public void assign(int index, TimestampValue tsv) throws InvalidIndexException, ResourceAccessException, UserOverflowException, ItemAssignmentException, DataFormatException {
        assign(index, tsv, 0);
    }

    public void assign(int index, IntervalYMValue ym, int ignored) throws InvalidIndexException, ResourceAccessException, UserOverflowException, ItemAssignmentException {
        StringBuffer format = new StringBuffer();
        format.append("+");
        // code 0 is years, code 2 is months
        for (byte i = ym.getStartCode(); i <= ym.getEndCode(); i++) {
            if (i == 0) {
                int count = i == ym.getStartCode() ? (int) ym.getIntervalPrecision() : 4;
                while (count > 0) {
                    format.append('y');
                    count--;
                }
            } else if (i == 2) {
                int count = i == ym.getStartCode() ? (int) ym.getIntervalPrecision() : 2;
                while (count > 0) {
                    format.append('m');
                    count--;
                }
            }
        }
        assign(index, ym.toString(format.toString()));
    }

    public void assign(int index, IntervalYMValue ym) throws InvalidIndexException, ResourceAccessException, UserOverflowException, ItemAssignmentException {
        assign(index, ym, 0);
    }

    public void assign(int index, IntervalDFValue df, int ignored) throws InvalidIndexException, ResourceAccessException, UserOverflowException, ItemAssignmentException {
        StringBuffer format = new StringBuffer();
        format.append("+");
        // codes 4, 6, 8, 10 are days, hours, minutes, seconds; 11 to 16 are fractions
        for (byte i = df.getStartCode(); i <= df.getEndCode(); i++) {
            if (i == 4) {
                int count = i == df.getStartCode() ? (int) df.getIntervalPrecision() : 2;
                while (count > 0) {
                    format.append('d');
                    count--;
                }
            } else if (i == 6) {
                int count = i == df.getStartCode() ? (int) df.getIntervalPrecision() : 2;
                while (count > 0) {
                    format.append('h');
                    count--;
                }
            } else if (i == 8) {
                int count = i == df.getStartCode() ? (int) df.getIntervalPrecision() : 2;
                while (count > 0) {
                    format.append('m');
                    count--;
                }
            } else if (i == 10) {
                int count = i == df.getStartCode() ? (int) df.getIntervalPrecision() : 2;
                while (count > 0) {
                    format.append('s');
                    count--;
                }
            } else if (i == 11 || i == 12 || i == 13 || i == 14 || i == 15 || i == 16) {
                // A fraction code adds one 'f' for each code from here to the end code, and then
                // the loop stops. For example, start 10 and end 13 give "+ssfff".
                for (int count = df.getEndCode() - i + 1; count > 0; count--) format.append('f');
                break;
            }
        }
        assign(index, df.toString(format.toString()));
    }

    public void assign(int index, IntervalDFValue df) throws InvalidIndexException, ResourceAccessException, UserOverflowException, ItemAssignmentException {
        assign(index, df, 0);
    }

    public void assign(int index, int startOffset, int length, String string) throws InvalidIndexException, ItemAssignmentException, ResourceAccessException {
        checkIndex(index);
        checkSubstringIndices(startOffset, length);
        // The replaced span runs from startOffset to length, where length is an end position. The
        // inserted text is cut or padded to fit exactly, so the total length does not change.
        int subStringLength = length - startOffset;
        if (subStringLength < string.length()) {
            string = string.substring(0, subStringLength);
        } else if (subStringLength > string.length()) {
            char filler = getFillerChar();
            while (string.length() < subStringLength) string = new StringBuffer().append(string).append(filler).toString();
        }
        String realValue = toString(index);
        String ret = realValue.substring(0, startOffset);
        ret = new StringBuffer().append(ret).append(string).append(realValue.substring(length)).toString();
        assign(index, ret);
    }

    public void assign(int index, int beginIndex, int endIndex, NullableResult value) throws InvalidIndexException, ItemAssignmentException, ResourceAccessException {
        assign(index, beginIndex, endIndex, value.toString());
    }

    /**
     * A failed assignment returns the exception message instead of throwing, and success returns
     * null.
     */
    public String assignDebugValue(int index, String value) {
        try {
            assign(index, value);
            return null;
        } catch (JavartException e) {
            return e.getMessage();
        }
    }

    protected char[] bytesToChars(byte[] data) {
        try {
            return new String(data, EGLDebugSupport.codepage).toCharArray();
        } catch (UnsupportedEncodingException e) {
            // If the debug codepage is unknown, the platform default charset is used instead.
            return new String(data).toCharArray();
        }
    }

    protected char[] bytesToChars(byte[] data, int dataOffset, int dataLength) {
        // Decoding uses the platform default charset here, not the debug codepage. The result is
        // then cut or filled to the item's character length.
        char[] charValue = new String(data, dataOffset, dataLength).toCharArray();
        if (charValue.length == getLength()) return charValue;
        int len = getLength();
        char[] ret = new char[len];
        int min = Math.min(len, charValue.length);
        System.arraycopy(charValue, 0, ret, 0, min);
        if (charValue.length < len) {
            char filler = getFillerChar();
            for (int i = charValue.length; i < len; i++) ret[i] = filler;
        }
        return ret;
    }

    protected byte[] charsToBytes(char[] data) {
        byte[] ret;
        try {
            ret = new String(data).getBytes(EGLDebugSupport.codepage);
        } catch (UnsupportedEncodingException e) {
            ret = new String(data).getBytes();
        }
        return ret;
    }

    public abstract int compareTo(int index, String string) throws InvalidIndexException, ItemCompareException, ResourceAccessException;

    public int compareTo(int index, String string, int length, int maxLength) throws InvalidIndexException, ItemCompareException, ResourceAccessException {
        return compareTo(index, string);
    }

    public int compareTo(int index, JavartString str, int length, int maxLength) throws InvalidIndexException, ItemCompareException, ResourceAccessException {
        return compareTo(index, str.toString(), length, maxLength);
    }

    public int compareTo(int index, Unicode unicode, int bias, int length) throws InvalidIndexException, ItemCompareException, ResourceAccessException {
        return compareTo(index, unicode.toString(bias));
    }

    /**
	 * Checks if the data in this chaItem contains the given string.
	 * 
	 * @param index
	 *            the index into this chaItem
	 * @param string
	 *            the string to search for
	 * @return <code>true</code> if the data contains the given string;
	 *         <code>false</code> if not
	 */
    public abstract boolean contains(int index, String string) throws InvalidIndexException, ItemCompareException, ResourceAccessException;

    public boolean contains(int index, String string, int maxLength) throws InvalidIndexException, ItemCompareException, ResourceAccessException {
        return contains(index, string);
    }

    public boolean contains(int index, JavartString str, int maxLength) throws InvalidIndexException, ItemCompareException, ResourceAccessException {
        return contains(index, str.toString());
    }

    public boolean contains(int index, Unicode unicode, int bias) throws InvalidIndexException, ItemCompareException, ResourceAccessException {
        return contains(index, unicode.toString(bias));
    }

    /**
	 * Copies one element's bytes from the input array to the output array.
	 * Overlapping regions of the same array are handled.
	 * 
	 * @param iNative
	 *            source byte array
	 * @param offsetIn
	 *            offset into the data to start reading from
	 * @param eNative
	 *            target byte array
	 * @param offsetOut
	 *            offset into eNative
	 * @param order
	 *            a code for either big endian or little endian
	 */
    protected void convert(byte[] iNative, int offsetIn, byte[] eNative, int offsetOut, int order) {
        int len = getLengthInBytes();
        // Copying through a temporary buffer when source and target are the same array and the
        // ranges overlap keeps the result identical to a non-overlapping copy. For example, with
        // length 10, offsetIn 0 and offsetOut 4 the ranges share six bytes.
        if (iNative == eNative && Math.abs(offsetIn - offsetOut) < len) {
            byte[] newNative = new byte[len];
            System.arraycopy(iNative, offsetIn, newNative, 0, len);
            iNative = newNative;
            offsetIn = 0;
        }
        System.arraycopy(iNative, offsetIn, eNative, offsetOut, len);
    }

    /**
	 * Converts from physical array of platform charset to external array of
	 * given charset
	 * 
	 * @param localData
	 *            native data
	 * @param localOffset
	 *            offset in native data
	 * @param externalData
	 *            external formatted data
	 * @param externalOffset
	 *            offset in external formatted data
	 * @param order
	 *            endian
	 * @param encoding
	 *            the charset name of external data
	 */
    protected void convertFromLocal(byte[] localData, int localOffset, byte[] externalData, int externalOffset, int order, String encoding) throws UnsupportedEncodingException {
        boolean isUnicode = encoding.startsWith("CSO ");
        boolean isEbcdic = !CSOStrConverter.isASCIIEncoding(encoding);
        int localSize = getLengthInBytes();
        int externalSize = localSize;
        if (isUnicode) {
            // For "CSO " encodings the external form is wider than the local bytes by the
            // subclass's expansion factor. For example, 10 local bytes with a factor of 2 take 20
            // external bytes.
            externalSize = externalSize * getUnicodeExpansionFactor();
        }
        String str = new String(localData, localOffset, localSize, EGLDebugSupport.codepage);
        byte[] bytes = CSOStrConverter.toBytes(str, encoding);
        // A length mismatch after conversion is corrected by padding or truncating to the expected
        // external size. A matching length is copied straight across.
        if (bytes.length != externalSize) {
            if (isUnicode) fixUnicodeDataLength(bytes, externalData, externalOffset); else fixDataLength(bytes, isEbcdic, externalData, externalOffset);
        } else {
            System.arraycopy(bytes, 0, externalData, externalOffset, externalSize);
        }
    }

    /**
	 * Converts from external array to platform array
	 * 
	 * @param externalData
	 *            external formatted data
	 * @param externalOffset
	 *            offset in external formatted data
	 * @param localData
	 *            native data
	 * @param localOffset
	 *            offset in native data
	 * @param order
	 *            endian
	 * @param encoding
	 *            the charset name of external data
	 */
    protected void convertToLocal(byte[] externalData, int externalOffset, byte[] localData, int localOffset, int order, String encoding) throws UnsupportedEncodingException {
        int localSize = getLengthInBytes();
        int externalSize = localSize;
        boolean isUnicode = encoding.startsWith("CSO ");
        if (isUnicode) externalSize = externalSize * getUnicodeExpansionFactor();
        String str = CSOStrConverter.toString(externalData, externalOffset, externalSize, encoding);
        byte[] bytes = str.getBytes(EGLDebugSupport.codepage);
        if (bytes.length != localSize) {
            // The local side always takes the non-Unicode padding path, whatever the external
            // encoding was.
            fixDataLength(bytes, !IS_ASCII, localData, localOffset);
        } else {
            System.arraycopy(bytes, 0, localData, localOffset, localSize);
        }
    }

    /**
	 * Copies the input <code>data</code> into the <code>targetData</code>
	 * starting at <code>targetOffset</code>, at most this chaItem's length in
	 * bytes. If <code>data.length</code> is less than that length, the rest
	 * is filled with the filler bytes.
	 */
    protected void fixDataLength(byte[] data, boolean isEBCDIC, byte[] targetData, int targetOffset) {
        int len = getLengthInBytes();
        if (data.length < len) {
            int oldLen = data.length;
            System.arraycopy(data, 0, targetData, targetOffset, oldLen);
            byte[] filler = getFillerBytes();
            if (filler.length != 1) {
                byte pad1 = filler[0];
                byte pad2 = filler[1];
                int end = targetOffset + len;
                for (int i = targetOffset + oldLen; i < end; i += 2) {
                    targetData[i] = pad1;
                    // An odd number of padding bytes is possible, so the loop stops after writing
                    // the first byte of the last pair rather than writing past the end. For
                    // example, with 3 bytes copied into a 6-byte item, positions 3 and 4 get pad1
                    // and pad2, and position 5 gets pad1.
                    if (i + 1 == end) return;
                    targetData[i + 1] = pad2;
                }
            } else {
                byte pad = filler[0];
                for (int i = targetOffset + oldLen; i < targetOffset + len; i++) {
                    targetData[i] = pad;
                }
            }
        } else {
            System.arraycopy(data, 0, targetData, targetOffset, len);
        }
    }

    protected void fixUnicodeDataLength(byte[] data, byte[] targetData, int targetOffset) {
        int len = getLengthInBytes() * getUnicodeExpansionFactor();
        if (data.length < len) {
            int oldLen = data.length;
            System.arraycopy(data, 0, targetData, targetOffset, oldLen);
            int end = targetOffset + len;
            for (int i = targetOffset + oldLen; i < end; i += 2) {
                targetData[i] = (byte) 0x00;
                // The pad pair 0x00, 0x20 is written two bytes at a time. If the gap is odd, the
                // last slot gets only 0x00 and the loop returns.
                if (i + 1 == end) return;
                targetData[i + 1] = (byte) 0x20;
            }
        } else {
            System.arraycopy(data, 0, targetData, targetOffset, len);
        }
    }

    protected void freeCache() {
        cache = null;
    }

    /**
	 * Returns the bytes of all occurrences of this chaItem, one after the
	 * other.
	 */
    public byte[] getBytes(int order) throws ResourceAccessException {
        int count = getOccurs();
        int singleLen = getLengthInBytes();
        byte[] ret = new byte[singleLen * count];
        int idx = 0;
        for (int i = 0; i < count; i++) {
            byte[] data = getData(i);
            convert(data, 0, ret, idx, order);
            idx += singleLen;
        }
        return ret;
    }

    public byte[] getBytes(int order, String encoding) throws UnsupportedEncodingException, ResourceAccessException {
        int count = getOccurs();
        int singleSize = getLengthInBytes();
        int totalSize = singleSize * getOccurs();
        if (encoding.startsWith("CSO ")) {
            singleSize = singleSize * getUnicodeExpansionFactor();
            totalSize = totalSize * getUnicodeExpansionFactor();
        }
        byte[] ret = new byte[totalSize];
        int idx = 0;
        // Each element is written at a fixed stride. For example, with 3 occurrences, length 4 and
        // factor 2, the elements start at 0, 8 and 16 in a 24-byte result.
        for (int i = 0; i < count; i++) {
            byte[] data = getData(i);
            convertFromLocal(data, 0, ret, idx, order, encoding);
            idx += singleSize;
        }
        return ret;
    }

    char[] getCharacters(int index) throws ResourceAccessException {
        return bytesToChars(getData(index));
    }

    protected byte[] getData(int index) throws ResourceAccessException {
        if (usesCache()) {
            // The cache holds each occurrence separately, so the index selects the element's own
            // array and no offset is needed.
            return cache[index];
        }
        if (internalData == null) {
            setupInternalData();
        }
        // A new buffer is returned on every call, so writing to it does not change the item.
        byte buf[] = new byte[getLengthInBytes()];
        internalData.getBytes(getOffset(index), buf);
        return buf;
    }

    /**
	 * Returns the filler char currently in use. By default this is a blank
	 * space, unless overridden
	 */
    protected char getFillerChar() {
        return BLANK_CHAR;
    }

    void getOffsetBytes(byte[] returnedDataArray, int order) throws ResourceAccessException {
        int count = getOccurs();
        for (int i = 0; i < count; i++) {
            byte[] data = getData(i);
            // Each element is placed at its logical offset in the caller's array rather than one
            // after another.
            convert(data, 0, returnedDataArray, getLogicalOffset(i), order);
        }
    }

    void getOffsetBytes(byte[] returnedDataArray, int order, String encoding) throws UnsupportedEncodingException, ResourceAccessException {
        int count = getOccurs();
        for (int i = 0; i < count; i++) {
            byte[] data = getData(i);
            convertFromLocal(data, 0, returnedDataArray, getLogicalOffset(i), order, encoding);
        }
    }

    /**
	 * Returns the factor by which the byte length grows for Unicode
	 * ("CSO ") encodings.
	 * 
	 * @return expansion factor
	 */
    protected abstract int getUnicodeExpansionFactor();

    /**
	 * Returns the String value of this ChaItem.
	 * 
	 * @return The String value of this ChaItem
	 */
    public Object getValue(int index) throws InvalidIndexException, ResourceAccessException {
        return toString(index);
    }

    /**
	 * Determine if a byte holds an ASCII digit
	 * 
	 * @param b
	 *            the byte to examine
	 * @return true if b is the ASCII representation of a digit character
	 */
    protected static boolean isASCIIDigit(byte b) {
        // The comparison uses the byte's signed value, so bytes of 0x80 and above are never digits
        // here.
        return ('0' <= b && b <= '9');
    }

    /**
	 * Determine if a byte holds an EBCDIC digit
	 * 
	 * @param b
	 *            the byte to examine
	 * @return true if b is the EBCDIC representation of a digit character
	 */
    protected static boolean isEBCDICDigit(byte b) {
        // The bounds are compared as signed bytes. Both 0xF0 and 0xF9 are negative, so the range
        // check stays correct.
        return ((byte) 0xF0 <= b && b <= (byte) 0xF9);
    }

    /**
	 * Pattern matching implementation.
	 */
    public int isLike(int index, String pattern, char escapeChar) throws InvalidIndexException, ResourceAccessException {
        checkIndex(index);
        return JavartUtil.isLike(toString(index), pattern, escapeChar);
    }

    public int isLike(int index, JavartString pattern, int expectedLength, char escapeChar) throws InvalidIndexException, ResourceAccessException {
        return isLike(index, pattern.toString(), escapeChar);
    }

    public int isLike(int index, ChaItem pattern, int patternIndex, char escapeChar) throws InvalidIndexException, ResourceAccessException {
        checkIndex(index);
        pattern.checkIndex(patternIndex);
        String str = toString(index);
        // The pattern comes from the other item's characters at patternIndex, after both indices
        // have been checked.
        return JavartUtil.isLike(str, pattern.getCharacters(patternIndex), escapeChar);
    }

    /**
	 * Evaluates this chaItem to see if it matches the given chaItem as a
	 * regular expression.
	 * 
	 * @param index
	 *            the index into this chaItem
	 */
    public int isMatches(int index, ChaItem pattern, int patternIndex, char escapeChar) throws InvalidIndexException, ResourceAccessException {
        checkIndex(index);
        pattern.checkIndex(patternIndex);
        String string = toString(index);
        return JavartUtil.isMatches(string, pattern.getCharacters(patternIndex), escapeChar);
    }

    /**
	 * Evaluates this chaItem to see if it matches the given data as a regular
	 * expression.
	 * 
	 * @param index
	 *            the index into this chaItem
	 * @param pattern
	 * @param escapeChar
	 */
    public int isMatches(int index, String pattern, char escapeChar) throws InvalidIndexException, ResourceAccessException {
        checkIndex(index);
        return JavartUtil.isMatches(toString(index), pattern, escapeChar);
    }

    public int isMatches(int index, JavartString pattern, int expectedLength, char escapeChar) throws InvalidIndexException, ResourceAccessException {
        return isMatches(index, pattern.toString(), escapeChar);
    }

    /**
	 * Evaluates the given input against this chaItem used as a pattern.
	 */
    public int isPatternForLikeExpression(int index, String inputString, char escapeChar) throws InvalidIndexException, ResourceAccessException {
        checkIndex(index);
        // This item's characters act as the pattern, and the given input is the string that is
        // tested.
        return JavartUtil.isLike(inputString, getCharacters(index), escapeChar);
    }

    public int isPatternForLikeExpression(int index, JavartString inputString, char escapeChar) throws InvalidIndexException, ResourceAccessException {
        return isPatternForLikeExpression(index, inputString.toString(), escapeChar);
    }

    public int isPatternForMatchesExpression(int index, String inputString, char escapeChar) throws InvalidIndexException, ResourceAccessException {
        checkIndex(index);
        return JavartUtil.isMatches(inputString, getCharacters(index), escapeChar);
    }

    /**
	 * Sets the data for one occurrence of this chaItem.
	 * 
	 * @param data
	 *            An array of bytes that is only long enough to hold one
	 *            occurrence.
	 */
    protected void setData(int i, byte[] data) throws ResourceAccessException {
        byte[] targetData;
        int targetOffset;
        if (usesCache()) {
            targetData = cache[i];
            targetOffset = 0;
        } else {
            if (internalData == null) {
                setupInternalData();
            }
            targetData = internalData.getData();
            targetOffset = getOffset(i);
        }
        int len = getLengthInBytes();
        if (data.length < len) {
            // Short input is padded with the filler bytes. Longer input is cut to one element.
            fixDataLength(data, !IS_ASCII, targetData, targetOffset);
        } else {
            System.arraycopy(data, 0, targetData, targetOffset, len);
        }
        // Change notification is sent after the bytes are written.
        itemChanged(i);
    }

    protected void setData(int index, int offset, int length, byte[] data) throws ResourceAccessException {
        byte[] targetData;
        int targetOffset;
        if (usesCache()) {
            targetData = cache[index];
            // With the cache, the offset is taken within the element. Otherwise it is added to the
            // element's position in the shared buffer.
            targetOffset = offset;
        } else {
            if (internalData == null) {
                setupInternalData();
            }
            targetData = internalData.getData();
            targetOffset = getOffset(index) + offset;
        }
        // Padding here fills to the whole element length from targetOffset, not just to the given
        // length.
        if (data.length < length) {
            fixDataLength(data, !IS_ASCII, targetData, targetOffset);
        } else {
            System.arraycopy(data, 0, targetData, targetOffset, length);
        }
        itemChanged(index);
    }

    /**
	 * Set a CHAR element value based on the given bytes
	 */
    public void setElementFromBytes(int index, byte[] data, int offset) throws InvalidIndexException, ResourceAccessException {
        checkIndex(index);
        int len = getLengthInBytes();
        // A negative copyLen is possible when offset is past the end of data. In that case
        // arraycopy throws rather than padding.
        int copyLen = Math.min(len, data.length - offset);
        if (usesCache()) {
            System.arraycopy(data, offset, cache[index], 0, copyLen);
            if (copyLen < len) {
                byte[] filler = getFillerBytes();
                if (filler.length == 1) {
                    byte pad = filler[0];
                    byte[] dest = cache[index];
                    for (int i = copyLen; i < len; i++) {
                        dest[i] = pad;
                    }
                } else {
                    byte pad1 = filler[0];
                    byte pad2 = filler[1];
                    byte[] dest = cache[index];
                    // The bound len - 1 means a final odd slot is never written by the two-byte
                    // fill. For example, with len 5 and copyLen 2, positions 2 and 3 get pad1 and
                    // pad2, and position 4 keeps its old byte.
                    for (int i = copyLen; i < len - 1; i++) {
                        dest[i] = pad1;
                        if (++i < len) dest[i] = pad2;
                    }
                }
            }
        } else {
            if (internalData == null) {
                setupInternalData();
            }
            int myOff = getOffset(index);
            internalData.setBytes(myOff, data, offset, copyLen);
            if (copyLen < len) {
                byte[] filler = getFillerBytes();
                if (filler.length == 1) {
                    byte pad = filler[0];
                    byte[] dest = internalData.getData();
                    for (int i = copyLen; i < len; i++) {
                        dest[i + myOff] = pad;
                    }
                } else {
                    byte pad1 = filler[0];
                    byte pad2 = filler[1];
                    byte[] dest = internalData.getData();
                    // This has the same bound as the cache branch. Positions are relative to the
                    // element, so myOff is added when writing into the shared buffer.
                    for (int i = copyLen; i < len - 1; i++) {
                        dest[i + myOff] = pad1;
                        if (++i < len) dest[i + myOff] = pad2;
                    }
                }
            }
        }
        itemChanged(index);
    }

    void setElementFromUnicodeBytes(int index, byte[] data, int offset) throws InvalidIndexException, ResourceAccessException {
        int len = getLength();
        char[] chars = new char[len];
        for (int i = 0; i < len; i++) {
            int posn = offset + i * 2;
            // Each character is read as two big-endian bytes. Masking the low byte stops sign
            // extension from corrupting the high byte. For example, bytes 0x00 and 0xE9 give the
            // character 0x00E9.
            chars[i] = (char) ((data[posn] << 8) | (data[posn + 1] & 0xff));
        }
        setElementFromBytes(index, charsToBytes(chars), 0);
    }

    /**
	 * Fills in the data of this chaItem with the filler bytes.
	 */
    public void setEmpty() throws ResourceAccessException {
        int count = getOccurs();
        byte[] buf = new byte[getLengthInBytes()];
        byte[] filler = getFillerBytes();
        if (filler.length == 1) {
            byte pad = filler[0];
            for (int j = 0; j < buf.length; j++) {
                buf[j] = pad;
            }
        } else {
            // The two-byte filler loop assumes an even byte length. An odd length would write
            // filler[1] one past the end of buf.
            for (int j = 0; j < buf.length; j += 2) {
                buf[j] = filler[0];
                buf[j + 1] = filler[1];
            }
        }
        // The same filled buffer is written to every occurrence.
        for (int i = 0; i < count; i++) {
            setData(i, buf);
        }
    }

    /**
	 * Initialize the item's value from external data with a specific endian
	 * order and charset encoding.
	 * 
	 * @param externalData
	 *            external data
	 * @param order
	 *            a code for either big endian or little endian
	 * @param encoding
	 *            charset
	 */
    public void setFromBytes(byte[] externalData, int order, String encoding) throws UnsupportedEncodingException, DataFormatException, ResourceAccessException {
        int floatingIndex = 0;
        int count = getOccurs();
        int len;
        int internalSize = len = getLengthInBytes();
        try {
            // Only the stride through externalData widens for "CSO " encodings. The local buffer
            // stays one element long. For example, with length 8 and factor 2, elements start at
            // 0, 16 and 32.
            if (encoding.startsWith("CSO ")) {
                internalSize = len * getUnicodeExpansionFactor();
            }
            // A single buffer is reused for every occurrence. This is possible because
            // setElementFromBytes copies its contents before the next conversion overwrites it.
            byte[] bytes = new byte[len];
            for (int index = 0; index < count; index++) {
                convertToLocal(externalData, floatingIndex, bytes, 0, order, encoding);
                setElementFromBytes(index, bytes, 0);
                floatingIndex += internalSize;
            }
        } catch (InvalidIndexException iie) {
        }
    }

    public String substring(int index, int begin, int end) throws InvalidIndexException, ResourceAccessException {
        checkSubstringIndices(begin, end);
        return toString(index).substring(begin, end);
    }

    /**
	 * Returns the substring of the first element of this ChaItem.
	 * 
	 * @param begin
	 *            the start index
	 * @param end
	 *            the end index
	 * @return the String result of the substring
	 */
    public String getContentSubstring(int begin, int end) throws InvalidIndexException, ResourceAccessException, DataFormatException {
        return substring(0, begin, end);
    }

    public void setContentSubstring(int begin, int end, Object value) throws JavartException {
        if (value instanceof String) {
            assign(0, begin, end, (String) value);
        } else if (value instanceof Content) {
            Content c = (Content) value;
            // Reference content is rejected. Other content is unwrapped and handled again by this
            // method.
            if (c.isRef()) throw new DynamicAccessException(this, "VGJ0010E", new Object[] { getName(), c.getName() });
            setContentSubstring(begin, end, c.getActualContent());
        } else {
            throw new DynamicAccessException(this, "VGJ0010E", new Object[] { getName(), value });
        }
    }

    protected void checkSubstringIndices(int begin, int end) throws InvalidIndexException {
        // Begin is zero-based while end is exclusive, which is why the message inserts show begin
        // + 1 and end as one-based positions. An end equal to begin passes this check, but end 0
        // is rejected below.
        if (end < begin) {
            String msgkey = "VGJ0122E";
            Object[] inserts = new Object[] { getQualifiedName(), String.valueOf(begin + 1), String.valueOf(end) };
            throw new InvalidIndexException(this, msgkey, inserts);
        }
        if (begin < 0 || begin > getLength()) {
            String msgkey = "VGJ0120E";
            Object[] inserts = new Object[] { String.valueOf(begin + 1), getQualifiedName() };
            throw new InvalidIndexException(this, msgkey, inserts);
        }
        // End must be at least 1, so an empty substring at position 0 is not accepted.
        if (end <= 0 || end > getLength()) {
            String msgkey = "VGJ0121E";
            Object[] inserts = new Object[] { String.valueOf(end), getQualifiedName() };
            throw new InvalidIndexException(this, msgkey, inserts);
        }
    }

    /**
	 * Returns the data in the ChaItem as a byte[].
	 * 
	 * @param index
	 *            the index into this ChaItem
	 * @return the data value of this ChaItem as a byte[].
	 */
    public byte[] toByteArray(int index) throws InvalidIndexException, ResourceAccessException {
        checkIndex(index);
        byte[] chaData = getData(index);
        // Cached data is copied so that callers cannot modify the cache through the returned
        // array. Without the cache, getData already returns a new buffer.
        if (usesCache()) {
            byte[] ret = new byte[chaData.length];
            System.arraycopy(chaData, 0, ret, 0, chaData.length);
            chaData = ret;
        }
        return chaData;
    }

    /**
	 * @see JavartDataItem#toCharArray(int)
	 */
    public char[] toCharArray(int index) throws InvalidIndexException, ResourceAccessException {
        checkIndex(index);
        return bytesToChars(getData(index));
    }

    /**
	 * Returns the String value of this ChaItem.
	 * 
	 * @return The String value of this ChaItem
	 */
    public String toString(int index) throws InvalidIndexException, ResourceAccessException {
        checkIndex(index);
        return new String(getCharacters(index));
    }

    /**
	 * Tells whether the given value may be assigned to this ChaItem.
	 * 
	 * @return always <code>true</code>
	 */
    public boolean validForAssignment(String value) {
        return true;
    }

    /**
	 * Set the ChaItem value
	 */
    public void setInputValue(int index, String value) throws InvalidIndexException, ItemAssignmentException, ResourceAccessException {
        assign(index, value);
    }

    public Object getContent(int index) throws ConversionException, InvalidIndexException, ResourceAccessException {
        return toString(index);
    }

    public Object getContentInPlus() throws JavartException {
        return toClippedString(0);
    }
}
