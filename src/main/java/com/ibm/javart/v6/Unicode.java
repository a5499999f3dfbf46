package com.ibm.javart.v6;

/**
 *   Represents EGL Unicode data.
 */
public class Unicode extends ChaItem {
    /** The byte array representing a single blank. */
    public static final byte[] UNICODE_BLANK_BYTES = { (byte) 0, (byte) 32 };

    /**
     * Construct a Unicode variable with the specified characteristics.
     *
     * @param   iName Name of new variable.
     * @param   iApp    source code identifier; may be <code>null</code>
     * @param   iParent Parent creator of new variable; may be <code>null</code>
     * @param   iLevel Level of 01 for dimension (BasicElement); 1 thru 49 for fields; 66 for item
     * @param   iOccurs  Occurs value (applies to BasicElement only)
     * @param   iOccursOffset    Offset within 2nd-level entity (applies to field within an occurs record only)
     * @param   iPhysicalOffset Offset within top-level entity
     * @param   iLogicalOffset Offset within base ChaItem
     * @param   iLength    number of characters in the Unicode variable
     */
    public Unicode(String iName,
             App iApp,
             Container iParent,
             int iLevel,
             int iOccurs,
             int iOccursOffset,
             int iPhysicalOffset,
             int iLogicalOffset,
             int iLength) {

      // initialize runs after the superclass has stored the length, so it can rely on that length.
      super(
        iName,
        iApp,
        iParent,
        iLevel,
        iOccurs,
        iOccursOffset,
        iPhysicalOffset,
        iLogicalOffset,
        iLength);
    this.initialize();

    }

    /**
     * Assign to a Unicode array element.
     *
     * @param index Array index of target
     * @param source Source for the assignment
     * @param sourceIndex Array index of source item value
     * @exception InvalidIndexException thrown if an errant index value was passed
     * @exception ResourceAccessException thrown if any problems occur when loading cache
     */
    public void assign(int index, Unicode source, int sourceIndex)
            throws InvalidIndexException, ResourceAccessException {

        // Both indexes are checked before any data is read or written, so a bad index leaves the
        // target unchanged.
        checkIndex(index);
        source.checkIndex(sourceIndex);
        // Use the unmodified value
        this.setData(index, source.getData(sourceIndex));
    }

