package com.ibm.javart.util;

import com.ibm.javart.JavartException;
import com.ibm.javart.resources.Platform;
import com.ibm.javart.resources.Program;

import java.math.BigInteger;

/**
 * Reading and writing the byte forms of the fixed-point numeric types.
 * <p>
 * NUM and NUMC (types 6 and 7) are zoned decimal: one byte a digit; the
 * digit is the low nibble, the high nibble is the zone (0x3 in ASCII, 0xF in
 * EBCDIC), and the last byte's zone is the sign (ASCII: 0x3 positive, 0x7
 * negative; EBCDIC: 0xF positive NUM, 0xC positive NUMC, 0xD negative).
 * DECIMAL and PACF (the other types) are packed decimal: two digits a byte,
 * the last nibble the sign (0xC positive DECIMAL, 0xF positive PACF, 0xD or
 * 0xB negative).  Lengths are in digits.
 */
public class NumericUtil
{
	/** Positive sign zone of a NUM on this platform. */
	public static final byte LOCAL_POSITIVE_NUM_MASK = Platform.IS_ASCII ? (byte)0x30 : (byte)0xF0;

	/** Positive sign zone of a NUMC on this platform. */
	public static final byte LOCAL_POSITIVE_NUMC_MASK = Platform.IS_ASCII ? (byte)0x30 : (byte)0xC0;

	/** Negative sign zone of a NUM or NUMC on this platform. */
	public static final byte LOCAL_NEGATIVE_NUM_NUMC_MASK = Platform.IS_ASCII ? (byte)0x70 : (byte)0xD0;

	/** The byte of the digit 0 on this platform (digit d is this plus d). */
	public static final byte LOCAL_ZERO_DIFF = Platform.IS_ASCII ? (byte)0x30 : (byte)0xF0;

	/** 10 to the powers 0..9. */
	public static final int[] POWERS_OF_TEN = new int[ 10 ];

	/** 10 to the powers 0..18. */
	public static final long[] LONG_POWERS_OF_TEN = new long[ 19 ];

	/** 10 to the powers 0..64. */
	public static final BigInteger[] BI_POWERS_OF_TEN = new BigInteger[ 65 ];

	/**
	 * 10^18 is the largest power of ten a long holds and 10^9 the largest an int holds; the final
	 * multiply overflows but is never stored.
	 */
	static
	{
		long p = 1;
		for ( int i = 0; i < LONG_POWERS_OF_TEN.length; i++ )
		{
			LONG_POWERS_OF_TEN[ i ] = p;
			if ( i < POWERS_OF_TEN.length )
			{
				POWERS_OF_TEN[ i ] = (int)p;
			}
			p *= 10;
		}
		BigInteger b = BigInteger.ONE;
		for ( int i = 0; i < BI_POWERS_OF_TEN.length; i++ )
		{
			BI_POWERS_OF_TEN[ i ] = b;
			b = b.multiply( BigInteger.TEN );
		}
	}

	/**
	 * The number of bytes of a value of length digits: one a digit for
	 * NUM and NUMC (types 6 and 7), length / 2 + 1 for packed types.
	 */
	public static int getLengthInBytes( int length, byte type )
	{
		// Packed values hold the digits plus a sign nibble, rounded up to whole bytes: 5 digits
		// take 3 bytes, and 4 digits also take 3 with a leading pad nibble.
		return (type == 6 || type == 7) ? length : length / 2 + 1;
	}

	/* ---- writing ---- */

	/**
	 * Writes zero: every byte is zeroDiff but the last, which is the sign.
	 * For NUM and NUMC pass the positive mask and LOCAL_ZERO_DIFF; for packed
	 * types the sign nibble (12 or 15) and 0.
	 */
	public static void toZero( byte[] bytes, int offset, int lengthInBytes, byte sign, byte zeroDiff )
	{
		// lengthInBytes must be at least 1. For a packed type a last byte of 12 is a zero digit in
		// the high nibble and the sign C in the low one.
		for ( int i = offset; i < offset + lengthInBytes - 1; i++ )
		{
			bytes[ i ] = zeroDiff;
		}
		bytes[ offset + lengthInBytes - 1 ] = sign;
	}

	/**
	 * Writes a zoned decimal with the given sign zones and digit zone.  Digits
	 * beyond the length are dropped.
	 */
	public static void toNum( long value, byte[] bytes, int offset, int length, byte positiveMask,
		byte negativeMask, byte zeroDiff )
	{
		boolean negative = value < 0;
		// Digits come from Math.abs of the remainder instead of negating value, so Long.MIN_VALUE
		// does not overflow; high digits beyond length are dropped.
		for ( int i = offset + length - 1; i >= offset; i-- )
		{
			int digit = (int)Math.abs( value % 10 );
			value /= 10;
			bytes[ i ] = (byte)(zeroDiff + digit);
		}
		int last = offset + length - 1;
		// The sign zone replaces the last byte's zone and keeps its digit: -12 in three ASCII
		// bytes is 0x30 0x31 0x72.
		bytes[ last ] = (byte)((negative ? negativeMask : positiveMask) | (bytes[ last ] & 0x0F));
	}

