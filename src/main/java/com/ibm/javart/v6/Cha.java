package com.ibm.javart.v6;

import com.ibm.javart.v6.server.EGLDebugSupport;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;

/**
 * Character implementation
 */
public class Cha extends ChaItem {

    /**
     * Constructor
     * @param iName char name
     * @param iApp the app
     * @param iParent char parent container
     * @param iLevel char's level within structure
     * @param iOccurs char's occurs (1 if scalar)
     * @param iOccursOffset char's occurs offset within parent array
     * @param iPhysicalOffset char's the offset into parent's record
     * @param iLogicalOffset char's the offset into parent's file record
     * @param iLength length in bytes
     */
    public Cha(String iName, 
            App iApp, 
            Container iParent, 
            int iLevel, 
            int iOccurs, 
            int iOccursOffset,
            int iPhysicalOffset,
            int iLogicalOffset,
            int iLength) {
                
        // All offsets, occurs and length go to ChaItem first, so initialize() runs only after the
        // superclass fields are set.
        super(iName, iApp, iParent, iLevel, iOccurs, iOccursOffset, iPhysicalOffset, iLogicalOffset, iLength);                
        initialize();
        
    }
    
    /**
     * Assigns a cha item to this item
     * @param index this item index
     * @param source the source item
     * @param sourceIndex the source item index 
     * @throws InvalidIndexException
     * @throws ResourceAccessException
     */
    public void assign(int index, Cha source, int sourceIndex) throws InvalidIndexException, ResourceAccessException {
        // If either check throws, setData is never reached and this item keeps its data.
        checkIndex(index);
        source.checkIndex(sourceIndex);
        
        // The source bytes go over as they are, with no code page conversion.
        setData(index, source.getData(sourceIndex));
    }

    /**
     * Assigns a hex item to this item, which must be used to convert the Hex source
     * @param index this item index
     * @param source the source item
     * @param sourceIndex the source item index
     * @throws InvalidIndexException
     * @throws ResourceAccessException
     */
    public void assign(int index, Hex source, int sourceIndex) throws InvalidIndexException, ResourceAccessException {
        checkIndex(index);
        source.checkIndex(sourceIndex);
        
        // Hex data is first turned into single-byte character bytes; only that result is padded
        // below.
        byte[] bytes = Hex.hexBytesToSbcsBytes(source.getData(sourceIndex));
        
        // Pad short data up to the item length
        int length = getLength();

        // Data at least as long as the item is passed on unchanged. Example: length 8 and 5
        // converted bytes give bytes 0-4 copied and bytes 5-7 set to ZERO_CHAR_BYTE.
        if (bytes.length < length) {
            byte[] newBytes = new byte[length];
            
            System.arraycopy(bytes, 0, newBytes, 0, bytes.length);
            
            // Appropriate padding
            for (int i = bytes.length; i < length; i++) {
                newBytes[i] = ZERO_CHAR_BYTE;
            }
            bytes = newBytes;
        }
        
        setData(index, bytes);

    }

    /**
     * Assigns a mix item to this item
     * @param index this item index
     * @param source the source item
     * @param sourceIndex the source item index
     * @throws InvalidIndexException
     * @throws ResourceAccessException
     */
    public void assign(int index, Mix source, int sourceIndex) throws InvalidIndexException, ResourceAccessException {
        checkIndex(index);
        source.checkIndex(sourceIndex);
        
        // Mix bytes are stored without conversion, the same as a Cha source.
        setData(index, source.getData(sourceIndex));
    }

    /**
     * Assigns a NumInt item to this item
     * @param index this item index
     * @param source the source item
     * @param sourceIndex the source item index 
     * @throws InvalidIndexException
     * @throws ResourceAccessException
     */
    public void assign(int index, NumInt source, int sourceIndex) throws InvalidIndexException, ResourceAccessException {
        // The cast picks the NumericItem overload, so a NumInt takes the same toByteArray path as
        // any numeric.
        assign(index, (NumericItem)source, sourceIndex);
    }

    /**
     * Assigns a numeric item to this item
     * @param index this item index
     * @param source the source item
     * @param sourceIndex the source item index 
     * @throws InvalidIndexException
     * @throws ResourceAccessException
     */
    public void assign(int index, NumericItem source, int sourceIndex) throws InvalidIndexException, ResourceAccessException {
        checkIndex(index);
        source.checkIndex(sourceIndex);
        
        // The stored bytes are whatever toByteArray returns for the source element; no text
        // conversion happens here.
        setData(index, source.toByteArray(sourceIndex));
    }

