package com.ibm.javart.v6.cso;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

/**
 * All members are static. The get methods turn Java values into fixed-length field bytes and the
 * set methods read them back, each pair sharing the same size rules.
 */
public final class CSOPrimitiveItemConverter {

	/**
	 * Shift out sequence for DBCS in Japanese EBCDIC environment
	 */
	private static final byte SHIFT_OUT=(byte)0x0E;
	/**
	 * Shift in sequence for DBCS in Japanese EBCDIC environment
	 */
	private static final byte SHIFT_IN=(byte)0x0F;
	
	/**
	 * Default DBCS Blank character
	 */
	private static final char DBCS_BLANK=(char)0x3000;
	
	/**
	 * 0xC0 is the gap between the EBCDIC digit zone 0xF0 and the ASCII digit zone 0x30.
	 */
	protected static final byte EBCDIC_ASCII_DIGIT_DIFF = (byte)0xC0;
	
	protected static final int NUM_NUMC_ASCII_POSITIVE_SIGN = 0x30;
	protected static final int NUM_NUMC_ASCII_NEGATIVE_SIGN = 0x70;
	
	protected static final int NUM_EBCDIC_POSITIVE_SIGN = 0xF0;
    protected static final int NUMC_EBCDIC_POSITIVE_SIGN = 0xC0;
    protected static final int NUM_NUMC_EBCDIC_NEGATIVE_SIGN = 0xD0;
    
	protected static final int PACK_POSITIVE_SIGN = 0xC;
    
	protected static final int PACF_POSITIVE_SIGN = 0xF;
    
	protected static final int PACK_PACF_NEGATIVE_SIGN = 0xD;
    protected static final int PACK_PACF_ALTERNATE_NEGATIVE_SIGN = 0xB;
    
	/**
	 * In a zoned byte the high nibble holds the sign zone and the low nibble the digit.
	 */
	protected static final int NUM_SIGN_MASK = 0xF0;
    protected static final int NUM_LAST_DIGIT_MASK = 0xF;
    
	/**
	 * A packed byte holds two digit nibbles; the low nibble of the last byte holds the sign.
	 */
	protected static final int PACK_SIGN_MASK = 0x0F;
    protected static final int PACK_FIRST_DIGIT_MASK = 0xF0;
    protected static final int PACK_LAST_DIGIT_MASK = 0x0F;
    
	/**
	 * get the byte array representation for a binary decimal data element (this is
	 * for BINARY type item according to length)
	 * 
	 * @param num
	 * @param digits
	 * @param decimals
	 * @param byteOrder
	 * @return byte[]
	 */	
	public static byte[] getBytesBinDec(double num, int digits, int decimals, int byteOrder) {
		long longnum = 0;
		
		if (num < 0.0) {
			// ROUND_VALUES[decimals] is moved away from zero by sign, so the truncating cast to
			// long rounds by magnitude the same way for both signs. The cast also clamps values
			// beyond the long range to Long.MIN_VALUE or Long.MAX_VALUE and turns NaN into 0.
			longnum = (long)((num - CSONumConverter.ROUND_VALUES[decimals]) * CSONumConverter.POWERS_OF_10[decimals]);
		} else {
			longnum = (long)((num + CSONumConverter.ROUND_VALUES[decimals]) * CSONumConverter.POWERS_OF_10[decimals]);
		}	
		
		return getBytesBinInt(longnum,digits,byteOrder);
			
	}
	