    /**
     * Assign to a Unicode array element.
     *
     * @param index Array index of target
     * @param source Source for the assignment
     * @param sourceIndex Array index of source item value
     * @exception InvalidIndexException thrown if an errant index value was passed
     * @exception ResourceAccessException thrown if any problems occur when loading cache
     */
    public void assign(int index, Hex source, int sourceIndex)
            throws InvalidIndexException, ResourceAccessException {

        // The hex digits are turned into SBCS bytes and stored without further conversion
        this.checkIndex(index);
        source.checkIndex(sourceIndex);
        // Hex digits become SBCS bytes stored directly into the Unicode cache, with no two-byte
        // character conversion.
        byte[] tmp = Hex.hexBytesToSbcsBytes(source.getData(sourceIndex));
        // if this Hex item is shorter than we are, pad the right side
        int len = getLengthInBytes();
        // len is the byte count, not the character count, so padding and the stored length follow
        // getLengthInBytes().
        if (tmp.length < len) {
            byte[] nuTmp = new byte[len];
            System.arraycopy(tmp, 0, nuTmp, 0, tmp.length);

            for (int i = tmp.length; i < len; i++) {
                // The bytes past the hex data are filled with ZERO_CHAR_BYTE, not with Unicode
                // blank pairs.
                nuTmp[i] = ZERO_CHAR_BYTE;
            }
            this.setData(index, nuTmp);
            return;
        }
        //tmp is at least len bytes long
        setData(index, tmp);
    }
    /**
     * Assign to a char array element.
     *
     * @param index Array index of target
     * @param value Source for the assignment
     * @exception InvalidIndexException thrown if an errant index value was passed
     * @exception ResourceAccessException thrown if any problems occur when loading
     * cache
     */
    public void assign(int index, String value)
            throws InvalidIndexException, ResourceAccessException {
        checkIndex(index);
        // Remove any extra characters that aren't needed
        if (value.length() > getLength()) {
            // Text longer than the item's character count is cut to fit. Shorter text is passed as
            // is, so any padding is left to setData.
            value = value.substring(0, getLength());
        }
        setData(index, this.charsToBytes(value.toCharArray()));
    }
    /**
     * Assign to a char array element.
     *
     * @param index Array index of target
     * @param value Source for the assignment
     * @param valIndex Array index of source item value
     * @exception InvalidIndexException thrown if an errant index value was passed
     * @exception ResourceAccessException thrown if any problems occur when loading
     * cache
     */
    public void assign(
        int index,
        ChaItem value,
        int valIndex)
        throws InvalidIndexException, ResourceAccessException {
        // Another character item is assigned through its String form, so its bytes are not copied
        // directly.
        assign(index, value.toString(valIndex));
    }
    /**
     * Convert an array of bytes into an array of Unicode characters.
     * The first byte forms the high-order byte of the first character.
     * The second byte forms the low-order byte of the first character.
     * The low-order byte of the final character is zero
     * if the initial byte array has an odd number of elements.
     *
     * @param source The array of bytes to be converted to Unicode characters
     * @return A char array containing the converted Unicode characters.
     */
    protected char[] bytesToChars(byte[] source) {

        // An odd byte count rounds up. For example, 5 bytes give 3 chars, and the last char has a
        // zero low byte.
        int size = source.length / 2 + source.length % 2;
        char[] retVal = new char[size];
        for (int i = 0, j = 0; i < retVal.length; i++, j += 2) {
            //left shift 8 bits to convert 1st byte only
            retVal[i] = (char) (source[j] << 8);
            //convert the next byte unless it is beyond the end of the buffer
            if (j + 1 < source.length)
            //OR in the next byte as the low-order byte
            {
                // Masking with 0xFF stops a negative byte from sign-extending into the high byte.
                retVal[i] |= source[j + 1] & 0x00FF;
            }
        }
        return retVal;
    }
    /**
     * Convert an array of bytes into an array of Unicode characters.
     * The first byte forms the high-order byte of the first character.
     * The second byte forms the low-order byte of the first character.
     * The low-order byte of the final character is zero
     * if the initial byte array has an odd number of elements.
     * The result has the item's length; unused characters are filled with blanks.
     *
     * @param source The array of bytes to be converted to Unicode characters
     * @param startOffset The offset in the byte array to begin converting data
     * @param dataLength The number of bytes to be converted
     * @return A char array containing the converted Unicode characters.
     */
    protected char[] bytesToChars(byte[] source, int startOffset, int dataLength) {

        int cacheSize = getLength();
        int intermediateSize = dataLength / 2 + dataLength % 2;
        // The output never exceeds the item length. Extra source bytes are ignored and missing
        // ones are blank-filled. For example, length 4 with 5 bytes gives 3 converted chars and 1
        // blank.
        int size = Math.min(cacheSize, intermediateSize);
        char[] retVal = new char[cacheSize];
        for (int i = 0, j = startOffset; i < size; i++, j += 2) {
           //left shift 8 bits to convert 1st byte only
            retVal[i] = (char) (source[j] << 8);
            //convert the next byte unless it is beyond the end of the buffer
            if (j + 1 < source.length)
         //OR in the next byte as the low-order byte
            {
                retVal[i] |= source[j + 1] & 0x00FF;
            }
        }
        if (size < cacheSize) {
            char fillerChar= ' ';
            for (int i = size; i < cacheSize; i++) {
                retVal[i] = fillerChar;
            }
        }
        return retVal;
    }
    /**
     * Convert an array of Unicode characters into an array of bytes.
     * The high-order byte of the first character
     * forms the first byte of the byte array.
     * The low-order byte of the first character
     * forms the second byte of the byte array.
     *
     * @param source The array of Unicode characters to be converted to bytes
     * @return A byte array containing the converted Unicode characters.
     */
    protected byte[] charsToBytes(char[] source) {

        // Each char becomes two bytes, high byte first. For example, 'A' (0x0041) becomes 0x00
        // then 0x41.
        byte[] retVal = new byte[source.length * 2];

        for (int i = 0, j = 0; i < source.length; i++, j += 2) {
            //shift high order byte out
            retVal[j] = (byte) (source[i] >> 8);
            //low order byte is just overflowed to right byte
            retVal[j + 1] = (byte) (source[i]);
        }
        return retVal;
    }
    /**
     * Compare an element of this item with an element of another Unicode item.
     *
     * @param index An array index of this item
     * @param source The item to compare with
     * @param sourceIndex The index of the source element for comparison
     * @return The value <code>0</code> if the elements are equal, a negative value if
     * this element is less, or a positive value if it is greater.
     */
    public int compareTo(int index, Unicode source, int sourceIndex)
        throws InvalidIndexException, ResourceAccessException {

        this.checkIndex(index);
        source.checkIndex(sourceIndex);
        char[] thisChars = this.getCharacters(index);
        char[] thatChars = source.getCharacters(sourceIndex);
        // The shorter side is compared as if padded with blanks.
        return JavartUtil.compareCharArrays(thisChars, thatChars, ' ');
    }
    public int compareTo(
        int index,
        Unicode source,
        int sourceIndex,
        int collSeq)
        throws InvalidIndexException, ResourceAccessException {
        // collSeq is not used. Unicode comparison here is always by char value.
        return compareTo(index, source, sourceIndex);
    }