    /**
     * Assigns a String to this item.
     * It would be more efficient to use a byte array and setData()
     * @param index this item index
     * @param value the source string 
     * @throws InvalidIndexException
     * @throws ResourceAccessException
     */
    public void assign(int index, String value) throws InvalidIndexException, ResourceAccessException {
        checkIndex(index);
        // clip the string if necessary
        if (value.length() > getLength()) {
            // The clip counts chars before encoding. Example: length 5 and "ABCDEFG" store the
            // encoding of "ABCDE".
            value = value.substring(0, getLength());
        }       
        // use EGL code page to generate the definitional byte array
        try {
            // If the EGL code page name is not supported, the platform default charset is used
            // instead, so the stored bytes then depend on the JVM.
            setData(index, value.getBytes(EGLDebugSupport.codepage));           
        } 
        catch (UnsupportedEncodingException e) {
            // Unable to use EGL code page, use default code page
            setData(index, value.getBytes());           
        }
    }

    /**
     * Basic assignment to a Cha item within a Record
     * @param index this cha index 
     * @param source the source record
     * @throws InvalidIndexException
     * @throws ResourceAccessException
     */
    public void assign(int index, JavartRecord source) throws InvalidIndexException, ResourceAccessException {
        checkIndex(index);
        
        setData(index, source.getBytes(3));
    }

    /**
     * Compares bytes of a cha item to bytes of a source cha item
     * @param index this cha index
     * @param source the source item
     * @param sourceIndex the source item index
     * @return negative, 0, or positive, depending on how this array compares to the source array
     * @throws InvalidIndexException
     * @throws ResourceAccessException
     */
    public int compareTo(int index, Cha source, int sourceIndex) throws InvalidIndexException, ResourceAccessException {
        checkIndex(index);
        source.checkIndex(sourceIndex);
        // ASCII mode decodes the bytes with the platform default charset, not EGL's code page, and
        // compares them as chars with ' ' as the blank.
        if (IS_ASCII) {
            // Use a specific comparison for ASCII, because Java interprets 'a'
            // as being less than 'Z'.    
            // Extract the characters from the byte data
            char[] thisValue = new String(getData(index)).toCharArray();  
            char[] thatValue = new String(source.getData(sourceIndex)).toCharArray();
            return JavartUtil.compareCharArrays(thisValue, thatValue, ' ');
        }
        
        // Get a byte-wise comparison
        return JavartUtil.compareByteArrays(getData(index), source.getData(sourceIndex), BLANK_CHAR_BYTE);
    }
 
    /**
     * Compares this cha item to a source cha item; the last argument is ignored
     * @param index this cha index
     * @param source the source item
     * @param sourceIndex the source item index
     * @return negative, 0, or positive, depending on how this array compares to the source array
     * @throws InvalidIndexException
     * @throws ResourceAccessException
     */
    public int compareTo(int index, Cha source, int sourceIndex, int converse) throws InvalidIndexException, ResourceAccessException {
        // converse is dropped; the result is the same as the three-argument form.
        return compareTo(index, source, sourceIndex);
    }
    
    /**
     * Compares bytes of a cha item to bytes of a Hex source item
     * @param index this cha index
     * @param source the source item
     * @param sourceIndex the source item index
     * @return negative, 0, or positive, depending on how this array compares to the source array
     * @throws InvalidIndexException
     * @throws ItemCompareException
     * @throws ResourceAccessException
     */
    public int compareTo(int index, Hex source, int sourceIndex) throws InvalidIndexException, ItemCompareException, ResourceAccessException {
        // Hex does the comparison from its own side. Negating the result turns its sign around, so
        // a positive result still means this item is the greater one. Example: Hex returns -1 (Hex
        // smaller), so this returns 1.
        return -(source.compareTo(sourceIndex, this, index));
    }

    /**
     * Compares bytes of a cha item to bytes of a Hex source item; the last argument is ignored
     * @param index this cha index
     * @param source the source item
     * @param sourceIndex the source item index
     * @return negative, 0, or positive, depending on how this array compares to the source array
     * @throws InvalidIndexException
     * @throws ItemCompareException
     * @throws ResourceAccessException
     */
    public int compareTo(int index, Hex source, int sourceIndex, int converse) throws InvalidIndexException, ItemCompareException, ResourceAccessException {
        // converse is dropped; the result is the same as the three-argument form.
        return compareTo(index, source, sourceIndex);
    }

    /**
     * Compares bytes of a Cha item to bytes of a Mix source item
     * @param index this cha index
     * @param source the source item
     * @param sourceIndex the source item index
     * @return negative, 0, or positive, depending on how this array compares to the source array
     * @throws InvalidIndexException
     * @throws ResourceAccessException
     */
    public int compareTo(int index, Mix source, int sourceIndex) throws InvalidIndexException, ResourceAccessException {
        checkIndex(index);
        source.checkIndex(sourceIndex);
        
        // Both sides are compared as chars, so no code page or byte rule applies here; ' ' is
        // passed as the blank.
        char[] thisData = getCharacters(index);
        char[] thatData = source.getCharacters(sourceIndex);
        
        return JavartUtil.compareCharArrays(thisData, thatData, ' ');
    }
  
