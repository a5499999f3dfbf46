package v6sample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * V9 SQL: the example program run as the README runs it (java v6sample.SQLDEMO) reaches the H2
 * database of its vgj.jdbc properties through server.sql: it creates a table, adds rows (a
 * duplicate key is handled by the program), updates one and reads them all through a result set.
 */
public class SqlTest {

	@Test
	public void rowsAreAddedUpdatedAndRead() throws Exception {
		Java run = Java.run(null, null, "v6sample.SQLDEMO");
		assertTrue(run.out, run.out.startsWith("duplicate: EZESQCOD=23505 ADD: Unique index or primary key violation"));
		assertTrue(run.out, run.out.replace("\r", "").endsWith("1 ANN 10.50\n2 BOB 25.00\n3 CY 5.25\nrows=3 EZESQCOD=100\n"));
		assertEquals(run.out, 0, run.status);
	}
}
