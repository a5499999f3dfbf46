package v6sample;

import com.ibm.javart.v6.JavartException;
import com.ibm.javart.v6.StartupInfo;
import com.ibm.javart.v6.server.MainApp;
import com.ibm.javart.v6.server.ServerRunUnit;
import com.ibm.javart.v6.server.sql.IntoClause;
import com.ibm.javart.v6.server.sql.Sql;

import java.sql.Types;

/**
 * Main program SQLDEMO, in the form the generator gives a main program of the v6 runtime with SQL
 * statements. Its run unit properties (v6sample/SQLDEMO.properties, vgj.jdbc.*) name the JDBC
 * driver and the default database: an H2 database in memory. It creates the table ACCOUNT, adds
 * three rows, adds one of them again (a duplicate key, caught: EZESQCOD and the message are
 * printed), updates a row and reads all rows through a result set:
 * <pre>
 *	duplicate: EZESQCOD=23505 ...
 *	1 ANN 10.50
 *	2 BOB 25.00
 *	3 CY 5.25
 *	rows=3 EZESQCOD=100
 * </pre>
 */
public class SQLDEMO extends MainApp {

	public ACCOUNT ACCOUNT;

	public SQLDEMO(ServerRunUnit sru) {
		super(sru, "SQLDEMO", 1);
		ACCOUNT = new ACCOUNT(this);
		// Entry 1 is the result set accounts, which open and getByPosition use as number 1.
		setupSql(2, 0, new String[] { "", "accounts" }, new String[0]);
	}

	public static boolean isJ2EE() {
		return false;
	}

	public void start() throws JavartException {
		funcPush("SQLDEMO");
		// execute #sql{ create table ... };
		Sql.execute(ACCOUNT, "CREATE TABLE ACCOUNT (ID INT PRIMARY KEY, NAME CHAR(10), AMOUNT DECIMAL(7,2))", Sql.EXECUTE_UPDATE, this);
		add(1, "ANN", "10.50");
		add(2, "BOB", "20.00");
		add(3, "CY", "5.25");
		// try  add ACCOUNT;  end  (hard errors are handled by the program: EZEFEC = 1)
		EZEFEC.assign(0, 1L);
		ACCOUNT.ID.assign(0, 2L);
		ACCOUNT.NAME.assign(0, "BOB");
		// This amount is never stored, because ID 2 is already in the table.
		ACCOUNT.AMOUNT.assign(0, 100L);
		ezeInTryBlock = true;
		Sql.add(ACCOUNT, INSERT, insertValues(), this);
		ezeInTryBlock = false;
		System.out.println("duplicate: EZESQCOD=" + EZESQCOD.intValue(0) + " " + getRunUnit().getErrorMessage());
		// Setting EZEFEC back to 0 makes later hard errors end the program again.
		EZEFEC.assign(0, 0L);
		// execute #sql{ update ACCOUNT set AMOUNT = AMOUNT + :AMOUNT where ID = :ID };
		ACCOUNT.ID.assign(0, 2L);
		ACCOUNT.AMOUNT.assign(0, 5L);
		// The values follow the order of the question marks: AMOUNT, then ID. BOB's 20.00 plus 5
		// gives the 25.00 printed below.
		Sql.execute(ACCOUNT, "UPDATE ACCOUNT SET AMOUNT = AMOUNT + ? WHERE ID = ?", new Object[][] {
			{ Sql.toSqlString(ACCOUNT.AMOUNT, 0), new Integer(Types.DECIMAL) },
			{ Sql.toSqlString(ACCOUNT.ID, 0), new Integer(Types.INTEGER) } }, Sql.EXECUTE_UPDATE, this);
		// open accounts with #sql{ select ID, NAME, AMOUNT from ACCOUNT order by ID } into ID, NAME, AMOUNT;
		IntoClause into = new IntoClause(this, 3, false, false);
		// Columns are bound at indexes 0 to 2, in the order of the select list.
		into.bind(0, ACCOUNT.ID, 0, true, Sql.GET_INT);
		into.bind(1, ACCOUNT.NAME, 0, true, Sql.GET_STRING);
		into.bind(2, ACCOUNT.AMOUNT, 0, true, Sql.GET_BIGDECIMAL);
		Sql.open(1, ACCOUNT, "SELECT ID, NAME, AMOUNT FROM ACCOUNT ORDER BY ID", new Object[0][], into, false, false, false, true, this);
		// get next ACCOUNT (until no record found)
		int rows = 0;
		ezeInTryBlock = true;
		try {
			while (true) {
				Sql.getByPosition(ACCOUNT, 1, into, Sql.NEXT, 0, this);
				// 100 means no more rows; with three rows in the table, rows ends at 3.
				if (EZESQCOD.intValue(0) == 100)
					break;
				rows++;
				System.out.println(ACCOUNT.ID.intValue(0) + " " + ACCOUNT.NAME.toString(0).trim() + " " + ACCOUNT.AMOUNT.toString(0));
			}
		} finally {
			// This resets the flag even if a get throws.
			ezeInTryBlock = false;
		}
		System.out.println("rows=" + rows + " EZESQCOD=" + EZESQCOD.intValue(0));
		funcPop();
	}

	/** add ACCOUNT with #sql{ insert into ACCOUNT (ID, NAME, AMOUNT) values (?, ?, ?) }; */
	void add(long id, String name, String amount) throws JavartException {
		funcPush("add");
		ACCOUNT.ID.assign(0, id);
		ACCOUNT.NAME.assign(0, name);
		// The amount is built from the string, so it keeps exactly two decimals, for example
		// 10.50.
		ACCOUNT.AMOUNT.assign(0, new java.math.BigDecimal(amount));
		Sql.add(ACCOUNT, INSERT, insertValues(), this);
		funcPop();
	}

	static final String INSERT = "INSERT INTO ACCOUNT (ID, NAME, AMOUNT) VALUES (?, ?, ?)";

	/** the host variables of INSERT: the values of the items and their SQL types */
	Object[][] insertValues() throws JavartException {
		// The values are in the order of INSERT's columns: ID, NAME, AMOUNT.
		return new Object[][] {
			{ Sql.toSqlString(ACCOUNT.ID, 0), new Integer(Types.INTEGER) },
			{ ACCOUNT.NAME.toString(0), new Integer(Types.CHAR) },
			{ Sql.toSqlString(ACCOUNT.AMOUNT, 0), new Integer(Types.DECIMAL) } };
	}

	public static void main(String[] args) throws Exception {
		ServerRunUnit sru = new ServerRunUnit(new StartupInfo().ruName("SQLDEMO").propertyFilePath("v6sample/SQLDEMO.properties"));
		SQLDEMO program = new SQLDEMO(sru);
		sru.appPush(program);
		sru.startApp(program);
		sru.exit();
	}
}