    /**
     * Compares this cha item to a Mix source item; the last argument is ignored
     * @param index this cha index
     * @param source the source item
     * @param sourceIndex the source item index
     * @return negative, 0, or positive, depending on how this array compares to the source array
     */
    public int compareTo(int index, Mix source, int sourceIndex, int converse) throws InvalidIndexException, ResourceAccessException {
        // converse is dropped; the result is the same as the three-argument form.
        return compareTo(index, source, sourceIndex);
    }
    
    /**
     * Compares bytes of a cha to bytes of numeric
     * @param index this cha index
     * @param value the numeric item
     * @param valueIndex the numeric item index
     * @param comparisonType decides the result when this item is not a valid numeric
     * @return negative, 0, or positive, depending on how this array compares to the source array
     * @throws InvalidIndexException
     * @throws ResourceAccessException
     */
    public int compareTo(int index, NumericItem value, int valueIndex, int comparisonType) throws InvalidIndexException, ResourceAccessException {

        // When this element does not parse as a number under the run unit's decimal symbol, no
        // data is compared. comparisonType alone then sets the result: 1, 3 or 5 give 1, 2 gives
        // 0, and any other value gives -1.
        if (!isValidNumeric(index)) {
            return comparisonType == 1 || comparisonType == 3 || comparisonType == 5
                ? 1 
                : comparisonType == 2 ? 0 : -1;
        }
        
        // A valid number is still compared byte by byte against the numeric's toByteArray form,
        // with no blank argument, not by numeric value.
        return JavartUtil.compareByteArrays(getData(index), value.toByteArray(valueIndex));
    }
    
    /**
     * Compares bytes of a cha to bytes of numeric
     * @param index this cha index
     * @param value the numeric item
     * @param valueIndex the numeric item index
     * @param comparisonType decides the result when this item is not a valid numeric
     * @return negative, 0, or positive, depending on how this array compares to the source array
     * @throws InvalidIndexException
     * @throws ResourceAccessException
     */
    public int compareTo(int index, NumInt value, int valueIndex, int comparisonType) throws InvalidIndexException, ResourceAccessException {
        // The cast picks the NumericItem overload, so the validity check and comparisonType rules
        // are shared.
        return compareTo(index, (NumericItem)value, valueIndex, comparisonType);
    }
    
    /**
     * Compares bytes of a cha item to a string
     * This could be done with a byte array and setData.  It would probably be more efficient.
     * @param index this cha index
     * @param value string
     * @return negative, 0, or positive, depending on how this array compares to the source array
     * @throws InvalidIndexException
     * @throws ResourceAccessException
     */
    public int compareTo(int index, String value) throws InvalidIndexException, ResourceAccessException {
        checkIndex(index);

        // ASCII mode decodes this item with the platform default charset and compares it to the
        // chars of value as given.
        if (IS_ASCII) {
            // Use a specific comparison for ASCII, because Java interprets 'a'
            // as being less than 'Z'.    
            // Extract the characters from the byte data
            char[] thisValue = new String(getData(index)).toCharArray();  
            char[] thatValue = value.toCharArray();
            
            return JavartUtil.compareCharArrays(thisValue, thatValue, ' ');
        } 
        
        byte[] valueBytes;
        
        // Other modes encode value with EGL's code page, falling back to the platform default, and
        // compare bytes with BLANK_CHAR_BYTE as the blank.
        try {
            // use EGL code page to generate the definitional byte array
            valueBytes = value.getBytes(EGLDebugSupport.codepage);
        } 
        catch (UnsupportedEncodingException e) {
            // Unable to use EGL code page, use default code page
            valueBytes = value.getBytes();
        }
 
        return JavartUtil.compareByteArrays(getData(index), valueBytes, BLANK_CHAR_BYTE);
    }
    
    /**
     * Indicates whether numeric value is contained in range beginning with this item at 
     * startIndex for the number of elements in the lowest dimension, or, if it is not found, until the 
     * end is reached.
     * @param startIndex start index of this item
     * @param value source value
     * @param valueIndex ignored
     * @throws InvalidIndexException thrown if startIndex is negative
     * @throws ResourceAccessException thrown if problems with the data object
     */
    public boolean contains(int startIndex, long value, int valueIndex) throws InvalidIndexException, ResourceAccessException {
        // The number becomes its decimal text, e.g. -42 becomes "-42", and is searched as a
        // string. valueIndex is not used.
        return contains(startIndex, Long.toString(value));
    }