    /**
     * Compare an element of this item with an element of a <code>Hex</code> item.
     *
     * @param index An array index of this item
     * @param source The <code>Hex</code> item to compare with
     * @param sourceIndex The index of the <code>Hex</code> element for comparison
     * @return The value <code>0</code> if the elements are equal, a negative value if
     * this element is less, or a positive value if it is greater.
     */
    public int compareTo(int index, Hex source, int sourceIndex)
        throws InvalidIndexException, ItemCompareException, ResourceAccessException {


       // The Hex side does the comparison, so its sign is flipped to match this item's point of
       // view.
       return -(source.compareTo(sourceIndex, this, index));

    }
    public int compareTo(
        int index,
        Hex source,
        int sourceIndex,
        int collSeq)
        throws InvalidIndexException, ItemCompareException, ResourceAccessException {
        return compareTo(index, source, sourceIndex);
    }
    public int compareTo(int index, String value)
        throws InvalidIndexException, ResourceAccessException {
        this.checkIndex(index);
        return JavartUtil.compareCharArrays(this.getCharacters(index), value.toCharArray(), ' ');
    }
    public int compareTo(int index, ChaItem value, int valIndex)
        throws InvalidIndexException, ResourceAccessException {
        return compareTo(index, value.toString(valIndex));
    }
    public int compareTo(
        int index,
        ChaItem value,
        int valIndex,
        int collSeq)
        throws InvalidIndexException, ResourceAccessException {
        return compareTo(index, value.toString(valIndex));
    }
    /**
     * Determine whether a Unicode array contains the value passed as an argument.
     *
     * @param startIndex The lowest array index to be searched
     * @param source The item holding the value to find
     * @param sourceIndex The array index of the source value to be searched
     * @return <code>True</code> if the array contains a matching value;
     * 	<code>False</code> if there is no match.
     */
    public boolean contains(int startIndex, Unicode source, int sourceIndex)
        throws InvalidIndexException, ResourceAccessException {

        // Only a negative start is rejected here. A start past the end gives an empty loop and a
        // false result.
        if (startIndex < 0) {
           String msgId = "VGJ0105E"; // Invalid index number {0} for {1}
            Object[] subst = {
                String.valueOf(startIndex + 1), this.getQualifiedName()};
            throw new InvalidIndexException(this, msgId, subst);
        }

        source.checkIndex(sourceIndex);
        char[] charsToFind = source.getCharacters(sourceIndex);
        App app;
        int occurs;
        int lastIndex;
        try {
            app = this.getApp();
            occurs = this.getLowestDimensionOccurs();
            lastIndex =
                Math.min(startIndex + occurs - startIndex % occurs, this.getOccurs());
            for (int i = startIndex; i < lastIndex; i++) {
                char[] chars = this.getCharacters(i);
                if (JavartUtil.compareCharArrays(charsToFind, chars, ' ') == 0) {
                    // The reported index is 1-based within the dimension, so a match at i=15 with
                    // occurs 10 sets 6.
                    app.EZETST.assign(0, i % occurs + 1);
                    app.ezeArrayIndex.assign(0, i % occurs + 1);
                    return true;
                }
            }
            // On no match, both result fields are cleared to 0.
            app.EZETST.assign(0, (long) 0);
            app.ezeArrayIndex.assign(0, (long) 0);
            return false;
        } catch (UserOverflowException uoex) {
            // An overflow while setting the result fields is reported as no match.
            return false;
        }
    }
    /**
     * Determine whether a Unicode array contains the value passed as an argument.
     *
     * @param startIndex The lowest array index to be searched
     * @param value The value to find
     * @return <code>True</code> if the array contains a matching value;
     * 	<code>False</code> if there is no match.
     */
    public boolean contains(int startIndex, String value)
        throws InvalidIndexException, ResourceAccessException {

        if (startIndex < 0) {
            String msgId = "VGJ0105E"; // Invalid index number {0} for {1}
            Object[] subst = {
                String.valueOf(startIndex + 1), this.getQualifiedName()};
            throw new InvalidIndexException(this, msgId, subst);
        }
        // The value is compared as given, with no truncation to the item length, using blank
        // padding.
        char[] charsToCheck = value.toCharArray();
        App app;
        int occurs;
        int lastIndex;
        try {
            app = this.getApp();
            occurs = this.getLowestDimensionOccurs();
            lastIndex =
                Math.min(startIndex + occurs - startIndex % occurs, getOccurs());
            for (int i = startIndex; i < lastIndex; i++) {
            char[] chars = getCharacters(i);
                if (JavartUtil.compareCharArrays(charsToCheck, chars, ' ')== 0) {
                    app.EZETST.assign(0, i % occurs + 1);
                    app.ezeArrayIndex.assign(0, i % occurs + 1);
                    return true;
                }
            }
            app.EZETST.assign(0, (long) 0);
            app.ezeArrayIndex.assign(0, (long) 0);
            return false;
        } catch (UserOverflowException uoex) {
            return false;
        }
    }

