package com.ibm.javart.v6.cso;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * Encode and decode NUM and NUMC values.
 */
public final class CSONumConverter extends CSONumberConverter {
	/**
	 * Encoding-variable arrays always hold three bytes in this order: [0] pad/zone byte, [1]
	 * positive sign zone, [2] negative sign zone.
	 */
	protected static final byte NUM_NUMC_ASCII_PAD_BYTE = 0x30; //'0' in ASCII
	protected static final byte NUM_NUMC_EBCDIC_PAD_BYTE = (byte)0xF0; //'0' in EBCDIC

	protected static final byte NUM_NUMC_ASCII_POSITIVE_SIGN = 0x30; //'0' in ASCII
	protected static final byte NUM_NUMC_ASCII_NEGATIVE_SIGN = 0x70; //'p' in ASCII

	protected static final byte NUM_EBCDIC_POSITIVE_SIGN = (byte)0xF0; //Positive sign for NUM in EBCDIC
	protected static final byte NUMC_EBCDIC_POSITIVE_SIGN = (byte)0xC0; //Positive sign for NUMC in EBCDIC
	protected static final byte NUM_NUMC_EBCDIC_NEGATIVE_SIGN = (byte)0xD0; //'}' in EBCDIC

	protected static final byte NUM_SIGN_MASK = (byte)0xF0;
	protected static final byte NUM_LAST_DIGIT_MASK = (byte)0x0F;

	/**
	 * Filled once, when the class loads, from the default charset of the JVM. Used by callers that
	 * don't name an encoding.
	 */
	protected static final byte[] LOCAL_NUM_CONVERSION_VARS = new byte[3];
	protected static final byte[] LOCAL_NUMC_CONVERSION_VARS = new byte[3];

	static {
		// Checks whether the default charset maps 0x30 to '0'. Only then are the ASCII values
		// chosen; any other charset gets the EBCDIC values.
		byte[] test = new byte[]{(byte)0x30};
		// The platform is ASCII based if the byte 0x30 decodes to '0'.
		if(new String(test).equals("0")){
			LOCAL_NUM_CONVERSION_VARS[0] = NUM_NUMC_ASCII_PAD_BYTE;
			LOCAL_NUM_CONVERSION_VARS[1] = NUM_NUMC_ASCII_POSITIVE_SIGN;
			LOCAL_NUM_CONVERSION_VARS[2] = NUM_NUMC_ASCII_NEGATIVE_SIGN;

			LOCAL_NUMC_CONVERSION_VARS[0] = NUM_NUMC_ASCII_PAD_BYTE;
			LOCAL_NUMC_CONVERSION_VARS[1] = NUM_NUMC_ASCII_POSITIVE_SIGN;
			LOCAL_NUMC_CONVERSION_VARS[2] = NUM_NUMC_ASCII_NEGATIVE_SIGN;

		}else{
			// On EBCDIC, NUM and NUMC differ only in the positive sign zone (0xF0 versus 0xC0).
			// The pad and negative zone are shared.
			LOCAL_NUM_CONVERSION_VARS[0] = NUM_NUMC_EBCDIC_PAD_BYTE;
			LOCAL_NUM_CONVERSION_VARS[1] = NUM_EBCDIC_POSITIVE_SIGN;
			LOCAL_NUM_CONVERSION_VARS[2] = NUM_NUMC_EBCDIC_NEGATIVE_SIGN;

			LOCAL_NUMC_CONVERSION_VARS[0] = NUM_NUMC_EBCDIC_PAD_BYTE;
			LOCAL_NUMC_CONVERSION_VARS[1] = NUMC_EBCDIC_POSITIVE_SIGN;
			LOCAL_NUMC_CONVERSION_VARS[2] = NUM_NUMC_EBCDIC_NEGATIVE_SIGN;

		}
	}

	/**
	 * Don't allow instances of this class to be created.
	 */
	private CSONumConverter(){}

