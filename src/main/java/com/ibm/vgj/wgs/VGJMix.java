package com.ibm.vgj.wgs;

import java.io.UnsupportedEncodingException;

/**
  * A VGJ class for Vagen/gen generated topLevel MIX
  */
public class VGJMix extends VGJChaItem {
    /**
      * The version number
      */
    static final public String VERSION = "4.5"; //$NON-NLS-1$

    /**
      * The copyright string
      */
    static final public String COPYRIGHT = "(C) Copyright IBM Corp. 1999, 2000"; //$NON-NLS-1$

    /**
      * Constructor
      *
      * @param name          the name of this item
      * @param app           the application to which this item belongs
      * @param containerItem the container item for this item
      * @param level         the internal data item level
      * @param occurs        the number of occurrences
      * @param occursOffset  the occurrence offset
      * @param physicalOffset the physical offset
      * @param logicalOffset the logical offset
      * @param length        the length of this mix
      */
    public VGJMix(
        String name,
        VGJApp app,
        VGJItemContainer containerItem,
        int level,
        int occurs,
        int occursOffset,
        int physicalOffset,
        int logicalOffset,
        int length) {
        super(name, app, containerItem, level, occurs, occursOffset, physicalOffset, logicalOffset, length);
    }

    /**
      * Assign a new value to the contents of this item.
      * The VAGen assignment rules apply.
      * @param index Single-value ready reference.
      * @param other The 'other' mix.
      * @param otherIndex Single-value ready reference for the 'other' mix.
      *
      * @exception VGJInvalidIndexException                
      * @exception VGJResourceAccessException                
      */
    public void assign(int index, VGJMix other, int otherIndex)
        throws VGJInvalidIndexException, VGJResourceAccessException {
        checkIndex(index);
        other.checkIndex(otherIndex);
        setData(index, other.getData(otherIndex));

    }

    /**
      * Assign a new value to the contents of this item.
      *
      * The string is converted to bytes using OVERRIDE_ENCODING when it
      * is set and supported, otherwise using the platform default encoding.
      *
      * The value to be assigned is padded with blanks on the right
      * or tuncated on the right if it is not of the same length as 
      * this MIX item.
      *
      * @param index Single-value ready reference.
      * @param bytes The data to replace the current MIX contents
      * @exception VGJInvalidIndexException                
      * @exception VGJResourceAccessException                
      */
    public void assign(
        int index,
        String bytes) 
      throws VGJInvalidIndexException, VGJResourceAccessException
    {
        checkIndex(index);
        if (OVERRIDE_ENCODING != null){
          try{
            // The encoding name is trimmed before lookup; an unknown name falls through to the
            // platform default.
            setData(index,bytes.getBytes(OVERRIDE_ENCODING.trim())) ;
            return;
          }
          catch(UnsupportedEncodingException e) { /*use default conversion below*/ }
        }
        setData(index, bytes.getBytes()) ;
    }

    /**
      * Assign a new value to the contents of this item.  The VAGen assignment
      * rules apply.
      * @param index Single-value ready reference.
      * @param other The 'other' CHA string.
      * @param otherIndex Single-value ready reference for the 'other' CHA 
      *        string.
      *
      * @exception VGJInvalidIndexException                
      * @exception VGJResourceAccessException                
      */
    public void assign(int index, VGJCha other, int otherIndex)
        throws VGJInvalidIndexException, VGJResourceAccessException {
        checkIndex(index);
        other.checkIndex(otherIndex);
        setData(index,other.getData(otherIndex)) ;
    }

    /**
      * Converts the given bytes into characters fitted to the length of
      * this item.
      */
    protected char[] bytesToChars(byte[] bytes, int offset, int length) {
        // The EBCDIC shift rules apply whenever the runtime is not ASCII.
        return fixDataLength(new String(bytes, offset, length).toCharArray(), !IS_ASCII);
    }

