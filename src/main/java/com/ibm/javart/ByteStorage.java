package com.ibm.javart;

import com.ibm.javart.calls.bidi.BidiConversion;
import com.ibm.javart.resources.Platform;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;

/**
 * A growable byte buffer with a position, into which values are stored and
 * from which they are loaded: for calls to other programs, for files and
 * queues, and as the buffer of an overlay container.
 * <p>
 * The conversion settings say what form the bytes have.  A new ByteStorage
 * has the runtime's own form: big-endian numbers (byte order 1), IEEE floats,
 * characters in the platform's encoding.  Byte order 2 is little-endian.
 * When isIeeeFloat is false, floats are in the hexadecimal floating-point
 * form of the host.  When isUnicode is true, strings are stored as UTF-16 in
 * the byte order; otherwise in the encoding, or the platform's encoding when
 * there is none.
 */
public class ByteStorage implements Serializable, Cloneable
{
	/**
	 * Pinned so serialized instances stay readable when the class changes.
	 */
	private static final long serialVersionUID = 70;

	/**
	 * The bytes.
	 */
	private byte[] bytes;

	/**
	 * The index of the next byte to store or load.
	 */
	public int position;

	/**
	 * 1 for big-endian, 2 for little-endian.
	 */
	private byte byteOrder;

	/**
	 * The encoding of strings, or null for the platform's encoding.
	 */
	private String encoding;

	/**
	 * True if character data is ASCII-based, false if EBCDIC.
	 */
	private boolean ascii;

	/**
	 * True if character data is bidirectional.
	 */
	private boolean bidi;

	/**
	 * True if strings are stored as UTF-16.
	 */
	private boolean unicode;

	/**
	 * True if floats are IEEE, false for the host's hexadecimal form.
	 */
	private boolean ieeeFloat;

	/**
	 * True if the data is in the form that the runtime's Java programs exchange.
	 */
	private boolean eglJavaFormat;

	/**
	 * Makes a storage of size bytes, all zero.
	 */
	public ByteStorage( int size )
	{
		// A negative size makes the array creation throw NegativeArraySizeException.
		this( new byte[ size ] );
	}

	/**
	 * Makes a storage over the bytes (not a copy), positioned at 0.
	 */
	public ByteStorage( byte[] bytes )
	{
		this.bytes = bytes;
		// The position starts at 0, and the form is the runtime's own until setConversion is
		// called.
		setNoConversion();
	}

	/**
	 * Sets the form of the data.
	 *
	 * @param byteOrder  1 for big-endian, 2 for little-endian.
	 * @param encoding   the encoding of strings, or null.
	 * @param isAscii    true for ASCII-based characters, false for EBCDIC.
	 * @param isBidi     true for bidirectional character data.
	 * @param isUnicode  true to store strings as UTF-16.
	 * @param isIeeeFloat  true for IEEE floats, false for hexadecimal floats.
	 */
	public void setConversion( byte byteOrder, String encoding, boolean isAscii, boolean isBidi,
		boolean isUnicode, boolean isIeeeFloat )
	{
		this.byteOrder = byteOrder;
		this.encoding = encoding;
		this.ascii = isAscii;
		this.bidi = isBidi;
		this.unicode = isUnicode;
		this.ieeeFloat = isIeeeFloat;
	}

	/**
	 * Goes back to the runtime's own form of the data.
	 */
	public void setNoConversion()
	{
		setConversion( (byte)1, null, Platform.IS_ASCII, false, false, true );
		eglJavaFormat = true;
	}

	public void setEglJavaFormat( boolean eglJavaFormat )
	{
		this.eglJavaFormat = eglJavaFormat;
	}

	public byte getByteOrder()
	{
		return byteOrder;
	}

	public String getEncoding()
	{
		return encoding;
	}

	public boolean isAscii()
	{
		return ascii;
	}

	public boolean isBidi()
	{
		return bidi;
	}

	public boolean isUnicode()
	{
		return unicode;
	}

	public boolean isIeeeFloat()
	{
		return ieeeFloat;
	}

	/**
	 * @return the character '+' in the data's character set.
	 */
	public byte getPlusByte()
	{
		return ascii ? (byte)0x2B : (byte)0x4E;
	}

	/**
	 * @return the character '-' in the data's character set.
	 */
	public byte getMinusByte()
	{
		return ascii ? (byte)0x2D : (byte)0x60;
	}

	/**
	 * @return the bytes themselves (not a copy).  The array may be longer than
	 * the data stored.
	 */
	public byte[] getBytes()
	{
		return bytes;
	}

