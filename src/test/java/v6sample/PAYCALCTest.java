package v6sample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;

import org.junit.Test;

/**
 * The example main program run as a user runs it (java v6sample.PAYCALC [hours]): it runs on
 * the v6 run unit, which ends with the program's return code as the exit status.
 */
public class PAYCALCTest {

	@Test
	public void endsWithTheProgramsReturnCode() throws Exception {
		String[] low = run();
		assertEquals("0", low[0]);
		assertTrue(low[1], low[1].contains("PAY=860.00 return code 0"));
		String[] high = run("50");
		assertEquals("4", high[0]);
		assertTrue(high[1], high[1].contains("PAY=1075.00 return code 4"));
	}

	private static String[] run(String... args) throws Exception {
		String[] cmd = new String[args.length + 4];
		cmd[0] = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		cmd[1] = "-cp";
		cmd[2] = System.getProperty("java.class.path");
		cmd[3] = PAYCALC.class.getName();
		System.arraycopy(args, 0, cmd, 4, args.length);
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
		InputStream in = p.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;)
			out.write(buffer, 0, n);
		return new String[] { String.valueOf(p.waitFor()), out.toString() };
	}
}