	/**
	 * get the byte array representation for a binary integer data element (this is
	 * for BINARY type item according to length)
	 * 
	 * @param num
	 * @param digits
	 * @param byteOrder
	 * @return byte[]
	 */
	public static byte[] getBytesBinInt(long num, int digits, int byteOrder) {
		byte[] toRet;
		
		// The digit count, not a byte count, picks the width: under 3 digits 1 byte, 3 to 4 digits
		// 2 bytes, 5 to 9 digits 4 bytes, otherwise 8.
		if (digits < 3) {  //1 byte
			toRet = new byte[1];
			// The narrowing cast keeps only the low 8 bits, so a value outside -128..127 wraps
			// silently.
			toRet[0] = (byte)num;
		} else if(digits < 5) {  //2 bytes
			toRet = new byte[2];
			CSOIntConverter.get2Bytes((int)num,byteOrder,toRet,0);
		} else if(digits < 10) {  //4 bytes
			toRet = new byte[4];
			CSOIntConverter.get4Bytes(num,byteOrder,toRet,0);			
		} else {  //8 bytes
			toRet = new byte[8];
			CSOIntConverter.get8Bytes(num,byteOrder,toRet,0);
		}
		return toRet;
	}
		
	
	/**
	 * get the byte array representation for a float data element (this is
	 * for a FLOAT/DEFAULT/LONGMWI type item)
	 * 
	 * @param num
	 * @param byteOrder
	 * @return byte[]
	 */	
	public static byte[] getBytesFloat(double num, int byteOrder) {
		//Convert the double to its long bit fields
		long longnum = Double.doubleToLongBits(num);						
		// These are the raw IEEE 754 bits; doubleToLongBits folds every NaN into one pattern.
		return CSOIntConverter.get8Bytes(longnum,byteOrder);
	}
	
	/**
	 * get the byte array representation for a smallfloat data element (this is
	 * for a SMALLFLOAT/SHORTMWI type item)
	 * 
	 * @param num
	 * @param byteOrder
	 * @return byte[]
	 */	
	public static byte[] getBytesSmallFloat(float num, int byteOrder) {
		//Convert the float to its int bit fields
		return CSOIntConverter.get4Bytes(Float.floatToIntBits(num),byteOrder);
	}

	
	/**
	 * get the byte array representation a Java String and length.  if the length of
	 * String exceeds length, truncation will take place
	 * 
	 * @param str
	 * @param length
	 * @param encoding
	 * @return byte[]
	 */
	public static byte[] getBytesCha(String str, int length, String encoding) {
		byte[] toRet;
		// Padding and truncation count chars, not bytes, so the result can exceed length bytes in
		// a multibyte encoding. A null encoding uses the platform default charset.
		if(str.length() < length) {
			StringBuffer tmp = new StringBuffer(str);
			for(int i = str.length(); i < length; i++) {
				tmp.append(" ");
			}
			if(encoding == null) {
				toRet = tmp.toString().getBytes();
			} else {
				toRet = CSOStrConverter.toBytes(tmp.toString(),encoding);
			}
		} else if(str.length() > length) {
			if(encoding == null) {
				toRet = (str.substring(0,length)).getBytes();
			} else {
				toRet = CSOStrConverter.toBytes(str.substring(0,length),encoding);
			}
		}
		else {
			if(encoding == null) {
				toRet = str.getBytes();
			}
			else {
			    toRet = CSOStrConverter.toBytes(str,encoding);
			}
		}
		return toRet;
	}
	
	/**
	 * get the byte array representation of a java.sql.Date
	 * 
	 * @param d
	 * @param encoding
	 * @return byte[]
	 */
	public static byte[] getBytesDate(java.sql.Date d, String encoding) {
		return CSODateConverter.toBytes(d,encoding);
	}

	
	/**
	 * get the byte array representation of a java.sql.Time
	 * 
	 * @param t
	 * @param encoding
	 * @return byte[]
	 */
	public static byte[] getBytesTime(java.sql.Time t, String encoding) {
		return CSODateConverter.toBytes(t,encoding);
	}
	
	/**
	 * get the byte array representation of a java.sql.Timestamp
	 * 
	 * @param ts
	 * @param encoding
	 * @param firstDigit
	 * @param lastDigit
	 * @return byte[]
	 */
	public static byte[] getBytesTimestamp(java.sql.Timestamp ts, String encoding, byte firstDigit, byte lastDigit) {
		return CSODateConverter.toBytes(ts,encoding,firstDigit,lastDigit);
	}
	
