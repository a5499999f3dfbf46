/*
 * Checks ByteStorage's conversions by storing values, inspecting the raw bytes and loading them
 * back. It covers default and reversed byte order for numbers, the hexadecimal float form of the
 * host, and Unicode and EBCDIC text with padding and cutting. It also covers growth of the buffer,
 * and a limited string sent out through the call conversion and back.
 */
package com.ibm.javart;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.ibm.javart.calls.ConversionAttributeSet;
import com.ibm.javart.resources.Program;
import com.ibm.javart.resources.RunUnit;
import com.ibm.javart.resources.StartupInfo;
import com.ibm.javart.util.ByteStorageUtil;

import org.junit.Test;

/**
 * The rules of ByteStorage that calls, files and overlay records rest on.
 */
public class ByteStorageTest
{
	@Test
	public void numbersFollowTheByteOrder()
	{
		ByteStorage big = new ByteStorage( 0 );
		big.storeShort( -2 );
		big.storeInt( 0x01020304 );
		big.storeLong( -5L );
		// Default order is big-endian: the short -2 is FF FE and the int follows it. Only these 6
		// bytes are compared, since the long comes after them.
		assertArrayEquals( new byte[] { (byte)0xFF, (byte)0xFE, 1, 2, 3, 4 },
			java.util.Arrays.copyOf( big.getBytes(), 6 ) );

		ByteStorage little = new ByteStorage( 0 );
		little.setConversion( (byte)2, null, true, false, false, true );
		little.storeInt( 0x01020304 );
		// With this conversion set, the same int comes out in reverse order.
		assertArrayEquals( new byte[] { 4, 3, 2, 1 }, little.getBytesCopy() );

		big.setPosition( 0 );
		assertEquals( -2, big.loadShort() );
		assertEquals( 0x01020304, big.loadInt() );
		assertEquals( -5L, big.loadLong() );

		// An overlay buffer holds big-endian bytes; they are stored and loaded in the target's order.
		byte[] overlay = { 0, 0, 0, 7 };
		// Reset drops the earlier int, so the copy holds only the overlay's four bytes.
		little.reset();
		little.storeInt( overlay, 0 );
		assertArrayEquals( new byte[] { 7, 0, 0, 0 }, little.getBytesCopy() );
		little.setPosition( 0 );
		byte[] back = new byte[ 4 ];
		little.loadInt( back, 0 );
		assertArrayEquals( overlay, back );
	}

	@Test
	public void hostFloatsUseTheHexadecimalForm()
	{
		ByteStorage host = new ByteStorage( 0 );
		host.setConversion( (byte)1, "Cp037", false, false, false, false );
		host.storeDouble( -118.625 );
		host.storeFloat( 1.0f );
		host.storeDouble( 0.1 );
		host.setPosition( 0 );
		// Read raw, 118.625 is 0x76.A, which is 0.76A times 16 squared. The exponent is therefore
		// 64+2 = 0x42, the sign bit turns it into C2, and the fraction 76A follows.
		assertEquals( 0xC276A00000000000L, host.loadLong() );
		// 1.0 is 0.1 times 16, which gives exponent 0x41 and fraction 100000.
		assertEquals( 0x41100000, host.loadInt() );
		host.setPosition( 0 );
		assertEquals( -118.625, host.loadDouble(), 0 );
		assertEquals( 1.0f, host.loadFloat(), 0 );
		// 0.1 has no exact hexadecimal fraction, so it comes back only within a tolerance.
		assertEquals( 0.1, host.loadDouble(), 1e-16 );
	}

	@Test
	public void stringsFollowUnicodeOrTheEncoding()
	{
		ByteStorage unicode = new ByteStorage( 0 );
		unicode.setConversion( (byte)2, null, true, false, true, true );
		unicode.storeString( "Ab" );
		assertArrayEquals( new byte[] { 'A', 0, 'b', 0 }, unicode.getBytesCopy() );
		unicode.setPosition( 0 );
		// The factor applies only to Unicode data: 2 characters of 2 bytes.
		assertEquals( "Ab", unicode.loadString( 2, 2 ) );

		ByteStorage ebcdic = new ByteStorage( 0 );
		ebcdic.setConversion( (byte)1, "Cp037", false, false, false, false );
		ebcdic.storeString( "AB", 4 );
		ebcdic.storeString( "XYZ", 2 );
		// Cp037 gives C1 C2 for AB and pads with the blank 0x40 to 4 bytes; XYZ is cut to its
		// first 2 bytes, E7 E8.
		assertArrayEquals( new byte[] { (byte)0xC1, (byte)0xC2, 0x40, 0x40, (byte)0xE7, (byte)0xE8 },
			ebcdic.getBytesCopy() );
		ebcdic.setPosition( 0 );
		assertEquals( "AB  ", ebcdic.loadString( 4, 2 ) );
		// These two bytes are the plus and minus signs in Cp037.
		assertEquals( 0x4E, ebcdic.getPlusByte() );
		assertEquals( 0x60, ebcdic.getMinusByte() );
	}

	@Test
	public void bufferGrowsAndLoadsZerosPastTheData() throws Exception
	{
		ByteStorage storage = new ByteStorage( 2 );
		storage.setPosition( 6 );
		storage.storeByte( 9 );
		// Storing at position 6 of a 2-byte buffer grows it to exactly 7 bytes.
		assertEquals( 7, storage.getBytes().length );
		assertEquals( 7, storage.getBytesCopy().length );
		storage.ensureAvailable( 4 );
		// The 4 bytes made available past the data read as zero, and the read ends at the buffer's
		// end.
		assertEquals( 0, storage.loadInt() );
		assertEquals( 0, storage.getNumBytesRemaining() );

		ByteStorage copy = (ByteStorage)storage.clone();
		copy.getBytes()[ 6 ] = 1;
		// The clone has its own byte array, so writing to it leaves the original's 9 in place.
		assertEquals( 9, storage.getBytes()[ 6 ] );
	}

	@Test
	public void limitedStringKeepsItsLastCharacterAcrossACall() throws Exception
	{
		Program program = new Program( "ByteStorageTest", "ByteStorageTest",
			new RunUnit( new StartupInfo( "ByteStorageTest", "", false ) ), false, false );
		ConversionAttributeSet attributes = new ConversionAttributeSet();
		attributes.setConversion( (byte)1, null, true, false, true, true );
		LimitedStringItem sent = new LimitedStringItem( "sent", -2, 4, "s4;" );
		// é is the only character outside ASCII and it is the fourth, right at the limit; the
		// received item must still hold all four characters after the round trip.
		sent.setValue( "caf\u00e9" );
		ByteStorage[] buffers = new ByteStorage[ 1 ];
		byte[][] data = new byte[ 1 ][];
		ByteStorageUtil.argsToBytesCso7( program, new JavartSerializable[] { sent }, buffers, attributes, data );
		LimitedStringItem received = new LimitedStringItem( "received", -2, 4, "s4;" );
		ByteStorageUtil.bytesToArgsCso7( data, new JavartSerializable[] { received }, buffers, program, attributes );
		assertEquals( "caf\u00e9", received.getValue() );
	}
}
