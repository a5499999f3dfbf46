/*
 * Converts Java long, double and String values to and from the fixed-length byte layouts of CSO
 * fields: binary, character, DBCS, mixed, NUM and NUMC zoned, PACK and PACF packed, and Unicode.
 * Each getBytes method builds a new field image, and each matching set method reads one back from
 * an offset in a larger buffer. Decimal variants scale a double by a power of ten to an integer,
 * then call the integer variant; the reverse direction divides by the same power. Zoned and packed
 * digits are handled by CSONumConverter and CSOPackConverter, with a boolean choosing NUMC over
 * NUM or PACF over PACK. All members are static and the class holds no mutable state.
 */
package com.ibm.vgj.cso;

/**
 * Class used to convert Java primitive types to CSO data types and vice versa.
 */
public final class CSOPrimitiveItemConverter
{
    /**
     * Shift-out and shift-in bytes bracket double-byte runs in non-ASCII encodings; getBytesDbcs
     * strips them and setDbcsFromBytes adds them back.
     */
    private static final byte SHIFT_OUT = (byte)0x0E;
    private static final byte SHIFT_IN = (byte)0x0F;
    /**
     * Ideographic space, used to pad DBCS fields and trimmed from DBCS and mixed fields on the way
     * back.
     */
    private static final char DBCS_BLANK = (char)0x3000;
    protected static final byte EBCDIC_ASCII_DIGIT_DIFF = (byte) 0xc0; // special hex number to indicate difference in digit representations between ASCII/EBCDIC

    // NUM and NUMC.  positive/negative signs in last byte of data
    protected static final int NUM_NUMC_ASCII_POSITIVE_SIGN = 0x30;
    protected static final int NUM_NUMC_ASCII_NEGATIVE_SIGN = 0x70;

    /**
     * In ASCII, NUM and NUMC share one positive and one negative sign value, but in EBCDIC the
     * positive sign differs: 0xf0 for NUM and 0xc0 for NUMC.
     */
    protected static final int NUM_EBCDIC_POSITIVE_SIGN = 0xf0;

    protected static final int NUMC_EBCDIC_POSITIVE_SIGN = 0xc0;
    protected static final int NUM_NUMC_EBCDIC_NEGATIVE_SIGN = 0xd0;

    // PACK and PACF signs are nibbles
    protected static final int PACK_POSITIVE_SIGN = 0xc;
    /**
     * PACK and PACF differ only in the positive sign nibble; both write 0xd for negative values,
     * and 0xb is listed as an alternate negative nibble.
     */
    protected static final int PACF_POSITIVE_SIGN = 0xf;
    protected static final int PACK_PACF_NEGATIVE_SIGN = 0xd;
    protected static final int PACK_PACF_ALTERNATE_NEGATIVE_SIGN = 0xb;

    // masks
    protected static final int NUM_SIGN_MASK = 0xf0; // resides in left-most nibble for NUM
    protected static final int NUM_LAST_DIGIT_MASK = 0xf;

    protected static final int PACK_SIGN_MASK = 0xf; // resides in right-most nibble
    protected static final int PACK_FIRST_DIGIT_MASK = 0xf0;
    protected static final int PACK_LAST_DIGIT_MASK = 0xf;

    /**
     * Rounds away from zero by ROUND_VALUES[decimals], scales by POWERS_OF_10[decimals], then
     * casts; the cast truncates toward zero, so the rounding offset is subtracted for negatives to
     * mirror the positive case; decimals must index both arrays.
     */
    public static byte[] getBytesBinDec(double decimalValue, int dataLength, int decimals, int byteOrder)
    {
        long iTempDec;
        if ( decimalValue < 0 )
            iTempDec = (long)((decimalValue -
                CSONumConverter.ROUND_VALUES[decimals])* CSONumConverter.POWERS_OF_10[decimals]);
        else
            iTempDec = (long)((decimalValue +
                CSONumConverter.ROUND_VALUES[decimals])* CSONumConverter.POWERS_OF_10[decimals]);

        return getBytesBinInt(iTempDec, dataLength, byteOrder);
    }