	public static void toNum( int value, byte[] bytes, int offset, int length, byte positiveMask,
		byte negativeMask, byte zeroDiff )
	{
		toNum( (long)value, bytes, offset, length, positiveMask, negativeMask, zeroDiff );
	}

	public static void toNum( BigInteger value, byte[] bytes, int offset, int length, byte positiveMask,
		byte negativeMask, byte zeroDiff )
	{
		String digits = value.abs().toString();
		for ( int i = 0; i < length; i++ )
		{
			// Right-aligns the digits: positions left of the number get zero and excess high
			// digits are dropped.
			int d = digits.length() - length + i;
			bytes[ offset + i ] = (byte)(zeroDiff + (d >= 0 ? digits.charAt( d ) - '0' : 0));
		}
		int last = offset + length - 1;
		bytes[ last ] = (byte)((value.signum() < 0 ? negativeMask : positiveMask) | (bytes[ last ] & 0x0F));
	}

	/**
	 * Writes a NUM (isNum) or NUMC in ASCII or EBCDIC.
	 */
	public static void toNum( long value, byte[] bytes, int offset, int length, boolean isAscii, boolean isNum )
	{
		toNum( value, bytes, offset, length, positiveMask( isAscii, isNum ), negativeMask( isAscii ), zeroDiff( isAscii ) );
	}

	public static void toNum( int value, byte[] bytes, int offset, int length, boolean isAscii, boolean isNum )
	{
		toNum( (long)value, bytes, offset, length, isAscii, isNum );
	}

	public static void toNum( BigInteger value, byte[] bytes, int offset, int length, boolean isAscii, boolean isNum )
	{
		toNum( value, bytes, offset, length, positiveMask( isAscii, isNum ), negativeMask( isAscii ), zeroDiff( isAscii ) );
	}

	private static byte positiveMask( boolean isAscii, boolean isNum )
	{
		return isAscii ? (byte)0x30 : (isNum ? (byte)0xF0 : (byte)0xC0);
	}

	private static byte negativeMask( boolean isAscii )
	{
		return isAscii ? (byte)0x70 : (byte)0xD0;
	}

	private static byte zeroDiff( boolean isAscii )
	{
		return isAscii ? (byte)0x30 : (byte)0xF0;
	}

	/**
	 * Writes a packed decimal of length digits in lengthInBytes bytes; the
	 * sign nibble is positiveSign (12 or 15) or 13 for a negative value.
	 */
	public static void toDecimal( long value, byte[] bytes, int offset, int length, int lengthInBytes, byte positiveSign )
	{
		boolean negative = value < 0;
		// Index of the last digit nibble; the sign takes the nibble after it. With 3 bytes, digits
		// go in nibbles 4 down to 0 and the sign in 5.
		int nibble = lengthInBytes * 2 - 2;
		for ( int i = offset; i < offset + lengthInBytes; i++ )
		{
			// Cleared first because setNibble keeps the other half of each byte.
			bytes[ i ] = 0;
		}
		// n <= nibble stops at the first nibble when length is more than the bytes can hold.
		for ( int n = 0; n < length && n <= nibble; n++ )
		{
			int digit = (int)Math.abs( value % 10 );
			value /= 10;
			setNibble( bytes, offset, nibble - n, digit );
		}
		// Negative values always get 0x0D; only the low nibble of positiveSign is kept.
		setNibble( bytes, offset, lengthInBytes * 2 - 1, negative ? 0x0D : positiveSign & 0x0F );
	}

	public static void toDecimal( int value, byte[] bytes, int offset, int length, int lengthInBytes, byte positiveSign )
	{
		toDecimal( (long)value, bytes, offset, length, lengthInBytes, positiveSign );
	}

	public static void toDecimal( BigInteger value, byte[] bytes, int offset, int length, int lengthInBytes,
		byte positiveSign )
	{
		String digits = value.abs().toString();
		int nibble = lengthInBytes * 2 - 2;
		for ( int i = offset; i < offset + lengthInBytes; i++ )
		{
			bytes[ i ] = 0;
		}
		// Stops at the last digit of the value; the remaining nibbles stay zero.
		for ( int n = 0; n < length && n <= nibble && n < digits.length(); n++ )
		{
			setNibble( bytes, offset, nibble - n, digits.charAt( digits.length() - 1 - n ) - '0' );
		}
		setNibble( bytes, offset, lengthInBytes * 2 - 1, value.signum() < 0 ? 0x0D : positiveSign & 0x0F );
	}

