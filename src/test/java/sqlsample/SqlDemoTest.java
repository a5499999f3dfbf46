package sqlsample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import example.DemoRun;

import org.junit.Test;

/**
 * Runs the SQL example as a user runs it (java sqlsample.SqlDemo) against the
 * embedded database its properties name.
 */
public class SqlDemoTest {

	@Test
	public void programStatementsInsertUpdateAndFetchRows() throws Exception {
		DemoRun run = DemoRun.java(null, null, SqlDemo.class.getName());
		String output = run.output.replace("\r", "");
		assertEquals(output, 0, run.exitCode);
		// the second row with key 2 fails as a duplicate key, caught by the program
		assertTrue(output, output.startsWith("duplicate: sqlcode=23505 EGL0504E EXECUTE:"));
		assertTrue(output, output.endsWith("1 ANN 10.50\n2 BOB 25.00\n3 CY 5.25\nrows=3 sqlcode=100\n"));
	}
}