    /**
     * dataLength is a digit count, not a byte count: 1 or 2 digits give 1 byte, 3 or 4 give 2, 5
     * to 9 give 4, and 10 or more give 8; for example dataLength 7 yields a 4-byte integer in
     * byteOrder. High bits that do not fit are dropped, so 300 with dataLength 2 becomes the
     * single byte 0x2C.
     */
    public static byte[] getBytesBinInt(long longValue, int dataLength, int byteOrder)
    {
        byte[] itemBuffer;
        if(dataLength < 3)
        {
            itemBuffer = new byte [1];
            itemBuffer[0] = (byte)longValue;
        }
        else if(dataLength < 5)
        {
            itemBuffer = new byte [2];
            CSOIntConverter.get2Bytes((int)longValue,byteOrder,itemBuffer,0);
        }
        else if(dataLength < 10)
        {
            itemBuffer = new byte [4];
            CSOIntConverter.get4Bytes(longValue,byteOrder,itemBuffer,0);
        }
        else // datalength >= 10
        {
            itemBuffer = new byte [8];
            CSOIntConverter.get8Bytes(longValue,byteOrder,itemBuffer,0);
        }

        return itemBuffer;
    }

    /**
     * Pads with spaces or cuts to dataLength characters before encoding; a null encoding uses the
     * platform default, and because the length is counted in characters, the byte count can differ
     * from dataLength under a multibyte encoding.
     */
    public static byte[] getBytesCha(String stringValue, int dataLength, String localeEncoding)
    {
        byte [] returnValue = null;
        if ( stringValue.length() < dataLength )
        {
            StringBuffer tempSB = new StringBuffer(stringValue);
            for ( int i = stringValue.length() ; i < dataLength; i++ )
            {
                tempSB.append( " " );
            }
            if (localeEncoding == null)
                returnValue = tempSB.toString().getBytes();
            else
                returnValue = CSOStrConverter.toBytes(tempSB.toString(), localeEncoding);
        }
        else if ( stringValue.length() > dataLength )
        {
            if(localeEncoding == null)
                returnValue = stringValue.substring( 0, dataLength ).getBytes();
            else
                returnValue = CSOStrConverter.toBytes(stringValue.substring( 0, dataLength ), localeEncoding);
        }
        else
        {
            if(localeEncoding == null)
                returnValue = stringValue.getBytes();
            else
                returnValue = CSOStrConverter.toBytes(stringValue, localeEncoding);
        }

        return returnValue;
    }

    /**
     * Pads to dataLength characters with DBCS blanks first, so getBytesCha never adds single-byte
     * spaces and only cuts strings that are too long.
     */
    public static byte[] getBytesDbcs(String stringValue, int dataLength, String localeEncoding)
    {
        for ( int i = stringValue.length() ; i < dataLength; i++ )
            stringValue = new StringBuffer(stringValue).append( DBCS_BLANK ).toString();

        byte [] returnValue = getBytesCha(stringValue, dataLength, localeEncoding);

        if (returnValue.length > 0)
        {
            // Shift bytes are removed only for a non-ASCII encoding: the platform default when
            // localeEncoding is null, otherwise a named encoding that does not start with "CSO ".
            if ((localeEncoding == null && !CSOStrConverter.isASCIIEncoding()) ||
                (!CSOStrConverter.isASCIIEncoding(localeEncoding) &&
                !localeEncoding.startsWith("CSO ")))
            {
                // not ASCII -- remove shift-out/shift-in from beginning/end if present
                int startIndex = 0;
                int lengthReduction = 0;

                // The leading shift-out and trailing shift-in are checked separately, so only
                // those present are dropped; for example 0E xx yy 0F becomes the two bytes xx yy.
                if (returnValue[0] == SHIFT_OUT)
                {
                    startIndex++;
                    lengthReduction++;
                }
                if (returnValue[returnValue.length - 1] == SHIFT_IN)
                    lengthReduction++;

                if (lengthReduction > 0)
                {
                    // remove first shift-out and last shift-in
                    byte [] dbcsBytes = new byte [returnValue.length - lengthReduction];
                    System.arraycopy(returnValue, startIndex, dbcsBytes, 0, dbcsBytes.length);
                    returnValue = dbcsBytes;
                }
            }
        }

        return returnValue;
    }

    /**
     * Mixed fields are written exactly like character fields, space-padded to dataLength
     * characters.
     */
    public static byte[] getBytesMix(String stringValue, int dataLength, String localeEncoding)
    {
        return getBytesCha(stringValue, dataLength, localeEncoding);
    }

    /**
     * Same scaling and rounding as getBytesBinDec, then the zoned NUMC form.
     */
    public static byte[] getBytesNumcDec(double decimalValue, int dataLength, int decimals, String localeEncoding)
    {
        // copy code for getBytesNumDec

        long iTempDec;
        if ( decimalValue < 0 )
            iTempDec = (long)((decimalValue -
                CSONumConverter.ROUND_VALUES[decimals])* CSONumConverter.POWERS_OF_10[decimals]);
        else
            iTempDec = (long)((decimalValue +
                CSONumConverter.ROUND_VALUES[decimals])* CSONumConverter.POWERS_OF_10[decimals]);

        return getBytesNumcInt(iTempDec, dataLength, localeEncoding);
    }

