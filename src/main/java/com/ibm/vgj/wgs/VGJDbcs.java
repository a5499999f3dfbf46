package com.ibm.vgj.wgs;

import com.ibm.vgj.cso.CSOStrConverter;

import java.io.UnsupportedEncodingException;

/**
 * VGJDbcs represents a double-byte character item.  This class has
 * methods to convert between the item's bytes and Java characters.
 */
public class VGJDbcs extends VGJChaItem
{
    /**
     * Copyright string.
     */
    public final static String COPYRIGHT =
        "(C) Copyright IBM Corp. 1999, 2000";

    /**
     * Version of the class.
     */
    public final static String VERSION = "4.5";

    /**
     * double-byte blank in Java char format
     */
    public final static char DBCS_BLANK_CHAR = '\u3000';

    /**
     * double-byte blank as two bytes
     */
    public static byte[] DBCS_BLANK_BYTES;

    /**
     * double-byte asterisk in Java character format
     */
    public final static char DBCS_ASTERISK_CHAR = '\uff0a';

    /**
     * double-byte asterisk as two bytes
     */
    public static byte[] DBCS_ASTERISK_BYTES;

    // initialize the DBCS blank and DBCS asterisk bytes during
    // class load, stripping the shift-out and shift-in bytes
    // when on an EBCDIC platform
    static {
        // get the bytes for the special characters in the default encoding
        byte[] dbcsBlank = String.valueOf(DBCS_BLANK_CHAR).getBytes();
        // Both characters are encoded with the platform default charset, so the stored bytes
        // depend on the JVM's encoding.
        byte[] dbcsAsterisk =
                String.valueOf(DBCS_ASTERISK_CHAR).getBytes();

        // now create the special bytes
        if (dbcsBlank.length < 2) {
            // An encoding that cannot give two bytes leaves the pad as two zero bytes.
            DBCS_BLANK_BYTES = new byte[2];
        }
        else if (dbcsBlank.length == 2) {
            // A two-byte result is used directly as the stored blank.
            DBCS_BLANK_BYTES = dbcsBlank;
        }
        else {
            // more than two bytes.  for EBCDIC, the shift-out and
            // shift-in surround the two DBCS bytes, so remove them.
            if (IS_ASCII) {
                // On an ASCII platform a longer result is not trimmed; two zero bytes are used
                // instead.
                DBCS_BLANK_BYTES = new byte[2];
            }
            else {
                // Bytes 1 and 2 are kept, dropping the shift-out in front and the shift-in after.
                DBCS_BLANK_BYTES = new byte[2];
                System.arraycopy(dbcsBlank,
                                 1,
                                 DBCS_BLANK_BYTES,
                                 0,
                                 2);
            }
        }

        // The asterisk follows the same rules as the blank.
        if (dbcsAsterisk.length < 2) {
            DBCS_ASTERISK_BYTES = new byte[2];
        }
        else if (dbcsAsterisk.length == 2) {
            // A two-byte result is used directly as the stored asterisk.
            DBCS_ASTERISK_BYTES = dbcsAsterisk;
        }
        else {
            // more than two bytes.  for EBCDIC, the shift-out and
            // shift-in surround the two DBCS bytes, so remove them.
            if (IS_ASCII) {
                // On an ASCII platform a longer result is not trimmed; two zero bytes are used
                // instead.
                DBCS_ASTERISK_BYTES = new byte[2];
            }
            else {
                // Bytes 1 and 2 are kept, dropping the shift-out in front and the shift-in after.
                DBCS_ASTERISK_BYTES = new byte[2];
                System.arraycopy(dbcsAsterisk,
                                 1,
                                 DBCS_ASTERISK_BYTES,
                                 0,
                                 2);
            }
        }
    }  

    // constructor

    /**
     * VGJDbcs constructor - calls VGJChaItem constructor
     */    
    public VGJDbcs(String name, 
                   VGJApp app, 
                   VGJItemContainer parent,
                   int level, 
                   int occurs, 
                   int occursOffset, 
                   int physicalOffset, 
                   int logicalOffset, 
                   int length)
    {
        // The VGJDataItem constructor registers the item with its parent and may allocate a cache.
        super(name, app, parent, level, occurs, occursOffset,
              physicalOffset, logicalOffset, length);
    }

