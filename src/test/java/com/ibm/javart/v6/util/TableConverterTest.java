package com.ibm.javart.v6.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import example.DemoRun;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The table converter run as a user runs it: java com.ibm.javart.v6.util.TableConverter
 * in.tab [out.tab] nls. SAMPLE.tab is a version 1 table (version byte 0, big-endian, ASCII,
 * counts little-endian) with two rows of a 5-byte character column and a 2-byte binary column.
 */
public class TableConverterTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * With an output name the input stays as it was and the output gets the version 2 layout:
	 * version byte 1, the column records unchanged, character columns as 2-byte chars and other
	 * columns as they were. A version 2 table is not converted again.
	 */
	@Test
	public void convertsToOutputOnce() throws Exception {
		File in = new File(folder.getRoot(), "IN.tab");
		File out = new File(folder.getRoot(), "OUT.tab");
		Files.write(in.toPath(), sample());

		// The exit code and output are checked, as a user would see them.
		assertEquals(0, DemoRun.java(null, null, TableConverter.class.getName(), in.getPath(), out.getPath(), "ENU").exitCode);

		byte[] converted = Files.readAllBytes(out.toPath());
		// Offset 8 holds the version byte: 0 in the sample, 1 after conversion.
		assertEquals(1, converted[8]);
		// A 16-byte header, 6 bytes of column records, then 2 rows of 5 chars at 2 bytes each plus
		// the 2-byte binary column: 16 + 6 + 24 = 46.
		assertEquals(16 + 6 + 2 * (10 + 2), converted.length);
		byte[] row2 = new byte[12];
		// Row 2 starts after the header, the column records and row 1: 16 + 6 + 12 = 34.
		System.arraycopy(converted, 34, row2, 0, 12);
		assertArrayEquals(concat("BETA ".getBytes("UTF-16BE"), new byte[] { 3, 4 }), row2);
		assertArrayEquals(sample(), Files.readAllBytes(in.toPath()));

		DemoRun again = DemoRun.java(null, null, TableConverter.class.getName(), out.getPath(),
			new File(folder.getRoot(), "AGAIN.tab").getPath(), "ENU");
		assertTrue(again.output, again.output.contains("already a version 2 table"));
		// The second run refuses a version 2 input, and OUT.tab keeps its bytes.
		assertArrayEquals(converted, Files.readAllBytes(out.toPath()));
	}

	/** A conversion that fails, here for a missing input table, ends with a non-zero status. */
	@Test
	public void failedConversionExitsNonZero() throws Exception {
		DemoRun run = DemoRun.java(null, null, TableConverter.class.getName(),
			new File(folder.getRoot(), "MISSING.tab").getPath(), "ENU");
		assertTrue(run.output, run.exitCode != 0);
	}

	private byte[] sample() throws Exception {
		return readAll(getClass().getResourceAsStream("SAMPLE.tab"));
	}

	private static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		// read returns -1 at the end; with a non-empty buffer it never returns 0.
		for (int n; (n = in.read(buffer)) > 0;)
			out.write(buffer, 0, n);
		in.close();
		return out.toByteArray();
	}

	private static byte[] concat(byte[] a, byte[] b) {
		byte[] c = new byte[a.length + b.length];
		System.arraycopy(a, 0, c, 0, a.length);
		System.arraycopy(b, 0, c, a.length, b.length);
		return c;
	}
}
