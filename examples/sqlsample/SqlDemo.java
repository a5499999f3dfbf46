/*
 * Every SQL step follows one pattern: Sql.begin yields the connection, the statement is prepared,
 * host variables are bound by position, and the outcome goes to Sql.end, or to Sql.fail when JDBC
 * throws. _start runs the steps in a required order: the table must exist before $func_add
 * inserts, and the update and the cursor read in $func_list depend on the rows already added. The
 * fields id, name, amount and rows are host variables shared by every step, so each step
 * overwrites what the previous one left there.
 */
package sqlsample;

import com.ibm.javart.CharItem;
import com.ibm.javart.CharValue;
import com.ibm.javart.IntItem;
import com.ibm.javart.IntValue;
import com.ibm.javart.NumericDecItem;
import com.ibm.javart.NumericDecValue;
import com.ibm.javart.operations.Assign;
import com.ibm.javart.operations.ConvertToString;
import com.ibm.javart.resources.RunUnit;
import com.ibm.javart.resources.StartupInfo;
import com.ibm.javart.sql.DbConnection;
import com.ibm.javart.sql.JavartResultSet;
import com.ibm.javart.sql.Sql;
import com.ibm.javart.sql.SqlHostVars;

import egl.io.sql.SQLException_Ex;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;

/**
 * A program with SQL statements, run as generated code runs them, against the
 * default database of its properties (sqlsample/SqlDemo.properties: an
 * embedded H2 database).  It creates a table, adds three rows, adds one row a
 * second time (the duplicate key is caught: sqlcode and message are written),
 * updates a row, and reads all rows through a cursor.  Its output:
 * <pre>
 *	duplicate: sqlcode=23505 ...
 *	1 ANN 10.50
 *	2 BOB 25.00
 *	3 CY 5.25
 *	rows=3 sqlcode=100
 * </pre>
 */
public class SqlDemo extends com.ibm.javart.resources.Program {
	private static final long serialVersionUID = 70;

	// basic program constant
	public final SqlDemo ezeProgram = this;

	// data item fields (the host variables)
	public IntValue id = new IntItem("id", -2, "I;");
	/**
	 * Ten characters to match NAME CHAR(10); a shorter name comes back blank-padded from the CHAR
	 * column, which is why the listing trims it.
	 */
	public CharValue name = new CharItem("name", -2, 10, true, "C10;");
	/**
	 * Precision 7 and scale 2 match AMOUNT DECIMAL(7,2), so a value such as 10.50 keeps both
	 * decimals.
	 */
	public NumericDecValue amount = new NumericDecItem("amount", -2, 7, 2, (byte) 8, "d7:2;");
	public IntValue rows = new IntItem("rows", -2, "I;");

	public SqlDemo(RunUnit ru) throws Exception {
		super("SqlDemo", "SqlDemo", ru, false, true);
		// Registers the cursor name accounts under result-set slot 1; $func_list opens, reads and
		// closes the cursor through that same index, so the two numbers must agree.
		HashMap resultSets = new HashMap();
		resultSets.put("accounts", Integer.valueOf(1));
		_sqlSetup(1, 0, resultSets, new HashMap());
	}

	public static void main(String[] args) throws Exception {
		StartupInfo info = new StartupInfo("SqlDemo", "sqlsample/SqlDemo.properties", false);
		info.setArgs(args);
		RunUnit ru = new RunUnit(info);
		ru.start(new SqlDemo(ru));
		System.exit(ru.getReturnCode());
	}