	/**
	 * @return a copy of the bytes before the position.
	 */
	public byte[] getBytesCopy()
	{
		// The position can be past the end of the array after setPosition or advancePosition; the
		// copy then throws IndexOutOfBoundsException.
		byte[] copy = new byte[ position ];
		System.arraycopy( bytes, 0, copy, 0, position );
		return copy;
	}

	/**
	 * Sets the position to 0.
	 */
	public void reset()
	{
		position = 0;
	}

	/**
	 * Uses other bytes (not a copy), positioned at 0.
	 */
	public void reset( byte[] newBytes )
	{
		bytes = newBytes;
		position = 0;
	}

	public int getPosition()
	{
		return position;
	}

	public void setPosition( int position )
	{
		this.position = position;
	}

	public void advancePosition( int count )
	{
		position += count;
	}

	/**
	 * @return the number of bytes from the position to the end of the array.
	 */
	public int getNumBytesRemaining()
	{
		// Negative when the position is past the end of the array.
		return bytes.length - position;
	}

	/**
	 * Makes the array at least size bytes long, keeping its bytes.
	 */
	public void ensureCapacity( int size )
	{
		// Grows to exactly size, never more and never smaller, so storing one byte at a time
		// copies the whole array on each store.
		if ( size > bytes.length )
		{
			byte[] newBytes = new byte[ size ];
			System.arraycopy( bytes, 0, newBytes, 0, bytes.length );
			bytes = newBytes;
		}
	}

	/**
	 * Makes sure that count bytes can be loaded from the position.  Where the
	 * data is shorter, the missing bytes load as zeros.
	 */
	public void ensureAvailable( int count )
	{
		// The bytes of a grown array are zero, which is what makes short data load as zeros.
		ensureCapacity( position + count );
	}

	public void storeByte( int value )
	{
		ensureCapacity( position + 1 );
		bytes[ position++ ] = (byte)value;
	}

	public byte loadByte()
	{
		// Does not grow the array: past the end this throws ArrayIndexOutOfBoundsException, and
		// the position has already moved by one.
		return bytes[ position++ ];
	}

	public void storeBytes( byte[] source )
	{
		storeBytes( source, 0, source.length );
	}

	public void storeBytes( byte[] source, int offset, int length )
	{
		ensureCapacity( position + length );
		System.arraycopy( source, offset, bytes, position, length );
		position += length;
	}

	/**
	 * Loads as many bytes as the target holds.
	 */
	public void loadBytes( byte[] target )
	{
		loadBytes( target, 0, target.length );
	}

	public void loadBytes( byte[] target, int offset, int length )
	{
		// Like loadByte, this never grows the array; call ensureAvailable first when the data may
		// be short.
		System.arraycopy( bytes, position, target, offset, length );
		position += length;
	}

	/**
	 * Stores count blanks of the data's character set.
	 */
	public void storeBlanks( int count )
	{
		ensureCapacity( position + count );
		byte blank = ascii ? (byte)0x20 : (byte)0x40;
		for ( int i = 0; i < count; i++ )
		{
			bytes[ position++ ] = blank;
		}
	}

	public void storeShort( int value )
	{
		storeNumber( value, 2 );
	}

	/**
	 * Stores the two big-endian bytes at source[offset].
	 */
	public void storeShort( byte[] source, int offset )
	{
		// The source is read big-endian and written in the data's byte order: source bytes 12 34
		// are stored as 34 12 when the byte order is 2.
		storeNumber( bigEndian( source, offset, 2 ), 2 );
	}

	public short loadShort()
	{
		// loadNumber sign-extends, so bytes FF FE load as -2.
		return (short)loadNumber( 2 );
	}

	/**
	 * Loads two bytes and puts them big-endian at target[offset].
	 */
	public void loadShort( byte[] target, int offset )
	{
		// Only the low two bytes go into target; the sign bits above them are dropped.
		putBigEndian( loadNumber( 2 ), target, offset, 2 );
	}

	public void storeInt( int value )
	{
		storeNumber( value, 4 );
	}

	/**
	 * Stores the four big-endian bytes at source[offset].
	 */
	public void storeInt( byte[] source, int offset )
	{
		storeNumber( bigEndian( source, offset, 4 ), 4 );
	}

	public int loadInt()
	{
		return (int)loadNumber( 4 );
	}

	/**
	 * Loads four bytes and puts them big-endian at target[offset].
	 */
	public void loadInt( byte[] target, int offset )
	{
		putBigEndian( loadNumber( 4 ), target, offset, 4 );
	}