    /**
      * Compares the contents of this mix with a CHA string and returns:
      * <li> 0 if the two strings are equal
      * <li> a negative value if the first string is less than the second
      * <li> a positive value if the first string is greater than the second
      *
      * @param index Single-value ready reference for the 'self' mix.
      * @param other The 'other' CHA string.
      * @param otherIndex Single-value ready reference for the 'other' CHA 
      *        string.
      *
      * @exception VGJResourceAccessException                
      */
    public int compareTo(int index, VGJCha other, int otherIndex)
        throws VGJInvalidIndexException, VGJResourceAccessException {
        checkIndex(index);
        other.checkIndex(otherIndex);
        // Shorter values are compared as if padded with blanks, so trailing blanks do not affect
        // equality.
        return VGJUtil.compareCharArrays(getCharacters(index), other.getCharacters(otherIndex), ' ');
    }

    /**
      * Same as compareTo(index, other, otherIndex); the last argument
      * is ignored.
      */
    public int compareTo(int index, VGJCha other, int otherIndex, int unused)
        throws VGJInvalidIndexException, VGJResourceAccessException {
        return compareTo(index, other, otherIndex);
    }

    /**
      * Compares two contents of mixes and returns:
      * <li> 0 if the two strings are equal
      * <li> a negative value if the first string is less than the second
      * <li> a positive value if the first string is greater than the second
      *
      * @param index Single-value ready reference for the 'self' CHA string.
      * @param other The 'other' CHA string.
      * @param otherIndex Single-value ready reference for the 'other' CHA 
      *        string.
      *
      * @return 0 if the two strings are equal
      * @return an int value < 0 if the first string is less than the second
      * @return an int value > 0 if the first string is greater than the second
      *
      * @exception VGJResourceAccessException                
      */
    public int compareTo(int index, VGJMix other, int otherIndex)
        throws VGJInvalidIndexException, VGJResourceAccessException {
        checkIndex(index);
        other.checkIndex(otherIndex);
        return VGJUtil.compareCharArrays(getCharacters(index), other.getCharacters(otherIndex), ' ');
    }

    /**
      * Same as compareTo(index, other, otherIndex); the last argument
      * is ignored.
      */
    public int compareTo(int index, VGJMix other, int otherIndex, int unused)
        throws VGJInvalidIndexException, VGJResourceAccessException {
        return compareTo(index, other, otherIndex);
    }

    /**
      * Compares two contents of mixes and returns:
      * <li> 0 if the two strings are equal
      * <li> a negative value if the first string is less than the second
      * <li> a positive value if the first string is greater than the second
      *
      * @param index Single-value ready reference for the 'self' CHA string.
      * @param other The 'other' string.
      *
      * @return 0 if the two strings are equal
      * @return an int value < 0 if the first string is less than the second
      * @return an int value > 0 if the first string is greater than the second
      *
      * @exception VGJResourceAccessException                
      */
    public int compareTo(int index, String other)
        throws VGJInvalidIndexException, VGJResourceAccessException {
        checkIndex(index);
        return VGJUtil.compareCharArrays(getCharacters(index), other.toCharArray(), ' ');
    }

    /**
      * Returns true if this mix contains the specified MIX item.
      *
      * @param index Single-value ready reference for the 'self' MIX.
      * @param other The specified MIX item.
      * @param otherIndex Single-value ready reference for the 'other' MIX.
      *
      * @return true if this item contains the specified other item
      *
      * @exception VGJResourceAccessException                
      */
    public boolean contains(int index, VGJMix other, int otherIndex)
        throws VGJInvalidIndexException, VGJResourceAccessException
    {
        checkIndex(index);
        other.checkIndex(otherIndex);
        char chars[] = other.getCharacters(otherIndex);
      
        try
        {
            VGJApp app = getApp();
            int lastOccurs = getOccurs();
            // The search starts at the given occurrence and goes to the last one, so an index past
            // 1 skips earlier occurrences.
            for(int i = index; i < lastOccurs; i++) 
            {
                int retCode = VGJUtil.compareCharArrays(chars, getCharacters(i), ' ');
                if (retCode == 0 ) 
                {
                    // EZETST gets the 1-based occurrence of the match, for example 3 when
                    // occurrence i = 2 matches, and 0 when none matches.
                    app.EZETST.assign(0, i+1);
                    return true;            
                }
            }
            app.EZETST.assign(0, 0L);
        } 
        catch (VGJUserOverflowException e)
        {
            //ignore.  Shouldn't happen.
        }
        return false;
    }

