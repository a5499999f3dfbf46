package com.ibm.vgj.wgs;

/**
 * item type representing a single-byte character alphanumeric field in a resource associated handler.
 */
public class VGJCha extends VGJChaItem {
    
    public final static String COPYRIGHT = "(C) Copyright IBM Corp. 1999, 2000";
    public final static String VERSION = "4.5";
    
    /**
    * constructs an VGJCha instance. */      
    public VGJCha(final String name, final VGJApp app, final VGJItemContainer parent, final int level, final int occurs, final int occursOffset, final int physicalOffset, final int logicalOffset, final int length) {
    	super(name, app, parent, level, occurs, occursOffset, physicalOffset, logicalOffset, length);
    }
    
    /**
     * copies (as of the target IBM EGL assignment statement behavior for character items)
     * the data from a specific value of VGJCha
     * to a specific value of VGJCha within an VGJItemContainer instance.
     * This method is used to assign the value of one elementary item within an VGJItemContainer instance
     * to another elementary item within an VGJItemContainer instance.
     * Used for variables of type resourceAssociation and type application (global variables).
     * @param thisIndex the specific 1-based value of this VGJCha.
     * @param cha the VGJCha from which the data is copied.
     * @param chaIndex the specific 1-based value of VGJCha from which the data is copied.
     * @exception VGJInvalidIndexException thrown if thisIndex or chaIndex does not resolve to a valid value.
     * @exception VGJResourceAccessException thrown if a system problem occurs while assigning new data.
     */
    public void assign(final int thisIndex, final VGJCha cha, final int chaIndex) throws VGJInvalidIndexException, VGJResourceAccessException {    	
    	checkIndex(thisIndex);
    	cha.checkIndex(chaIndex);
    	setData(thisIndex, cha.getData(chaIndex));
    }
    
    /**
     * copies (as of the target IBM EGL assignment statement behavior for character items)
     * the data-->hexstring-->data from a specific value of VGJHex
     * to a specific value of VGJCha within an VGJItemContainer instance.
     * This method is used to assign the value of one elementary item within an VGJItemContainer instance
     * to another elementary item item within an VGJItemContainer instance.
     * Used for variables of type resourceAssociation and type application (global variables).
     * @param thisIndex the specific 1-based value of this VGJCha.
     * @param hex the VGJHex from which the data is copied.
     * @param hexIndex the specific 1-based value of VGJHex from which the data is copied.
     * @exception VGJInvalidIndexException thrown if thisIndex or hexIndex does not resolve to a valid value.
     * @exception VGJResourceAccessException thrown if a system problem occurs while assigning new data.
     */
    public void assign(final int thisIndex, final VGJHex hex, final int hexIndex) throws VGJInvalidIndexException, VGJResourceAccessException {
    	checkIndex(thisIndex);
    	hex.checkIndex(hexIndex);
        // The hex item's bytes are converted to single-byte characters before they are stored, so
        // this is a conversion and not a raw byte copy.
        byte[] newBytes = VGJHex.hexBytesToSbcsBytes(hex.getData(hexIndex));
        
        // If the converted data is shorter than this item, pad the rest
        // with zero characters.
        
        int myLen = getLength();
        // Only a shorter result is padded, and with ZERO_CHAR_BYTE, not blanks. A longer result is
        // passed to setData unchanged.
        if (newBytes.length < myLen) {
            byte[] replacement = new byte[myLen];
            System.arraycopy(newBytes, 0, replacement, 0, newBytes.length);
            for (int i = newBytes.length; i < myLen; i++)
                replacement[i] = ZERO_CHAR_BYTE;
            newBytes = replacement;
        }
        
        setData(thisIndex, newBytes);
    }
    
