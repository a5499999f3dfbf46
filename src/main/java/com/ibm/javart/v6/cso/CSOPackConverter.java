package com.ibm.javart.v6.cso;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * Encode and decode PACK and PACF values.
 */
public final class CSOPackConverter extends CSONumberConverter {
	/**
	 * Sign values occupy the low nibble of the last packed byte.
	 */
	protected static final int PACK_POSITIVE_SIGN = 0xC;
	protected static final int PACF_POSITIVE_SIGN = 0xF;
	protected static final int PACK_PACF_NEGATIVE_SIGN = 0xD;
	/**
	 * 0xB is accepted as negative only when decoding; encoders always write 0xD for negative
	 * values.
	 */
	protected static final int PACK_PACF_ALTERNATE_NEGATIVE_SIGN = 0xB;

	protected static final int PACK_SIGN_MASK = 0x0F;

	protected static final int PACK_FIRST_DIGIT_MASK = 0xF0;
	protected static final int PACK_LAST_DIGIT_MASK = 0x0F;

	/**
	 * Don't allow instances of this class to be created.
	 */
	private CSOPackConverter(){}

	// GET FROM BIG INT
	/**
	 * Converts a big integer number into bytes.
	 * @param source The big number to convert to bytes.
	 * @param digits The number of digits.
	 * @param isPacf Whether to use PACF or PACK.
	 * @return The value as an array of bytes.
	 */
	public static final byte[] getBytes(BigInteger source,int digits,boolean isPacf){
		// Packed decimal layout: two digits per byte, with the last byte holding the final digit
		// in the high nibble and the sign in the low nibble. With digits 3, 123 becomes 0x12 0x3C,
		// and -123 becomes 0x12 0x3D. PACF differs only in using 0xF as the positive sign.
		byte[] packBytes;
		int sign = 0;
		int i = 0;
		int byteCount;

		if(source.compareTo(BigInteger.ZERO)<0){
			sign = PACK_PACF_NEGATIVE_SIGN;
			source = source.negate();
		}
		else if(isPacf){
			sign = PACF_POSITIVE_SIGN;
		}
		else{
			sign = PACK_POSITIVE_SIGN;
		}

		// Digits plus one sign nibble, rounded up to whole bytes. 5 digits use 3 bytes. 4 digits
		// also use 3 bytes, with a leading zero nibble in the first byte.
		if(digits%2==0){
			byteCount = digits/2+1;
		}
		else{
			byteCount = (digits+1)/2;
		}

		packBytes = new byte[byteCount];
		// i is decremented inside the branches, not in the loop header. The else branch must run i
		// to -1 so the loop ends.
		for(i = byteCount-1;i>=0;){
			// Fill the last digit and the sign
			if(i==byteCount-1){
				// The sign is written first and the low digit second. Each step ORs into a byte
				// that starts at zero from the new array.
				packBytes[i] = (byte)(packBytes[i]|sign&PACK_LAST_DIGIT_MASK);
				packBytes[i] = (byte)(packBytes[i]|(((byte)source.mod(BigInteger.valueOf(10l)).intValue())<<4)&PACK_FIRST_DIGIT_MASK);
				source = source.divide(BigInteger.valueOf(10l));
				--i;
			}
			// Fill the remaining digits, two per byte, towards the first byte.
			else if(source.compareTo(BigInteger.ZERO)>0){
				packBytes[i] = (byte)(packBytes[i]|((byte)source.mod(BigInteger.valueOf(10l)).intValue())&PACK_LAST_DIGIT_MASK);
				source = source.divide(BigInteger.valueOf(10l));
				packBytes[i] = (byte)(packBytes[i]|(((byte)source.mod(BigInteger.valueOf(10l)).intValue())<<4)&PACK_FIRST_DIGIT_MASK);
				source = source.divide(BigInteger.valueOf(10l));
				i--;
			}
			// Fill up all the rest of the array.
			else{
				for(;i>=0;i--){
					packBytes[i] = 0;
				}
			}
		}

		return packBytes;
	}