	/**
	 * get the byte array representation of an interval given as a Java String
	 * 
	 * @param intervalAsString
	 * @param encoding
	 * @param firstDigit
	 * @param lastDigit
	 * @param fractionDigits
	 * @return byte[]
	 */
	public static byte[] getBytesInterval(String intervalAsString, String encoding, byte firstDigit, byte lastDigit, byte fractionDigits) {
		// Type 2 goes to the DF form and type 1 to the YM form. Any other type yields an empty
		// array rather than an exception.
		if (CSODateConverter.getIntervalType(firstDigit) == 2) {
			return CSODateConverter.toBytesIntervalDF(intervalAsString, encoding,firstDigit,lastDigit,fractionDigits);			
		} else if (CSODateConverter.getIntervalType(firstDigit) == 1) {
			return CSODateConverter.toBytesIntervalYM(intervalAsString,encoding,firstDigit,lastDigit,fractionDigits);
		}
		return new byte[0];
	}
	
	/**
	 * get the byte array representation of a Java string and length.  if the length of
	 * string exceeds length, will be not exactly a function from CSOStrConverter methods if
	 * the default locale is for Japan
	 * 
	 * @param str
	 * @param length
	 * @param encoding
	 * @return byte[]
	 */
	public static byte[] getBytesDbcs(String str, int length, String encoding) {
		byte[] toRet;
		
		//If it's less, get enough space characters
		if(str.length() < length) {
			for(int i = str.length(); i < length; i++) {
				str += String.valueOf(new char[]{CSOPrimitiveItemConverter.DBCS_BLANK});
			}
		}
		// str is already at least length characters here, so getBytesCha can only truncate it.
		toRet = CSOPrimitiveItemConverter.getBytesCha(str,length,encoding);
		//Remove shift in and shift out if we're in the japanese local
		if(toRet.length > 0 && ((encoding == null && !CSOStrConverter.isASCIIEncoding()) ||
				( !CSOStrConverter.isASCIIEncoding(encoding) && !encoding.startsWith("CSO ")))) {
			int beginOffset = 0;
			int endOffset = 0;
			// A leading SO and a trailing SI are stripped so the field holds only the double-byte
			// pairs. Each end is checked on its own: 0E a b c d 0F becomes a b c d, and 0E a b
			// becomes a b.
			if(toRet[0] == CSOPrimitiveItemConverter.SHIFT_OUT) {
				beginOffset = 1;
				endOffset++;
			}
			if(toRet[toRet.length-1] == CSOPrimitiveItemConverter.SHIFT_IN) {
				endOffset++;
			}
			if(endOffset > 0) {
				byte[] remoteShift = new byte[toRet.length-endOffset];
				System.arraycopy(toRet,beginOffset,remoteShift,0,remoteShift.length);
				toRet = remoteShift;
			}
		}		
		return toRet;
	}
	
	/**
	 * get the byte array representation of a Java string and length.  if the length of
	 * string exceeds length, will be dependent on CSOPrimitiveItemConverter.getBytesCha()
	 * 
	 * @param str
	 * @param length
	 * @param encoding
	 * @return byte[]
	 */
	public static byte[] getBytesMix(String str, int length, String encoding) {
		return CSOPrimitiveItemConverter.getBytesCha(str,length,encoding);
	}
	
	/**
	 * get the byte array representation of an encoded number
	 * 
	 * @param num
	 * @param size
	 * @param decimals
	 * @param encoding
	 * @return byte[]
	 */
	public static byte[] getBytesNumcDec(double num, int size, int decimals, String encoding) {
		long numAsLong;
		
		if (num < 0.0) {
			// Same sign-aware rounding and clamping cast as getBytesBinDec.
			numAsLong = (long)((num - CSONumConverter.ROUND_VALUES[decimals]) * CSONumConverter.POWERS_OF_10[decimals]);
		} else {
			numAsLong = (long)((num + CSONumConverter.ROUND_VALUES[decimals]) * CSONumConverter.POWERS_OF_10[decimals]);
		}	
		
		return getBytesNumcInt(numAsLong, size, encoding);
	}
	