    /**
     * copies (as of the target IBM EGL assignment statement behavior for character items)
     * the data from a specific value of VGJMix
     * to a specific value of VGJCha within an VGJItemContainer instance.
     * This method is used to assign the value of one elementary item within an VGJItemContainer instance
     * to another elementary item within an VGJItemContainer instance.
     * Used for variables of type resourceAssociation and type application (global variables).
     * @param thisIndex the specific 1-based value of this VGJCha.
     * @param mix the VGJMix from which the data is copied.
     * @param mixIndex the specific 1-based value of VGJMix from which the data is copied.
     * @exception VGJInvalidIndexException thrown if thisIndex or mixIndex does not resolve to a valid value.
     * @exception VGJResourceAccessException thrown if a system problem occurs while assigning new data.
     */
    public void assign(final int thisIndex, final VGJMix mix, final int mixIndex) throws VGJInvalidIndexException, VGJResourceAccessException {
    	checkIndex(thisIndex);
    	mix.checkIndex(mixIndex);
        setData(thisIndex, mix.getData(mixIndex));
    }
    
    /**
     * copies (as of the target IBM EGL assignment statement behavior for character items)
     * the data from a specific value of VGJNumInt
     * to a specific value of VGJCha within an VGJItemContainer instance.
     * This method is used to assign the value of one elementary item within an VGJItemContainer instance
     * to another elementary item within an VGJItemContainer instance.
     * Used for variables of type resourceAssociation and type application (global variables).
     * @param thisIndex the specific 1-based value of this VGJCha.
     * @param vgjNumInt the VGJNumInt from which the data is copied.
     * @param numIntIndex the specific 1-based value of VGJNumInt from which the data is copied.
     * @exception VGJInvalidIndexException thrown if thisIndex or numIntIndex does not resolve to a valid value.
     * @exception VGJResourceAccessException thrown if a system problem occurs while assigning new data.
     */
    public void assign(final int thisIndex, final VGJNumInt vgjNumInt, final int numIntIndex) throws VGJInvalidIndexException, VGJResourceAccessException {
    	checkIndex(thisIndex);
    	vgjNumInt.checkIndex(numIntIndex);
        setData(thisIndex, vgjNumInt.toByteArray(numIntIndex));
    }
    
    /**
     * copies the data from a String instance to a specific value of VGJCha within an VGJItemContainer instance.
     * This method is used to assign the value of a static string to the elementary item within an VGJItemContainer instance.
     * Used for variables of type resourceAssociation and type application (global variables).
     * @param index the specific 1-based value of this VGJCha.
     * @param str the String from which the data is copied.
     * @exception VGJInvalidIndexException thrown if index does not resolve to a valid value.
     * @exception VGJResourceAccessException thrown if a system problem occurs while assigning new data.
     */
    public void assign(final int index, final String str) throws VGJInvalidIndexException, VGJResourceAccessException {
    	checkIndex(index);
        
        // An override encoding that names an unsupported charset falls back to the platform
        // default encoding. It does not raise an error. The same rule applies in compareTo(int,
        // String) and contains(int, String), so assigning, comparing and searching a string all
        // encode it the same way.
        if (VGJChaItem.OVERRIDE_ENCODING != null) {
            try {
                setData(index, str.getBytes(VGJChaItem.OVERRIDE_ENCODING.trim()));
                return;
            }
            catch (java.io.UnsupportedEncodingException e) {
				// Just use the default            	
			}
        }
        // This line is reached both when no override is set and when the override's charset is not
        // supported.
        setData(index, str.getBytes());
    }
    