    /**
     * Indicates whether char value is contained in range beginning with this item at 
     * startIndex for the number of elements in the lowest dimension, or, if it is not found, until the 
     * end is reached.
     * @param startIndex start index of this item
     * @param source source item
     * @param sourceIndex source index
     * @throws InvalidIndexException thrown if startIndex is negative
     * @throws ResourceAccessException thrown if problems with the data object
     */
    public boolean contains(int startIndex, Cha source, int sourceIndex) throws InvalidIndexException, ResourceAccessException {
        // A negative start is reported 1-based, e.g. -1 is shown as 0.
        if (startIndex < 0) {
            throw new InvalidIndexException(this, "VGJ0105E", new Object[] { String.valueOf(startIndex+1), getQualifiedName() });
        }
        source.checkIndex(sourceIndex);
        byte[] byteData = source.getData(sourceIndex);
        char[] data = null;
        // data stays null outside ASCII mode; the match test below reads it only in ASCII mode.
        if (IS_ASCII) {
            // Need a character comparison; conversion is necessary
            data = new String(byteData).toCharArray();
        }        
        try {
            App app = getApp();
            int occ = getLowestDimensionOccurs();
            // The search ends at the end of the lowest-dimension row that holds startIndex, or at
            // the last occurrence if that comes sooner. Example: occ 5, startIndex 7 and 8
            // occurrences give 7 + 5 - 2 = 10, then min(10, 8) = 8, so only element 7 is tried.
            int limit = Math.min(startIndex + occ - (startIndex % occ), getOccurs());
            for (int i = startIndex; i < limit; i++) {
                byte[] itemByteData = getData(i);
                char[] itemData = null;
                
                if (IS_ASCII) {
                    // Need a character comparison; conversion is necessary
                    itemData = new String(itemByteData).toCharArray();
                } //else, itemData is still null
                
                // && binds tighter than ||, so exactly one of the two tests applies, chosen by
                // IS_ASCII.
                if (IS_ASCII && JavartUtil.compareCharArrays(data, itemData, ' ') == 0 || 
                    !IS_ASCII && JavartUtil.compareByteArrays(byteData, itemByteData, BLANK_CHAR_BYTE) == 0) {
                    // Both indicators get the 1-based position within the row, not the flat index.
                    // Example: i 7 and occ 5 give 3.
                    app.EZETST.assign(0, i % occ + 1);
                    app.ezeArrayIndex.assign(0, i % occ + 1);
                    return true;
                }
            }
            
            // No match sets both indicators to 0.
            app.EZETST.assign(0, 0L);
            app.ezeArrayIndex.assign(0, 0L);
            return false;
        } catch (UserOverflowException uoe) {
            // This should not happen.
        }
        // Reached only when an indicator assign throws UserOverflowException; the search then
        // reports false.
        return false;
    }
      
    /**
     * Indicates whether Mix instance value is contained in range beginning with this item at 
     * startIndex for the number of elements in the lowest dimension, or, if it is not found, until the 
     * end is reached.
     * @param startIndex start index of this item
     * @param source source item
     * @param sourceIndex source index
     * @throws InvalidIndexException thrown if startIndex is negative
     * @throws ResourceAccessException thrown if problems with the data object
     */
    public boolean contains(int startIndex, Mix source, int sourceIndex) throws InvalidIndexException, ResourceAccessException {
        if (startIndex < 0) {
            throw new InvalidIndexException(this, "VGJ0105E", new Object[] { String.valueOf(startIndex+1), getQualifiedName() });
        }
        source.checkIndex(sourceIndex);
        // This search does not look at IS_ASCII; a Mix source is always compared as chars.
        char[] data = source.getCharacters(sourceIndex);
        try {
            App app = getApp();
            int occ = getLowestDimensionOccurs();
            int limit = Math.min(startIndex + occ - (startIndex % occ), getOccurs());
            for (int i = startIndex; i < limit; i++) {
                char[] itemData = getCharacters(i);
                if (JavartUtil.compareCharArrays(data, itemData, ' ') == 0) {
                    app.EZETST.assign(0, i % occ + 1);
                    app.ezeArrayIndex.assign(0, i % occ + 1);
                    return true;
                }
            }
            
            app.EZETST.assign(0, 0L);
            app.ezeArrayIndex.assign(0, 0L);
            return false;
        } catch (UserOverflowException uoe) {
            // This should not happen.
        }
        return false;
    }
    
    /**
     * Indicates whether Hex instance value is contained in range beginning with this item at 
     * startIndex for the number of elements in the lowest dimension, or, if it is not found, until the 
     * end is reached.
     * @param startIndex start index of this item
     * @param source source item
     * @param sourceIndex source index
     * @throws InvalidIndexException thrown if startIndex is negative
     * @throws ResourceAccessException thrown if problems with the data object
     */
    public boolean contains(int startIndex, Hex source, int sourceIndex) throws InvalidIndexException, ItemCompareException, ResourceAccessException {
        if (startIndex < 0) {
            throw new InvalidIndexException(this, "VGJ0105E", new Object[] { String.valueOf(startIndex+1), getQualifiedName() });
        }
        try {
            App app = getApp();
            int occ = getLowestDimensionOccurs();
            int limit = Math.min(startIndex + occ - (startIndex % occ), getOccurs());
            for (int i = startIndex; i < limit; i++) {
                // Each element is compared from the Hex side. Only equality matters here, so the
                // sign is not turned around.
                if (source.compareTo(sourceIndex, this, i) == 0) {
                    app.EZETST.assign(0, i % occ + 1);
                    app.ezeArrayIndex.assign(0, i % occ + 1);
                    return true;
                }
            }
            
            app.EZETST.assign(0, 0L);
            app.ezeArrayIndex.assign(0, 0L);
            return false;
        } catch (UserOverflowException uoe) {
            // This should not happen.
        }
        return false;
    }
    