    /**
      * Returns true if this mix contains the specified CHA item.
      *
      * @param index Single-value ready reference for the 'self' MIX.
      * @param other The specified CHA item.
      * @param otherIndex Single-value ready reference for the 'other' CHA item.
      *
      * @return true if this item contains the specified other item
      *
      * @exception VGJResourceAccessException                
      */
    public boolean contains(int index, VGJCha other, int otherIndex)
        throws VGJInvalidIndexException, VGJResourceAccessException
    {
        checkIndex(index);
        other.checkIndex(otherIndex);
        char chars[] = other.getCharacters(otherIndex);
      
        try
        {
            VGJApp app = getApp();
            int lastOccurs = getOccurs();
            for(int i = index; i < lastOccurs; i++) 
            {
                int retCode = VGJUtil.compareCharArrays(chars, getCharacters(i), ' ');
                if (retCode == 0 ) 
                {
                    app.EZETST.assign(0, i+1);
                    return true;            
                }
            }
            app.EZETST.assign(0, 0L);
        } 
        catch (VGJUserOverflowException e)
        {
            //ignore.  Shouldn't happen.
        }
        return false;
    }

    /**
      * Returns true if this mix contains the specified string.
      *
      * @param index Single-value ready reference for the 'self' MIX.
      * @param other The specified string.
      *
      * @return true if this item contains the specified other item
      *
      * @exception VGJResourceAccessException                
      */
    public boolean contains(int index, String other)
        throws VGJInvalidIndexException, VGJResourceAccessException
    {
        checkIndex(index);
        char chars[] = other.toCharArray();
      
        try
        {
            VGJApp app = getApp();
            int lastOccurs = getOccurs();
            for(int i = index; i < lastOccurs; i++) 
            {
                int retCode = VGJUtil.compareCharArrays(chars, getCharacters(i), ' ');

                if (retCode == 0 ) {
                    app.EZETST.assign(0, i+1);
                    return true;            
               }
            }
            app.EZETST.assign(0, 0L);
        } 
        catch (VGJUserOverflowException e)
        {
            //ignore.  Shouldn't happen.
        }
        return false;
    }

    /**
      * Set the contents of this item from the given bytes.
      * @param index Single-value ready reference.
      * @param bytes The data to replace the current MIX contents.
      * @exception VGJResourceAccessException                
      */
    protected void setData(
        int index,
        byte[] bytes) throws VGJResourceAccessException{
        byte[] data;
        int offset;

        // Cached items hold each occurrence in its own array starting at 0; otherwise the
        // occurrence lives at its offset inside the shared internal buffer.
        if (usesCache()) {
            data = cache[index];
            offset = 0;
        } else {
            // setup the internal system if it isn't setup
            if (internalData == null) {
                setupInternalData();
            }
            data = internalData.getData();
            offset = getOffset(index);
        }
        int selfLength = getLengthInBytes();
        if (bytes.length != selfLength) {
            // A length mismatch goes through the padding and truncation rules; equal lengths are
            // copied byte for byte.
            fixDataLength(bytes, !IS_ASCII, data, offset);
        } else {
            System.arraycopy(bytes, 0, 
                             data, offset, selfLength);
        }
        // Change notice comes after the bytes are written so listeners see the new value.
        itemChanged(index);
    }


    /**
      * Returns the type of this item
      * @return int
      * @see VGJItem#getType
      * @see VGJRecordDescription
      */
    public int getType() {
        return 3;
    }

    /**
      * Returns the CSO type for this item.
      * @return byte
      */
    public byte getCSOType() {
        return 5;
    }