    /**
     * compares the data from a specific value of this VGJCha
     * to a specific value of VGJCha within an VGJItemContainer instance.
     * The bytes are compared, with the shorter value padded with blanks.
     * The data length of this VGJCha and the string length of the other VGJCha do not have to be equal.
     * Used for variables of type resourceAssociation and type application (global variables).
     * @param thisIndex the specific 1-based value of this VGJCha.
     * @param cha the VGJCha to which the data is compared.
     * @param chaIndex the specific 1-based value of VGJCha to which the comparison occurs.
     * @exception VGJInvalidIndexException thrown if thisIndex or chaIndex does not resolve to a valid value.
     * @exception VGJResourceAccessException thrown if a system problem occurs while assigning new data.
     */
    public int compareTo(final int thisIndex, final VGJCha cha, final int chaIndex) throws VGJInvalidIndexException, VGJResourceAccessException {
    	checkIndex(thisIndex);
    	cha.checkIndex(chaIndex);
        // The shorter value is padded with blanks for the comparison, so trailing blanks never
        // change the result. Example: "AB" compares equal to "AB  ".
        return VGJUtil.compareByteArrays(getData(thisIndex),
                                         cha.getData(chaIndex), BLANK_CHAR_BYTE);
    }
    
    /**
     * compareTo with direction; the direction is ignored.
     */
    public int compareTo(final int thisIndex, final VGJCha cha, final int chaIndex, final int compDir) throws VGJInvalidIndexException, VGJResourceAccessException {
        return compareTo(thisIndex, cha, chaIndex);
    }
    
    /**
     * compares the data from a specific value of this VGJCha
     * to a specific value of VGJHex within an VGJItemContainer instance.
     * The comparison is done by the VGJHex and its result is negated.
     * Used for variables of type resourceAssociation and type application (global variables).
     * @param thisIndex the specific 1-based value of this VGJCha.
     * @param hex the VGJHex to which the comparison is made.
     * @param hexIndex the specific 1-based value of VGJHex to which the data is compared.
     * @exception VGJInvalidIndexException thrown if thisIndex or hexIndex does not resolve to a valid value.
     * @exception VGJItemCompareException thrown if the items cannot be compared.
     * @exception VGJResourceAccessException thrown if a system problem occurs while assigning new data.
     */
    public int compareTo(final int thisIndex, final VGJHex hex, final int hexIndex) throws VGJInvalidIndexException, VGJItemCompareException, VGJResourceAccessException {
    	// The argument order is swapped so that VGJHex does the comparison, and the result is
    	// negated so that its sign still reads as this item compared with hex. The indexes are
    	// checked inside that call.
    	return -(hex.compareTo(hexIndex, this, thisIndex));
    }
    
    /**
     * compareTo with direction; the direction is ignored.
     */
    public int compareTo(final int thisIndex, final VGJHex hex, final int hexIndex, final int compDir) throws VGJInvalidIndexException, VGJItemCompareException, VGJResourceAccessException {
        return compareTo(thisIndex, hex, hexIndex);
    }
    
    /**
     * compares the data from a specific value of this VGJCha
     * to a specific value of VGJMix within an VGJItemContainer instance.
     * The data length of this VGJCha and the string length of the other VGJMix do not have to be equal.
     * Used for variables of type resourceAssociation and type application (global variables).
     * @param thisIndex the specific 1-based value of this VGJCha.
     * @param mix the VGJMix to which the data is compared.
     * @param mixIndex the specific 1-based value of VGJMix to which the data is compared.
     * @exception VGJInvalidIndexException thrown if thisIndex or mixIndex does not resolve to a valid value.
     * @exception VGJResourceAccessException thrown if a system problem occurs while assigning new data.
     */
    public int compareTo(final int thisIndex, final VGJMix mix, final int mixIndex) throws VGJInvalidIndexException, VGJResourceAccessException {
    	checkIndex(thisIndex);
    	mix.checkIndex(mixIndex);
    	// A VGJMix holds mixed single- and double-byte data, so the comparison is made on
    	// characters rather than bytes, with the shorter value padded with ' '.
    	return VGJUtil.compareCharArrays(getCharacters(thisIndex),
                                         mix.getCharacters(mixIndex), ' ');
    }
    
    /**
     * compareTo with direction; the direction is ignored.
     */
    public int compareTo(final int thisIndex, final VGJMix mix, final int mixIndex, final int compDir) throws VGJInvalidIndexException, VGJResourceAccessException {
        return compareTo(thisIndex, mix, mixIndex);
    }
    
