package com.ibm.javart;

import com.ibm.javart.resources.Platform;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * Constants shared by the runtime.  The character bytes are in the encoding
 * of the platform (ASCII or EBCDIC), the one used by the buffers of overlay
 * containers and by the internal form of CHAR values.
 */
public class Constants
{
	/**
	 * The character '0'.
	 */
	public static final byte ZERO_CHAR_BYTE = Platform.IS_ASCII ? (byte)0x30 : (byte)0xF0;

	/**
	 * The character '+'.
	 */
	public static final byte PLUS_BYTE = Platform.IS_ASCII ? (byte)0x2B : (byte)0x4E;

	/**
	 * The character '-'.
	 */
	public static final byte MINUS_BYTE = Platform.IS_ASCII ? (byte)0x2D : (byte)0x60;

	/**
	 * The character ' '.
	 */
	public static final byte BLANK_BYTE = Platform.IS_ASCII ? (byte)0x20 : (byte)0x40;

	/**
	 * 100 blanks.
	 */
	public static final byte[] HUNDRED_BLANK_BYTES = filled( 100, BLANK_BYTE );

	/**
	 * 100 bytes of binary zeros.
	 */
	public static final byte[] HUNDRED_ZERO_BYTES = new byte[ 100 ];

	/**
	 * 100 '0' characters.
	 */
	public static final byte[] HUNDRED_ZERO_CHAR_BYTES = filled( 100, ZERO_CHAR_BYTE );

	/**
	 * 50 double-byte blanks (100 bytes) in the platform's encoding of U+3000.
	 */
	public static final byte[] FIFTY_DBCS_BLANK_BYTES = dbcsBlanks();

	/**
	 * 50 Unicode blanks (100 bytes), high byte first.
	 */
	public static final byte[] FIFTY_UNICODE_BLANK_BYTES = unicodeBlanks();

	public static final BigDecimal BIG_DECIMAL_ZERO = BigDecimal.valueOf( 0 );

	public static final BigInteger BIG_INTEGER_10 = BigInteger.valueOf( 10 );

	public static final BigInteger MAX_SHORT_AS_BIG_INTEGER = BigInteger.valueOf( Short.MAX_VALUE );
	public static final BigInteger MIN_SHORT_AS_BIG_INTEGER = BigInteger.valueOf( Short.MIN_VALUE );
	public static final BigInteger MAX_INT_AS_BIG_INTEGER = BigInteger.valueOf( Integer.MAX_VALUE );
	public static final BigInteger MIN_INT_AS_BIG_INTEGER = BigInteger.valueOf( Integer.MIN_VALUE );
	public static final BigInteger MAX_LONG_AS_BIG_INTEGER = BigInteger.valueOf( Long.MAX_VALUE );
	public static final BigInteger MIN_LONG_AS_BIG_INTEGER = BigInteger.valueOf( Long.MIN_VALUE );

	public static final BigDecimal MAX_DOUBLE_AS_BIG_DECIMAL = new BigDecimal( Double.MAX_VALUE );
	public static final BigDecimal MIN_DOUBLE_AS_BIG_DECIMAL = new BigDecimal( -Double.MAX_VALUE );
	public static final BigInteger MAX_DOUBLE_AS_BIG_INTEGER = MAX_DOUBLE_AS_BIG_DECIMAL.toBigInteger();
	public static final BigInteger MIN_DOUBLE_AS_BIG_INTEGER = MIN_DOUBLE_AS_BIG_DECIMAL.toBigInteger();

	private static byte[] filled( int length, byte b )
	{
		byte[] bytes = new byte[ length ];
		java.util.Arrays.fill( bytes, b );
		return bytes;
	}

	/**
	 * The platform's bytes for U+3000 are used when they are two bytes.  An
	 * EBCDIC encoding wraps them in shift-out and shift-in, which are dropped.
	 * Where the encoding has no double-byte form, zeros are used.
	 */
	private static byte[] dbcsBlanks()
	{
		byte[] blank = "\u3000".getBytes();
		byte[] pair;
		if ( blank.length == 2 )
		{
			pair = blank;
		}
		else if ( blank.length == 4 && !Platform.IS_ASCII )
		{
			pair = new byte[] { blank[ 1 ], blank[ 2 ] };
		}
		else
		{
			pair = new byte[ 2 ];
		}
		byte[] bytes = new byte[ 100 ];
		for ( int i = 0; i < 100; i += 2 )
		{
			bytes[ i ] = pair[ 0 ];
			bytes[ i + 1 ] = pair[ 1 ];
		}
		return bytes;
	}

	private static byte[] unicodeBlanks()
	{
		byte[] bytes = new byte[ 100 ];
		for ( int i = 1; i < 100; i += 2 )
		{
			bytes[ i ] = 0x20;
		}
		return bytes;
	}
}