	// GET FROM BIG DECIMAL
	/**
	 * Converts a number to an array of bytes.
	 * @param source The number to convert to bytes.
	 * @param byteCount The number of bytes.
	 * @param decimals The number of decimals.
	 * @param encodingVars The local variables used for encoding.
	 * @return The value as an array of bytes.
	 */
	public static final byte[] getBytes(BigDecimal source,int byteCount,int decimals,byte[] encodingVars){
		// Rounds half away from zero at the last kept decimal, then drops the rest. With decimals
		// 2, 1.235 becomes 1.240, scales to 124.0 and gives 124. -1.235 becomes -1.240 and gives
		// -124, because toBigInteger truncates toward zero.
		BigInteger value;

		if(source.compareTo(BigDecimal.valueOf(0l))<0){
			// BigDecimal.valueOf(5, decimals+1) is 5 * 10^-(decimals+1), so with decimals 2 it is
			// 0.005. decimals must be a valid index into BIG_POWERS_OF_10.
			value = source.subtract(BigDecimal.valueOf(5l,decimals+1)).multiply(new BigDecimal(BIG_POWERS_OF_10[decimals])).toBigInteger();
		} else{
			value = source.add(BigDecimal.valueOf(5l,decimals+1)).multiply(new BigDecimal(BIG_POWERS_OF_10[decimals])).toBigInteger();
		}


		return getBytes(value,byteCount,encodingVars);
	}

	// GET FROM DOUBLE
	/**
	 * Converts a number to an array of bytes.
	 * @param source The number to convert to bytes.
	 * @param byteCount The number of bytes.
	 * @param decimals The number of decimals.
	 * @param encodingVars The local variables used for encoding.
	 * @return The value as an array of bytes.
	 */
	public static final byte[] getBytes(double source,int byteCount,int decimals,byte[] encodingVars){
		// Same half-away-from-zero rounding as the BigDecimal overload, with the offset taken from
		// ROUND_VALUES[decimals]. The sum is formed in double arithmetic before the exact
		// BigDecimal conversion, so binary rounding of the double carries into the result.
		BigInteger value;


		if(source<0){
			value = new BigDecimal(source-ROUND_VALUES[decimals]).multiply(new BigDecimal(BIG_POWERS_OF_10[decimals])).toBigInteger();
		} else{
			value = new BigDecimal(source+ROUND_VALUES[decimals]).multiply(new BigDecimal(BIG_POWERS_OF_10[decimals])).toBigInteger();
		}

		return getBytes(value,byteCount,encodingVars);
	}

	// GET FROM FLOAT
	/**
	 * Converts a number to an array of bytes.
	 * @param source The number to convert to bytes.
	 * @param byteCount The number of bytes.
	 * @param decimals The number of decimals.
	 * @param encodingVars The local variables used for encoding.
	 * @return The value as an array of bytes.
	 */
	public static final byte[] getBytes(float source,int byteCount,int decimals,byte[] encodingVars){
		return getBytes((double)source,byteCount,decimals,encodingVars);
	}

	// GET FROM INT
	/**
	 * Converts a number to an array of bytes.
	 * @param source The number to convert to bytes.
	 * @param byteCount The number of bytes.
	 * @param encodingVars The local variables used for encoding.
	 * @return The value as an array of bytes.
	 */
	public static final byte[] getBytes(int source,int byteCount,byte[] encodingVars){
		return getBytes((long)source,byteCount,encodingVars);
	}

	// GET FROM LONG
	/**
	 * Converts a number to an array of bytes.
	 * @param source The number to convert to bytes.
	 * @param byteCount The number of bytes.
	 * @param encodingVars The local variables used for encoding.
	 * @return The value as an array of bytes.
	 */
	public static final byte[] getBytes(long source,int byteCount,byte[] encodingVars){
		// Writes byteCount zoned digits, most significant first. Each byte is the digit OR the pad
		// zone, and the last byte's zone is replaced by the sign. With ASCII variables, 123 in 4
		// bytes gives 0x30 0x31 0x32 0x33, and -123 gives 0x30 0x31 0x32 0x73. Digits beyond
		// byteCount are not written, so 12345 in 3 bytes keeps only 345.
		byte padByte;
		byte signByte;
		int i;

		padByte = encodingVars[0];

		// The sign is taken and the value made non-negative before digits are extracted, so % 10
		// always yields 0..9.
		if(source<0){
			signByte = encodingVars[2];
			source = -source;
		}
		else{
			signByte = encodingVars[1];
		}

		byte[] numberBytes = new byte[byteCount];
		// This loop runs i down to -1 and fills every position. Leading positions get digit 0
		// combined with the pad, which equals the pad byte.
		for(i=byteCount-1;i>=0;--i){
			numberBytes[i]=(byte)((byte)(source%10l)|padByte);
			source/=10l;
		}

		for(;i>=0;--i){
			numberBytes[i]=padByte;
		}

		// Clears the upper nibble, where the pad zone was ORed in, before ORing the sign zone.
		// Without the clear, the ASCII pad 0x30 would merge with the negative zone 0x70 and still
		// read as 0x70, but the EBCDIC 0xF0 pad would swallow any sign.
		numberBytes[byteCount-1]=(byte)(numberBytes[byteCount-1]&(byte)~NUM_SIGN_MASK);
		numberBytes[byteCount-1]=(byte)(numberBytes[byteCount-1]|signByte);
		return numberBytes;
	}

