package com.ibm.javart.security;

import java.nio.charset.StandardCharsets;

/**
 * Encrypts and decrypts passwords kept in properties and linkage files
 * (written there as "crypto:" and the encrypted text) with the Tiny
 * Encryption Algorithm.  The encrypted text is the hexadecimal form of the
 * 8-byte blocks; the first four bytes of the plain data hold its length.
 */
public class TeaEncrypter
{
	/** The key (128 bits). */
	private static final int[] KEY = { 0x6A617661, 0x72745F72, 0x756E7469, 0x6D655F31 };

	private static final int DELTA = 0x9E3779B9;

	private static final int ROUNDS = 32;

	/**
	 * Encrypts a string; the result is hexadecimal text.
	 */
	public String encrypt( String plain )
	{
		byte[] text = plain.getBytes( StandardCharsets.UTF_8 );
		// Reserves room for a 4-byte length prefix plus the text, rounded up to whole 8-byte
		// blocks; the tail stays zero. Example: 5 bytes of UTF-8 need 9, so 16 bytes and 32 hex
		// digits. An empty string gives one block.
		int length = ((text.length + 4 + 7) / 8) * 8;
		byte[] data = new byte[ length ];
		// The length is written big-endian and read back by toInt in decrypt.
		data[ 0 ] = (byte)(text.length >> 24);
		data[ 1 ] = (byte)(text.length >> 16);
		data[ 2 ] = (byte)(text.length >> 8);
		data[ 3 ] = (byte)text.length;
		System.arraycopy( text, 0, data, 4, text.length );
		StringBuilder out = new StringBuilder( length * 2 );
		for ( int i = 0; i < length; i += 8 )
		{
			int[] v = { toInt( data, i ), toInt( data, i + 4 ) };
			encipher( v );
			out.append( hex( v[ 0 ] ) ).append( hex( v[ 1 ] ) );
		}
		return out.toString();
	}

	/**
	 * Decrypts hexadecimal text made by encrypt.
	 *
	 * @throws IllegalArgumentException if the text is not such text.
	 */
	public String decrypt( String encrypted )
	{
		if ( encrypted.length() % 16 != 0 || encrypted.length() == 0 )
		{
			throw new IllegalArgumentException( encrypted );
		}
		byte[] data = new byte[ encrypted.length() / 2 ];
		for ( int i = 0; i < encrypted.length(); i += 16 )
		{
			// Parsed as long and then narrowed, since Integer.parseInt rejects 8-digit values
			// above 7fffffff such as "ffffffff". Bad hex digits throw NumberFormatException, which
			// is an IllegalArgumentException.
			int[] v = { (int)Long.parseLong( encrypted.substring( i, i + 8 ), 16 ),
				(int)Long.parseLong( encrypted.substring( i + 8, i + 16 ), 16 ) };
			decipher( v );
			fromInt( v[ 0 ], data, i / 2 );
			fromInt( v[ 1 ], data, i / 2 + 4 );
		}
		int length = toInt( data, 0 );
		// Rejects a decrypted length that would read past the data, as happens when the text was
		// not made by encrypt.
		if ( length < 0 || length > data.length - 4 )
		{
			throw new IllegalArgumentException( encrypted );
		}
		return new String( data, 4, length, StandardCharsets.UTF_8 );
	}

	private static void encipher( int[] v )
	{
		int y = v[ 0 ], z = v[ 1 ], sum = 0;
		for ( int n = 0; n < ROUNDS; n++ )
		{
			sum += DELTA;
			y += ((z << 4) + KEY[ 0 ]) ^ (z + sum) ^ ((z >>> 5) + KEY[ 1 ]);
			z += ((y << 4) + KEY[ 2 ]) ^ (y + sum) ^ ((y >>> 5) + KEY[ 3 ]);
		}
		v[ 0 ] = y;
		v[ 1 ] = z;
	}

	private static void decipher( int[] v )
	{
		// The int product wraps to the same sum encipher holds after its last round, so the rounds
		// are undone in reverse.
		int y = v[ 0 ], z = v[ 1 ], sum = DELTA * ROUNDS;
		for ( int n = 0; n < ROUNDS; n++ )
		{
			// z is undone before y, the reverse of encipher's order.
			z -= ((y << 4) + KEY[ 2 ]) ^ (y + sum) ^ ((y >>> 5) + KEY[ 3 ]);
			y -= ((z << 4) + KEY[ 0 ]) ^ (z + sum) ^ ((z >>> 5) + KEY[ 1 ]);
			sum -= DELTA;
		}
		v[ 0 ] = y;
		v[ 1 ] = z;
	}

	private static int toInt( byte[] b, int offset )
	{
		return ((b[ offset ] & 0xff) << 24) | ((b[ offset + 1 ] & 0xff) << 16)
			| ((b[ offset + 2 ] & 0xff) << 8) | (b[ offset + 3 ] & 0xff);
	}

	private static void fromInt( int value, byte[] b, int offset )
	{
		b[ offset ] = (byte)(value >> 24);
		b[ offset + 1 ] = (byte)(value >> 16);
		b[ offset + 2 ] = (byte)(value >> 8);
		b[ offset + 3 ] = (byte)value;
	}

	private static String hex( int value )
	{
		String s = Integer.toHexString( value );
		// Pads to 8 digits so every block is 16 characters; 0xa gives "0000000a".
		return "00000000".substring( s.length() ) + s;
	}
}