	/**
	 * get the byte array representation of a NUMC number element
	 * 
	 * @param num
	 * @param size
	 * @param encoding
	 * @return byte[]
	 */
	public static byte[] getBytesNumcInt(long num, int size,String encoding) {
		// true selects the NUMC encoding variables and false the NUM ones. The read methods pass
		// the same flags, so a field reads back as it was written.
		return CSONumConverter.getBytes(num, size, CSONumConverter.getEncodingVariables(encoding, true));
	}
	
	/**
	 * get the byte array representation of a NUM (numeric) data item
	 * 
	 * @param num
	 * @param size
	 * @param decimals
	 * @param encoding
	 * @return byte[]
	 */
	public static byte[] getBytesNumDec(BigDecimal num, int size, int decimals, String encoding) {
		BigInteger numAsBigInt;
		if (num.compareTo(BigDecimal.valueOf(0)) < 0) {
			// BigDecimal.valueOf(5, decimals+1) is half a unit of the last kept decimal place. It
			// is moved away from zero by sign, so the truncating toBigInteger rounds half away
			// from zero. For decimals 2 it is 0.005, so 1.235 becomes 1.240 and -1.235 becomes
			// -1.240 before scaling.
			numAsBigInt = num.subtract(BigDecimal.valueOf(5,decimals+1)).multiply(BigDecimal.valueOf(CSONumConverter.POWERS_OF_10[decimals])).toBigInteger();
		} else {
			numAsBigInt = num.add(BigDecimal.valueOf(5,decimals+1)).multiply(BigDecimal.valueOf(CSONumConverter.POWERS_OF_10[decimals])).toBigInteger();
		}	
		
		return getBytesNumInt(numAsBigInt, size, encoding);
	}
	
	/**
	 * get the byte array representation of a NUM (numeric) data item
	 * 
	 * @param num
	 * @param size
	 * @param encoding
	 * @return byte[]
	 */
	public static byte[] getBytesNumInt(BigInteger num, int size, String encoding) {
		return CSONumConverter.getBytes(num, size, CSONumConverter.getEncodingVariables(encoding, false));
	}

	
	/**
	 * get the byte array representation of a PACF (numeric) data item
	 * 
	 * @param num
	 * @param size
	 * @param decimals
	 * @param encoding
	 * @return byte[]
	 */
	public static byte[] getBytesPacfDec(double num, int size, int decimals, String encoding) {
		long numAsLong;
		
		if (num < 0.0) {
			// Same sign-aware rounding and clamping cast as getBytesBinDec.
			numAsLong = (long)((num - CSONumConverter.ROUND_VALUES[decimals]) * CSONumConverter.POWERS_OF_10[decimals]);
		} else {
			numAsLong = (long)((num + CSONumConverter.ROUND_VALUES[decimals]) * CSONumConverter.POWERS_OF_10[decimals]);
		}	
		
		return getBytesPacfInt(numAsLong, size, encoding);
	}

	/**
	 * get the byte array representation of a PACF (numeric) data item
	 * 
	 * @param num
	 * @param size
	 * @param encoding
	 * @return byte[]
	 */
	public static byte[] getBytesPacfInt(long num, int size, String encoding) {
		// The flag is true here and false in the PACK paths; encoding is not used.
		return CSOPackConverter.getBytes(num, size, true);
	}
	
	/**
	 * get the byte array representation of a PACK (numeric) data item
	 * 
	 * @param num
	 * @param size
	 * @param decimals
	 * @param encoding
	 * @return byte[]
	 */
	public static byte[] getBytesPackDec(double num, int size, int decimals, String encoding) {
		long numAsLong;
		
		if (num < 0.0) {
			// Same sign-aware rounding and clamping cast as getBytesBinDec.
			numAsLong = (long)((num - CSONumConverter.ROUND_VALUES[decimals]) * CSONumConverter.POWERS_OF_10[decimals]);
		} else {
			numAsLong = (long)((num + CSONumConverter.ROUND_VALUES[decimals]) * CSONumConverter.POWERS_OF_10[decimals]);
		}	
		
		// numAsLong is a long, so this resolves to getBytesPackInt(long, ...), not the BigInteger
		// overload.
		return getBytesPackInt(numAsLong, size, encoding);
	}