    /**
     * Indicates whether NumInt instance value is contained in range beginning with this item at 
     * startIndex for the number of elements in the lowest dimension, or, if it is not found, until the 
     * end is reached.
     * @param startIndex start index of this item
     * @param value source item
     * @param valueIndex source index
     * @throws InvalidIndexException thrown if startIndex is negative
     * @throws ResourceAccessException thrown if problems with the data object
     */
    public boolean contains(int startIndex, NumInt value, int valueIndex) throws InvalidIndexException, ResourceAccessException {
        if (startIndex < 0) {
            throw new InvalidIndexException(this, "VGJ0105E", new Object[] { String.valueOf(startIndex+1), getQualifiedName() });
        }
        try {
            App app = getApp();
            int occ = getLowestDimensionOccurs();
            int limit = Math.min(startIndex + occ - (startIndex % occ), getOccurs());
            for (int i = startIndex; i < limit; i++) {
                // The NumInt does the comparison with comparisonType 1; only a 0 result counts as
                // a match.
                if (value.compareTo(valueIndex, this, i, 1) == 0) {
                    app.EZETST.assign(0, i % occ + 1);
                    app.ezeArrayIndex.assign(0, i % occ + 1);
                    return true;
                }
            }
            
            app.EZETST.assign(0, 0L);
            app.ezeArrayIndex.assign(0, 0L);
            return false;
        } catch (UserOverflowException uoe) {
            // This should not happen.
        }
        return false;
    }
    
    /**
     * Indicates whether String instance value is contained in range beginning with this item at 
     * startIndex for the number of elements in the lowest dimension, or, if it is not found, until the 
     * end is reached.
     * @param startIndex start index of this item
     * @param value source string
     * @throws InvalidIndexException thrown if startIndex is negative
     * @throws ResourceAccessException thrown if problems with the data object
     */
    public boolean contains(int startIndex, String value) throws InvalidIndexException, ResourceAccessException {
        if (startIndex < 0) {
            throw new InvalidIndexException(this, "VGJ0105E", new Object[] { String.valueOf(startIndex+1), getQualifiedName() });
        }
        char[] data = value.toCharArray();
        try {
            App app = getApp();
            int occ = getLowestDimensionOccurs();
            int limit = Math.min(startIndex + occ - (startIndex % occ), getOccurs());
            for (int i = startIndex; i < limit; i++) {
                char[] itemData;
                try {
                    // Each element is decoded with EGL's code page in every mode. compareTo(int,
                    // String), by contrast, decodes ASCII data with the platform default.
                    itemData = new String(getData(i), EGLDebugSupport.codepage).toCharArray();
                } 
                catch (UnsupportedEncodingException e) {
                	itemData = new String(getData(i)).toCharArray();
                }
                if (JavartUtil.compareCharArrays(data, itemData, ' ') == 0) {
                    app.EZETST.assign(0, i % occ + 1);
                    app.ezeArrayIndex.assign(0, i % occ + 1);
                    return true;
                }
            }
            
            app.EZETST.assign(0, 0L);
            app.ezeArrayIndex.assign(0, 0L);
            return false;
        } catch (UserOverflowException uoe) {
            // This should not happen.
        }
        return false;
    }
  
    /**
     * String rep of type and attributes
     * @return char with length
     */
    public String getAttributes() {
        // Example: length 10 gives "char(10)".
        return new StringBuffer().append("char(").append(getLength()).append(")").toString();
    }

    /**
     * CSO Type character
     */
    public byte getCSOType() {
        return 2;
    }
    
    /**
     * Character length in bytes
     */
    public int getLengthInBytes() {
        // The item length is already a byte count, so it is returned as is.
        return getLength();
    }

    /**
     * Constant for this type
     */
    public int getType() {
        return 1;
    }
   
    /**
     * Unicode expansion, 2 for character
     */
    protected int getUnicodeExpansionFactor() {
        return 2;
    }
    
    /**
     * Determines if item is blank
     * @return boolean indicating whether item is blank
     */
    public boolean isBlank() throws InvalidIndexException, ResourceAccessException {
        // Only element 0 is tested.
        return isBlank(0);
    }

    /**
     * Determines if item at index is blank
     * @param index index to test
     * @return boolean indicating whether item is blank
     * @throws InvalidIndexException
     * @throws ResourceAccessException
     */
    public boolean isBlank(int index) throws InvalidIndexException, ResourceAccessException {
        checkIndex(index);
        // Every byte must equal BLANK_CHAR_BYTE. Empty data counts as blank, since the loop never
        // runs.
        byte[] bytes = getData(index);
        byte blank = BLANK_CHAR_BYTE;
        for (int i = 0; i < bytes.length; i++) {
            if (bytes[i] != blank) {
                return false;
            }
        }
        return true;
    }
    
