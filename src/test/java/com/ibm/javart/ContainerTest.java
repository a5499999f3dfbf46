package com.ibm.javart;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.ibm.javart.arrays.OverlaySecondIntervalArray;

import org.junit.Test;

/**
 * The layout of a record in a buffer, which calls to other programs rest on.
 */
public class ContainerTest
{
	/**
	 * Both records are built here so their fields match in count, order and type: an int, then a
	 * nullable string ("?S;").
	 */
	private static Container record( Container rec )
	{
		rec.add( new IntItem( "count", -2, "I;" ) );
		rec.add( new StringItem( "text", 0, "?S;" ) );
		return rec;
	}

	@Test
	public void fieldsCarryLengthsAndNullIndicators() throws Exception
	{
		Container rec = record( new Container( "rec", null ) );
		( (IntItem)rec.content( 0 ) ).setValue( 42 );
		( (StringItem)rec.content( 1 ) ).setValue( "hi" );
		( (StringItem)rec.content( 1 ) ).setNullStatus( -1 );
		ByteStorage buffer = new ByteStorage( 0 );
		// The string's two characters take 4 bytes in UTF-16, and its indicator is -1 as a short,
		// FF FF.
		rec.storeInBuffer( buffer );
		// Count, then length + data for each field; only the nullable field has an indicator.
		assertArrayEquals( new byte[] { 0, 0, 0, 2, 0, 0, 0, 4, 0, 0, 0, 42,
			0, 0, 0, 4, 0, 'h', 0, 'i', (byte)0xFF, (byte)0xFF, 0, 0 }, buffer.getBytesCopy() );

		Container copy = record( new Container( "copy", null ) );
		buffer.setPosition( 0 );
		// Fields are read back in the order they were added.
		copy.loadFromBuffer( buffer, null );
		assertEquals( 42, ( (IntItem)copy.content( 0 ) ).getValue() );
		assertEquals( "hi", ( (StringItem)copy.content( 1 ) ).getValue() );
		assertEquals( -1, ( (StringItem)copy.content( 1 ) ).getNullStatus() );

		// A record used in I/O gives every field an indicator.
		Container io = record( new IoContainer( "io", null ) );
		ByteStorage ioBuffer = new ByteStorage( 0 );
		io.storeInBuffer( ioBuffer );
		assertEquals( 4 + 8 + 4 + 4 + 4, ioBuffer.getPosition() );
		ioBuffer.setPosition( 8 );
		// Nothing was set, so the int reads 0, and its indicator that follows carries the -2 it
		// was made with.
		assertEquals( 0, ioBuffer.loadInt() );
		assertEquals( -2, ioBuffer.loadShort() );
	}

	@Test
	public void overlayIntervalsGoToAHostInItsCharacters() throws Exception
	{
		OverlayContainer rec = new OverlayContainer( "rec", null, 6, 6 );
		OverlaySecondIntervalArray secs = new OverlaySecondIntervalArray( "secs", null, 2, 0, 0, 0, 2, 0, 99, rec, true, false, 0, 0, 0, "1Q;" );
		ByteStorage host = new ByteStorage( 0 );
		host.setConversion( (byte)1, null, false, false, false, true );
		// The elements are written as characters of the host encoding, not as binary numbers.
		secs.storeInBuffer( host );
		// A plus sign and EBCDIC zeros for each element.
		assertArrayEquals( new byte[] { 0x4E, (byte)0xF0, (byte)0xF0, 0x4E, (byte)0xF0, (byte)0xF0 }, host.getBytesCopy() );
	}
}