    /**
     * compares the data from a specific value of this VGJCha
     * to a specific value of VGJNumInt within an VGJItemContainer instance.
     * If this VGJCha is not a valid number, the result depends only on the compare direction.
     * Used for variables of type resourceAssociation.
     * @param thisIndex the specific 1-based value of this VGJCha.
     * @param vgjni the VGJNumInt to which the data is compared.
     * @param vgjniIndex the specific 1-based value of VGJNumInt to which the comparison occurs.
     * @param compDir the compare direction.
     * @exception VGJInvalidIndexException thrown if thisIndex or vgjniIndex does not resolve to a valid value.
     * @exception VGJResourceAccessException thrown if a system problem occurs while assigning new data.
     */
    public int compareTo(final int thisIndex, final VGJNumInt vgjni, final int vgjniIndex, final int compDir) throws VGJInvalidIndexException, VGJResourceAccessException {
        // Only a value that passes the numeric grammar is compared by bytes with the integer's
        // byte form. Any other value gets a fixed result chosen by compDir below, so it never
        // raises an error.
        if (isValidNumeric(thisIndex))
            return VGJUtil.compareByteArrays(getData(thisIndex),
                                             vgjni.toByteArray(vgjniIndex));

        // For a non-numeric value, directions 1, 3 and 5 report greater, direction 2 reports
        // equal, and every other direction reports less. The outcome depends on compDir alone and
        // never on the data.
        switch (compDir) {
        case 1:
        case 3:
        case 5:
            return 1;
        case 2:
            return 0;
        }
        return -1;
    }
    
    /**
     * compares the data from a specific value of this VGJCha
     * to a String instance.
     * The bytes are compared, with the shorter value padded with blanks.
     * @param index the specific 1-based value of VGJCha to which the comparison occurs.
     * @param str the String to be compared.
     * @exception VGJInvalidIndexException thrown if index does not resolve to a valid value.
     * @exception VGJResourceAccessException thrown if a system problem occurs while assigning new data.
     */
    public int compareTo(final int index, final String str) throws VGJInvalidIndexException, VGJResourceAccessException {
    	checkIndex(index);
        byte[] myBytes = getData(index);
        byte[] oldBytes;
        if (VGJChaItem.OVERRIDE_ENCODING != null) {
            try {
                oldBytes =
                    str.getBytes(VGJChaItem.OVERRIDE_ENCODING.trim());
                return VGJUtil.compareByteArrays(myBytes, oldBytes,
                                                 BLANK_CHAR_BYTE);
            }
            catch (java.io.UnsupportedEncodingException e) {
				return VGJUtil.compareByteArrays(myBytes, str.getBytes(), BLANK_CHAR_BYTE);
            }
        }
        else
            oldBytes = str.getBytes();
        return VGJUtil.compareByteArrays(myBytes, oldBytes, BLANK_CHAR_BYTE);
    }
    
    /**
     * The value is searched for in its decimal string form. The isBinary argument is not used.
     */
    public boolean contains(final int index, final long value, int isBinary) throws VGJInvalidIndexException, VGJResourceAccessException {
        // Searches for the decimal string form of the value.
    	return contains(index, Long.toString(value));
    }
    