	/**
	 * get the byte array representation of a PACK (numeric) data item
	 * 
	 * @param num
	 * @param size
	 * @param encoding
	 * @return byte[]
	 */
	public static byte[] getBytesPackInt(BigInteger num, int size, String encoding) {
		return CSOPackConverter.getBytes(num, size, false);
	}
	
	/**
	 * get the byte array representation of a Java String and length.  if the length of
	 * String exceeds length, truncation will take place
	 * 
	 * @param str
	 * @param length
	 * @return byte[]
	 */
	public static byte[] getBytesUnicode(String str, int length) {
		byte[] toRet;
		if(str.length() < length) {
			for(int i = str.length(); i < length; i++) {
				str+=" ";
			}
		} else if(str.length() > length) {
			str = str.substring(0, length);
		}

		char[] charArr = str.toCharArray();
		toRet = new byte[ charArr.length * 2];
		int offset = 0;
		// Each char is written high byte first, so 'A' becomes 00 41. Shorter strings are padded
		// with spaces; longer ones are cut to length chars, giving exactly length*2 bytes.
		for(int i = 0; i < charArr.length; i++, offset+=2) {
			toRet[offset] = (byte)(charArr[i] >> 8);
			toRet[offset + 1] = (byte)(charArr[i]);
		}
		return toRet;
	}
	
	public static double setBinDecFromBytes(byte[] b, int start, int len, int decimals, int byteOrder) {
		long retLong = setBinIntFromBytes(b,start,len,byteOrder);
		// This divides by the same POWERS_OF_10[decimals] used when writing. Longs above 2^53 may
		// lose low digits as a double.
		return (double) retLong / (CSONumConverter.POWERS_OF_10[decimals]);
	}
	
	public static long setBinIntFromBytes(byte[] b, int start, int len, int byteOrder) {		
		long retVal = 0;

		// These thresholds must stay equal to those in getBytesBinInt so a field is read at the
		// width it was written; len is the digit count. A 1-byte field is sign-extended, so 0xFF
		// reads as -1.
		if (len < 3) { //1 byte
			retVal = b[start];
		} else if (len < 5) { //2 bytes
			retVal = CSOIntConverter.intFrom2Bytes(b,start,byteOrder);
		} else if (len < 10) { //4 bytes
			retVal = CSOIntConverter.intFrom4Bytes(b,start,byteOrder);
		} else { //assumption--8 bytes
			retVal = CSOIntConverter.longFrom8Bytes(b,start,byteOrder);
		}
		
		return retVal;
	}

	public static double setFloatFromBytes(byte[] b, int start, int byteOrder) {		
		return Double.longBitsToDouble(CSOIntConverter.longFrom8Bytes(b,start,byteOrder));			
	}
	
	public static float setSmallFloatFromBytes(byte[] b, int start, int byteOrder) {		
		return Float.intBitsToFloat(CSOIntConverter.intFrom4Bytes(b,start,byteOrder));		
	}
	
	/**
	 * Returns the Java String equivalent of the data
	 * @return A String object
	 */
	public static String setChaFromBytes(byte[] data, int start, int length, String encoding) {
		String ret = null;
		
		if(encoding == null) {
			ret = new String(data,start,length);
		} else {
			ret = CSOStrConverter.toString(data,start,length,encoding);
		}
		
		int retLength = ret.length();
		int i = retLength - 1;
		// Only trailing U+0020 is trimmed; leading blanks stay, and an all-blank field yields "".
		while((i >= 0) && (ret.charAt(i) == ' ')) { i--; }
		if((i+1) != retLength) { ret = ret.substring(0, i + 1); }
		
		return ret;
	}
	