	public void storeLong( long value )
	{
		storeNumber( value, 8 );
	}

	/**
	 * Stores the eight big-endian bytes at source[offset].
	 */
	public void storeLong( byte[] source, int offset )
	{
		storeNumber( bigEndian( source, offset, 8 ), 8 );
	}

	public long loadLong()
	{
		return loadNumber( 8 );
	}

	/**
	 * Loads eight bytes and puts them big-endian at target[offset].
	 */
	public void loadLong( byte[] target, int offset )
	{
		putBigEndian( loadNumber( 8 ), target, offset, 8 );
	}

	public void storeFloat( float value )
	{
		if ( ieeeFloat )
		{
			storeInt( Float.floatToIntBits( value ) );
		}
		else
		{
			// floatToHex fills only the low 32 bits, so the cast to int keeps all of them.
			storeInt( (int)floatToHex( value ) );
		}
	}

	public float loadFloat()
	{
		int bits = loadInt();
		if ( ieeeFloat )
		{
			return Float.intBitsToFloat( bits );
		}
		// The mask keeps a negative int from sign-extending into the upper 32 bits of the long.
		return (float)hexToDouble( bits & 0xFFFFFFFFL, 24 );
	}

	public void storeDouble( double value )
	{
		if ( ieeeFloat )
		{
			storeLong( Double.doubleToLongBits( value ) );
		}
		else
		{
			storeLong( doubleToHex( value ) );
		}
	}

	public double loadDouble()
	{
		long bits = loadLong();
		if ( ieeeFloat )
		{
			return Double.longBitsToDouble( bits );
		}
		// A long hexadecimal float has a 56-bit fraction and a short one 24.
		return hexToDouble( bits, 56 );
	}

	/**
	 * Stores a string: as UTF-16 when the data is Unicode, otherwise in the
	 * encoding.
	 */
	public void storeString( String value )
	{
		storeBytes( encode( value ) );
	}

	/**
	 * Stores a string as a field of length characters: blanks are added or
	 * characters cut off.  Without Unicode the field takes length bytes.
	 */
	public void storeString( String value, int length )
	{
		StringBuffer chars = new StringBuffer( value );
		// The value is cut to length characters first; shorter values are padded with character
		// blanks before encoding.
		chars.setLength( Math.min( chars.length(), length ) );
		while ( chars.length() < length )
		{
			chars.append( ' ' );
		}
		byte[] data = encode( chars.toString() );
		// With Unicode the encoded bytes are stored as they are, without fitting them to length.
		// Without Unicode, a multi-byte encoding can give more than length bytes, which are cut at
		// length bytes; a shorter result is padded with blanks.
		if ( unicode || data.length == length )
		{
			storeBytes( data );
		}
		else if ( data.length > length )
		{
			storeBytes( data, 0, length );
		}
		else
		{
			storeBytes( data );
			storeBlanks( length - data.length );
		}
	}

	/**
	 * Loads a string.  When the data is Unicode it takes length * unicodeFactor
	 * bytes (a factor of 2 makes length a number of characters, 1 a number of
	 * bytes); otherwise it takes length bytes.
	 */
	public String loadString( int length, int unicodeFactor )
	{
		// With Unicode, length 10 and factor 2 take 20 bytes; without Unicode they take 10 bytes
		// whatever the factor.
		int count = unicode ? length * unicodeFactor : length;
		String value = decode( bytes, position, count );
		position += count;
		return value;
	}

	/**
	 * Stores a string of double-byte characters.  An EBCDIC encoding's
	 * shift-out and shift-in around the characters are left out.
	 */
	public void storeDbchar( String value )
	{
		byte[] data = encode( value );
		if ( !unicode && !ascii && data.length >= 2 && data[ 0 ] == 0x0E
			&& data[ data.length - 1 ] == 0x0F )
		{
			// Drops the first and last byte, so shift-out, characters, shift-in becomes the
			// characters alone.
			storeBytes( data, 1, data.length - 2 );
		}
		else
		{
			storeBytes( data );
		}
	}

	/**
	 * Loads lengthInBytes bytes of double-byte characters.  For EBCDIC they
	 * are decoded between shift-out and shift-in.
	 */
	public String loadDbchar( int lengthInBytes )
	{
		String value;
		if ( !unicode && !ascii )
		{
			// Shift-out and shift-in around the raw bytes make an EBCDIC decoder read them as
			// double-byte characters: 4 bytes become a 6-byte array.
			byte[] data = new byte[ lengthInBytes + 2 ];
			data[ 0 ] = 0x0E;
			System.arraycopy( bytes, position, data, 1, lengthInBytes );
			data[ lengthInBytes + 1 ] = 0x0F;
			value = decode( data, 0, data.length );
			// Each pair is one character, so 4 bytes give 2 characters. A decoded length of 4
			// means the shift bytes came back as characters, and they are cut off. Any other
			// length is kept as decoded.
			if ( value.length() == lengthInBytes / 2 + 2 )
			{
				value = value.substring( 1, value.length() - 1 );
			}
		}
		else
		{
			value = decode( bytes, position, lengthInBytes );
		}
		position += lengthInBytes;
		return value;
	}