    // public methods

    /**
     * Assign the value of an element of another data item to an element
     * of this data item.
     * @param idx  index of element to set
     * @param a  data item being assigned
     * @param idxA  index associated with data item a
     *
     * @exception VGJInvalidIndexException - if index idx or idxA is not 
     * valid
     * @exception VGJResourceAccessException - Error accessing a resource 
     */
    public void assign(int idx, VGJDbcs a, int idxA)
        throws VGJInvalidIndexException,
               VGJResourceAccessException
    {
        // first, check the indices.
        checkIndex(idx);
        // Both indices are checked before any data is read or written.
        a.checkIndex(idxA);
        
        // now set the value
        setData(idx, a.getData(idxA));
    }

    /**
     * Assignment of a string to an element of the data item.
     * @param idx index of element to set
     * @param value string to be assigned
     * @exception VGJInvalidIndexException - invalid index
     * @exception VGJResourceAccessException - Error accessing a resource 
     */
    public void assign(int idx, String value)
        throws VGJInvalidIndexException, VGJResourceAccessException
    {
        // A null value throws NullPointerException after the index check.
        checkIndex(idx);
        // The converted bytes may differ in length from the item; setData decides how they fit.
        setData(idx, charsToBytes(value.toCharArray())); 
    }

    /**
     * Converts the DBCS bytes into characters.  On EBCDIC platforms the
     * bytes are surrounded by shift-out and shift-in bytes first.
     */
    protected char[] bytesToChars(byte[] bytes)
    {
        // On ASCII platforms the input array is decoded as is.
        byte[] newBytes = bytes;
    
        // if not ASCII, put in shift-out and shift-in bytes by hand.
        // otherwise, just use what is in the bytes.
        if (!IS_ASCII) {
            // Two bytes larger to hold shift-out (14) and shift-in (15) around the double-byte
            // data; 4 data bytes become 6.
            newBytes = new byte[bytes.length + 2];
            
            // shift-out
            newBytes[0] = SHIFT_OUT;
            System.arraycopy(bytes,
                             0,
                             newBytes,
                             1,
                             bytes.length);
            // shift-in
            newBytes[bytes.length + 1] = SHIFT_IN;
        }
    
        // use the String class to get the characters
        return new String(newBytes).toCharArray();
    }

    /**
     * Extracts a character array from a byte array.
     * On EBCDIC platforms the bytes are surrounded by shift-out and
     * shift-in bytes before conversion.
     *
     * @param offset - offset into byte array for first DBCS byte to include
     * @param numBytes - number of bytes to include in the character array.
     *
     * @return character array of the item's length, padded with the
     * double-byte blank or truncated as needed
     */
    protected char[] bytesToChars(byte[] bytes, 
                                  int offset, 
                                  int numBytes)
    {
        // On ASCII platforms the offset and numBytes the caller gave are used unchanged.
        byte[] newBytes = bytes;
    
        if (!IS_ASCII) {
            // add shift-out / shift-in bytes around the DBCS bytes
            newBytes = new byte[numBytes + 2];
            
            // shift-out
            newBytes[0] = SHIFT_OUT;
            System.arraycopy(bytes,
                             offset,
                             newBytes,
                             1,
                             numBytes);
            // shift-in
            newBytes[numBytes + 1] = SHIFT_IN;
            // After wrapping, the whole new array is decoded from its start.
            offset = 0;
            // After wrapping, the whole new array is decoded from its start.
            numBytes = newBytes.length;
        }
    
        // use the String class to get the characters
        char[] chars = new String(newBytes, offset, numBytes).toCharArray();
        
        // the character array must have the item's length.
        if (chars.length == getLength())
            return chars;
            
        // create the char array put the data into it.
        int sourceLen = getLength();
        // The result always has exactly getLength() characters: longer input is cut, shorter input
        // is padded with DBCS blanks.
        char[] utf16 = new char[sourceLen];
    
        // now put the translated characters into the array        
        System.arraycopy(chars,
                         0,
                         utf16,
                         0,
                         Math.min(sourceLen, chars.length));
    
        // if the destination isn't full, pad the string
        // with the double byte filler character.
        if (chars.length < sourceLen)
        {
            // The pad is the double-byte blank, never the single-byte space.
            char toPadTo = DBCS_BLANK_CHAR;
            for (int i = chars.length; i < sourceLen; i++)
                utf16[i] = toPadTo;
        }
    
        return utf16;
    }