	/**
	 * Returns the java.sql.Date equivalent of the data
	 * @return A java.sql.Date object
	 */
	public static Date setDateFromBytes(byte[] data, int start, int length, String encoding) {
		return CSODateConverter.toDate(data,start,length,encoding);
	}

	/**
	 * Returns the java.sql.Time equivalent of the data
	 * @return A java.sql.Time object
	 */
	public static Time setTimeFromBytes(byte[] data, int start, int length, String encoding) {
		return CSODateConverter.toTime(data,start,length,encoding);	
	}
	
	public static Timestamp setTimestampFromBytes(byte[] data, int start, int length, String encoding, byte firstDigit, byte lastDigit) {
		return CSODateConverter.toTimestamp(data,start,length,encoding,firstDigit,lastDigit);
	}
	
	/**
	 * Returns the Java String equivalent of the data
	 * @return A String object
	 */
	public static String setIntervalFromBytes(byte[] data, int start, int length, String encoding, byte firstDigit, byte lastDigit, byte fractionDigits) {
		return CSODateConverter.toInterval(data,start,length,encoding,firstDigit,lastDigit,fractionDigits);		
	}	
	
	public static String setDbcsFromBytes(byte[] data, int start, int length, String encoding) {		
		String retVal = "";
		
		byte[] arrToUse = null;
		//Add shift in and shift out if we're for the Japanese machine
		if(data.length > 0 && ((encoding == null && !CSOStrConverter.isASCIIEncoding()) ||
				( !CSOStrConverter.isASCIIEncoding(encoding) && !encoding.startsWith("CSO ")))) {			
			// length counts double-byte characters, so 2*length bytes are read. SO and SI are
			// wrapped around them so the decoder sees the shift state that getBytesDbcs removed.
			arrToUse = new byte[(length*2) + 2];
			arrToUse[0] = CSOPrimitiveItemConverter.SHIFT_OUT;
			System.arraycopy(data,start,arrToUse,1,length*2);
			arrToUse[arrToUse.length-1] = CSOPrimitiveItemConverter.SHIFT_IN;			
		} else {
			arrToUse = new byte[length*2];
			System.arraycopy(data,start,arrToUse,0,length*2);
		}

		retVal = setChaFromBytes(arrToUse,0,arrToUse.length,encoding);			
		int retLength = retVal.length();
		int i = retLength - 1;
		// setChaFromBytes has already dropped trailing ASCII spaces; this pass drops the trailing
		// U+3000 blanks left by DBCS padding.
		while((i >= 0) && (retVal.charAt(i) == CSOPrimitiveItemConverter.DBCS_BLANK)) { i--; }
		if((i+1) != retLength) { retVal = retVal.substring(0, i + 1); }				
				
		return retVal;
	}
	
	public static String setMixFromBytes(byte[] data, int start, int length, String encoding) {
		String retVal = CSOPrimitiveItemConverter.setChaFromBytes(data,start,length,encoding);
		
		int retLength = retVal.length();
		int i = retLength - 1;
		// Both blank kinds are trimmed in one pass, so a tail that mixes spaces and U+3000 is
		// removed entirely.
		while(i >= 0 && ((retVal.charAt(i) == ' ') || (retVal.charAt(i) == CSOPrimitiveItemConverter.DBCS_BLANK))) { i--; }
		if((i+1) < retLength) { retVal = retVal.substring(0, i+1); }
		
		return retVal;
	}

	/**
	 * Returns the numeric value of the NUMC data
	 * @return A double value
	 */
	public static double setNumcDecFromBytes(byte[] data, int start, int length, int decimals, String encoding) {		
		long resAsLong = setNumcIntFromBytes(data, start, length, encoding);
		
		return (double) resAsLong / CSONumConverter.POWERS_OF_10[decimals];
	}
	