    /**
     * returns true if any of the elements in this VGJCha are equal to the given object.
     * @param index the 1-based index which indicates the starting element 
     *                    in this VGJCha to be searched from.
     * @param cha the VGJCha which is compared for equality.
     * @param chaIndex the 1-based index which indicates the element in 'cha' 
     *                    to be compared.
     */
    public boolean contains(final int index, final VGJCha cha, final int chaIndex) throws VGJInvalidIndexException, VGJResourceAccessException {
	    checkIndex(index);
	    cha.checkIndex(chaIndex);
        
        byte[] chaBytes = cha.getData(chaIndex);
        
        // Unlike most other methods here, an overflow while setting EZETST is not passed to the
        // caller. It turns into a plain false result.
        try {
            VGJApp app = getApp();
            int end = getOccurs();
            // The loop starts at index and stops before getOccurs(), so the element numbered
            // getOccurs() is never compared. On a match EZETST is set to i+1 and the method
            // returns true. When nothing matches EZETST is set to 0. If setting EZETST overflows,
            // the exception is swallowed and the method reports not found.
            for (int i = index; i < end; i++) {
                if (VGJUtil.compareByteArrays(chaBytes, getData(i),
                                              BLANK_CHAR_BYTE) == 0) {
                    app.EZETST.assign(0, i+1);
                    return true;
                }
            }
            
            app.EZETST.assign(0, 0L);
        }
			catch (VGJUserOverflowException e) {
				// Overflow while setting EZETST; report not found
			}
        
        return false;
    }
    
    /**
     * returns true if any of the elements in this VGJCha are equal to the given object.
     * @param index the 1-based index which indicates the starting element 
     *                    in this VGJCha to be searched from.
     * @param hex the VGJHex which is compared for equality.
     * @param hexIndex the 1-based index which indicates the element in 'hex' 
     *                    to be compared.
     * @exception VGJInvalidIndexException thrown if index or hexIndex does not resolve to a valid value.
     * @exception VGJItemCompareException thrown if the items cannot be compared.
     * @exception VGJResourceAccessException thrown if a system problem occurs while assigning new data.
     */
    public boolean contains(final int index, final VGJHex hex, final int hexIndex) throws VGJInvalidIndexException, VGJItemCompareException, VGJResourceAccessException {
        try {
            VGJApp app = getApp();
            int end = getOccurs();
            // No index check is made before the loop. Indexes are checked only inside
            // hex.compareTo for each element that is visited.
            for (int i = index; i < end; i++) {
                if (hex.compareTo(hexIndex, this, i) == 0) {
                    app.EZETST.assign(0, i+1);
                    return true;
                }
            }
            
            app.EZETST.assign(0, 0L);
        }
				catch (VGJUserOverflowException e) {
					// Overflow while setting EZETST; report not found
				}
        
        return false;
    }
    
    /**
     * returns true if any of the elements in this VGJCha are equal to the given object.
     * @param index the 1-based index which indicates the starting element 
     *                    in this VGJCha to be searched from.
     * @param mix the VGJMix which is compared for equality.
     * @param mixIndex the 1-based index which indicates the element in 'mix' 
     *                    to be compared.
     * @exception VGJInvalidIndexException thrown if index or mixIndex does not resolve to a valid value.
     */
    public boolean contains(final int index, final VGJMix mix, final int mixIndex) throws VGJInvalidIndexException, VGJResourceAccessException {
	    checkIndex(index);
	    mix.checkIndex(mixIndex);
        
        char[] mixChars = mix.getCharacters(mixIndex);
        
        try {
            VGJApp app = getApp();
            int end = getOccurs();
            for (int i = index; i < end; i++) {
                if (VGJUtil.compareCharArrays(mixChars,
                                             getCharacters(i), ' ') == 0) {
                    app.EZETST.assign(0, i+1);
                    return true;
                }
            }
            app.EZETST.assign(0, 0L);
        }
            catch (VGJUserOverflowException e) {
				// Overflow while setting EZETST; report not found
			}
        
        return false;
    }
    