    /**
     * Converts the characters into DBCS bytes.
     * On EBCDIC platforms a leading shift-out and trailing shift-in byte
     * are removed if present.
     *
     * @return byte array containing bytes for DBCS characters
     */
    protected byte[] charsToBytes(char[] chars)
    {
        // use the String class to make bytes from the characters
        byte[] bytes = new String(chars).getBytes();      
        // An empty string gives empty bytes and no trimming; otherwise the shift-out and shift-in
        // markers are each stripped when present.
        if (!IS_ASCII && bytes.length > 0) {
            // check for shift-out / shift-in bytes at start and end
            int offset = 0;
            // Counts how many shift-out and shift-in bytes are stripped, 0 to 2.
            int adjustment = 0;
            if (bytes[0] == SHIFT_OUT) {
                offset = 1;
                adjustment += 1;
            }
            if (bytes[bytes.length - 1] == SHIFT_IN) {
                adjustment += 1;
            }
            
            // do the adjustment
            if (adjustment > 0) {
                // For an encoding of 6 bytes with both markers, 4 bytes remain.
                byte[] newBytes = new byte[bytes.length - adjustment];
                System.arraycopy(bytes,
                                 offset,
                                 newBytes,
                                 0,
                                 newBytes.length);
                bytes = newBytes;
            }
        }
        
        return bytes;
    }

    /**
     * Compares the values of an element of this item and an element of
     * another item.
     * @param idx  index of this data item
     * @param a  data item being compared against
     * @param idxA  index of a (may be different from idx)
     * @return int   0 if item's elements are equal
     * @exception VGJInvalidIndexException - if index idx or idxA is not 
     * valid
     * @exception VGJResourceAccessException - Error accessing a resource 
     */
    public int compareTo(int idx, VGJDbcs a, int idxA)
        throws VGJInvalidIndexException, VGJResourceAccessException
    {
        // first, check the indices.
        checkIndex(idx);
        // Both indices are checked before any characters are read.
        a.checkIndex(idxA);
    
        // only relevant difference is pad character
        return VGJUtil.compareCharArrays(getCharacters(idx),
                                         a.getCharacters(idxA),
                                         DBCS_BLANK_CHAR);
    }

    /**
     * Compares the values of an element of this item and an element of
     * another item.  The last argument is ignored.
     * 
     * @param idx  index of this data item element
     * @param a  data item being compared against
     * @param idxA  index of data item argument being compared
     * @param te ignored
     *
     * @return integer less than zero if first entry less than second entry.
     *                 zero if equal.
     *                 greater than zero if first entry greater than second.
     * @exception VGJInvalidIndexException - if index idx or idxA is not 
     * valid
     * @exception VGJResourceAccessException - Error accessing a resource 
     */
    public int compareTo(int idx, VGJDbcs a, int idxA, int te)
        throws VGJInvalidIndexException, VGJResourceAccessException
    {
        // te is not used.
        return compareTo(idx, a, idxA);
    }

    /**
     * Compares the value from an element of this data item with a string.
     *
     * @param idx  index of data item element being compared
     * @param t  string being compared
     *
     * @return integer less than zero if this item is less than the other
     *                 zero if equal.
     *                 greater than zero if this item is greater than the
     *                 other.
     * @exception VGJInvalidIndexException - idx is not valid
     * @exception VGJResourceAccessException - Error accessing a resource 
     */
    public int compareTo(int idx, String t)
         throws VGJInvalidIndexException, VGJResourceAccessException
    {
        // first, check the index.
        this.checkIndex(idx);

        // only relevant difference is pad character
        return VGJUtil.compareCharArrays(this.getCharacters(idx),
                                         t.toCharArray(),
                                         DBCS_BLANK_CHAR);
    }

