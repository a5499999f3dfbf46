/*
 * Exercises LobData through two helpers: read drains the LOB's reader from a given offset into a
 * string, and write sends text through the LOB's writer and closes it. The first test shows that a
 * write starts at the resource's pointer and overwrites in place, and that a clone keeps its
 * content when the original is shortened. The second attaches the LOB to a temp file and shows
 * that the file holds the written bytes. It also shows that free deletes the file while a clone
 * still reads its data, and that after freeing, the LOB reports the in-memory resource with length
 * 0.
 */
package com.ibm.javart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.Reader;
import java.io.Writer;

import org.junit.Test;

/**
 * The rules of LOB data that LobLib and the SQL host variables rest on.
 */
public class LobDataTest
{
	/**
	 * Reads one char at a time until the reader returns -1, so the result is all content from
	 * offset to the end.
	 */
	private static String read( LobData lob, long offset ) throws Exception
	{
		Reader reader = lob.getReader( offset );
		StringBuffer text = new StringBuffer();
		for ( int c; ( c = reader.read() ) != -1; )
		{
			text.append( (char)c );
		}
		return text.toString();
	}

	private static void write( LobData lob, String text ) throws Exception
	{
		Writer writer = lob.getWriter();
		writer.write( text );
		writer.close();
	}

	@Test
	public void writesAtThePointerAndTruncates() throws Exception
	{
		LobData lob = new LobData();
		write( lob, "hello world" );
		assertEquals( 11, lob.getResource().getLength() );
		// Seek 6 puts the pointer just after "hello ", so writing "WORLD" replaces characters 6 to
		// 10 and the content stays 11 characters long.
		lob.getResource().seek( 6 );
		write( lob, "WORLD" );
		assertEquals( "hello WORLD", read( lob, 0 ) );
		assertEquals( "WORLD", read( lob, 6 ) );

		// The clone is taken before setLength(5), and the copy must still read all 11 characters
		// afterwards.
		LobData copy = (LobData)lob.clone();
		lob.getResource().setLength( 5 );
		assertEquals( "hello", read( lob, 0 ) );
		assertEquals( "hello WORLD", read( copy, 0 ) );

		lob.getResource().truncateAll();
		assertEquals( 0, lob.getResource().getLength() );
	}

	@Test
	public void tempFileIsDeletedWhenFreedAndACopyKeepsItsData() throws Exception
	{
		LobData lob = new LobData();
		lob.attachToTempFile();
		String name = lob.getResource().getName();
		write( lob, "abc" );
		// A file length of 3 shows the three characters were written into the named temp file.
		assertEquals( 3, new File( name ).length() );
		assertEquals( "abc", read( lob, 0 ) );
		LobData copy = (LobData)lob.clone();
		lob.free();
		assertTrue( !new File( name ).exists() );
		assertEquals( "abc", read( copy, 0 ) );
		copy.free();
		assertEquals( LobInMemory.NAME, lob.getResource().getName() );
		assertEquals( 0, lob.getResource().getLength() );
	}
}