    /**
     * Tests whether char is numeric
     * @return true if numeric, otherwise false
     * @throws InvalidIndexException if this method is called on an item that has extra occurs
     * @throws ResourceAccessException if the item could not be read
     */
    public boolean isNumeric() throws InvalidIndexException, ResourceAccessException {
        // Only element 0 is tested.
        return isNumeric(0);
    }

    /**
     * Tests whether char at index is numeric
     * @param index index to test
     * @return boolean indicating whether item is numeric
     * @throws InvalidIndexException
     * @throws ResourceAccessException
     */
    public boolean isNumeric(int index) throws InvalidIndexException, ResourceAccessException {
        checkIndex(index);
        byte[] bytes;
        // Stricter than isValidNumeric: every byte must pass the digit test for the current mode,
        // with no allowance for a sign, a decimal symbol or blanks. Empty data passes.
        if (IS_ASCII) {
            bytes = getData(index);
            for (int i = 0; i < bytes.length; i++) {
                if (!isASCIIDigit(bytes[i])) {
                    return false;
                }
            }
        }
        else {
            bytes = getData(index);
            for (int i = 0; i < bytes.length; i++) {
                if (!isEBCDICDigit(bytes[i])) {
                    return false;
				}
            }
        }
        return true;
    }
    
    /**
     * Tests whether numeric item is valid
     * @return boolean indicating whether item is valid numeric
     * @throws InvalidIndexException
     * @throws ResourceAccessException
     */
    public boolean isValidNumeric(int index) throws InvalidIndexException, ResourceAccessException {
        checkIndex(index);
        // The decimal symbol comes from the run unit's localized text, so the same bytes can be
        // valid under one locale and not under another. Example: "12,5" passes only where the
        // symbol is ','.
        char decimalSymbol = getApp().getRunUnit().getLocalizedText().getDecimalSymbol();
        
        return isValidNumeric(toString(index), decimalSymbol);
    }
    
    /**
     * Indicates whether the argument is a valid String representation of a numeric literal.
	 * @param str String to test
     * @param decimalSymbol decimal symbol
     * @return boolean indicating whether String is a valid numeric representation
	 */
    static boolean isValidNumeric(String str, char decimalSymbol) {
		// Accepted form: blanks, an optional sign, digits, an optional decimal symbol with digits,
		// a trailing sign only if none led, then blanks. At least one digit is needed somewhere.
		// Examples: " -12.5 ", "12.5-", ".5" and "5." pass; "", "+", ".", "+12-" and "1 2" fail.
		// Only ' ' counts as a blank.
		int index = 0;
		boolean seenDigits = false;
		boolean seenSign = false;
		
		// Extract chars to help avoid converting chars to strings 
		char[] chars = str.toCharArray();
		int strLength = chars.length;
		
		// Skip initial whitespace
		while (index < strLength && chars[index] == ' ') {
		    ++index;
		}
		// If empty, it's not a valid numeric
		if (index == strLength) {
		    return false;
		}
		// Check for sign
		if (chars[index] == '+' || chars[index] == '-') {
		    seenSign = true;
		    ++index;
		}
		// Read digits before decimal pt
		while (index < strLength && JavartUtil.isSBCSDigit(chars[index])) {
		    ++index;
		    seenDigits = true;
		}
		// If end of string, there are two possibilities:  1) we read at least one digit,
		// which is OK because (e.g.) "123" is numeric.  2) We read no digits, which is invalid,
		// e.g. if the string is "+".
		if (index == strLength) {
		    return seenDigits;
		}
		// Check for decimal point
		if (chars[index] == decimalSymbol) {
		    ++index;
		    // Read digits after decimal point
		    while (index < strLength && JavartUtil.isSBCSDigit(chars[index])) {
		        ++index;
		        seenDigits = true;
		    }
		}
		// Hit the sign if we didn't see it at the beginning
		if (!seenSign && index < strLength && (chars[index] == '+' || chars[index] == '-')) {
		    ++index;
		}
		// Skip any trailing spaces
		while (index < strLength && chars[index] == ' ') {
		    ++index;
		}
		// If we're at the end of the string, it's OK if we saw digits,
		// e.g. "  12.345  ".  If we're not at the end, it's invalid, e.g.
		// "  x".  Our position would have been at the 'x', which != str.length
		return index == strLength ? seenDigits : false;
    }
    
    /**
     * Returns value of this item's contents as a long
     * @return value as long
     * @throws ConversionException if item could not be converted to long
     * @throws InvalidIndexException
     * @throws ResourceAccessException
     */
    public long longValue(int index) throws ConversionException, InvalidIndexException, ResourceAccessException {
        // 18 digits always fit in a long, since 999,999,999,999,999,999 is below Long.MAX_VALUE,
        // about 9.22e18.
        return longValue(index, 18);
    }