    /**
     * Searches the elements of this item, starting at *idx*, for the value
     * of element *idxA* of *a*.  Sets EZETST to the 1-based index found,
     * or 0 if not found.
     *
     * @return true if found
     * @exception VGJInvalidIndexException - from component operations
     * @exception VGJResourceAccessException - Error accessing a resource 
     */
    public boolean contains(int idx, VGJDbcs a, int idxA)
        throws VGJInvalidIndexException,
               VGJResourceAccessException
    {
        // first, check the indices.
        this.checkIndex(idx);
        // Both indices are checked before the search starts.
        a.checkIndex(idxA);

        // get values for search
        char[] searchData = a.getCharacters(idxA);
    
        try
        {
            boolean result = false;
            VGJApp aApp = this.getApp();
            // The search runs from idx up to the last occurrence.
            int max = this.getOccurs();
            for (int i = idx; i < max; i++)
            {
                if (VGJUtil.compareCharArrays(searchData,
                                              this.getCharacters(i),
                                              DBCS_BLANK_CHAR) == 0)
                {
                    // found!  set the EZETST and set result to true.
                    aApp.EZETST.assign(0, i + 1);
                    // Sets a 1-based position; finding element 0 sets EZETST to 1.
                    result = true;
                    break;
                }                  
            }
        
            // not found -- set the EZETST indicator to 0.
            if (!result) 
                aApp.EZETST.assign(0, 0L);

            return result;
                
        }
        catch (VGJUserOverflowException e)
        {
            // An overflow while setting EZETST is reported as not found, and EZETST may be left
            // unchanged.
            return false;
        }
    }

    /**
     * Searches the elements of this item, starting at *idx*, for a string.
     * Sets EZETST to the 1-based index found, or 0 if not found.
     * @param idx  index of first element to search
     * @param searchFor the value to search for
     *
     * @return true if found
     *
     * @exception VGJInvalidIndexException - invalid index
     * @exception VGJResourceAccessException - Error accessing a resource 
     */
    public boolean contains(int idx, String searchFor)
        throws VGJInvalidIndexException, VGJResourceAccessException
    {
        // The start index is checked before the search begins.
        this.checkIndex(idx);
        
        // A null searchFor throws NullPointerException here.
        char[] searchData = searchFor.toCharArray();
        try
        {
            boolean result = false;
            VGJApp aApp = this.getApp();
            int max = this.getOccurs();
            for (int i = idx; i < max; i++)
            {
                if (VGJUtil.compareCharArrays(searchData,
                                              this.getCharacters(i),
                                              DBCS_BLANK_CHAR) == 0)
                {
                    // found!  set the EZETST and set result to true.
                    aApp.EZETST.assign(0, i + 1);
                    // Stops at the first match, so EZETST holds the lowest matching position at or
                    // after idx.
                    result = true;
                    break;
                }                  
            }
        
            // not found -- set the EZETST indicator to 0.
            if (!result) 
                aApp.EZETST.assign(0, 0L);

            return result;
        }
        catch (VGJUserOverflowException e)
        {
            // An overflow while setting EZETST is reported as not found.
            return false;
        }
    }