	private static void setNibble( byte[] bytes, int offset, int nibble, int value )
	{
		int i = offset + nibble / 2;
		if ( nibble % 2 == 0 )
		{
			bytes[ i ] = (byte)((bytes[ i ] & 0x0F) | (value << 4));
		}
		else
		{
			bytes[ i ] = (byte)((bytes[ i ] & 0xF0) | (value & 0x0F));
		}
	}

	/* ---- reading ---- */

	/**
	 * Reads a zoned decimal (NUM or NUMC) in ASCII or EBCDIC.  Bytes that are
	 * not digits of the encoding end the program with EGL0101E.
	 */
	public static long numToLong( byte[] bytes, int offset, int length, boolean isAscii, Object item, Program program )
		throws JavartException
	{
		long value = 0;
		for ( int i = 0; i < length; i++ )
		{
			// A long holds up to 18 digits this way; longer values need numToBigInteger.
			value = value * 10 + zonedDigit( bytes, offset, length, i, isAscii, item, program );
		}
		return zonedNegative( bytes[ offset + length - 1 ], isAscii ) ? -value : value;
	}

	public static int numToInt( byte[] bytes, int offset, int length, boolean isAscii, Object item, Program program )
		throws JavartException
	{
		// The cast keeps only the low 32 bits, so length should not exceed 9.
		return (int)numToLong( bytes, offset, length, isAscii, item, program );
	}

	public static BigInteger numToBigInteger( byte[] bytes, int offset, int length, boolean isAscii, Object item,
		Program program ) throws JavartException
	{
		StringBuilder digits = new StringBuilder( length + 1 );
		if ( zonedNegative( bytes[ offset + length - 1 ], isAscii ) )
		{
			digits.append( '-' );
		}
		for ( int i = 0; i < length; i++ )
		{
			digits.append( (char)('0' + zonedDigit( bytes, offset, length, i, isAscii, item, program )) );
		}
		return new BigInteger( digits.toString() );
	}

	/**
	 * Reads a zoned decimal of this platform; the masks are those of the
	 * platform (LOCAL_*).
	 */
	public static long numToLong( byte[] bytes, int offset, int length, byte positiveNumMask, byte positiveNumcMask,
		byte negativeMask, boolean isAscii, Object item, Program program ) throws JavartException
	{
		return numToLong( bytes, offset, length, isAscii, item, program );
	}

	public static int numToInt( byte[] bytes, int offset, int length, byte positiveNumMask, byte positiveNumcMask,
		byte negativeMask, boolean isAscii, Object item, Program program ) throws JavartException
	{
		return numToInt( bytes, offset, length, isAscii, item, program );
	}

	public static BigInteger numToBigInteger( byte[] bytes, int offset, int length, byte positiveNumMask,
		byte positiveNumcMask, byte negativeMask, boolean isAscii, Object item, Program program )
		throws JavartException
	{
		return numToBigInteger( bytes, offset, length, isAscii, item, program );
	}

	private static int zonedDigit( byte[] bytes, int offset, int length, int i, boolean isAscii, Object item,
		Program program ) throws JavartException
	{
		int b = bytes[ offset + i ] & 0xFF;
		int zone = b & 0xF0;
		int digit = b & 0x0F;
		boolean ok;
		// Every byte but the last must carry the digit zone; the last may carry a sign zone.
		if ( i < length - 1 )
		{
			ok = zone == (isAscii ? 0x30 : 0xF0);
		}
		else if ( isAscii )
		{
			ok = zone == 0x30 || zone == 0x70;
		}
		else
		{
			// On EBCDIC any zone from A to F is accepted as a sign on the last byte.
			ok = zone == 0xF0 || zone == 0xC0 || zone == 0xD0 || zone == 0xA0 || zone == 0xB0 || zone == 0xE0;
		}
		if ( !ok || digit > 9 )
		{
			dataFormatError( item, program );
		}
		return digit;
	}

	private static boolean zonedNegative( byte last, boolean isAscii )
	{
		int zone = last & 0xF0;
		// EBCDIC zones D and B are negative; the other accepted zones are positive.
		return isAscii ? zone == 0x70 : (zone == 0xD0 || zone == 0xB0);
	}

	/**
	 * Reads a packed decimal of length digits.  Nibbles that are not digits,
	 * or a sign nibble that is not a sign, end the program with EGL0101E.
	 */
	public static long decimalToLong( byte[] bytes, int offset, int length, Object item, Program program )
		throws JavartException
	{
		int lengthInBytes = length / 2 + 1;
		long value = 0;
		// Starts one nibble later when length is even, so the pad nibble in front is skipped and
		// never checked: for 4 digits, nibbles 1 to 4 are read and 5 is the sign.
		for ( int n = lengthInBytes * 2 - 1 - length; n < lengthInBytes * 2 - 1; n++ )
		{
			value = value * 10 + packedDigit( bytes, offset, n, item, program );
		}
		return packedNegative( bytes, offset, lengthInBytes, item, program ) ? -value : value;
	}