	public static long setNumcIntFromBytes(byte[] data, int start, int length, String encoding) {
		byte[] arrToUse = new byte[length];
		// Copying puts the field at index 0 for the converter.
		System.arraycopy(data, start, arrToUse, 0, length);
		return CSONumConverter.setLongFromBytes(arrToUse, length, CSONumConverter.getEncodingVariables(encoding, true));
	}
	
	public static BigDecimal setNumBigDecFromBytes(byte[] data, int start, int length, int decimals, String encoding) {						
		BigInteger resAsBigInteger = setNumBigIntFromBytes(data, start, length, encoding);
		// decimals becomes the scale, so an unscaled 12345 with decimals 2 is exactly 123.45.
		return  new BigDecimal(resAsBigInteger, decimals);
	}
	
	public static BigInteger setNumBigIntFromBytes(byte[] data, int start, int length, String encoding) {
		BigInteger retVal;
		byte[] arrToUse = new byte[length];
		System.arraycopy(data, start, arrToUse, 0, length);
		// A long holds every 18-digit value but not every 19-digit one, so longer fields are read
		// through BigInteger.
		if (length > 18) {						
			retVal = CSONumConverter.setBigIntegerFromBytes(arrToUse, length, CSONumConverter.getEncodingVariables(encoding, false));
		} else {		
			retVal = BigInteger.valueOf(CSONumConverter.setLongFromBytes(arrToUse, length, CSONumConverter.getEncodingVariables(encoding, false)));
		}
		return retVal;
	}

	public static double setPacfDecFromBytes(byte[] data, int start, int length, int decimals, String encoding) {
		long resAsLong = setPacfIntFromBytes(data, start, length, encoding);
		return (double) resAsLong / CSONumConverter.POWERS_OF_10[decimals];			
	}
	
	public static long setPacfIntFromBytes(byte[] data, int start, int length, String encoding) {
		int arrToUseSize;
		
		if(length%2 == 0) {
			arrToUseSize = (length/2)+1;
		} else {
			arrToUseSize = (length+1)/2;
		}
		byte[] arrToUse = new byte[arrToUseSize];
		// A packed field holds length digits plus one sign nibble, rounded up to whole bytes. So 5
		// digits take 3 bytes, and 4 digits also take 3 bytes with a spare leading nibble. Only
		// those bytes are copied, so the converter can read from index 0.
		System.arraycopy(data,start,arrToUse,0,arrToUse.length);
		return CSOPackConverter.setLongFromBytes(arrToUse,length,true);
	}

	public static BigDecimal setPackBigDecFromBytes(byte[] data, int start, int length, int decimals, String encoding) {
		return new BigDecimal(setPackBigIntFromBytes(data, start, length, encoding), decimals);
	}
	
	public static double setPackDecFromBytes(byte[] data, int start, int length, int decimals, String encoding) {							
		long resAsLong = setPackIntFromBytes(data, start, length, encoding);
		return (double) resAsLong / CSONumConverter.POWERS_OF_10[decimals];
	}
	
	public static BigInteger setPackBigIntFromBytes(byte[] data, int start, int length, String encoding) {
		BigInteger retVal;
		int arrToUseSize;
		
		if(length%2 == 0) {
			arrToUseSize = (length/2)+1;
		} else {
			arrToUseSize = (length+1)/2;
		}
		byte[] arrToUse = new byte[arrToUseSize];
		// Same packed byte count as setPacfIntFromBytes: (length+1)/2 for odd, length/2+1 for
		// even.
		System.arraycopy(data,start,arrToUse,0,arrToUse.length);
		
		//More than 18 digits don't fit in a long
		if(length > 18) {
			retVal = CSOPackConverter.setBigIntegerFromBytes(arrToUse, length, false);
		} else {
			retVal = BigInteger.valueOf(CSOPackConverter.setLongFromBytes(arrToUse, length, false));
		}
		
		return retVal;			
	}
	
