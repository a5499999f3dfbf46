package v6sample;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import example.DemoRun;

import org.junit.Test;

/**
 * V10 serial files: the example program run as the README runs it, in a folder of its own (java
 * v6sample.FILEDEMO), writes and reads the text file (SEQ) and the binary file (SEQWS) that its
 * resource associations name.
 */
public class FileTest {

	@Test
	public void recordsAreWrittenAndReadBack() throws Exception {
		File dir = Files.createTempDirectory("v6files").toFile();
		DemoRun run = DemoRun.java(dir, null, "v6sample.FILEDEMO");
		assertEquals("ORDERS 1 APPLES 12\nORDERS 2 PEARS 3\nORDERS 3 PLUMS 40\nBIGORDERS 1 APPLES 12\nBIGORDERS 3 PLUMS 40\n",
			run.output.replace("\r", ""));
		assertEquals(0, run.exitCode);
		// The text file ends each record with the platform line separator.
		String nl = System.getProperty("line.separator");
		assertEquals("00001APPLES              00012" + nl + "00002PEARS               00003" + nl
			+ "00003PLUMS               00040" + nl, new String(Files.readAllBytes(new File(dir, "orders.txt").toPath())));
		// The binary file holds fixed 30-character records (a 5-digit number, a 20-character name,
		// a 5-digit quantity) with no separator.
		assertEquals("00001APPLES              0001200003PLUMS               00040",
			new String(Files.readAllBytes(new File(dir, "bigorders.dat").toPath())));
	}
}
