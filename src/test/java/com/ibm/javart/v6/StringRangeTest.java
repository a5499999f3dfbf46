package com.ibm.javart.v6;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/**
 * StringRange run as a user runs it (java com.ibm.javart.v6.StringRange): it prints each list
 * of single values and ranges, then whether each test value is in it, for strings and bytes.
 */
public class StringRangeTest {

	@Test
	public void printsWhatItComputes() throws Exception {
		// System.out is restored in finally, so a failure in main does not leave later tests
		// printing into the buffer.
		PrintStream saved = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// With autoflush on, everything main prints is in the buffer before it is read.
		System.setOut(new PrintStream(out, true));
		try {
			StringRange.main(new String[0]);
		} finally {
			System.setOut(saved);
		}
		String text = out.toString();
		// The range given high-first, "z" TO "t", is printed as written.
		assertTrue(text, text.contains("Range Values:\"a\" TO \"c\", \"z\" TO \"t\""));
		// a prefix of a single value, a value in a range, and a range given high-first
		assertTrue(text, text.contains("    elephant:true"));
		assertTrue(text, text.contains("    cat:true"));
		assertTrue(text, text.contains("    zebra:false"));
		// a value shorter than the range bounds sorts below the low bound
		assertTrue(text, text.contains("    a:false"));
		assertTrue(text, text.contains("Byte test"));
	}
}