    /**
     * returns true if any of the elements in this VGJCha are equal to the given object.
     * @param index the 1-based index which indicates the starting element 
     *                    in this VGJCha to be searched from.
     * @param vgjni the VGJNumInt which is compared for equality.
     * @param vgjniIndex the 1-based index which indicates the element in 'vgjni' 
     *                    to be compared.
     * @exception VGJInvalidIndexException thrown if index or vgjniIndex does not resolve to a valid value.
     * @exception VGJResourceAccessException thrown if a system problem occurs while assigning new data.
     */
    public boolean contains(final int index, final VGJNumInt vgjni, final int vgjniIndex) throws VGJInvalidIndexException, VGJResourceAccessException {
        
        try {
            VGJApp app = getApp();
            int end = getOccurs();
            for (int i = index; i < end; i++) {
                // Direction 1 is always passed. Where the number comparison has no valid number to
                // work with, it takes the outcome that direction 1 gives rather than an error.
                if (vgjni.compareTo(vgjniIndex, this, i,
                                    1) == 0) {
                    app.EZETST.assign(0, i+1);
                    return true;
                }
            }
            app.EZETST.assign(0, 0L);
        }
		catch (VGJUserOverflowException e) {
			// Overflow while setting EZETST; report not found
		}
        
        return false;
    }
    
    /**
     * returns true if any of the elements in this VGJCha are equal to the given object.
     * @param index the 1-based index which indicates the starting element 
     *                    in this VGJCha to be searched from.
     * @param str the String which is compared for equality.
     * @exception VGJInvalidIndexException thrown if index does not resolve to a valid value.
     * @exception VGJResourceAccessException thrown if a system problem occurs while assigning new data.
     */
    public boolean contains(final int index, final String str) throws VGJInvalidIndexException, VGJResourceAccessException {
	    checkIndex(index);
        
        byte[] strBytes = null;
        
        // The string is encoded once, before the loop, with the same override-then-default rule
        // that assign(int, String) uses. This keeps the stored bytes and the search bytes in one
        // encoding.
        if (VGJChaItem.OVERRIDE_ENCODING != null) {
            try {
                strBytes = str.getBytes(VGJChaItem.OVERRIDE_ENCODING.trim());
            }
            catch (java.io.UnsupportedEncodingException e) {
			    strBytes = str.getBytes();
            }
        }
        else
		    strBytes = str.getBytes();
        
        try {
            VGJApp app = getApp();
            int end = getOccurs();
            for (int i = index; i < end; i++) {
                if (VGJUtil.compareByteArrays(strBytes, getData(i),
                                              BLANK_CHAR_BYTE) == 0) {
                    app.EZETST.assign(0, i+1);
                    return true;
                }
            }
            
            app.EZETST.assign(0, 0L);
        }
            catch (VGJUserOverflowException e) {
				// Overflow while setting EZETST; report not found
			}
        
        return false;
    }
    
    /**
     * returns the CSO type of the data in this VGJCha.
     * @return the SBCS CSO type.
     */
    public byte getCSOType() {
        // The value 2 is what the javadoc calls the SBCS CSO type.
        return 2;
    }
    
    /**
     * returns the length of the data in this VGJCha.
     * <p>This is the maximum data available for the field and not for
     * an index
     * @return the length of the data in this VGJCha, in bytes.
     */
    public int getLengthInBytes() {
        return getLength();
    }
    
    /**
     * returns the data type of this VGJCha.
     * @return the character item type.
     */
    public int getType() {
        return 1;
    }
    
    /**
     * returns the byte-to-char expansion factor of a Unicode string.
     * @return int byte-to-char expansion factor
     */
    protected int getUnicodeExpansionFactor() {
        // Used as the byte-to-char expansion factor for a Unicode string. The javadoc gives no
        // further meaning for the value 2.
        return 2;
    }
    
    /**
     * returns true if the data in the specified value of this VGJCha is blank.
     * A field is blank when every character in the field is a <i>space</i>.
     * (Reference target IBM EGL ClientServices IsBlank method.)
     * @param index the specific 1-based value of this VGJCha.
     * @return false at the first occurrence of a non-blank character in this VGJCha or true.
     * @exception VGJInvalidIndexException thrown if index does not resolve to a valid value.
     * @exception VGJResourceAccessException thrown if a system problem occurs while assigning new data.
     */
    public boolean isBlank(final int index) throws VGJInvalidIndexException, VGJResourceAccessException {
    	checkIndex(index);
        byte[] myBytes = getData(index);
        // Blank means every byte equals BLANK_CHAR_BYTE. A value with no bytes counts as blank.
        byte blank = BLANK_CHAR_BYTE;
        for (int i = 0; i < myBytes.length; i++) {
            if (myBytes[i] != blank)
                return false;
        }
        
        return true;
    }
    