	public static int decimalToInt( byte[] bytes, int offset, int length, Object item, Program program )
		throws JavartException
	{
		return (int)decimalToLong( bytes, offset, length, item, program );
	}

	public static BigInteger decimalToBigInteger( byte[] bytes, int offset, int length, Object item, Program program )
		throws JavartException
	{
		int lengthInBytes = length / 2 + 1;
		StringBuilder digits = new StringBuilder( length + 1 );
		if ( packedNegative( bytes, offset, lengthInBytes, item, program ) )
		{
			digits.append( '-' );
		}
		for ( int n = lengthInBytes * 2 - 1 - length; n < lengthInBytes * 2 - 1; n++ )
		{
			digits.append( (char)('0' + packedDigit( bytes, offset, n, item, program )) );
		}
		return new BigInteger( digits.toString() );
	}

	private static int packedDigit( byte[] bytes, int offset, int nibble, Object item, Program program )
		throws JavartException
	{
		int b = bytes[ offset + nibble / 2 ] & 0xFF;
		int digit = nibble % 2 == 0 ? b >> 4 : b & 0x0F;
		if ( digit > 9 )
		{
			dataFormatError( item, program );
		}
		return digit;
	}

	private static boolean packedNegative( byte[] bytes, int offset, int lengthInBytes, Object item, Program program )
		throws JavartException
	{
		int sign = bytes[ offset + lengthInBytes - 1 ] & 0x0F;
		// The sign nibble must be A to F; D and B are negative, the rest positive.
		if ( sign < 0x0A )
		{
			dataFormatError( item, program );
		}
		return sign == 0x0D || sign == 0x0B;
	}

	private static void dataFormatError( Object item, Program program ) throws JavartException
	{
		// Without an item the error is raised with an empty name.
		JavartUtil.throwDataFormatException( item == null ? "" : JavartUtil.getName( item ), program );
	}

	/**
	 * Tells whether bytes hold a valid value of a type: zoned decimal of this
	 * platform for types 6 and 7, packed decimal for the others.
	 */
	public static boolean verify( byte[] bytes, int offset, int length, byte type, Program program )
	{
		// Only JavartException becomes false; an offset or length outside the array still throws.
		try
		{
			if ( type == 6 || type == 7 )
			{
				numToBigInteger( bytes, offset, length, Platform.IS_ASCII, null, program );
			}
			else
			{
				decimalToBigInteger( bytes, offset, length, null, program );
			}
			return true;
		}
		catch ( JavartException ex )
		{
			return false;
		}
	}

	/* ---- converting between ASCII and EBCDIC ---- */

	/**
	 * Copies a zoned decimal of the other encoding (EBCDIC on an ASCII
	 * platform, ASCII on an EBCDIC one) into this platform's encoding.
	 */
	public static void numToLocal( byte[] source, int sourceOffset, int lengthInBytes, boolean isNum,
		byte[] target, int targetOffset )
	{
		convertNum( source, sourceOffset, lengthInBytes, !Platform.IS_ASCII, Platform.IS_ASCII, isNum, target, targetOffset );
	}

	/**
	 * Copies a zoned decimal of this platform's encoding into the other
	 * encoding.
	 */
	public static void numToRemote( byte[] source, int sourceOffset, int lengthInBytes, boolean isNum,
		byte[] target, int targetOffset )
	{
		convertNum( source, sourceOffset, lengthInBytes, Platform.IS_ASCII, !Platform.IS_ASCII, isNum, target, targetOffset );
	}

	private static void convertNum( byte[] source, int sourceOffset, int lengthInBytes, boolean fromAscii,
		boolean toAscii, boolean isNum, byte[] target, int targetOffset )
	{
		// Each byte is read before the same index is written, so source and target may be the same
		// array at the same offset.
		for ( int i = 0; i < lengthInBytes; i++ )
		{
			// Only the digit nibble is kept, without checking that it is a digit; zones are
			// rewritten for the target encoding.
			int digit = source[ sourceOffset + i ] & 0x0F;
			byte zone = zeroDiff( toAscii );
			if ( i == lengthInBytes - 1 )
			{
				// A negative source zone maps to the target's negative zone; every other zone
				// becomes the target's positive NUM or NUMC zone.
				zone = zonedNegative( source[ sourceOffset + i ], fromAscii )
					? negativeMask( toAscii ) : positiveMask( toAscii, isNum );
			}
			target[ targetOffset + i ] = (byte)(zone | digit);
		}
	}
}