	// GET FROM BIG INT
	/**
	 * Converts a big integer to an array of bytes.
	 * @param source The big integer to convert to bytes.
	 * @param byteCount The number of bytes.
	 * @param encodingVars The local variables used for encoding.
	 * @return The value as an array of bytes.
	 */
	public static final byte[] getBytes(BigInteger source,int byteCount,byte[] encodingVars){
		// BigInteger form of the long encoder, with the same layout and sign handling and no range
		// limit. A byteCount of 0 fails when the sign is written to the last byte.
		byte padByte;
		byte signByte;
		int i;

		padByte = encodingVars[0];

		if(source.compareTo(BigInteger.ZERO)<0){
			signByte = encodingVars[2];
			source = source.negate();
		}
		else{
			signByte = encodingVars[1];
		}

		byte[] numberBytes = new byte[byteCount];
		for(i=byteCount-1;i>=0;--i){
			// mod always returns 0..9 here because source was made non-negative above.
			numberBytes[i]=(byte)(source.mod(BigInteger.valueOf(10l)).byteValue() | padByte);
			source = source.divide(BigInteger.valueOf(10l));
		}

		for(;i>=0;--i){
			numberBytes[i]=padByte;
		}

		numberBytes[numberBytes.length-1] = (byte)(numberBytes[numberBytes.length-1] & (byte)~NUM_SIGN_MASK);
		numberBytes[numberBytes.length-1] = (byte)(numberBytes[numberBytes.length-1] | signByte);

		return numberBytes;
	}

	// GET FROM SHORT
	/**
	 * Converts a number to an array of bytes.
	 * @param source The number to convert to bytes.
	 * @param byteCount The number of bytes.
	 * @param encodingVars The local variables used for encoding.
	 * @return The value as an array of bytes.
	 */
	public static final byte[] getBytes(short source,int byteCount,byte[] encodingVars){
		return getBytes((long)source,byteCount,encodingVars);
	}

	// GET ENCODING VARIABLES
	/**
	 * Generates the variables used for encoding the number.
	 * @param encoding The encoding name.
	 * @param isNumc Whether to use numc or not.
	 * @return The encoding variables.
	 */
	public static final byte[] getEncodingVariables(String encoding,boolean isNumc){
		// Returns a new three-byte array [pad, positive sign, negative sign] on every call, so
		// callers may keep it. A null encoding falls back to the same default-charset test as the
		// static block.
		boolean useASCII = true;
		int padByte;
		int posSign;
		int negSign;

		if(encoding==null){
			// No encoding given: check whether the platform is ASCII based.
			final byte[] test = new byte[]{(byte)0x30};
			useASCII = new String(test).equals("0");
		} else{
			useASCII = CSOStrConverter.isASCIIEncoding(encoding);
		}

		if(useASCII){
			padByte = NUM_NUMC_ASCII_PAD_BYTE;
			posSign = NUM_NUMC_ASCII_POSITIVE_SIGN;
			negSign = NUM_NUMC_ASCII_NEGATIVE_SIGN;
		}
		else{
			padByte = NUM_NUMC_EBCDIC_PAD_BYTE;
			// Only the EBCDIC positive zone depends on isNumc. In ASCII, NUM and NUMC encode
			// identically.
			if(isNumc){
				posSign = NUMC_EBCDIC_POSITIVE_SIGN;
			}
			else{
				posSign = NUM_EBCDIC_POSITIVE_SIGN;
			}
			negSign = NUM_NUMC_EBCDIC_NEGATIVE_SIGN;
		}

		return new byte[]{(byte)padByte,(byte)posSign,(byte)negSign};
	}

	// SET BIG DECIMAL
	/**
	 * Converts an array of bytes into a big decimal.
	 * @param numberBytes The number in byte form.
	 * @param length The number of bytes to use.
	 * @param decimals The number of decimals to assume in the number.
	 * @param localVars The variables used for decoding.
	 * @return The value as a big decimal.
	 */
	public static final BigDecimal setBigDecimalFromBytes(byte[] numberBytes,int length,int decimals,byte[] localVars){
		// The decoded integer is given scale decimals. Digits "12345" with decimals 2 read as
		// 123.45.
		return new BigDecimal(setBigIntegerFromBytes(numberBytes,length,localVars),decimals);
	}

