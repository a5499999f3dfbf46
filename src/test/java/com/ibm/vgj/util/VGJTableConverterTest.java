package com.ibm.vgj.util;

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
 * The table converter run as a user runs it: java com.ibm.vgj.util.VGJTableConverter
 * in.tab [out.tab] nls. SAMPLE.tab is an old-format table (version byte 0,
 * big-endian, ASCII) with two rows of a 5-byte character column and a 2-byte
 * hex column.
 */
public class VGJTableConverterTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * In place: the table gets the version 2 layout (version byte 1, character
	 * columns as 2-byte chars, hex columns as they were) and the input is kept
	 * as SAMPLE.tab.save.0. A table that is already version 2 is left as it is.
	 */
	@Test
	public void convertsInPlaceAndKeepsABackup() throws Exception
	{
		byte[] original = sample();
		File table = new File(folder.getRoot(), "SAMPLE.tab");
		Files.write(table.toPath(), original);

		assertEquals(0, DemoRun.java(null, null, VGJTableConverter.class.getName(), table.getPath(), "ENU").exitCode);

		byte[] converted = Files.readAllBytes(table.toPath());
		// Byte 8 is the version byte, and 1 marks a version 2 table.
		assertEquals(1, converted[8]);
		// The rows are 12 bytes each: the 5-character column doubles to 10 bytes and the hex
		// column stays at 2. The first 16 + 6 bytes come before the rows.
		assertEquals(16 + 6 + 2 * (10 + 2), converted.length);
		byte[] row1 = new byte[12];
		// The first row starts right after those 22 bytes.
		System.arraycopy(converted, 22, row1, 0, 12);
		assertArrayEquals(concat("ALPHA".getBytes("UTF-16BE"), new byte[] {0x01, 0x02}), row1);
		// The backup holds the input exactly as it was before conversion.
		assertArrayEquals(original, Files.readAllBytes(new File(folder.getRoot(), "SAMPLE.tab.save.0").toPath()));

		// An input that is already version 2 is only reported, and the table itself is compared
		// unchanged.
		DemoRun again = DemoRun.java(null, null, VGJTableConverter.class.getName(), table.getPath(),
			new File(folder.getRoot(), "AGAIN.tab").getPath(), "ENU");
		assertTrue(again.output, again.output.contains("already a version 2 table"));
		assertArrayEquals(converted, Files.readAllBytes(table.toPath()));
	}

	/**
	 * To a named output: the converted table stays there once the converter
	 * is garbage-collected, and the input is left as it was.
	 */
	@Test
	public void keepsANamedOutputAfterTheConverterIsCollected() throws Exception
	{
		File table = new File(folder.getRoot(), "SAMPLE.tab");
		Files.write(table.toPath(), sample());
		File out = new File(folder.getRoot(), "OUT.tab");

		// This runs in the test's own JVM, not a child, so the converter object can be collected
		// here.
		new VGJTableConverter(table.getPath(), out.getPath()).convert();
		assertTrue(out.exists());
		// Up to 20 rounds of collection and finalization, 50 ms apart, about a second in all. The
		// loop stops early if the file disappears.
		for (int i = 0; i < 20 && out.exists(); i++) {
			System.gc();
			System.runFinalization();
			Thread.sleep(50);
		}
		assertTrue("the converted table was deleted", out.exists());
		assertEquals(1, Files.readAllBytes(out.toPath())[8]);
		assertArrayEquals(sample(), Files.readAllBytes(table.toPath()));
	}

	private byte[] sample() throws Exception
	{
		return readAll(getClass().getResourceAsStream("SAMPLE.tab"));
	}

	private static byte[] readAll(InputStream in) throws Exception
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;)
			out.write(buffer, 0, n);
		in.close();
		return out.toByteArray();
	}

	private static byte[] concat(byte[] a, byte[] b)
	{
		byte[] c = new byte[a.length + b.length];
		System.arraycopy(a, 0, c, 0, a.length);
		System.arraycopy(b, 0, c, a.length, b.length);
		return c;
	}
}