	// GET FROM BIG DECIMAL
	/**
	 * Converts a big decimal number into bytes.
	 * @param source The big decimal number to convert to bytes.
	 * @param digits The number of digits.
	 * @param decimals The number of decimals.
	 * @param isPacf Whether to use PACF or PACK.
	 * @return The value as an array of bytes.
	 */
	public static final byte[] getBytes(BigDecimal source,int digits,int decimals,boolean isPacf){
		BigInteger value;

		// Rounds half away from zero at the last kept decimal before truncating, as in the zoned
		// converter. With decimals 1, 2.45 becomes 2.50 and gives 25.
		if(source.compareTo(BigDecimal.valueOf(0l))<0){
			value = source.subtract(BigDecimal.valueOf(5l,decimals+1)).multiply(new BigDecimal(BIG_POWERS_OF_10[decimals])).toBigInteger();
		} else{
			value = source.add(BigDecimal.valueOf(5l,decimals+1)).multiply(new BigDecimal(BIG_POWERS_OF_10[decimals])).toBigInteger();
		}

		return getBytes(value,digits,isPacf);
	}

	// GET FROM DOUBLE
	/**
	 * Converts a double number into bytes.
	 * @param source The double number to convert to bytes.
	 * @param digits The number of digits.
	 * @param decimals The number of decimals.
	 * @param isPacf Whether to use PACF or PACK.
	 * @return The value as an array of bytes.
	 */
	public static final byte[] getBytes(double source,int digits,int decimals,boolean isPacf){
		BigInteger value;

		if(source<0){
			// The rounding offset comes from ROUND_VALUES[decimals]. The addition happens in
			// double arithmetic before the exact conversion.
			value = new BigDecimal(source-ROUND_VALUES[decimals]).multiply(new BigDecimal(BIG_POWERS_OF_10[decimals])).toBigInteger();
		} else{
			value = new BigDecimal(source+ROUND_VALUES[decimals]).multiply(new BigDecimal(BIG_POWERS_OF_10[decimals])).toBigInteger();
		}

		return getBytes(value,digits,isPacf);
	}

	// GET FROM FLOAT
	/**
	 * Converts a float number into bytes.
	 * @param source The float number to convert to bytes.
	 * @param digits The number of digits.
	 * @param decimals The number of decimals.
	 * @param isPacf Whether to use PACF or PACK.
	 * @return The value as an array of bytes.
	 */
	public static final byte[] getBytes(float source,int digits,int decimals,boolean isPacf){
		return getBytes((double)source,digits,decimals,isPacf);
	}

	// GET FROM INT
	/**
	 * Converts an integer number into bytes.
	 * @param source The integer number to convert to bytes.
	 * @param digits The number of digits.
	 * @param isPacf Whether to use PACF or PACK.
	 * @return The value as an array of bytes.
	 */
	public static final byte[] getBytes(int source,int digits,boolean isPacf){
		return getBytes((long)source,digits,isPacf);
	}

	// GET FROM LONG
	/**
	 * Converts a long number into bytes.
	 * @param source The long number to convert to bytes.
	 * @param digits The number of digits.
	 * @param isPacf Whether to use PACF or PACK.
	 * @return The value as an array of bytes.
	 */
	public static final byte[] getBytes(long source,int digits,boolean isPacf){
		// long form of the BigInteger encoder, with the same layout. The value is made
		// non-negative first so % 10 yields 0..9.
		byte[] packBytes;
		int sign = 0;
		int i = 0;
		int byteCount;

		if(source<0){
			sign = PACK_PACF_NEGATIVE_SIGN;
			source = -source;
		}
		else if(isPacf){
			sign = PACF_POSITIVE_SIGN;
		}
		else{
			sign = PACK_POSITIVE_SIGN;
		}

		if(digits%2==0){
			byteCount = digits/2+1;
		}
		else{
			byteCount = (digits+1)/2;
		}

		packBytes = new byte[byteCount];
		for(i = byteCount-1;i>=0;){
			// Fill the last digit and the sign
			if(i==byteCount-1){
				packBytes[i] = (byte)(packBytes[i]|sign&PACK_LAST_DIGIT_MASK);
				// The cast to byte happens before the shift. Because digits are 0..9, the shifted
				// value still fits the high nibble after masking.
				packBytes[i] = (byte)(packBytes[i]|(((byte)(source%10l))<<4)&PACK_FIRST_DIGIT_MASK);
				source/=10l;
				--i;
			}
			// Fill the remaining digits, two per byte, towards the first byte.
			else if(source>0){
				packBytes[i] = (byte)(packBytes[i]|((byte)(source%10l))&PACK_LAST_DIGIT_MASK);
				source/=10l;
				packBytes[i] = (byte)(packBytes[i]|(((byte)(source%10l))<<4)&PACK_FIRST_DIGIT_MASK);
				source/=10l;
				i--;
			}
			// Fill up all the rest of the array.
			else{
				for(;i>=0;i--){
					packBytes[i] = 0;
				}
			}
		}

		return packBytes;
	}