	// SET DOUBLE
	/**
	 * Converts an array of bytes into a double.
	 * @param numberBytes The number in byte form.
	 * @param length The number of bytes to use.
	 * @param decimals The number of decimals to assume in the number.
	 * @param localVars The variables used for decoding.
	 * @return The value as a double.
	 */
	public static final double setDoubleFromBytes(byte[] numberBytes,int length,int decimals,byte[] localVars){
		final BigInteger value = setBigIntegerFromBytes(numberBytes,length,localVars);
		// The double is the nearest double to the exact decimal, so values such as 0.1 come back
		// only approximately.
		return new BigDecimal(value,decimals).doubleValue();
	}

	// SET BIG DECIMAL
	/**
	 * Converts an array of bytes into a big decimal.
	 * @param numberBytes The number in byte form.
	 * @param start The start index (inclusive).
	 * @param length The number of bytes to use.
	 * @param decimals The number of decimals to assume in the number.
	 * @param encodingVars The variables used for decoding.
	 * @return The value as a big decimal.
	 */
	public static final BigDecimal setBigDecimalFromBytes(byte[] numberBytes,int start,int length,int decimals,byte[] encodingVars){
		return new BigDecimal(setBigIntegerFromBytes(numberBytes,start,length,encodingVars),decimals);
	}

	// SET DOUBLE
	/**
	 * Converts an array of bytes into a double.
	 * @param numberBytes The number in byte form.
	 * @param offset The start index (inclusive).
	 * @param length The number of bytes to use.
	 * @param decimals The number of decimals to assume in the number.
	 * @param encodingVars The variables used for decoding.
	 * @return The value as a double.
	 */
	public static final double setDoubleFromBytes(byte[] numberBytes,int offset,int length,int decimals,byte[] encodingVars){
		return new BigDecimal(setBigIntegerFromBytes(numberBytes,offset,length,encodingVars),decimals).doubleValue();
	}

	// SET FLOAT
	/**
	 * Converts an array of bytes into a float.
	 * @param numberBytes The number in byte form.
	 * @param length The number of bytes to use.
	 * @param decimals The number of decimals to assume in the number.
	 * @param localVars The variables used for decoding.
	 * @return The value as a float.
	 */
	public static final float setFloatFromBytes(byte[] numberBytes,int length,int decimals,byte[] localVars){
		// Narrowing to float may lose further precision beyond that of the double.
		return (float)setDoubleFromBytes(numberBytes,length,decimals,localVars);
	}

	// SET FLOAT
	/**
	 * Converts an array of bytes into a float.
	 * @param numberBytes The number in byte form.
	 * @param offset The start index (inclusive).
	 * @param length The number of bytes to use.
	 * @param decimals The number of decimals to assume in the number.
	 * @param encodingVars The variables used for decoding.
	 * @return The value as a float.
	 */
	public static final float setFloatFromBytes(byte[] numberBytes,int offset,int length,int decimals,byte[] encodingVars){
		return (float)setDoubleFromBytes(numberBytes,offset,length,decimals,encodingVars);
	}

	// SET INT
	/**
	 * Converts an array of bytes into an int.
	 * @param numberBytes The number in byte form.
	 * @param length The number of bytes to use.
	 * @param localVars The variables used for decoding.
	 * @return The value as an int.
	 */
	public static final int setIntFromBytes(byte[] numberBytes,int length,byte[] localVars){
		// The cast keeps only the low 32 bits of the long, so values outside the int range wrap.
		return (int)setLongFromBytes(numberBytes,length,localVars);
	}

	// SET INT
	/**
	 * Converts an array of bytes into an int.
	 * @param numberBytes The number in byte form.
	 * @param offset The start index (inclusive).
	 * @param length The number of bytes to use.
	 * @param encodingVars The variables used for decoding.
	 * @return The value as an int.
	 */
	public static final int setIntFromBytes(byte[] numberBytes,int offset,int length,byte[] encodingVars){
		return (int)setLongFromBytes(numberBytes,offset,length,encodingVars);
	}