    /**
     * The true flag asks getEncodingVariables for NUMC sign values, where getBytesNumInt passes
     * false for NUM.
     */
    public static byte[] getBytesNumcInt(long longValue, int dataLength, String localeEncoding)
    {
        // copy code for get bytes numInt

        return CSONumConverter.getBytes(longValue, dataLength, CSONumConverter.getEncodingVariables(localeEncoding, true) );
    }

    /**
     * Same scaling and rounding as getBytesBinDec, then the zoned NUM form.
     */
    public static byte[] getBytesNumDec(double decimalValue, int dataLength, int decimals, String localeEncoding)
    {
        long iTempDec;
        if ( decimalValue < 0 )
            iTempDec = (long)((decimalValue -
                CSONumConverter.ROUND_VALUES[decimals])* CSONumConverter.POWERS_OF_10[decimals]);
        else
            iTempDec = (long)((decimalValue +
                CSONumConverter.ROUND_VALUES[decimals])* CSONumConverter.POWERS_OF_10[decimals]);

        return getBytesNumInt(iTempDec, dataLength, localeEncoding);
    }

    public static byte[] getBytesNumInt(long longValue, int dataLength, String localeEncoding)
    {
        return CSONumConverter.getBytes(longValue, dataLength, CSONumConverter.getEncodingVariables(localeEncoding, false) );
    }

    /**
     * Same scaling and rounding as getBytesBinDec, then the packed PACF form.
     */
    public static byte[] getBytesPacfDec(double decimalValue, int dataLength, int decimals, String localeEncoding)
    {
        long iTempDec;
        if ( decimalValue < 0 )
            iTempDec = (long)((decimalValue -
                CSONumConverter.ROUND_VALUES[decimals])* CSONumConverter.POWERS_OF_10[decimals]);
        else
            iTempDec = (long)((decimalValue +
                CSONumConverter.ROUND_VALUES[decimals])* CSONumConverter.POWERS_OF_10[decimals]);

        return getBytesPacfInt(iTempDec, dataLength, localeEncoding);
    }

    /**
     * The true flag selects PACF, where getBytesPackInt passes false for PACK; localeEncoding
     * takes no part in packed output.
     */
    public static byte[] getBytesPacfInt(long iTempDec, int dataLength, String localeEncoding)
    {
        return CSOPackConverter.getBytes(iTempDec, dataLength, true);
    }

    /**
     * Same scaling and rounding as getBytesBinDec, then the packed PACK form.
     */
    public static byte[] getBytesPackDec(double decimalValue, int dataLength, int decimals, String localeEncoding)
    {
        long iTempDec;
        if ( decimalValue < 0 )
            iTempDec = (long)((decimalValue -
                CSONumConverter.ROUND_VALUES[decimals])* CSONumConverter.POWERS_OF_10[decimals]);
        else
            iTempDec = (long)((decimalValue +
                CSONumConverter.ROUND_VALUES[decimals])* CSONumConverter.POWERS_OF_10[decimals]);

        return getBytesPackInt(iTempDec, dataLength, localeEncoding);
    }

    public static byte[] getBytesPackInt(long iTempDec, int dataLength, String localeEncoding)
    {
        return CSOPackConverter.getBytes(iTempDec, dataLength, false);
    }

    /**
     * Writes big-endian UTF-16 code units, for example 'A' gives 0x00 0x41, and pads with blanks
     * or cuts to dataLength characters.
     */
    public static byte[] getBytesUnicode(String stringValue, int dataLength)
    {
        for ( int i = stringValue.length() ; i < dataLength; i++ )
            stringValue = new StringBuffer(stringValue).append( " " ).toString();
        // After padding or cutting, the string holds exactly dataLength characters, so the result
        // is always 2 * dataLength bytes; for example "AB" with dataLength 3 gives 00 41 00 42 00
        // 20.
        if ( stringValue.length() > dataLength )
            stringValue = stringValue.substring( 0, dataLength );

        char [] charValue = stringValue.toCharArray();

        // convert Unicode to bytes
        byte [] returnValue = new byte [charValue.length * 2];
        int k = 0;

        for (int i = 0; i < charValue.length; i++, k += 2)
        {
            returnValue[k] = (byte)(charValue[i] >> 8);
            returnValue[k + 1] = (byte)charValue[i];
        }

        return returnValue;
    }

