package v6sample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import example.DemoRun;

import org.junit.Test;

/**
 * V9 SQL: the example program run as the README runs it (java v6sample.SQLDEMO) reaches the H2
 * database of its vgj.jdbc properties through server.sql: it creates a table, adds rows (a
 * duplicate key is handled by the program), updates one and reads them all through a result set.
 */
public class SqlTest {

	@Test
	public void rowsAreAddedUpdatedAndRead() throws Exception {
		DemoRun run = DemoRun.java(null, null, "v6sample.SQLDEMO");
		assertTrue(run.output, run.output.startsWith("duplicate: EZESQCOD=23505 ADD: Unique index or primary key violation"));
		assertTrue(run.output, run.output.replace("\r", "").endsWith("1 ANN 10.50\n2 BOB 25.00\n3 CY 5.25\nrows=3 EZESQCOD=100\n"));
		assertEquals(run.output, 0, run.exitCode);
	}
}