	// GET FROM SHORT
	/**
	 * Converts a short number into bytes.
	 * @param source The short number to convert to bytes.
	 * @param digits The number of digits.
	 * @param isPacf Whether to use PACF or PACK.
	 * @return The value as an array of bytes.
	 */
	public static final byte[] getBytes(short source,int digits,boolean isPacf){
		return getBytes((long)source,digits,isPacf);
	}

	// SET BIG DECIMAL
	/**
	 * Converts an array of bytes into a big decimal.
	 * @param numberBytes The number in byte form.
	 * @param start The start index (inclusive).
	 * @param length The number of digits.
	 * @param decimals The number of decimals to assume in the number.
	 * @param isPacf Whether to use PACF or PACK.
	 * @return The value as a big decimal.
	 */
	public static final BigDecimal setBigDecimalFromBytes(byte[] numberBytes,int start,int length,int decimals,boolean isPacf){
		// length here counts digits, not bytes. The byte span is derived from it the same way the
		// encoders size their arrays.
		return new BigDecimal(setBigIntegerFromBytes(numberBytes,start,length,isPacf),decimals);
	}

	// SET DOUBLE
	/**
	 * Converts an array of bytes into a double.
	 * @param numberBytes The number in byte form.
	 * @param start The start index (inclusive).
	 * @param length The number of digits.
	 * @param decimals The number of decimals to assume in the number.
	 * @param isPacf Whether to use PACF or PACK.
	 * @return The value as a double.
	 */
	public static final double setDoubleFromBytes(byte[] numberBytes,int start,int length,int decimals,boolean isPacf){
		return new BigDecimal(setBigIntegerFromBytes(numberBytes,start,length,isPacf),decimals).doubleValue();
	}

	// SET BIG DECIMAL
	/**
	 * Converts an array of bytes into a big decimal.
	 * @param numberBytes The number in byte form.
	 * @param digits The number of digits.
	 * @param decimals The number of decimals to assume in the number.
	 * @param isPacf Whether to use PACF or PACK.
	 * @return The value as a big decimal.
	 */
	public static final BigDecimal setBigDecimalFromBytes(byte[] numberBytes,int digits,int decimals,boolean isPacf){
		return new BigDecimal(setBigIntegerFromBytes(numberBytes,digits,isPacf),decimals);
	}

	// SET DOUBLE
	/**
	 * Converts an array of bytes into a double.
	 * @param numberBytes The number in byte form.
	 * @param digits The number of digits.
	 * @param decimals The number of decimals to assume in the number.
	 * @param isPacf Whether to use PACF or PACK.
	 * @return The value as a double.
	 */
	public static final double setDoubleFromBytes(byte[] numberBytes,int digits,int decimals,boolean isPacf){
		return new BigDecimal(setBigIntegerFromBytes(numberBytes,digits,isPacf),decimals).doubleValue();
	}

	// SET FLOAT
	/**
	 * Converts an array of bytes into a float.
	 * @param numberBytes The number in byte form.
	 * @param start The start index (inclusive).
	 * @param length The number of digits.
	 * @param decimals The number of decimals to assume in the number.
	 * @param isPacf Whether to use PACF or PACK.
	 * @return The value as a float.
	 */
	public static final float setFloatFromBytes(byte[] numberBytes,int start,int length,int decimals,boolean isPacf){
		return (float)setDoubleFromBytes(numberBytes,start,length,decimals,isPacf);
	}

	// SET FLOAT
	/**
	 * Converts an array of bytes into a float.
	 * @param numberBytes The number in byte form.
	 * @param digits The number of digits.
	 * @param decimals The number of decimals to assume in the number.
	 * @param isPacf Whether to use PACF or PACK.
	 * @return The value as a float.
	 */
	public static final float setFloatFromBytes(byte[] numberBytes,int digits,int decimals,boolean isPacf){
		return (float)setDoubleFromBytes(numberBytes,digits,decimals,isPacf);
	}

