package v6sample;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import example.DemoRun;

import org.junit.Test;

import com.ibm.javart.v6.cso.bidi.parser.BidiEngine;

/**
 * V16 BidiEngine: its main, run as the README runs it from examples/v6sample, reads the shipped
 * BidiConversionTable.bct and converts its sample text both ways (it prints only a failure); the
 * table turns logical client text into visual, shaped server text and back.
 */
public class BidiTest {

	@Test
	public void shippedTableConvertsBothWays() throws Exception {
		// Run from examples/v6sample so main finds the table by its relative name.
		DemoRun run = DemoRun.java(new File("examples/v6sample"), null, "com.ibm.javart.v6.cso.bidi.parser.BidiEngine");
		// Empty output means main printed no failure.
		assertEquals("", run.output);
		assertEquals(0, run.exitCode);

		BidiEngine engine = new BidiEngine("examples/v6sample/BidiConversionTable.bct");
		String client = "\u0645\u0631\u062D\u0628\u0627";
		// Client text is encoded in ISO-8859-6 and server text in Cp420.
		byte[] server = engine.callEngine(client.getBytes("ISO8859_6"), "client to server");
		assertEquals("\ufe8e\ufe91\ufea3\u0631\ufee3", new String(server, "Cp420"));
		// Converting back gives the original logical text.
		assertEquals(client, new String(engine.callEngine(server, "Server to client"), "ISO8859_6"));
	}

	/** The same table written without whitespace between its elements converts the same way. */
	@Test
	public void tableWithoutWhitespaceConvertsTheSame() throws Exception {
		String table = new String(Files.readAllBytes(new File("examples/v6sample/BidiConversionTable.bct").toPath()), "UTF-8");
		File compact = File.createTempFile("compact", ".bct");
		compact.deleteOnExit();
		// Only whitespace between a closing '>' and the next '<' is removed. Text inside elements
		// stays.
		Files.write(compact.toPath(), table.replaceAll(">\\s+<", "><").getBytes("UTF-8"));

		BidiEngine engine = new BidiEngine(compact.getPath());
		byte[] server = engine.callEngine("\u0645\u0631\u062D\u0628\u0627".getBytes("ISO8859_6"), "client to server");
		// The result matches the table with whitespace.
		assertEquals("\ufe8e\ufe91\ufea3\u0631\ufee3", new String(server, "Cp420"));
	}
}