	/**
	 * @return a copy with its own bytes.
	 */
	public Object clone() throws CloneNotSupportedException
	{
		ByteStorage copy = (ByteStorage)super.clone();
		// super.clone copies only the array reference; without this line the clone and the
		// original would share bytes.
		copy.bytes = bytes.clone();
		return copy;
	}

	private void storeNumber( long value, int size )
	{
		ensureCapacity( position + size );
		if ( byteOrder == 2 )
		{
			for ( int i = 0; i < size; i++ )
			{
				// Least significant byte first: 0x1234 with size 2 stores 34 12.
				bytes[ position + i ] = (byte)( value >>> ( 8 * i ) );
			}
		}
		else
		{
			putBigEndian( value, bytes, position, size );
		}
		position += size;
	}

	/**
	 * @return the number of size bytes at the position, sign-extended.
	 */
	private long loadNumber( int size )
	{
		long value = 0;
		if ( byteOrder == 2 )
		{
			for ( int i = size - 1; i >= 0; i-- )
			{
				value = ( value << 8 ) | ( bytes[ position + i ] & 0xFF );
			}
		}
		else
		{
			value = bigEndian( bytes, position, size );
		}
		position += size;
		// Moves the sign bit of the top loaded byte to bit 63 and back. Size 2 shifts by 48, so FF
		// FE becomes -2; size 8 shifts by 0.
		int shift = 64 - 8 * size;
		return ( value << shift ) >> shift;
	}

	private static long bigEndian( byte[] source, int offset, int size )
	{
		long value = 0;
		for ( int i = 0; i < size; i++ )
		{
			value = ( value << 8 ) | ( source[ offset + i ] & 0xFF );
		}
		return value;
	}

	private static void putBigEndian( long value, byte[] target, int offset, int size )
	{
		for ( int i = size - 1; i >= 0; i-- )
		{
			target[ offset + i ] = (byte)value;
			value >>>= 8;
		}
	}

	private String charsetName()
	{
		if ( unicode )
		{
			return byteOrder == 2 ? "UTF-16LE" : "UTF-16BE";
		}
		if ( encoding != null )
		{
			return encoding;
		}
		// May be null; encode and decode then use the JVM's default charset.
		return DebugSupport.codepage;
	}

	/**
	 * With a bidi conversion table (the encoding names it) the text goes
	 * through the table: to its code page, or reordered only for Unicode.
	 */
	private byte[] encode( String value )
	{
		if ( bidi )
		{
			try
			{
				// An unsupported charset name here falls through to the plain conversion below.
				return unicode ? BidiConversion.toRemoteOrder( value, encoding ).getBytes( charsetName() )
					: BidiConversion.toBytes( value, encoding );
			}
			catch ( UnsupportedEncodingException e )
			{
			}
		}
		String name = charsetName();
		if ( name != null )
		{
			try
			{
				return value.getBytes( name );
			}
			catch ( UnsupportedEncodingException e )
			{
			}
		}
		return value.getBytes();
	}

	private String decode( byte[] data, int offset, int length )
	{
		String name = charsetName();
		if ( bidi )
		{
			try
			{
				return unicode ? BidiConversion.toLocalOrder( new String( data, offset, length, name ), encoding )
					: BidiConversion.toString( java.util.Arrays.copyOfRange( data, offset, offset + length ), encoding );
			}
			catch ( UnsupportedEncodingException e )
			{
			}
		}
		if ( name != null )
		{
			try
			{
				return new String( data, offset, length, name );
			}
			catch ( UnsupportedEncodingException e )
			{
			}
		}
		return new String( data, offset, length );
	}