    /**
     * Reads the scaled integer and divides by POWERS_OF_10[decimals]; if that entry is 100, a
     * stored 12345 reads back as 123.45.
     */
    public static double setBinDecFromBytes(byte [] byteValue, int pos, int dataLength, int decimals, int byteOrder)
    {
        double decVal = 0;

        decVal = (double)setBinIntFromBytes(byteValue, pos, dataLength, byteOrder);

        // divide by power of ten to get back decimals
        decVal /= CSONumConverter.POWERS_OF_10[decimals];

        return decVal;
    }

    /**
     * Uses the same digit-count widths as getBytesBinInt, so a field reads back from as many bytes
     * as it was written with; in the 1-byte case the Java byte is sign-extended, so 0xFF reads as
     * -1.
     */
    public static long setBinIntFromBytes(byte [] byteValue, int pos, int dataLength, int byteOrder)
    {
        long longVal = 0,
        tempLong = 0;

        if (dataLength < 3)
            longVal = byteValue[pos];
        else if (dataLength < 5)
            longVal = CSOIntConverter.intFrom2Bytes( byteValue, pos, byteOrder );
        else if (dataLength < 10)
            longVal = CSOIntConverter.intFrom4Bytes( byteValue, pos, byteOrder );
        else // dataLength >= 10
            longVal = CSOIntConverter.longFrom8Bytes( byteValue, pos, byteOrder );

        return longVal;
    }

    /**
     * Decodes length bytes from pos, using the platform default when localeEncoding is null, and
     * removes trailing spaces only; leading blanks stay, and an all-blank field becomes the empty
     * string because fill ends at -1.
     */
    public static String setChaFromBytes(byte [] thebytes, int pos, int length, String localeEncoding)
    {
            String s = null;

            if ( localeEncoding == null )
                    s = new String(thebytes, pos, length);
            else
                    s = CSOStrConverter.toString( thebytes, pos, length, localeEncoding );

            int fill = s.length() - 1;

            // trim trailing blanks
            for(; fill >= 0 ; -- fill)
            if(s.charAt(fill) != ' ')
                    break;
                    if(fill+1 != s.length())
                s = s.substring(0, fill + 1);

            return s;
    } // setChaFromBytes

    /**
     * Here length counts DBCS characters, so length * 2 bytes are read from pos.
     */
    public static String setDbcsFromBytes(byte [] thebytes, int pos, int length, String localeEncoding)
    {
            String tempStr = "";

            byte [] dbcsBytes;

            // For the same non-ASCII encodings that getBytesDbcs strips, shift-out and shift-in
            // are put back around the data so the decoder sees a double-byte run.
            if (thebytes.length > 0 &&
                ((localeEncoding == null && !CSOStrConverter.isASCIIEncoding()) ||
                (!CSOStrConverter.isASCIIEncoding(localeEncoding) &&
                !localeEncoding.startsWith("CSO "))))
            {
                // not ASCII -- put shift-out and shift-in around data
                dbcsBytes = new byte [(length * 2) + 2];

                dbcsBytes [0] = SHIFT_OUT;
                System.arraycopy(thebytes, pos, dbcsBytes, 1, dbcsBytes.length - 2);
                dbcsBytes [dbcsBytes.length - 1] = SHIFT_IN;
            }
            else
            {
                dbcsBytes = new byte [length * 2];
                System.arraycopy(thebytes, pos, dbcsBytes, 0, dbcsBytes.length);
            }

            tempStr = setChaFromBytes( dbcsBytes, 0, dbcsBytes.length, localeEncoding );

            // setChaFromBytes has already dropped single-byte spaces; this pass drops trailing
            // DBCS blanks, the padding that getBytesDbcs adds.
            int fill = tempStr.length() - 1;

            // trim trailing DBCS blanks
            for(; fill >= 0 ; -- fill)
            if(tempStr.charAt(fill) != DBCS_BLANK)
                    break;
                    if(fill+1 != tempStr.length())
                tempStr = tempStr.substring(0, fill + 1);

        return tempStr;
    } // setDbcsFromBytes

    public static String setMixFromBytes(byte [] thebytes, int pos, int length, String localeEncoding)
    {
            String s = setChaFromBytes(thebytes,pos,length,localeEncoding);

            int fill = s.length() - 1;

            // trim trailing single-byte and DBCS blanks
            for(; fill >= 0 ; -- fill)
            if(s.charAt(fill) != ' ' && s.charAt(fill) != DBCS_BLANK)
                    break;
                    if(fill+1 < s.length())
                        s = s.substring(0, fill + 1);

        return s;
    } // setMixFromBytes