    /**
     * returns true if the data in the specified value of this VGJCha is numeric.
     * A field is numeric when every character in the field is a <i>numeric digit</i>
     * 0-9 (Reference target IBM EGL ClientServices IsNumeric method.)
     * <br><em>Note: This method is sensitive to differences between EBCDIC and ASCII.</em>
     * @param index the specific 1-based value of this VGJCha.
     * @return false at the first character in this VGJCha that is not a digit, else true.
     * @exception VGJInvalidIndexException thrown if index does not resolve to a valid value.
     * @exception VGJResourceAccessException thrown if a system problem occurs while assigning new data.
     */
    public boolean isNumeric(final int index) throws VGJInvalidIndexException, VGJResourceAccessException {
    	checkIndex(index);
        // Digits are tested against the code page that IS_ASCII selects, because the byte values
        // of the digits differ between ASCII and EBCDIC. This test allows no blanks, sign or
        // decimal symbol, which makes it stricter than isValidNumeric.
        if (IS_ASCII) {
            byte[] myBytes = getData(index);
            for (int i = 0; i < myBytes.length; i++)
                if (! isASCIIDigit(myBytes[i]))
                    return false;
            return true;
        }
        else {
            byte[] myBytes = getData(index);
            for (int i = 0; i < myBytes.length; i++)
                if (! isEBCDICDigit(myBytes[i]))
                    return false;
            return true;
        }
    }
    
    /**
     * returns true if the data in this VGJCha is numeric.
     * Leading and trailing blanks, a plus or minus sign and a decimal symbol are permitted.
     * @param index the specific 1-based value of this VGJCha.
     * @return true if the data is a valid number containing at least one digit.
     * @exception VGJInvalidIndexException thrown if index does not resolve to a valid value.
     * @exception VGJResourceAccessException thrown if a system problem occurs while assigning new data.
     */
    public boolean isValidNumeric(final int index) throws VGJInvalidIndexException, VGJResourceAccessException {
	    checkIndex(index);
        // The decimal symbol is taken from the run unit's localized text, so whether a value
        // counts as numeric can depend on locale.
        char decimal = getApp().getRunUnit().getLocalizedText().getDecimalSymbol();
        return isValidNumeric(toString(index), decimal);
    }
    
    /**
     * returns true if the string is numeric.
     * Leading and trailing blanks, a plus or minus sign and a decimal symbol are permitted.
     * @param myString the String.
     * @param decimal the char decimal symbol.
     */
    static boolean isValidNumeric(String myString, char decimal) {
        boolean foundDigit = false;
        char[] mchar = myString.toCharArray();
        int length = mchar.length;
        int i = 0;
        // Skips leading blanks. A string that is empty or all blanks has no number and is rejected
        // here.
        for (; i < length && mchar[i] == ' '; i++) {}
        if (i == length)
            return false;
        if (mchar[i] == '+' || mchar[i] == '-')
            i++;
        while (i < length && VGJUtil.isSBCSDigit(mchar[i])) {
            i++;
            foundDigit = true;
        }
        // The string ends right after the integer digits, so a bare sign such as "+" is rejected
        // because no digit has been seen.
        if (i == length)
            return foundDigit;
        // At most one decimal symbol is accepted. The symbol comes from the caller because it
        // follows the run unit's localized text rather than always being '.'.
        if (mchar[i] == decimal)
            i++;
        while (i < length && VGJUtil.isSBCSDigit(mchar[i])) {
            i++;
            foundDigit = true;
        }
        // Only blanks may follow the number. Any other character, including a second sign or a
        // second decimal symbol, makes the string invalid. Example: "12 3" is rejected because a
        // digit follows the trailing blank.
        for (; i < length && mchar[i] == ' '; i++) {}
        if (i == length)
            return foundDigit;
        return false;
    }
    