	public void _start() throws Exception {
		// Paired with the _funcPop at the end, as in $func_add and $func_list.
		_funcPush("main");
		// execute #sql{ create table ... }
		$func_execute("CREATE TABLE ACCOUNT (ID INT PRIMARY KEY, NAME CHAR(10), AMOUNT DECIMAL(7,2))");
		$func_add(1, "ANN", "10.50");
		$func_add(2, "BOB", "20.00");
		$func_add(3, "CY", "5.25");
		try {
			// ID 2 is already present, so the primary key rejects this insert; the catch writes
			// the sqlcode and the exception message, and the run goes on with BOB still at 20.00.
			$func_add(2, "BOB", "1.00");
		}
		catch (SQLException_Ex ex) {
			ezeProgram.egl__core__SysLib.writeStdout(ezeProgram, "duplicate: sqlcode="
				+ ezeProgram.egl__core__SysVar.sqlData.sqlca__sqlcode.getValue() + " " + ex.getMessage());
		}
		// execute #sql{ update ACCOUNT set AMOUNT = AMOUNT + :amount where ID = :id }
		Assign.run(ezeProgram, id, 2);
		Assign.run(ezeProgram, amount, "5");
		DbConnection ezeConn = Sql.begin(ezeProgram, "EXECUTE");
		PreparedStatement ezeStmt = null;
		try {
			ezeStmt = ezeConn.prepareStatement("UPDATE ACCOUNT SET AMOUNT = AMOUNT + ? WHERE ID = ?", false,
				ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			SqlHostVars.setNumericDec(amount, ezeStmt, 1, false, ezeProgram);
			SqlHostVars.setInt(id, ezeStmt, 2, false);
			// The count of changed rows (1 here, since one row has ID 2) is handed to Sql.end.
			int ezeCount = ezeStmt.executeUpdate();
			Sql.end(ezeProgram, "EXECUTE", null, ezeCount, ezeStmt, true, false, false, false);
		}
		catch (SQLException ezeEx) {
			Sql.fail(ezeProgram, "EXECUTE", ezeEx, null, ezeStmt, true, 0, false);
		}
		$func_list();
		_funcPop();
	}

	/** execute #sql{ sqlText } */
	public void $func_execute(String sqlText) throws Exception {
		DbConnection ezeConn = Sql.begin(ezeProgram, "EXECUTE");
		Statement ezeStmt = null;
		try {
			ezeStmt = ezeConn.createStatement(false, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			ezeStmt.execute(sqlText);
			// A CREATE TABLE changes no rows, so the count given to Sql.end is 0.
			Sql.end(ezeProgram, "EXECUTE", null, 0, ezeStmt, true, false, false, false);
		}
		catch (SQLException ezeEx) {
			Sql.fail(ezeProgram, "EXECUTE", ezeEx, null, ezeStmt, true, 0, false);
		}
	}

	/** execute #sql{ insert into ACCOUNT values (:id, :name, :amount) } */
	public void $func_add(int newId, String newName, String newAmount) throws Exception {
		_funcPush("add");
		// The arguments are copied into the shared host variables first, because the binds below
		// read from those fields and not from the arguments.
		Assign.run(ezeProgram, id, newId);
		Assign.run(ezeProgram, name, newName);
		Assign.run(ezeProgram, amount, newAmount);
		DbConnection ezeConn = Sql.begin(ezeProgram, "EXECUTE");
		PreparedStatement ezeStmt = null;
		try {
			ezeStmt = ezeConn.prepareStatement("INSERT INTO ACCOUNT (ID, NAME, AMOUNT) VALUES (?, ?, ?)", false,
				ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			// Bind positions 1 to 3 follow the placeholder order of the VALUES list; changing one
			// without the other puts values in the wrong columns.
			SqlHostVars.setInt(id, ezeStmt, 1, false);
			SqlHostVars.setChar(name, ezeStmt, 2, false, java.sql.Types.CHAR);
			SqlHostVars.setNumericDec(amount, ezeStmt, 3, false, ezeProgram);
			int ezeCount = ezeStmt.executeUpdate();
			Sql.end(ezeProgram, "EXECUTE", null, ezeCount, ezeStmt, true, false, false, false);
		}
		catch (SQLException ezeEx) {
			Sql.fail(ezeProgram, "EXECUTE", ezeEx, null, ezeStmt, true, 0, false);
		}
		_funcPop();
	}

	/**
	 * open accounts with #sql{ select ID, NAME, AMOUNT from ACCOUNT order by ID };
	 * get next from accounts into id, name, amount (until sqlcode 100); close accounts
	 */
	public void $func_list() throws Exception {
		_funcPush("list");
		DbConnection ezeConn = Sql.begin(ezeProgram, "OPEN");
		PreparedStatement ezeStmt = null;
		try {
			ezeStmt = ezeConn.prepareStatement("SELECT ID, NAME, AMOUNT FROM ACCOUNT ORDER BY ID", false,
				ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			// The open result set goes into slot 1, the slot the constructor registered for
			// accounts; the fetch loop and Sql.close find it there.
			ezeProgram._resultSets()[1] = new JavartResultSet(1, ezeStmt.executeQuery(), ezeConn, null, ezeStmt);
			Sql.end(ezeProgram, "OPEN", null, 0, ezeStmt, false, false, false, false);
		}
		catch (SQLException ezeEx) {
			Sql.fail(ezeProgram, "OPEN", ezeEx, null, ezeStmt, true, 1, false);
		}
		Assign.run(ezeProgram, rows, 0);
		while (true) {
			JavartResultSet ezeRs = ezeProgram._resultSets()[1];
			Sql.begin2(ezeProgram, "GET NEXT");
			boolean ezeFound = false;
			try {
				// Host variables are filled only when a row was found; on the pass with no row
				// they keep the last row's values.
				ezeFound = ezeRs.next(ezeProgram);
				if (ezeFound) {
					ResultSet ezeResults = ezeRs.getResultSet();
					SqlHostVars.getInt(id, ezeResults, 1, false, 3, ezeProgram);
					SqlHostVars.getChar(name, ezeResults, 2, false, 3, ezeProgram);
					SqlHostVars.getNumericDec(amount, ezeResults, 3, false, 3, ezeProgram);
				}
				// A found row reports a count of 1 and no row a count of 0, with the last flag set
				// only when nothing was found.
				Sql.end(ezeProgram, "GET NEXT", null, ezeFound ? 1 : 0, null, false, false, false, !ezeFound);
			}
			catch (SQLException ezeEx) {
				Sql.fail(ezeProgram, "GET NEXT", ezeEx, null, null, false, 1, false);
			}
			// Checked before counting and printing, so the pass that finds no row adds nothing:
			// three rows give rows=3.
			if (ezeProgram.egl__core__SysVar.sqlData.sqlca__sqlcode.getValue() == 100) {
				break;
			}
			Assign.run(ezeProgram, rows, rows.getValue() + 1);
			ezeProgram.egl__core__SysLib.writeStdout(ezeProgram, id.getValue() + " " + name.getValueAsString().trim() + " "
				+ ConvertToString.run(ezeProgram, amount.getValue(ezeProgram)));
		}
		ezeProgram.egl__core__SysLib.writeStdout(ezeProgram, "rows=" + rows.getValue() + " sqlcode="
			+ ezeProgram.egl__core__SysVar.sqlData.sqlca__sqlcode.getValue());
		Sql.close(1, false, ezeProgram);
		_funcPop();
	}
}