    /**
     * Determine whether a Unicode array contains the value passed as an argument.
     *
     * @param startIndex The lowest array index to be searched
     * @param value A CSO compatible item containing a value
     * @param valIndex The array index of the value
     * @return <code>True</code> if the array contains a matching value;
     * 	<code>False</code> if there is no match.
     */
    public boolean contains(int startIndex, ChaItem value, int valIndex)
        throws InvalidIndexException, ResourceAccessException {
        return contains(startIndex, value.toString(valIndex));
    }
    /**
     * Determine whether a Unicode array contains the value passed as an argument.
     *
     * @param startIndex The lowest array index to be searched
     * @param source The item holding the value to find
     * @param sourceIndex The array index of the source value to be searched
     * @return <code>True</code> if the array contains a matching value;
     * <code>False</code> if there is no match.
     */
    public boolean contains(int startIndex, Hex source, int sourceIndex)
        throws InvalidIndexException, ItemCompareException, ResourceAccessException {


        if (startIndex < 0) {
           String msgId = "VGJ0105E"; // Invalid index number {0} for {1}
           Object[] subst = {
                String.valueOf(startIndex + 1), this.getQualifiedName()};
            throw new InvalidIndexException(this, msgId, subst);
        }
        App app;
        int occurs;
        int lastIndex;
        try {
            app = this.getApp();
            occurs = this.getLowestDimensionOccurs();
            lastIndex = Math.min(startIndex + occurs - startIndex % occurs, getOccurs());
            for (int i = startIndex; i < lastIndex; i++) {
                // The Hex item compares itself against each element of this array.
                if (source.compareTo(sourceIndex, this, i) == 0) {
                    app.EZETST.assign(0, i % occurs + 1);
                    app.ezeArrayIndex.assign(0, i % occurs + 1);
                    return true;
                }
            }
            app.EZETST.assign(0, (long) 0);
            app.ezeArrayIndex.assign(0, (long) 0);
            return false;
        } catch (UserOverflowException uoex) {
            return false;
        }

    }
    protected void convert(
        byte[] source,
        int sourceOffset,
        byte[] dest,
        int destOffset,
        int machineType) {

        int tLengthInBytes = getLengthInBytes();

        // Work on a copy when source and destination overlap
        if (source == dest
        && Math.abs(sourceOffset - destOffset) < tLengthInBytes) {
            byte[] nuSource = new byte[tLengthInBytes];
            System.arraycopy(source, sourceOffset, nuSource, 0, tLengthInBytes);
            source = nuSource;
            sourceOffset = 0;
        }

        // Byte order 0 needs each byte pair swapped
        if (machineType == 0) {
            int nOffset = destOffset;
            int eOffset = sourceOffset;
            // The loop runs over getLengthInBytes, which is always even, so the pair index stays
            // in range.
            while (nOffset - destOffset < tLengthInBytes) {
                dest[nOffset] = source[eOffset + 1];
                dest[nOffset + 1] = source[eOffset];
                nOffset += 2;
                eOffset += 2;
            }
        }
        else {
               System.arraycopy(source, sourceOffset, dest, destOffset, tLengthInBytes);
        }
    }
    protected void convertFromLocal(
        byte[] source,
        int sourceOffset,
        byte[] dest,
        int destOffset,
        int machineType,
        String charSet) {

        convert(source, sourceOffset, dest, destOffset, machineType);

    }

