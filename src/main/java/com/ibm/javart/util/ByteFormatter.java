package com.ibm.javart.util;

import com.ibm.javart.JavartException;
import com.ibm.javart.calls.ConversionAttributeSet;
import com.ibm.javart.resources.Trace;

import java.io.UnsupportedEncodingException;

/**
 * Writes bytes sent to or received from another system to a trace: 16 bytes
 * a line in hexadecimal, with the characters they stand for in the code page
 * of the conversion.
 */
public class ByteFormatter
{
	/**
	 * Traces at most maxLength bytes under a title.
	 */
	public static void traceBytes( byte[] bytes, int maxLength, String title, ConversionAttributeSet conversion,
		Trace trace ) throws JavartException
	{
		int length = Math.min( bytes.length, maxLength );
		// Bidi conversions and a missing encoding fall back to the platform default charset.
		String encoding = conversion == null || conversion.encoding == null || conversion.isBidi
			? null : conversion.encoding;
		// The title shows the full length even when maxLength cuts the dump short.
		trace.put( title + " (" + bytes.length + " bytes)" );
		for ( int offset = 0; offset < length; offset += 16 )
		{
			int end = Math.min( offset + 16, length );
			StringBuilder hex = new StringBuilder();
			for ( int i = offset; i < end; i++ )
			{
				int b = bytes[ i ] & 0xff;
				hex.append( Character.forDigit( b >> 4, 16 ) ).append( Character.forDigit( b & 0xf, 16 ) );
				// A space goes after every fourth byte, so a full line shows four groups of eight
				// hex digits.
				if ( (i - offset) % 4 == 3 )
				{
					hex.append( ' ' );
				}
			}
			String text;
			try
			{
				// Each 16-byte slice is decoded on its own, so a multibyte character split across
				// two lines may show wrongly on both.
				text = encoding == null ? new String( bytes, offset, end - offset )
					: new String( bytes, offset, end - offset, encoding );
			}
			catch ( UnsupportedEncodingException ex )
			{
				text = new String( bytes, offset, end - offset );
			}
			StringBuilder chars = new StringBuilder();
			for ( int i = 0; i < text.length(); i++ )
			{
				char c = text.charAt( i );
				chars.append( Character.isISOControl( c ) ? '.' : c );
			}
			String pos = Integer.toHexString( offset );
			// Right-aligns the hex offset in four columns, so 0x100 shows as " 100".
			trace.put( "    ".substring( Math.min( 4, pos.length() ) ) + pos + " | " + hex + "| " + chars );
		}
	}

	public static void traceBytes( byte[] bytes, String title, ConversionAttributeSet conversion, Trace trace )
		throws JavartException
	{
		traceBytes( bytes, bytes.length, title, conversion, trace );
	}

	/**
	 * Traces bytes without a conversion.
	 */
	public static void traceBytes( byte[] bytes, Trace trace ) throws JavartException
	{
		traceBytes( bytes, bytes.length, "data", null, trace );
	}
}