	public static long setPackIntFromBytes(byte[] data, int start, int length, String encoding) {
		int arrToUseSize;
		
		if(length%2 == 0) {
			arrToUseSize = (length/2)+1;
		} else {
			arrToUseSize = (length+1)/2;
		}
		byte[] arrToUse = new byte[arrToUseSize];
		// Same packed byte count as setPacfIntFromBytes.
		System.arraycopy(data,start,arrToUse,0,arrToUse.length);
		return CSOPackConverter.setLongFromBytes(arrToUse, length, false);
	}

	/**
	 * Returns the Java String equivalent of the data
	 * @return A String object
	 */
	public static String setUnicodeFromBytes(byte[] data, int start, int length) {
		String retString = "";
		char[] charArr = new char[length];
		for(int i = 0, offset = start; i < length; i++, offset+=2) {
			// length counts chars, so 2*length bytes are read from start. The cast to char drops
			// the sign bits the shift brings in, and the mask stops a negative low byte from
			// filling the high byte: 30 00 gives U+3000, and 00 FF gives U+00FF.
			charArr[i] = (char)(data[offset] << 8);
			charArr[i] |= (data[offset+1] & 0xFF);
		}
		retString = new String(charArr);
		int retLength = retString.length();
		int i = retLength - 1;
		while((i >= 0) && (retString.substring(i,i+1).equals(" "))) { i--; }
		if((i+1) != retLength) { retString = retString.substring(0, i + 1); }
		return retString;
	}
	
	/**
	 * Returns the numeric value of the NUM data
	 * @return A double value
	 */
	public static double setNumDecFromBytes(byte[] data, int start, int length, int decimals, String encoding) {		
		long longval = setNumIntFromBytes(data, start, length, encoding);		
		return (double) longval / CSONumConverter.POWERS_OF_10[decimals];
	}
	
	public static long setNumIntFromBytes(byte[] data, int start, int length, String encoding) {
		byte[] arrToUse = new byte[length];
		System.arraycopy(data, start, arrToUse, 0, length);
		return CSONumConverter.setLongFromBytes(arrToUse, length, CSONumConverter.getEncodingVariables(encoding, false));
	}		
	
	public static byte[] getBytesNumDec(double num, int size, int decimals, String encoding) {
		long numAsLong = 0;
		
		if (num < 0.0) {
			// Same sign-aware rounding and clamping cast as getBytesBinDec.
			numAsLong = (long)((num - CSONumConverter.ROUND_VALUES[decimals]) * CSONumConverter.POWERS_OF_10[decimals]);
		} else {
			numAsLong = (long)((num + CSONumConverter.ROUND_VALUES[decimals]) * CSONumConverter.POWERS_OF_10[decimals]);
		}	
		
		// numAsLong is a long, so this resolves to getBytesNumInt(long, ...), not the BigInteger
		// overload.
		return getBytesNumInt(numAsLong, size, encoding);
	}
	
	public static byte[] getBytesNumInt(long num, int size, String encoding) {
		return CSONumConverter.getBytes(num, size, CSONumConverter.getEncodingVariables(encoding, false));
	}
	
	public static byte[] getBytesPackDec(BigDecimal num, int size, int decimals, String encoding) {
		BigInteger numAsBigInt;
		
		if (num.compareTo(BigDecimal.valueOf(0)) < 0) {
			// Same half-away-from-zero rounding as getBytesNumDec(BigDecimal, ...): the 5 at scale
			// decimals+1 is added or subtracted by sign, then the value is scaled and truncated.
			numAsBigInt = num.subtract(BigDecimal.valueOf(5,decimals+1)).multiply(BigDecimal.valueOf(CSONumConverter.POWERS_OF_10[decimals])).toBigInteger();
		} else {
			numAsBigInt = num.add(BigDecimal.valueOf(5,decimals+1)).multiply(BigDecimal.valueOf(CSONumConverter.POWERS_OF_10[decimals])).toBigInteger();
		}					
		
		return getBytesPackInt(numAsBigInt, size, encoding);
	}
	
	public static byte[] getBytesPackInt(long num, int size, String encoding) {
		return CSOPackConverter.getBytes(num, size, false);
	}		
}