    /**
     * Returns value of this item's contents as a long
     * @return value as long
     * @throws ConversionException if item could not be converted to long
     * @throws InvalidIndexException
     * @throws ResourceAccessException
     */
    public long longValue(int index, int maxDigits) throws ConversionException, InvalidIndexException, ResourceAccessException {
        checkIndex(index);
        try {
            char decimalSymbol = getApp().getRunUnit().getLocalizedText().getDecimalSymbol();
            
            return longValue(toString(index), maxDigits, decimalSymbol);
        } catch (NumberFormatException nfe) {
            // Parse failures surface as ConversionException, including a long overflow when
            // maxDigits is above 18.
            throw new ConversionException(this, "VGJ0117E", new Object[] { getQualifiedName() });
        }
    }
    
    /**
     * Returns value of this item's contents as a BigInteger
     * @return value as BigInteger
     * @throws ConversionException if item could not be converted to BigInteger
     * @throws InvalidIndexException
     * @throws ResourceAccessException
     */
    public BigInteger bigIntegerValue(int index) throws ConversionException, InvalidIndexException, ResourceAccessException {
        // By default at most 32 integer digits are kept.
        return bigIntegerValue(index, 32);
    }

    /**
     * Returns value of this item's contents as a BigInteger
     * @return value as BigInteger
     * @throws ConversionException if item could not be converted to BigInteger
     * @throws InvalidIndexException
     * @throws ResourceAccessException
     */
    public BigInteger bigIntegerValue(int index, int maxDigits) throws ConversionException, InvalidIndexException, ResourceAccessException {
        checkIndex(index);
        try {
            char decimalSymbol = getApp().getRunUnit().getLocalizedText().getDecimalSymbol();
            return bigIntegerValue(toString(index), maxDigits, decimalSymbol);
        } catch (NumberFormatException nfe) {
            throw new ConversionException(this, "VGJ0117E", new Object[] { getQualifiedName() });
        }
    }
    
    /**
     * @param str
     * @param maxDigits
     * @param decimalSymbol
     * @return
     * @throws NumberFormatException
     */
    static long longValue(String str, int maxDigits, char decimalSymbol) throws NumberFormatException {
        // Do validity check; remove leading and trailing blanks
        if (!isValidNumeric(str, decimalSymbol)) {
            throw new NumberFormatException("Can't convert " + str + " to a long");
        }

        // Validation passed, so trim only removes the ' ' padding it allowed. Any sign is now the
        // first or last char.
        str = str.trim();
        
        // Strip trailing or leading sign; negative indicates negative
        boolean isNegative = false;
        
        char signChar = str.charAt(0);
        if (signChar == '+') {
            str = str.substring(1);
        } else if (signChar == '-') {
            isNegative = true;
            str = str.substring(1);
        } else {
            // OK, it's not the first char; can it be the last char?
            signChar = str.charAt(str.length() - 1);
            if (signChar == '+') {
                str = str.substring(0, str.length() - 1);
            } else if (signChar == '-') {
                isNegative = true;
                str = str.substring(0, str.length() - 1);
            }
        }
        
        // Get rid of decimals
        int decimalPt = str.indexOf(decimalSymbol);
        // The fraction is dropped, not rounded. Example: "  12.75- " becomes -12.
        if (decimalPt != -1) {
            str = str.substring(0,decimalPt);
        }
        
        // Okay, what we have left should be a valid non-negative number
        int strLength = str.length();
        
        // No integer digits left
        if (strLength == 0) {
            // Only a fraction was given, e.g. "-.5", so the result is 0 and the sign no longer
            // matters.
            return 0L;
        }
        
        // Clip to maxDigits chars
        if (strLength > maxDigits) {
            // High-order digits are dropped without any error. Example: "1234567" with maxDigits 4
            // gives 4567.
            str = str.substring(strLength - maxDigits, strLength);
        }
        
        // Reapply sign
        if (isNegative) {
            str = new StringBuffer().append("-").append(str).toString();
        }
        
        return Long.parseLong(str);
    }
    
    /**
     * @param str
     * @param maxDigits
     * @param decimalSymbol
     * @return
     * @throws NumberFormatException
     */
    static BigInteger bigIntegerValue(String str, int maxDigits, char decimalSymbol) throws NumberFormatException {
        // Do validity check; remove leading and trailing blanks
        if (!isValidNumeric(str, decimalSymbol)) {
            throw new NumberFormatException("Can't convert " + str + " to a long");
        }

        // The steps below mirror the long version; only the final parse differs.
        str = str.trim();
        
        // Strip trailing or leading sign; negative indicates negative
        boolean isNegative = false;
        
        char signChar = str.charAt(0);
        if (signChar == '+') {
            str = str.substring(1);
        } else if (signChar == '-') {
            isNegative = true;
            str = str.substring(1);
        } else {
            // OK, it's not the first char; can it be the last char?
            signChar = str.charAt(str.length() - 1);
            if (signChar == '+') {
                str = str.substring(0, str.length() - 1);
            } else if (signChar == '-') {
                isNegative = true;
                str = str.substring(0, str.length() - 1);
            }
        }
        
        // Get rid of decimals
        int decimalPt = str.indexOf(decimalSymbol);
        if (decimalPt != -1) {
            str = str.substring(0,decimalPt);
        }
        
        // Okay, what we have left should be a valid non-negative number
        int strLength = str.length();
        
        // No integer digits left
        if (strLength == 0) {
            return BigInteger.ZERO;
        }
        
        // Clip to maxDigits chars
        if (strLength > maxDigits) {
            // Same clip as the long version: the rightmost maxDigits digits are kept.
            str = str.substring(strLength - maxDigits, strLength);
        }
        
        // Reapply sign
        if (isNegative) {
            str = new StringBuffer().append("-").append(str).toString();
        }
        
        // BigInteger has no upper bound, so maxDigits is the only limit on size.
        return new BigInteger(str);
    }
    