    // NUMC/NUM are numbers left-justified with sign in last digit.  Sign Byte
    // is higher nibble, last digit is lower nibble
    public static double setNumcDecFromBytes(byte[] b, int pos, int length, int decimals, String localeEncoding)
    {
        // Divides the zoned integer by POWERS_OF_10[decimals] to restore the decimal places.
        return ((double)setNumcIntFromBytes(b, pos, length, localeEncoding))/ CSONumConverter.POWERS_OF_10[decimals];
    }

    public static long setNumcIntFromBytes(byte[] bytesValue, int pos, int length, String localeEncoding)
    {
        byte [] byteTemp = new byte [length];

        // Copies the field into its own array because setLongFromBytes takes an array that starts
        // at index 0 together with a length.
        System.arraycopy(bytesValue, pos, byteTemp, 0, byteTemp.length);
        return CSONumConverter.setLongFromBytes(byteTemp, length, CSONumConverter.getEncodingVariables(localeEncoding, true));
    }

    public static double setNumDecFromBytes(byte [] byteValue, int pos, int length, int decimals, String localeEncoding)
    {
        return ((double)setNumIntFromBytes(byteValue, pos, length, localeEncoding))/ CSONumConverter.POWERS_OF_10[decimals];
    }

    public static long setNumIntFromBytes(byte [] bytesValue, int pos, int length, String localeEncoding)
    {
        byte [] byteTemp = new byte [length];

        System.arraycopy(bytesValue, pos, byteTemp, 0, byteTemp.length);
        return CSONumConverter.setLongFromBytes(byteTemp, length, CSONumConverter.getEncodingVariables(localeEncoding, false));
    }

    public static double setPacfDecFromBytes(byte [] byteValue, int pos, int length, int decimals, String localeEncoding)
    {
        return ((double)setPacfIntFromBytes(byteValue, pos, length, localeEncoding))/ CSONumConverter.POWERS_OF_10[decimals];
    }

    /**
     * Here length counts digits; the packed field adds a sign nibble, so 5 digits read (5 + 1) / 2
     * = 3 bytes and 4 digits read 4 / 2 + 1 = 3 bytes, the even case carrying one unused leading
     * nibble.
     */
    public static long setPacfIntFromBytes(byte [] bytesValue, int pos, int length, String localeEncoding)
    {
        int requiredBytes;

        // # of digits odd:  number of bytes = (precision + 1) / 2
        // # of digits even: number of bytes = precision / 2 + 1

        if (length % 2 == 0)
            requiredBytes = length / 2 + 1;
        else
            requiredBytes = (length + 1) / 2;

        byte [] byteTemp = new byte [requiredBytes];
        System.arraycopy(bytesValue, pos, byteTemp, 0, byteTemp.length);

        return CSOPackConverter.setLongFromBytes(byteTemp, length, true);
    }

    public static double setPackDecFromBytes(byte [] byteValue, int pos, int length, int decimals, String localeEncoding)
    {
        return ((double)setPackIntFromBytes(byteValue, pos, length, localeEncoding))/ CSONumConverter.POWERS_OF_10[decimals];
    }

    /**
     * Same byte-count rule as setPacfIntFromBytes; the false flag selects PACK sign handling.
     */
    public static long setPackIntFromBytes(byte [] bytesValue, int pos, int length, String localeEncoding)
    {
        int requiredBytes;

        // # of digits odd:  number of bytes = (precision + 1) / 2
        // # of digits even: number of bytes = precision / 2 + 1

        if (length % 2 == 0)
            requiredBytes = length / 2 + 1;
        else
            requiredBytes = (length + 1) / 2;

        byte [] byteTemp = new byte [requiredBytes];
        System.arraycopy(bytesValue, pos, byteTemp, 0, byteTemp.length);

        return CSOPackConverter.setLongFromBytes(byteTemp, length, false);
    }

    /**
     * Reads length UTF-16 characters as 2 * length big-endian bytes from pos, the reverse of
     * getBytesUnicode, then removes trailing spaces.
     */
    public static String setUnicodeFromBytes(byte [] thebytes, int pos, int length)
    {
            String s = "";

            // convert bytes to character value
            int bytesLength = 2 * length;
            char [] charValue = new char[length];
            int k = pos;

            for (int i = 0; i < length; i++, k += 2)
            {
                // first byte represents upper byte
                charValue[i] = (char)(thebytes[k] << 8);

                // second byte represents lower byte
                charValue[i] |= (thebytes[k + 1] & 0xff);
            }

            s = new String(charValue);

            int fill = s.length() - 1;

            // trim trailing blanks
            for(; fill >= 0 ; --fill) {
            if(!s.substring(fill, fill+1).equals(" "))
                    break;
            }

            if(fill+1 != s.length()) {
                s = s.substring(0, fill + 1);
            }

        return s;
    } // setUnicodeFromBytes
}
