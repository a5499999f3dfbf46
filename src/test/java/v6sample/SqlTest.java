/*
 * Checks the SQL runtime in two ways. One test runs the sample program as its own Java process and
 * checks its printed output and exit code. The other tests call the database manager, the
 * result-set wrapper and the table unload and load helpers directly against H2 in-memory
 * databases. Each of those direct tests opens a database under its own name, so their tables stay
 * apart.
 */
package v6sample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import example.DemoRun;

import org.junit.Test;

import com.ibm.javart.v6.StartupInfo;
import com.ibm.javart.v6.server.ServerRunUnit;
import com.ibm.javart.v6.server.sql.DatabaseManager;
import com.ibm.javart.v6.server.sql.JavartResultSet;
import com.ibm.javart.v6.server.sql.SqlDBMS;

/**
 * V9 SQL: the example program run as the README runs it (java v6sample.SQLDEMO) reaches the H2
 * database of its vgj.jdbc properties through server.sql: it creates a table, adds rows (a
 * duplicate key is handled by the program), updates one and reads them all through a result set.
 */
public class SqlTest {

	@Test
	public void rowsAreAddedUpdatedAndRead() throws Exception {
		DemoRun run = DemoRun.java(null, null, "v6sample.SQLDEMO");
		// 23505 is the standard SQL state for a unique constraint violation, so the duplicate
		// insert must come first in the output.
		assertTrue(run.output, run.output.startsWith("duplicate: EZESQCOD=23505 ADD: Unique index or primary key violation"));
		// Carriage returns are stripped so the check holds for either line ending; EZESQCOD=100 is
		// the no-more-rows code after the third fetch.
		assertTrue(run.output, run.output.replace("\r", "").endsWith("1 ANN 10.50\n2 BOB 25.00\n3 CY 5.25\nrows=3 EZESQCOD=100\n"));
		assertEquals(run.output, 0, run.exitCode);
	}

	@Test
	public void workOnTheConnectedDefaultDatabaseIsCommittedAfterConnectReset() throws Exception {
		ServerRunUnit sru = new ServerRunUnit(new StartupInfo().ruName("SQLDEMO").propertyFilePath("v6sample/SQLDEMO.properties"));
		SQLDEMO program = new SQLDEMO(sru);
		DatabaseManager dbm = sru.getDatabaseManager();
		// DB_CLOSE_DELAY=-1 keeps the in-memory database alive after its connections close, so the
		// later plain JDBC connection sees the same ITEMS table.
		String db = "jdbc:h2:mem:v6sqldemo;DB_CLOSE_DELAY=-1";
		// CONNECT to the default database by its name, add a row, CONNECT RESET, COMMIT
		Statement stmt = dbm.connect(db, "sa", "", 2, 1, -1, 10, program).getConnection().createStatement();
		stmt.execute("CREATE TABLE ITEMS (ID INT)");
		stmt.execute("INSERT INTO ITEMS VALUES (1)");
		dbm.getDefaultConnection(program, 2, 1, -1);
		dbm.commit(sru);
		// A separate connection outside the run unit counts the rows, so the single row is
		// expected only once the insert has been committed.
		ResultSet rs = DriverManager.getConnection(db, "sa", "").createStatement().executeQuery("SELECT COUNT(*) FROM ITEMS");
		assertTrue(rs.next());
		assertEquals(1, rs.getInt(1));
	}

	@Test
	public void absoluteRowZeroKeepsTheCurrentRow() throws Exception {
		try (Connection con = DriverManager.getConnection("jdbc:h2:mem:v6absolutezero", "sa", "")) {
			// A scroll-insensitive result set is needed for absolute positioning.
			Statement stmt = con.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			stmt.execute("CREATE TABLE ROWS3 (ID INT)");
			stmt.execute("INSERT INTO ROWS3 VALUES (1), (2), (3)");
			ResultSet rs = stmt.executeQuery("SELECT ID FROM ROWS3 ORDER BY ID");
			JavartResultSet results = new JavartResultSet(1, rs, null, null);
			// The scrollable flag is set before reposition is called.
			results.setScrollable(true);
			assertTrue(results.reposition("ABSOLUTE", 2, null));
			// row 0 is refused and the cursor stays on row 2
			try {
				results.reposition("ABSOLUTE", 0, null);
				fail("row 0 was accepted");
			} catch (SQLException e) {
				// The refusal must come from the wrapper with error code -99999.
				assertEquals(-99999, e.getErrorCode());
			}
			// In plain JDBC, absolute(0) moves before the first row, so row 2 here shows the JDBC
			// cursor was never moved.
			assertEquals(2, rs.getRow());
			assertEquals(2, rs.getInt(1));
		}
	}

	@Test
	public void closingAResultSetClosesItsPlainStatement() throws Exception {
		try (Connection con = DriverManager.getConnection("jdbc:h2:mem:v6closestatement", "sa", "")) {
			Statement stmt = con.createStatement();
			// The statement is created here and handed over only through its result set, so the
			// wrapper's close must reach it.
			new JavartResultSet(1, stmt.executeQuery("SELECT 1"), null, null).close();
			assertTrue(stmt.isClosed());
		}
	}

	@Test
	public void unloadedTextWithCarriageReturnOrEndingBackslashLoadsBack() throws Exception {
		// line.separator is JVM-wide, so it is saved here and restored in finally.
		String separator = System.getProperty("line.separator");
		File file = File.createTempFile("v6unload", ".txt");
		SQLDEMO program = new SQLDEMO(new ServerRunUnit(new StartupInfo().ruName("SQLDEMO").propertyFilePath("v6sample/SQLDEMO.properties")));
		try (Connection con = DriverManager.getConnection("jdbc:h2:mem:v6unload", "sa", "")) {
			Statement stmt = con.createStatement();
			stmt.execute("CREATE TABLE NOTES (ID INT, NOTE VARCHAR(20))");
			stmt.execute("CREATE TABLE COPY (ID INT, NOTE VARCHAR(20))");
			// Row 1 holds a carriage return, and the Java string '\\' makes row 2 end in a single
			// backslash.
			stmt.execute("INSERT INTO NOTES VALUES (1, 'A' || CHAR(13) || 'B'), (2, 'C:\\'), (3, 'D')");
			// the line delimiter of a Windows host
			System.setProperty("line.separator", "\r\n");
			SqlDBMS.unloadDBMSTable(file.getPath(), "SELECT ID, NOTE FROM NOTES ORDER BY ID", "|", program, con);
			SqlDBMS.loadDBMSTable(file.getPath(), "INSERT INTO COPY", "|", program, con);
			ResultSet rs = stmt.executeQuery("SELECT ID, NOTE FROM COPY ORDER BY ID");
			assertTrue(rs.next());
			// The lone carriage return must survive the round trip and must not be read as part of
			// a line end.
			assertEquals("A\rB", rs.getString(2));
			assertTrue(rs.next());
			assertEquals("C:\\", rs.getString(2));
			assertTrue(rs.next());
			assertEquals("D", rs.getString(2));
		} finally {
			System.setProperty("line.separator", separator);
			// The temporary file is deleted even when an assertion fails.
			file.delete();
		}
	}
}
