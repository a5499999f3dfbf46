/*
 * Runs the SQL example two ways: as its own process, checking its console output, and in process,
 * through a run unit with the example's properties and an in-memory H2 database. Other tests drive
 * single runtime pieces directly: query-by-example condition building, absolute positioning in a
 * scrollable result set, and reading null-terminated character columns out of a raw row buffer.
 * The in-process tests build a fresh RunUnit and SqlDemo each, so they share no runtime state.
 */
package sqlsample;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.db2.jcc.am.CharacterEncodings;
import com.ibm.javart.CharItem;
import com.ibm.javart.DbcharItem;
import com.ibm.javart.DebugSupport;
import com.ibm.javart.MbcharItem;
import com.ibm.javart.forms.common.Utility;
import com.ibm.javart.sql.SqlHostVarsAccessColumnsAsBytes;
import com.ibm.javart.sql.JavartResultSet;
import com.ibm.javart.resources.RunUnit;
import com.ibm.javart.resources.StartupInfo;

import egl.io.sql.CommitControlKind;
import egl.io.sql.DisconnectKind;
import egl.io.sql.IsolationLevelKind;

import example.DemoRun;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.junit.Test;

/**
 * Runs the SQL example as a user runs it (java sqlsample.SqlDemo) against the
 * embedded database its properties name.
 */
public class SqlDemoTest {

	@Test
	public void programStatementsInsertUpdateAndFetchRows() throws Exception {
		DemoRun run = DemoRun.java(null, null, SqlDemo.class.getName());
		// Carriage returns are removed so the expected line ends match on every platform.
		String output = run.output.replace("\r", "");
		assertEquals(output, 0, run.exitCode);
		// the second row with key 2 fails as a duplicate key, caught by the program
		assertTrue(output, output.startsWith("duplicate: sqlcode=23505 EGL0504E EXECUTE:"));
		// Rows come back in key order with two-decimal amounts, and the fetch loop reports sqlcode
		// 100 (no more rows) after the third row.
		assertTrue(output, output.endsWith("1 ANN 10.50\n2 BOB 25.00\n3 CY 5.25\nrows=3 sqlcode=100\n"));
	}

	@Test
	public void explicitConnectionToTheDefaultDatabaseIsCommitted() throws Exception {
		RunUnit ru = new RunUnit(new StartupInfo("SqlDemo", "sqlsample/SqlDemo.properties", false));
		SqlDemo program = new SqlDemo(ru);
		// DB_CLOSE_DELAY=-1 keeps H2's in-memory database alive while no connection is open, so
		// the separate check connection below sees the same data.
		String url = "jdbc:h2:mem:sqldemo;DB_CLOSE_DELAY=-1";
		// connect to the default database by its name, add a row, connect to the default
		// ("RESET"), then commit: the row is in the committed transaction
		ru.getDatabaseManager(program).connect(url, "sa", "", DisconnectKind.explicit.getValue(),
			IsolationLevelKind.default_.getValue(), CommitControlKind.noAutoCommit.getValue(), program);
		program.$func_execute("CREATE TABLE KEPT (ID INT)");
		// The connection was made with noAutoCommit, so this row stays in an open transaction
		// until ru.commit().
		program.$func_execute("INSERT INTO KEPT VALUES (1)");
		program.egl__io__sql__SQLLib.connect(program, "RESET", "sa", "");
		ru.commit();
		try (Connection check = DriverManager.getConnection(url, "sa", "");
			ResultSet rs = check.createStatement().executeQuery("SELECT COUNT(*) FROM KEPT")) {
			rs.next();
			assertEquals(1, rs.getInt(1));
		}
	}

	@Test
	public void queryByExampleTakesOnlyWholeNumbersForANumberColumn() throws Exception {
		// type 8 is INT: "12AB" is no number and makes no condition
		StringBuilder sql = new StringBuilder();
		// The failed call adds nothing to sql, which is why the text after both calls is exactly
		// ID = 12.
		assertFalse(sql.toString(), Utility.queryByExample("12AB", "ID", 8, null, sql));
		assertTrue(Utility.queryByExample("12", "ID", 8, null, sql));
		assertEquals("ID = 12", sql.toString());
	}