    /**
     * returns the numeric byte array of this VGJCha as a <code>long</code> value.
     * @param index the specific 1-based value of this VGJCha.
     * @return the <code>long</code> as converted from this VGJCha. 
     * Fractional values are truncated to obtain the return value.
     * @exception VGJInvalidIndexException thrown if thisIndex does not resolve to a valid value.
     * @exception VGJResourceAccessException thrown if a system problem occurs while assigning new data.
     * @exception VGJConversionException thrown if the conversion is not successful.
     */
    public long longValue(final int index) throws VGJConversionException, VGJInvalidIndexException, VGJResourceAccessException {
        final int defaultPrec = 18;
        return longValue(index, defaultPrec);
    }
    
    /**
     * returns the numeric byte array of this VGJCha as a <code>long</code> value.
     * @param index the specific 1-based value of this VGJCha.
     * @param precision the number of integer digits kept.
     * @return the <code>long</code> as converted from this VGJCha. 
     * Fractional values are truncated to obtain the return value.
     * @exception VGJInvalidIndexException thrown if thisIndex does not resolve to a valid value.
     * @exception VGJResourceAccessException thrown if a system problem occurs while assigning new data.
     * @exception VGJConversionException thrown if the conversion is not successful.
     */
    public long longValue(final int index, int precision) throws VGJConversionException, VGJInvalidIndexException, VGJResourceAccessException {
    	checkIndex(index);
        try {
            char decimal = getApp().getRunUnit().getLocalizedText().getDecimalSymbol();
            return longValue(toString(index), precision, decimal);
        }
        catch (NumberFormatException e) {
            // A NumberFormatException from parsing, including an invalid value or an overflow in
            // Long.parseLong, is reported as VGJ0117E with the item's qualified name.
            VGJConversionException toss = new VGJConversionException(this, "VGJ0117E",
                                                                    new Object[] {getQualifiedName()});
            throw toss;
        }
    }
    
    /**
     * Static utility for longValue when we already have the string.
     */
    static long longValue(String myString, int precision, char decimal) throws NumberFormatException {
        // Gate on the same grammar as isValidNumeric, so the parsing below can assume one optional
        // sign, digits, at most one decimal symbol and blanks only at the ends. An all-blank or
        // empty string fails here and throws instead of returning 0.
        if (! isValidNumeric(myString, decimal))
            throw new NumberFormatException("Can't convert " + myString + " to a long");
        // The string is trimmed before the sign test. isValidNumeric allowed leading blanks, so
        // the sign may not be the first character of the untrimmed string.
        myString = myString.trim();
        boolean negative = false;;
        if (myString.charAt(0) == '+')
            myString = myString.substring(1);
        else if (myString.charAt(0) == '-') {
            myString = myString.substring(1);
            negative = true;
        }
        // The fraction is dropped, not rounded. Example: "-7.9" gives -7.
        int index = myString.indexOf(decimal);
        if (index != -1)
            myString = myString.substring(0, index);
        int length = myString.length();
        // Reached for input such as ".5" or "-.5". The validity check accepts a number whose only
        // digits follow the decimal symbol, so the integer part may be empty, and the result is 0.
        if (length == 0)
            return 0L;
        // Keeps only the low-order precision digits, as a fixed-width numeric field would. Example
        // with precision 3: "12345.67" becomes "12345" after the fraction is cut, then "345", so
        // the result is 345. The default of 18 digits always fits in a long.
        if (length > precision)
            myString = myString.substring(length - precision, length);
        // The sign is put back only after truncation. Cutting first would let the substring drop
        // the minus sign. Example: "-12345" with precision 3 gives "-345".
        if (negative)
            myString = "-" + myString;
        return Long.parseLong(myString);
    }
}