    protected void convertToLocal(
        byte[] source,
        int sourceOffset,
        byte[] dest,
        int destOffset,
        int machineType,
        String charSet) {

        convert(source, sourceOffset, dest, destOffset, machineType);
    }
   public String getAttributes() {
        return "unicode(" + this.getLength() + ")";
    }
    public byte getCSOType() {

        return 11;
    }

     protected byte[] getFillerBytes() {
        return UNICODE_BLANK_BYTES;
    }
   public int getLengthInBytes() {
        return getLength() * 2;
    }
     public int getType() {
        return 4;
    }
     protected int getUnicodeExpansionFactor() {
        return 1;
    }
   public boolean isBlank()
        throws InvalidIndexException, ResourceAccessException {
        return isBlank(0);
    }
      public boolean isBlank(int index)
        throws InvalidIndexException, ResourceAccessException {
        // Blank means every character is the Unicode space
        this.checkIndex(index);
        byte[] bArray = getData(index);

        // The data is scanned in character pairs, and one non-blank pair makes the element
        // non-blank.
        for (int i = 0; i < bArray.length; i+=2) {
            if (bArray[i] != UNICODE_BLANK_BYTES[0]
                || bArray[i+1] != UNICODE_BLANK_BYTES[1])
                return false;
        }
        return true;
    }
      boolean isDoubleByte() {
        return true;
    }
   void setElementFromUnicodeBytes(
        int index,
        byte[] source,
        int startingIndex)
        throws InvalidIndexException, ResourceAccessException {

	     this.setElementFromBytes(index, source, startingIndex);

    }
    public String toClippedString(int index)
        throws InvalidIndexException, ResourceAccessException {

        // Only variable-length items are clipped here. Fixed items return the full toString.
        if (!this.isVarLength()) {
            return this.toString(index);
        }
        byte[] b = this.getData(index);
        int start = 0;
        int end = b.length - 1;
        // Skip blank or null character pairs at both ends
        byte blank1 = UNICODE_BLANK_BYTES[0];
        byte blank2 = UNICODE_BLANK_BYTES[1];
        // Blank pairs and all-zero pairs are both skipped at the front.
        while (start < end
            && ((b[start] == blank1 && b[start + 1] == blank2)
            || (b[start] == 0 && b[start + 1] == 0))) {
            start += 2;
        }
        // At the back, end points at a pair's low byte, so the test looks at end-1 and end.
        while (start < end
            && ((b[end] == blank2 && b[end-1] == blank1)
            ||(b[end] == 0 && b[end-1] == 0))) {
         end -= 2;
        }
        // The result is padded back to the item length by bytesToChars, and trim then removes
        // those blanks.
        return new String(bytesToChars(b, start, end + 1 - start)).trim();
    }
    public Content copy(Container container) throws JavartException {
        // Calculate occurs
        int occurs = this.getOccurs();
        // Create an array
        Unicode tgt;

        // SqlUnicode instances are copied as SqlUnicode so that the copy keeps the subclass.
        if (this instanceof SqlUnicode) {

            tgt =
                new SqlUnicode(
                this.getName(),
                this.getApp(),
                container,
                1,
                occurs,
                0,
                0,
                0,
                this.getLength());
        }
        else {

            tgt =
                new Unicode(
                this.getName(),
                this.getApp(),
                container,
                1,
                occurs,
                0,
                0,
                0,
                this.getLength());
        }

       // Cycle through the array and assign values
        for (int i = 0; i < occurs; i++) {
            // The cache is filled directly, so no assignment conversion or truncation happens.
            tgt.cache[i] = this.toByteArray(i);
        }

        return tgt;
    }
    public Content copy(Container container, int tgtIndex)
        throws JavartException {

        this.checkIndex(tgtIndex);
        Unicode tgt;
         if (this instanceof SqlUnicode) {
            tgt =
                new SqlUnicode(
                this.getName(),
                this.getApp(),
                container,
                1,
                1,
                0,
                0,
                0,
                this.getLength());
        }
        else {
           tgt =
            new Unicode(
            this.getName(),
            this.getApp(),
            container,
            1,
            1,
            0,
            0,
            0,
            this.getLength());
        }
        // The copy is a single element holding the value at tgtIndex.
        tgt.cache[0] = this.toByteArray(tgtIndex);
        return tgt;
    }
}