	// SET INT
	/**
	 * Converts an array of bytes into an int.
	 * @param numberBytes The number in byte form.
	 * @param start The start index (inclusive).
	 * @param length The number of digits.
	 * @param isPacf Whether to use PACF or PACK.
	 * @return The value as an int.
	 */
	public static final int setIntFromBytes(byte[] numberBytes,int start,int length,boolean isPacf){
		return (int)setLongFromBytes(numberBytes,start,length,isPacf);
	}

	// SET INT
	/**
	 * Converts an array of bytes into an int.
	 * @param numberBytes The number in byte form.
	 * @param digits The number of digits.
	 * @param isPacf Whether to use PACF or PACK.
	 * @return The value as an int.
	 */
	public static final int setIntFromBytes(byte[] numberBytes,int digits,boolean isPacf){
		return (int)setLongFromBytes(numberBytes,digits,isPacf);
	}

	// SET LONG
	/**
	 * Converts an array of bytes into a long.
	 * @param numberBytes The number in byte form.
	 * @param start The start index (inclusive).
	 * @param length The number of digits.
	 * @param isPacf Whether to use PACF or PACK.
	 * @return The value as a long.
	 */
	public static final long setLongFromBytes(byte[] numberBytes,int start,int length,boolean isPacf){
		// Reads 2*(byteCount-1) digits from the full bytes, then the high nibble of the last byte.
		// With length 3, bytes 0x12 0x3D give 123, and the D sign then makes it -123. For even
		// lengths the leading pad nibble is read too and contributes 0 when it is zero.
		long value = 0;
		int i;
		int byteCount;

		if(length%2==0){
			byteCount = length/2+1;
		}
		else{
			byteCount = (length+1)/2;
		}

		// Go through all bytes but the last one.
		for(i=start;i<start+byteCount-1;i++){
			// The byte is shifted after sign extension, so the mask is what limits the result to
			// the high nibble's value 0..15.
			value = value*10+((byte)((byte)(numberBytes[i]>>>4)&0x0F));
			value = value*10+(numberBytes[i]&0x0F);
		}
		// After the loop, i indexes the last byte of the field: start + byteCount - 1.
		value = value*10+((byte)((byte)(numberBytes[i]>>>4)&0x0F));

		// Check the sign in the last nibble.
		byte sign = (byte)(numberBytes[i]&0x0F);
		// Only 0xD and 0xB mean negative; every other sign nibble, including 0xC, 0xF and
		// non-standard values, decodes as positive.
		if(sign==PACK_PACF_NEGATIVE_SIGN||sign==PACK_PACF_ALTERNATE_NEGATIVE_SIGN){
			value = -value;
		}

		return value;
	}

	// SET BIG INTEGER
	/**
	 * Converts an array of bytes into a big integer.
	 * @param numberBytes The number in byte form.
	 * @param start The start index (inclusive).
	 * @param length The number of digits.
	 * @param isPacf Whether to use PACF or PACK.
	 * @return The value as a big integer.
	 */
	public static final BigInteger setBigIntegerFromBytes(byte[] numberBytes,int start,int length,boolean isPacf){
		// BigInteger form of the start/length decoder, with the same nibble order and sign rules
		// and no overflow.
		byte digit;
		BigInteger value = BigInteger.valueOf(0);
		int i;
		int byteCount;

		if(length%2==0){
			byteCount = length/2+1;
		}
		else{
			byteCount = (length+1)/2;
		}

		// Go through all bytes but the last one.
		for(i=start;i<start+byteCount-1;i++){
			digit = (byte)((byte)(numberBytes[i]>>>4)&0x0F);
			value = value.multiply(BigInteger.valueOf(10l)).add(BigInteger.valueOf(digit));

			digit = (byte)(numberBytes[i]&0x0F);
			value = value.multiply(BigInteger.valueOf(10l)).add(BigInteger.valueOf(digit));
		}

		// Last digit.
		digit = (byte)((byte)(numberBytes[i]>>>4)&0x0F);
		value = value.multiply(BigInteger.valueOf(10l)).add(BigInteger.valueOf(digit));

		// Check the sign in the last nibble.
		byte sign = (byte)(numberBytes[i]&0x0F);
		if(sign==PACK_PACF_NEGATIVE_SIGN||sign==PACK_PACF_ALTERNATE_NEGATIVE_SIGN){
			value = value.negate();
		}

		return value;
	}