    /**
     * Converts the item's local bytes into bytes with the given encoding.
     *
     * @exception UnsupportedEncodingException - the encoding is not
     * supported
     */
    protected void convertFromLocal(byte[] rcv, int rcvOffset,
                                    byte[] send, int sendOffset,
                                    int numDims, String encoding)
        throws UnsupportedEncodingException
    {

        // first, get length of the item
        int itemLength = this.getLengthInBytes();

        // determine option bits
        boolean
            ed_bit = (encoding.startsWith("CSO ")) ? true : false,
            call_bit = !CSOStrConverter.isASCIIEncoding(encoding);

        // now, build the source bytes.
        byte[] newRcvBytes = rcv;
        // On ASCII platforms only the item's bytes starting at rcvOffset are decoded.
        if (!IS_ASCII)
        {
            // environment is EBCDIC -- construct source bytes.
            // first byte is shift-out, last byte is shift-in
            newRcvBytes = new byte[itemLength + 2];          
            // Local EBCDIC DBCS bytes must be wrapped in shift-out and shift-in so the String
            // decodes them as double-byte.
            newRcvBytes[0] = SHIFT_OUT;
            System.arraycopy(rcv, rcvOffset, newRcvBytes, 1, itemLength);
            newRcvBytes[itemLength + 1] = SHIFT_IN;
        }
        else
        {
            newRcvBytes = new byte[itemLength];
            System.arraycopy(rcv, rcvOffset, newRcvBytes, 0, itemLength);
        }
    
        // use CSOStrConverter to convert.
        byte[] newSend = CSOStrConverter.toBytes(new String(newRcvBytes),
                                                 encoding);
        
        // for non-ASCII encodings, check if the shift-out and shift-in
        // bytes are present and if they are, remove them.
        if (call_bit)
        {
            // The markers are stripped after conversion so the output holds only double-byte
            // pairs.
            int offset = 0, skipLen = 0;
            // An empty conversion result throws ArrayIndexOutOfBoundsException here.
            if (newSend[0] == SHIFT_OUT)
            {
                offset = 1;
                skipLen = 1;
            }
            if (newSend[newSend.length - 1] == SHIFT_IN)
            {
                skipLen++;
            }

            if (skipLen > 0)
            {
                // create and copy
                byte[] remaining = new byte[newSend.length - skipLen];
                System.arraycopy(newSend, offset, remaining, 0, remaining.length);
                newSend = remaining;
            }
        }

        // if the converted length differs from the item length, fix it up;
        // otherwise copy as is
        if (newSend.length != itemLength)
        {
            // Unicode targets are padded with '0'/zero pairs; other targets go through
            // fixDataLength.
            if (ed_bit) 
                fixUnicodeDataLength(newSend, send, sendOffset);
            else
                fixDataLength(newSend, call_bit, send, sendOffset);   
        }
        else
        {
            // simple copy
            System.arraycopy(newSend, 0, send, sendOffset, itemLength);
        }
    }

    /**
     * Converts bytes with the given encoding into the item's local bytes.
     *
     * @exception UnsupportedEncodingException - the encoding is not
     * supported
     */
    protected void convertToLocal(byte[] rcv, int rcvOffset,
                                  byte[] send, int sendOffset,
                                  int numDims, String encoding)
        throws UnsupportedEncodingException
    {
        // first, get length of the item
        int itemLength = this.getLengthInBytes();

        // determine if the source encoding is ASCII
        boolean isASCIIEnv = CSOStrConverter.isASCIIEncoding(encoding);
        
        // build bytes with shift out/shift in
        String str = null;
        // The choice is based on the source encoding, not on the platform.
        if (!isASCIIEnv)
        {
            // encoding is EBCDIC -- construct source bytes.
            // first byte is shift-out, last byte is shift-in
            byte[] newRcvBytes = new byte[itemLength + 2];
            // The shift markers are placed before the data is copied between them; itemLength + 2
            // bytes in total.
            newRcvBytes[0] = SHIFT_OUT;
            newRcvBytes[itemLength + 1] = SHIFT_IN;
            System.arraycopy(rcv, rcvOffset, newRcvBytes, 1, itemLength);

            // use CSOStrConverter to convert the bytes and construct
            // the string result
            str = CSOStrConverter.toString(newRcvBytes, encoding);
        }
        else
        {
            // ASCII -- just construct the string
            str = CSOStrConverter.toString(rcv, rcvOffset, itemLength, encoding);
        }

        // get the local bytes of the string.  On EBCDIC platforms
        // remove the shift-out and shift-in bytes by hand.
        byte[] converted = str.getBytes();      
        // On EBCDIC platforms the local bytes drop the markers, so stored data holds only
        // double-byte pairs.
        if (!IS_ASCII && converted.length > 0) {
            // check for shift-out / shift-in bytes at start and end
            int offset = 0;
            int adjustment = 0;
            if (converted[0] == SHIFT_OUT) {
                offset = 1;
                adjustment += 1;
            }
            if (converted[converted.length - 1] == SHIFT_IN) {
                adjustment += 1;
            }
            
            // do the adjustment
            if (adjustment > 0) {
                byte[] newBytes = new byte[converted.length - adjustment];
                System.arraycopy(converted,
                                 offset,
                                 newBytes,
                                 0,
                                 newBytes.length);
                converted = newBytes;
            }
        }
        
        if (converted.length != itemLength)
        {
            // Re-padding uses the platform's kind (!IS_ASCII), not the source encoding.
            fixDataLength(converted, !IS_ASCII, send, sendOffset);                            
        }
        else
        {
            // simple copy
            System.arraycopy(converted, 0, send, sendOffset, itemLength);
        }
    }