	@Test
	public void programThatCachesStatementsPreparesThem() throws Exception {
		RunUnit ru = new RunUnit(new StartupInfo("SqlDemo", "sqlsample/SqlDemo.properties", false));
		// Returning true sends each add through the prepared-statement cache, so the second add
		// reuses what the first prepared.
		SqlDemo program = new SqlDemo(ru) {
			public boolean _cachePreparedStatements() {
				return true;
			}
		};
		// Dropping first lets CREATE succeed even if an ACCOUNT table is left in the database.
		program.$func_execute("DROP TABLE IF EXISTS ACCOUNT");
		program.$func_execute("CREATE TABLE ACCOUNT (ID INT PRIMARY KEY, NAME CHAR(10), AMOUNT DECIMAL(7,2))");
		program.$func_add(1, "ANN", "10.50");
		program.$func_add(2, "BOB", "20.00");
		// A sqlcode of 0 after the second add shows the cached statement ran again without error.
		assertEquals(0, program.egl__core__SysVar.sqlData.sqlca__sqlcode.getValue());
		program.$func_execute("DROP TABLE ACCOUNT");
	}

	@Test
	public void absoluteRowZeroKeepsTheCurrentRow() throws Exception {
		RunUnit ru = new RunUnit(new StartupInfo("SqlDemo", "sqlsample/SqlDemo.properties", false));
		SqlDemo program = new SqlDemo(ru);
		try (Connection con = DriverManager.getConnection("jdbc:h2:mem:absolutezero", "sa", "")) {
			// A scroll-insensitive statement is needed for absolute positioning; a forward-only
			// result set would refuse it.
			Statement stmt = con.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			stmt.execute("CREATE TABLE ROWS3 (ID INT)");
			stmt.execute("INSERT INTO ROWS3 VALUES (1), (2), (3)");
			ResultSet rs = stmt.executeQuery("SELECT ID FROM ROWS3 ORDER BY ID");
			JavartResultSet results = new JavartResultSet(1, rs, null, null, stmt);
			results.setScrollable();
			assertTrue(results.absolute(program, 2));
			// row 0 is refused and the cursor stays on row 2
			try {
				results.absolute(program, 0);
				fail("row 0 was accepted");
			} catch (SQLException e) {
				// 100 is the not-found sqlcode, reported instead of moving the cursor.
				assertEquals(100, e.getErrorCode());
			}
			// The underlying JDBC result set is checked directly, so the check does not depend on
			// the wrapper's own row count.
			assertEquals(2, rs.getRow());
			assertEquals(2, rs.getInt(1));
		}
	}

	@Test
	public void nullTerminatedColumnsAreReadFromTheirOffset() throws Exception {
		SqlDemo program = new SqlDemo(new RunUnit(new StartupInfo("SqlDemo", "sqlsample/SqlDemo.properties", false)));
		// row: valid flag 1, column 1 at offset 1 ("AB" after its null indicator), column 2 at
		// offset 6 (one double-byte character), both null terminated (length mode 1), then more bytes
		byte[] row = { 1, 0, 0, 'A', 'B', 0, 0, 0, 0x30, 0x42, 0, 0, 0x30, 0x44 };
		// Tracing column 1: offset 1 plus its two indicator bytes reaches A and B at bytes 3 and
		// 4, and the zero at byte 5 ends it.
		Object[] data = { row, new int[] { 1, 6 } };
		int ccsid = CharacterEncodings.getCCSIDFromCharsetName(DebugSupport.codepage);
		// Both columns carry the CCSID of the debug code page, so their bytes decode with the
		// encoding DebugSupport uses.
		int[] descriptors = { 0, 0, ccsid, 0, 1, 0, ccsid, 0, 1 };
		CharItem chars = new CharItem("chars", -2, 3, true, "C3;");
		// Two characters are read into a three-character item, so the value is padded with one
		// blank.
		SqlHostVarsAccessColumnsAsBytes.getCharExact(chars, null, 1, 2, data, descriptors, program);
		assertEquals("AB ", chars.getValueAsString());
		MbcharItem mbchars = new MbcharItem("mbchars", -2, 3, true, "M3;");
		SqlHostVarsAccessColumnsAsBytes.getMbcharExact(mbchars, null, 1, 2, data, descriptors, program);
		assertEquals("AB ", mbchars.getValueAsString());
		DbcharItem dbchars = new DbcharItem("dbchars", -2, 3, true, "D3;");
		// Column 2 stops at the zero pair at bytes 10 and 11, so the trailing 0x30 0x44 must not
		// be taken; the expected item is built the same way so its padding matches.
		SqlHostVarsAccessColumnsAsBytes.getDbcharExact(dbchars, null, 2, 2, data, descriptors, program);
		DbcharItem expected = new DbcharItem("expected", -2, 3, true, "D3;");
		expected.setValue(new byte[] { 0x30, 0x42 });
		assertArrayEquals(expected.getValue(), dbchars.getValue());
	}
}