	// SET LONG
	/**
	 * Converts an array of bytes into a long.
	 * @param numberBytes The number in byte form.
	 * @param digits The number of digits.
	 * @param isPacf Whether to use PACF or PACK.
	 * @return The value as a long.
	 */
	public static final long setLongFromBytes(byte[] numberBytes,int digits,boolean isPacf){
		// Same as the start/length variant with start fixed at 0. digits determines how many bytes
		// are read.
		long value = 0;
		int i;
		int byteCount;

		if(digits%2==0){
			byteCount = digits/2+1;
		}
		else{
			byteCount = (digits+1)/2;
		}

		// Go through all bytes but the last one.
		for(i=0;i<byteCount-1;i++){
			value = value*10+((byte)((byte)(numberBytes[i]>>>4)&0x0F));
			value = value*10+(numberBytes[i]&0x0F);
		}
		value = value*10+((byte)((byte)(numberBytes[i]>>>4)&0x0F));

		// Check the sign in the last nibble.
		byte sign = (byte)(numberBytes[i]&0x0F);
		if(sign==PACK_PACF_NEGATIVE_SIGN||sign==PACK_PACF_ALTERNATE_NEGATIVE_SIGN){
			value = -value;
		}

		return value;
	}

	// SET BIG INTEGER
	/**
	 * Converts an array of bytes into a big integer.
	 * @param numberBytes The number in byte form.
	 * @param digits The number of digits.
	 * @param isPacf Whether to use PACF or PACK.
	 * @return The value as a big integer.
	 */
	public static final BigInteger setBigIntegerFromBytes(byte[] numberBytes,int digits,boolean isPacf){
		// Same as the start/length BigInteger decoder with start fixed at 0.
		byte digit;
		BigInteger value = BigInteger.valueOf(0);
		int i;
		int byteCount;

		if(digits%2==0){
			byteCount = digits/2+1;
		}
		else{
			byteCount = (digits+1)/2;
		}

		// Go through all bytes but the last one.
		for(i=0;i<byteCount-1;i++){
			digit = (byte)((byte)(numberBytes[i]>>>4)&0x0F);
			value = value.multiply(BigInteger.valueOf(10l)).add(BigInteger.valueOf(digit));

			digit = (byte)(numberBytes[i]&0x0F);
			value = value.multiply(BigInteger.valueOf(10l)).add(BigInteger.valueOf(digit));
		}

		// Last digit.
		digit = (byte)((byte)(numberBytes[i]>>>4)&0x0F);
		value = value.multiply(BigInteger.valueOf(10l)).add(BigInteger.valueOf(digit));

		// Check the sign in the last nibble.
		byte sign = (byte)(numberBytes[i]&0x0F);
		if(sign==PACK_PACF_NEGATIVE_SIGN||sign==PACK_PACF_ALTERNATE_NEGATIVE_SIGN){
			value = value.negate();
		}

		return value;
	}

	// SET SHORT
	/**
	 * Converts an array of bytes into a short.
	 * @param numberBytes The number in byte form.
	 * @param start The start index (inclusive).
	 * @param length The number of digits.
	 * @param isPacf Whether to use PACF or PACK.
	 * @return The value as a short.
	 */
	public static final short setShortFromBytes(byte[] numberBytes,int start,int length,boolean isPacf){
		// The cast keeps only the low 16 bits of the decoded long.
		return (short)setLongFromBytes(numberBytes,start,length,isPacf);
	}

	// SET SHORT
	/**
	 * Converts an array of bytes into a short.
	 * @param numberBytes The number in byte form.
	 * @param digits The number of digits.
	 * @param isPacf Whether to use PACF or PACK.
	 * @return The value as a short.
	 */
	public static final short setShortFromBytes(byte[] numberBytes,int digits,boolean isPacf){
		return (short)setLongFromBytes(numberBytes,digits,isPacf);
	}

}