    /**
     * Retrieves string representation of a row of this field.  Leading and trailing blank spaces are removed.
     * @param index position of this occurs
     * @return string representation
     * @throws InvalidIndexException if index is negative or is too big for this field
     * @throws ResourceAccessException if this occurs can't be read
     */
    public String toClippedString(int index) throws InvalidIndexException, ResourceAccessException {
        // Only variable-length items are clipped; a fixed-length item comes back from toString
        // with its blanks in place.
        if (!isVarLength()) {
            return toString(index);
        }
        checkIndex(index);
        byte[] data = getData(index);
        int start = 0;
        int end = data.length - 1;
        
        byte blank = BLANK_CHAR_BYTE;
        
        // Find start point - will end up at end at worst, if all blanks
        // also skipping zeros
        while (start < end && (data[start] == blank || data[start] == 0)) {
            ++start;
        }
        // if start is at end and is blank, it has to be only one char
        if (start == end && (data[end] == blank || data[end] == 0)) {
            return "";
        } 

        // Find end point - won't travel further than before
        while (start < end && (data[end] == blank || data[end] == 0)) {
            --end;
        }
        
        // Character is inclusive
        try {
            // end is inclusive, hence end + 1 - start. Example: blank, blank, A, B, blank, 0 give
            // start 2 and end 3, so a 2-byte string. Zero-length data skips both loops and yields
            // a zero-length string.
            return new String(data, start, end+1-start, EGLDebugSupport.codepage);
        } catch (UnsupportedEncodingException e) {
            // Unable to use EGL codepage, use default code page
            return new String(data, start, end+1-start);                
        }
    }
    
    /**
     * Retrieves string representation of a row of this field.  Leading and trailing blank spaces are NOT removed.
     * @param index position of this field
     * @return string representation
     * @throws InvalidIndexException if index is negative or is too big for this occurs
     * @throws ResourceAccessException if this occurs can't be read
     */
    public String toString(int index) throws InvalidIndexException, ResourceAccessException {
        // No clipping here; leading and trailing blanks and zero bytes stay in the string.
        checkIndex(index);
        try {
            // use EGL code page
            return new String(getData(index), EGLDebugSupport.codepage);
        } 
        catch (UnsupportedEncodingException e) {
            // Unable to use EGL code page, use default code page
            return new String(getData(index));
        }
    }
    
    /**
     * Copies the content to the specified container
     * @param container new container for this item
     * @return a copy of this item
     * @throws JavartException
     */
    public Content copy(Container container) throws JavartException {
        int occurs = getOccurs();
        Cha copy;
        
        // Could be SQL or not, so need to create a copy that identifies accordingly
        if (this instanceof SqlItem) {
			// SqlCha keeps the SQL marker on the copy. The copy is a level-1 item at offset 0 in
			// the new container, with the same occurs and length.
			copy = new SqlCha(getName(), getApp(), container, 1, occurs, 0, 0, 0, getLength());         
		}
		else {
			copy = new Cha(getName(), getApp(), container, 1, occurs, 0, 0, 0, getLength());
        }
        
        for (int i = 0; i < occurs; i++) {
            // The cache is filled directly from toByteArray, one entry per occurrence, without
            // going through setData.
            copy.cache[i] = toByteArray(i);
        }
        
        return copy;
    }

    /**
     * Copies the content at the specified index of this item to the specified container.
     * @param container new container for this item
     * @return a copy of this item at index
     * @throws JavartException
     */
    public Content copy(Container container, int index) throws JavartException {       
        checkIndex(index);
        Cha copy;
        
        // Could be SQL or not, so need to create a copy that identifies accordingly
        if (this instanceof SqlItem) {
            // A single-occurrence copy; the chosen element ends up at index 0.
            copy = new SqlCha(getName(), getApp(), container, 1, 1, 0, 0, 0, getLength());         
        }
        else {        
            copy = new Cha(getName(), getApp(), container, 1, 1, 0, 0, 0, getLength());
        }
        
        copy.cache[0] = toByteArray(index);
        
        return copy;        
    }
}
