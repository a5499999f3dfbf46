package sqlsample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;

import org.junit.Test;

/**
 * Runs the SQL example as a user runs it (java sqlsample.SqlDemo) against the
 * embedded database its properties name.
 */
public class SqlDemoTest {

	@Test
	public void programStatementsInsertUpdateAndFetchRows() throws Exception {
		Process p = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
			"-cp", System.getProperty("java.class.path"), SqlDemo.class.getName()).redirectErrorStream(true).start();
		InputStream in = p.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		String output = out.toString().replace("\r", "");
		assertEquals(output, 0, p.waitFor());
		// the second row with key 2 fails as a duplicate key, caught by the program
		assertTrue(output, output.startsWith("duplicate: sqlcode=23505 EGL0504E EXECUTE:"));
		assertTrue(output, output.endsWith("1 ANN 10.50\n2 BOB 25.00\n3 CY 5.25\nrows=3 sqlcode=100\n"));
	}
}
