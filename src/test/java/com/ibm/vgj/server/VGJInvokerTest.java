package com.ibm.vgj.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;

import example.DemoRun;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The invoker run as a user runs it: java com.ibm.vgj.server.VGJInvoker program,
 * with the parameters on standard input as a 4-byte count followed by a 4-byte
 * length and the bytes of each parameter (characters as big-endian UTF-16,
 * binary numbers big-endian), and the changed parameters written back the same
 * way. The program is examples/vgjsample/GREET (NAME CHA(20), COUNT BIN(9)).
 */
public class VGJInvokerTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * GREET puts "HELLO " before NAME and adds 1 to COUNT.
	 */
	@Test
	public void runsTheProgramAndWritesTheChangedParameters() throws Exception
	{
		// NAME is CHA(20), so the name is padded to 20 characters, which is 40 bytes in UTF-16BE.
		// COUNT goes as 4 big-endian bytes.
		byte[] out = invoke("vgjsample.GREET", pad("WORLD").getBytes("UTF-16BE"), int4(41));

		DataInputStream in = new DataInputStream(new java.io.ByteArrayInputStream(out));
		// Both parameters come back, in the order they were sent.
		assertEquals(2, in.readInt());
		byte[] name = new byte[in.readInt()];
		in.readFully(name);
		assertEquals(pad("HELLO WORLD"), new String(name, "UTF-16BE"));
		// COUNT comes back as 4 bytes. 41 + 1 gives 42.
		assertEquals(4, in.readInt());
		assertEquals(42, in.readInt());
		// End of stream here shows that nothing follows the last parameter.
		assertEquals(-1, in.read());
	}

	/**
	 * An unknown program ends the invoker with nothing written; a parameter
	 * shorter than its item only replaces its leading bytes.
	 */
	@Test
	public void unknownProgramWritesNothingAndShortParametersKeepTheRest() throws Exception
	{
		assertEquals(0, invoke("vgjsample.NOSUCHPGM", pad("X").getBytes("UTF-16BE"), int4(1)).length);

		// "AB" is only 4 of NAME's 40 bytes. The other 36 keep their blanks, so GREET sees "AB"
		// followed by 18 blanks.
		byte[] out = invoke("vgjsample.GREET", "AB".getBytes("UTF-16BE"), int4(7));
		DataInputStream in = new DataInputStream(new java.io.ByteArrayInputStream(out));
		assertEquals(2, in.readInt());
		byte[] name = new byte[in.readInt()];
		in.readFully(name);
		assertEquals(pad("HELLO AB"), new String(name, "UTF-16BE"));
	}

	/**
	 * With trace on, COUNT (an item without a container) overflowing BIN(9)
	 * is traced by its name and keeps its value; the call still ends normally.
	 */
	@Test
	public void overflowOfAnItemWithoutContainerIsTraced() throws Exception
	{
		File trace = folder.newFile("GREET.trace");
		try (FileWriter w = new FileWriter(folder.newFile("GREET.properties"))) {
			// Backslashes are escape characters in a properties file, so the path is written with
			// forward slashes.
			w.write("vgj.trace.type=1\nvgj.trace.device.option=2\nvgj.trace.device.spec="
				+ trace.getPath().replace('\\', '/') + "\n");
		}
		// Integer.MAX_VALUE + 1 is 2147483648, the value the trace line below expects.
		byte[] out = invoke(folder.getRoot(), "vgjsample.GREET", pad("MAX").getBytes("UTF-16BE"),
			int4(Integer.MAX_VALUE));
		DataInputStream in = new DataInputStream(new java.io.ByteArrayInputStream(out));
		assertEquals(2, in.readInt());
		// NAME is skipped; only COUNT matters here.
		in.skipBytes(in.readInt());
		assertEquals(4, in.readInt());
		assertEquals(Integer.MAX_VALUE, in.readInt());
		String traced = new String(java.nio.file.Files.readAllBytes(trace.toPath()));
		assertTrue(traced, traced.contains("UserOverflow occurred for COUNT: 2147483648"));
	}

	private static byte[] invoke(String program, byte[]... parms) throws Exception
	{
		return invoke(null, program, parms);
	}

	private static byte[] invoke(File folder, String program, byte[]... parms) throws Exception
	{
		// Standard error is discarded so that an unread error pipe cannot fill up and stall the
		// child.
		Process p = new ProcessBuilder(DemoRun.command(folder, VGJInvoker.class.getName(), program)).redirectError(ProcessBuilder.Redirect.DISCARD).start();
		DataOutputStream toInvoker = new DataOutputStream(p.getOutputStream());
		toInvoker.writeInt(parms.length);
		for (byte[] parm : parms) {
			toInvoker.writeInt(parm.length);
			toInvoker.write(parm);
		}
		// Closing standard input ends the parameters before the test starts waiting on the child's
		// output.
		toInvoker.close();
		// Output is read to the end before waitFor, so the child is never stuck on a full output
		// pipe.
		byte[] out = readAll(p.getInputStream());
		p.waitFor();
		return out;
	}

	/**
	 * Pads to 20 characters, the length of NAME. Longer text is returned as it is.
	 */
	private static String pad(String text)
	{
		StringBuilder padded = new StringBuilder(text);
		while (padded.length() < 20)
			padded.append(' ');
		return padded.toString();
	}

	private static byte[] int4(int value)
	{
		// Big-endian, like DataOutputStream.writeInt: 41 gives the bytes 0, 0, 0, 41.
		return new byte[] {(byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value};
	}

	private static byte[] readAll(InputStream in) throws Exception
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;)
			out.write(buffer, 0, n);
		return out.toByteArray();
	}
}