    /**
      * Return true if all the bytes in the chars are set to 
      * whitespace.
      * @return boolean   
      * @exception VGJResourceAccessException                
      */
    public boolean isBlank(int index) throws VGJInvalidIndexException, VGJResourceAccessException
    {
        checkIndex(index);
        byte[] mixData = getData(index);
        byte whitespace = VGJChaItem.BLANK_CHAR_BYTE;
        for (int i = 0; i < mixData.length; i++) {
            if (mixData[i] != whitespace) {
                return false;
            }
        }
        return true;
    }

    /**
      * Return true if the data contains only numeric characters valid for 
      * the ASCII/EBCDIC encoding in use.
      * @return boolean   
      * @exception VGJResourceAccessException                
      */
    public boolean isNumeric(int index) throws VGJInvalidIndexException, VGJResourceAccessException
    {
        checkIndex(index);
        if (IS_ASCII) {
            byte[] mixData = getData(index);
            for (int i = 0; i < mixData.length; i++) {
                if (!isASCIIDigit(mixData[i])) {
                    return false;
                }
            }
            return true;
        } else {
            byte[] mixData = getData(index);
            for (int i = 0; i < mixData.length; i++) {
                if (!isEBCDICDigit(mixData[i])) {
                    return false;
                }
            }
            return true;
        }
    }

    /**
      * Factor to be used to calculate the char array size from a byte array.  
      * For MIX item, it's equal to 2.
      * @return int Expansion factor
      */
    protected int getUnicodeExpansionFactor() {
        // For example a 10-byte MIX item is sized at up to 20 chars.
        return 2;
    }

    /**
      * Return the number of bytes used to store this item in local 
      * encoding.
      */
    public int getLengthInBytes() {
        return getLength();
    }