	// SET LONG
	/**
	 * Converts an array of bytes into a long.
	 * @param numberBytes The number in byte form.
	 * @param length The number of bytes to use.
	 * @param localVars The variables used for decoding.
	 * @return The value as a long.
	 */
	public static final long setLongFromBytes(byte[] numberBytes,int length,byte[] localVars){
		// Reads the low nibble of each of the first length bytes as a digit and ignores zones, so
		// pad and sign zones don't affect the digits. Zone bytes 0x31 0x32 0x73 give 123 before
		// the sign check. More than 18 digits can overflow the long.
		long value = 0;

		for(int i=0;i<length;++i){
			value = value*10+(0x0F&numberBytes[i]);
		}

		//Check if the value is negative.
		if((byte)(numberBytes[length-1]&(byte)0xF0)!=localVars[1]){
			value = -value;
		}

		return value;
	}

	// SET BIG INTEGER
	/**
	 * Converts an array of bytes into a big integer.
	 * @param numberBytes The number in byte form.
	 * @param length The number of bytes to use.
	 * @param localVars The variables used for decoding.
	 * @return The value as a big integer.
	 */
	public static final BigInteger setBigIntegerFromBytes(byte[] numberBytes,int length,byte[] localVars){
		// Same digit and sign rules as setLongFromBytes, without overflow. A length of 0 fails
		// when the last byte is read.
		BigInteger value = BigInteger.valueOf(0);

		for(int i=0;i<length;++i){
			value = value.multiply(BigInteger.valueOf(10l)).add(BigInteger.valueOf(0x0F&(int)numberBytes[i]));
		}

		//Check if the value is negative.
		if((byte)(numberBytes[length-1]&(byte)0xF0)!=localVars[1]){
			value = value.negate();
		}

		return value;
	}

	// SET BIG INTEGER
	/**
	 * Converts an array of bytes into a big integer.
	 * @param numberBytes The number in byte form.
	 * @param offset The start index (inclusive).
	 * @param length The number of bytes to use.
	 * @param encodingVars The variables used for decoding.
	 * @return The value as a big integer.
	 */
	public static final BigInteger setBigIntegerFromBytes(byte[] numberBytes,int offset,int length,byte[] encodingVars){
		BigInteger value = BigInteger.valueOf(0);

		int i;

		// After this loop i equals offset + length, so i - 1 below is the last byte of the field,
		// which holds the sign.
		for(i=offset;i<offset+length;++i){
			value = value.multiply(BigInteger.valueOf(10l)).add(BigInteger.valueOf(0x0F&(int)numberBytes[i]));
		}

		//Check if the value is negative.
		if((byte)(numberBytes[i-1]&(byte)0xF0)!=encodingVars[1]){
			value = value.negate();
		}

		return value;
	}

	// SET LONG
	/**
	 * Converts an array of bytes into a long.
	 * @param numberBytes The number in byte form.
	 * @param offset The start index (inclusive).
	 * @param length The number of bytes to use.
	 * @param encodingVars The variables used for decoding.
	 * @return The value as a long.
	 */
	public static final long setLongFromBytes(byte[] numberBytes,int offset,int length,byte[] encodingVars){
		long value = 0;

		int i;
		// Offset variant of the long decoder. The sign byte is numberBytes[offset + length - 1].
		for(i=offset;i<offset+length;++i){
			value = value*10+(0x0F&numberBytes[i]);
		}

		//Check if the value is negative.
		if((byte)(numberBytes[i-1]&(byte)0xF0)!=encodingVars[1]){
			value = -value;
		}

		return value;
	}

	// SET SHORT
	/**
	 * Converts an array of bytes into a short.
	 * @param numberBytes The number in byte form.
	 * @param length The number of bytes to use.
	 * @param localVars The variables used for decoding.
	 * @return The value as a short.
	 */
	public static final short setShortFromBytes(byte[] numberBytes,int length,byte[] localVars){
		// The cast keeps only the low 16 bits, so values outside the short range wrap.
		return (short)setLongFromBytes(numberBytes,length,localVars);
	}

	// SET SHORT
	/**
	 * Converts an array of bytes into a short.
	 * @param numberBytes The number in byte form.
	 * @param offset The start index (inclusive).
	 * @param length The number of bytes to use.
	 * @param encodingVars The variables used for decoding.
	 * @return The value as a short.
	 */
	public static final short setShortFromBytes(byte[] numberBytes,int offset,int length,byte[] encodingVars){
		return (short)setLongFromBytes(numberBytes,offset,length,encodingVars);
	}
}