    /**
     * Copies converted bytes into the destination at the item's length.
     * Shorter data is padded with pairs of a '0' byte and a zero byte;
     * longer data is truncated.
     */
    protected void fixUnicodeDataLength(byte[] buffer,
                                        byte[] dataBytes,
                                        int offset)
    {
        // The destination always receives exactly getLengthInBytes() bytes.
        int numBytes = this.getLengthInBytes();
        if (buffer.length < numBytes)
        {
            // simple copy, then pad the remaining length
            int userLen = buffer.length;
            System.arraycopy(buffer, 0, dataBytes, offset, userLen);
            int nullBoundary = offset + numBytes;
            offset += userLen;
            // For an 8-byte item and 3 bytes of data, bytes 3 to 7 become '0', 0, '0', 0, '0'; the
            // break stops an odd remainder from writing past the item.
            for (int i = offset; i < nullBoundary; i += 2)
            {
                dataBytes[i] = (byte) ZERO_CHAR;
                if (i + 1 == nullBoundary) break;
                dataBytes[i + 1] = 0;
            }
        }
        else
        {
            System.arraycopy(buffer, 0, dataBytes, offset, numBytes);
        }
    }

    /**
     * Returns the CSO parameter type for double-byte items.
     */
    public byte getCSOType()
    {
        // Type code 3 is written into byte 5 of the descriptor by getDescription.
        return 3;
    }

    /**
     * Gets the fill bytes to pad character strings (DBCS blank bytes).
     */
    protected byte[] getFillerBytes()
    {
        // Used by the shared padding logic in place of the single-byte blank.
        return DBCS_BLANK_BYTES;
    }
    
    /**
     * Gets the character used to pad entries (DBCS blank).
     */
    protected char getFillerChar()
    {
        return DBCS_BLANK_CHAR;
    }
    
    /**
     * Gets the length in bytes of this item.  For DBCS, the length is
     * two times the user-defined length as each double-byte character uses
     * two bytes.
     *
     * @return length in bytes
     */
    public int getLengthInBytes()
    {
        // A 5-character item takes 10 bytes.
        return 2 * this.getLength();
    }
    
    /**
     * Gets the type of item.
     */
    public int getType()
    {
        // A fixed type code for double-byte items.
        return 2;
    }

    /**
     * Get the Unicode expansion factor for the item.  Returns 1.
     */
    protected int getUnicodeExpansionFactor()
    {
        // Double-byte data does not grow when converted to Unicode.
        return 1;
    }

    /**
     * Determines if the field value is equivalent to blank
     * @param idx index of element to check
     * @return boolean value indicating field is blank
     * @exception VGJInvalidIndexException
     * @exception VGJResourceAccessException
     */
    public boolean isBlank(int idx)
    throws VGJInvalidIndexException, VGJResourceAccessException
    {
      // check for bad index first
      this.checkIndex(idx);

      // compare each pair of bytes with the DBCS blank bytes
      byte[] itemBytes = getData(idx);
      // Assumes an even number of bytes; an odd length would read past the end at i + 1.
      int max = itemBytes.length;
      int offset = 0;
      int i = offset;
      while (i < max)
      {
          // Each 2-byte pair must equal the DBCS blank bytes stored at class load; an empty item
          // counts as blank.
          if (itemBytes[i] != DBCS_BLANK_BYTES[0] ||
              itemBytes[i + 1] != DBCS_BLANK_BYTES[1]) return false;
          i += 2;
      }

      return true;
    }
    
    /**
     * @see com.ibm.vgj.wgs.VGJDataItem#isDoubleByte
     */
    boolean isDoubleByte()
    {
        return true;
    }
}