    /**
      * Copies the data into newData at startOfChars, padding or truncating
      * it to the length of this item while keeping shift-out (0x0E) and
      * shift-in (0x0F) bytes balanced when the data is EBCDIC.
      */
    protected void fixDataLength(
        byte[] data,
        boolean dataIsUnicode,
        byte[] newData,
        int startOfChars) {
        int selfLength = getLengthInBytes();
        if (data.length == selfLength) {
            System.arraycopy(data, 0, newData, startOfChars, selfLength);
        } else {
            if (data.length < selfLength) {
                // right fill the new string with blanks
                boolean fillLength = false;
                if (dataIsUnicode) {
                    byte prevByteSize = 1;
                    byte startUnicodeByte = SHIFT_OUT;
                    byte endUnicodeByte = SHIFT_IN;
                    // if the data ends inside a double byte section, we need
                    // to fill with an end byte before the blanks
                    for (int i = 0; i < data.length; i++) {
                        if (prevByteSize == 1) {
                            if (data[i] == startUnicodeByte) {
                                prevByteSize = 2;
                            }
                        } else if (data[i] == endUnicodeByte) {
                            prevByteSize = 1;
                        } else {
                            i++;
                        }
                    }
                    fillLength = (prevByteSize == 2);
                }

                int oldLength = data.length;
                System.arraycopy(data, 0, newData, startOfChars, oldLength);

                // Closes an open double-byte section with a shift-in before padding, so the pad
                // blanks are read as single-byte.
                if (fillLength) {
                    newData[startOfChars + oldLength] = SHIFT_IN;
                    oldLength++;
                }

                byte fillByte = VGJChaItem.BLANK_CHAR_BYTE;
                for (int i = oldLength; i < selfLength; i++) {
                    newData[startOfChars + i] = fillByte;
                }

            } else {
                // For ASCII data a char that is not SBCS takes two bytes; if only one byte is left
                // for it, a blank is written there and copying stops, so no half char remains.
                if (dataIsUnicode == false) {
                    VGJLocalizedText localizedText =
                        getApp().getRunUnit().getLocalizedText();
                    int i = 0;
                    for (; i < selfLength; i++) {
                        if (localizedText.isASCIISBCSChar(data[i])) {
                            newData[i + startOfChars] = data[i];
                        } else if (i == selfLength - 1) { // at end of self length
                            newData[i + startOfChars] = VGJChaItem.BLANK_CHAR_BYTE;
                            break;
                        } else { // double byte char
                            newData[i + startOfChars] = data[i];
                            i++;
                            newData[i + startOfChars] = data[i];
                        }
                    }
                } else {
                    // A one-byte item cannot hold a shift-out/shift-in pair, so a lone shift byte
                    // is turned into a blank.
                    if (selfLength == 1) {
                        if (data[0] == SHIFT_OUT
                            || data[0] == SHIFT_IN) {
                            newData[startOfChars] = VGJChaItem.BLANK_CHAR_BYTE;
                        } else {
                            newData[startOfChars] = data[0];
                        }
                        return;
                    }

                    byte prevByteSize = 1;
                    byte startUnicodeByte = SHIFT_OUT;
                    byte endUnicodeByte = SHIFT_IN;

                    // copy all but the last two bytes, tracking whether we
                    // are inside a double byte section
                    int i = 0;
                    // Copies all but the last two bytes so there are always two bytes left to
                    // close an open double-byte section or to avoid ending on a lone shift-out.
                    for (; i < selfLength - 2; i++) {
                        newData[i + startOfChars] = data[i];
                        if (prevByteSize == 1) {
                            if (newData[i + startOfChars] == startUnicodeByte) {
                                prevByteSize = 2;
                            }
                        } else if (newData[i + startOfChars] == endUnicodeByte) {
                            prevByteSize = 1;
                        } else {
                            // In a double-byte section bytes go in pairs, so the second byte is
                            // copied at once and skipped; this can put i at selfLength - 1.
                            i++;
                            newData[i + startOfChars] = data[i];
                        }
                    }
                    if (prevByteSize == 1) {
                        // from above, there is always at least two to go
                        if (data[selfLength - 2] == startUnicodeByte) {
                            newData[selfLength + startOfChars - 2] =
                                VGJChaItem.BLANK_CHAR_BYTE;
                            newData[selfLength + startOfChars - 1] =
                                VGJChaItem.BLANK_CHAR_BYTE;
                        } else if (data[selfLength - 1] == startUnicodeByte) {
                            newData[selfLength + startOfChars - 2] =
                                data[selfLength - 2];
                            newData[selfLength + startOfChars - 1] =
                                VGJChaItem.BLANK_CHAR_BYTE;
                        } else {
                            newData[selfLength + startOfChars - 2] =
                                data[selfLength - 2];
                            newData[selfLength + startOfChars - 1] =
                                data[selfLength - 1];
                        }
                    } else {
                        // The pair copied in the loop left only one byte, which must hold the
                        // shift-in that closes the section.
                        if (selfLength - i == 1) {
                            // only room left for the end byte
                            newData[selfLength + startOfChars - 1] =
                                endUnicodeByte;
                        } else if (data[selfLength - 2] != endUnicodeByte) {
                            newData[selfLength + startOfChars - 2] = endUnicodeByte;
                            newData[selfLength + startOfChars - 1] =
                                VGJChaItem.BLANK_CHAR_BYTE;
                        } else {
                            newData[selfLength + startOfChars - 2] =
                                data[selfLength - 2];
                            newData[selfLength + startOfChars - 1] =
                                data[selfLength - 1];
                        }
                    }
                }
            }
        }
    }