	/**
	 * Converts a double to the 64-bit hexadecimal floating-point form: a sign
	 * bit, a 7-bit exponent of 16 biased by 64, and a 56-bit fraction.
	 */
	private static long doubleToHex( double value )
	{
		long bits = Double.doubleToLongBits( value );
		int exponent = (int)( ( bits >>> 52 ) & 0x7FF );
		long mantissa = bits & 0xFFFFFFFFFFFFFL;
		if ( exponent == 0 )
		{
			// A subnormal has a stored exponent of 0 but scales like exponent 1, and it has no
			// implicit leading bit.
			exponent = 1;
		}
		else
		{
			mantissa |= 1L << 52;
		}
		// 1075 is the bias 1023 plus 52 fraction bits, so the value is mantissa * 2^(exponent -
		// 1075): for 1.0 that is 2^52 * 2^-52.
		return toHex( bits < 0, mantissa, exponent - 1075, 56 );
	}

	/**
	 * Converts a float to the 32-bit hexadecimal floating-point form: a sign
	 * bit, a 7-bit exponent of 16 biased by 64, and a 24-bit fraction.
	 */
	private static long floatToHex( float value )
	{
		int bits = Float.floatToIntBits( value );
		int exponent = ( bits >>> 23 ) & 0xFF;
		long mantissa = bits & 0x7FFFFF;
		if ( exponent == 0 )
		{
			exponent = 1;
		}
		else
		{
			mantissa |= 1L << 23;
		}
		// 150 is the bias 127 plus 23 fraction bits: 1.0f gives mantissa 2^23 and binary exponent
		// -23.
		return toHex( bits < 0, mantissa, exponent - 150, 24 );
	}

	/**
	 * Builds a hexadecimal float of value mantissa * 2^binaryExponent with a
	 * fraction of fractionBits bits, rounding to nearest.  Values too small
	 * become zero and values too large the largest number.
	 */
	private static long toHex( boolean negative, long mantissa, int binaryExponent, int fractionBits )
	{
		long sign = negative ? 1L << ( fractionBits + 7 ) : 0;
		if ( mantissa == 0 )
		{
			return sign;
		}
		int bitLength = 64 - Long.numberOfLeadingZeros( mantissa );
		// Picks the hex exponent so the top hex digit of the fraction is non-zero. The value is
		// below 2^(bitLength + binaryExponent); that power is rounded up to a multiple of 4 (+3)
		// and divided by 4, and the bias 64 (256 = 4 * 64) is added. For 1.0f, (24 - 23 + 259) / 4
		// = 65.
		int exponent = Math.floorDiv( bitLength + binaryExponent + 256 + 3, 4 );
		// For 1.0f the shift is -23 + 256 + 24 - 260 = -3, which gives fraction 0x100000 and the
		// word 0x41100000.
		int shift = binaryExponent + 256 + fractionBits - 4 * exponent;
		long fraction;
		if ( shift >= 0 )
		{
			fraction = mantissa << shift;
		}
		else if ( -shift >= 64 )
		{
			// Java uses only the low six bits of a long shift count, so a shift of 64 or more is
			// handled here, and the value becomes zero.
			fraction = 0;
		}
		else
		{
			// Adds half of the dropped part to round to nearest, with ties away from zero. A carry
			// can make the fraction one bit too wide; it is then exactly 2^fractionBits, so
			// dropping one hex digit loses nothing and the exponent goes up by one.
			fraction = ( mantissa + ( 1L << ( -shift - 1 ) ) ) >>> -shift;
			if ( fraction >>> fractionBits != 0 )
			{
				fraction >>>= 4;
				exponent++;
			}
		}
		if ( exponent < 0 || fraction == 0 )
		{
			// Values below the exponent range become a zero that keeps the sign.
			return sign;
		}
		if ( exponent > 127 )
		{
			// Values above the range become the largest magnitude, with the sign kept. Infinity
			// and NaN have the largest binary exponent, so they end here too.
			return sign | ( 127L << fractionBits ) | ( ( 1L << fractionBits ) - 1 );
		}
		return sign | ( (long)exponent << fractionBits ) | fraction;
	}

	/**
	 * Converts a hexadecimal float with a fraction of fractionBits bits.
	 */
	private static double hexToDouble( long bits, int fractionBits )
	{
		long fraction = bits & ( ( 1L << fractionBits ) - 1 );
		int exponent = (int)( ( bits >>> fractionBits ) & 0x7F );
		// value = fraction * 16^(exponent - 64) / 2^fractionBits: 0x41100000 has fraction 2^20 and
		// exponent 65, so 2^20 * 2^(4 - 24) = 1.
		double value = Math.scalb( (double)fraction, 4 * ( exponent - 64 ) - fractionBits );
		// The sign is the bit above the 7-bit exponent: bit 31 for a float, bit 63 for a double.
		return ( ( bits >>> ( fractionBits + 7 ) ) & 1 ) != 0 ? -value : value;
	}
}