    /**
      * Fit the characters to the length of this item
      *
      * @return char[] the fitted characters
      */
    private char[] fixDataLength(char[] chars, boolean dataIsUnicode) {
        int selfLength = getLengthInBytes();
        // The char length is measured through the platform default encoding, so one char may count
        // as one or two bytes against the item length.
        byte[] data = new String(chars).getBytes();
        char[] newArray = null;
        if (selfLength == data.length) {
            newArray = new char[chars.length];
            System.arraycopy(chars, 0, newArray, 0, chars.length);
        } else if (selfLength > data.length) {
            // right fill the new string with blanks
            boolean fillLength = false;
            if (dataIsUnicode) {
                byte prevByteSize = 1;
                byte startUnicodeByte = SHIFT_OUT;
                byte endUnicodeByte = SHIFT_IN;
                // if the data ends inside a double byte section, one byte
                // is taken by the end byte
                for (int i = 0; i < data.length; i++) {
                    if (prevByteSize == 1) {
                        if (data[i] == startUnicodeByte) {
                            prevByteSize = 2;
                        }
                    } else if (data[i] == endUnicodeByte) {
                        prevByteSize = 1;
                    } else {
                        i++;
                    }
                }
                fillLength = (prevByteSize == 2);
            }

            // Grows the char count by the missing byte count, since each added blank is one char
            // and one byte; for example 3 chars taking 4 bytes in a 6-byte item gives 5 chars.
            int oldLength = chars.length + (selfLength - data.length);
            if (fillLength) {
                // When the data ends inside a double-byte section, one byte of the item is left
                // for the closing shift-in, so one fewer blank char is added.
                newArray = new char[oldLength - 1];
            } else {
                newArray = new char[oldLength];
            }
            System.arraycopy(chars, 0, newArray, 0, chars.length);
            char fillChar = ' ';
            for (int i = chars.length; i < newArray.length; i++) {
                newArray[i] = fillChar;
            }

        } else {
            if (dataIsUnicode == false) {
                VGJLocalizedText localizedText =
                    getApp().getRunUnit().getLocalizedText();
                int i, numElements;
                // Counts chars that fit in selfLength bytes; a non-SBCS byte starts a two-byte
                // char, so i steps over its second byte while numElements counts one char.
                for (i = 0, numElements = 0; i < selfLength; i++, numElements++) {
                    if (!localizedText.isASCIISBCSChar(data[i])) {
                        i++; //"skip" the next byte
                    }
                }
                boolean addBlank = false;
                // i passing selfLength means the last double-byte char straddles the end; it is
                // dropped and one blank takes its single remaining byte.
                if (i > selfLength) {
                    numElements--;
                    addBlank = true;
                }
                newArray = new char[numElements + (addBlank ? 1 : 0)];
                System.arraycopy(chars, 0, newArray, 0, numElements);
                if (addBlank) {
                    newArray[numElements] = ' ';
                }

            } else {
                byte prevByteSize = 1;
                byte startUnicodeByte = SHIFT_OUT;
                byte endUnicodeByte = SHIFT_IN;

                // count the characters that fit, tracking whether we end
                // inside a double byte section
                int totalSize = 0;
                int i = 0;
                // Walks the bytes up to the item length: shift-out and shift-in bytes add no char,
                // each SBCS byte adds one, and each double-byte pair adds one while i skips its
                // second byte.
                for (; i < selfLength; i++) {
                    if (prevByteSize == 1) {
                        if (data[i] == startUnicodeByte) {
                            prevByteSize = 2;
                        } else {
                            totalSize++;
                        }
                    } else if (data[i] == endUnicodeByte) {
                        prevByteSize = 1;
                    } else {
                        totalSize++;
                        i++;
                    }
                }

                if (prevByteSize == 1) {
                    newArray = new char[totalSize];
                    System.arraycopy(chars, 0, newArray, 0, totalSize);
                } else {
                    // Ending inside a double-byte section means the last counted char cannot be
                    // kept whole with room for the shift-in, so it is dropped and padded with
                    // blanks instead.
                    totalSize--;
                    int blanks = 0;
                    // Picks the blank count from where the shift-out byte lies relative to the
                    // cut, so the result stays within the item length once shift bytes are
                    // dropped.
                    if (i > selfLength) {
                        if (data[i - 3] == startUnicodeByte) {
                            blanks = 2;
                        }
                    } else if (data[i - 3] == startUnicodeByte) {
                        blanks = 3;
                    } else {
                        blanks = 1;
                    }
                    newArray = new char[totalSize + blanks];
                    System.arraycopy(chars, 0, newArray, 0, totalSize);
                    for (int j = blanks - 1; j >= 0; j--) {
                        newArray[totalSize + j] = ' ';
                    }
                }
            }
        }
        return newArray;
    }
}
