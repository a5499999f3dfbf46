package v6sample;

import com.ibm.javart.v6.App;
import com.ibm.javart.v6.FlexibleContainer;
import com.ibm.javart.v6.SqlBin4Int;
import com.ibm.javart.v6.SqlCha;
import com.ibm.javart.v6.SqlNumDec;

/**
 * SQL record ACCOUNT (table ACCOUNT), in the form the generator gives an SQL record of the v6
 * runtime: ID INT, NAME CHAR(10), AMOUNT DECIMAL(7,2), each item holding its own null indicator.
 */
public class ACCOUNT extends FlexibleContainer {

	public SqlBin4Int ID;
	public SqlCha NAME;
	public SqlNumDec AMOUNT;

	public ACCOUNT(App app) {
		super(app, "ACCOUNT", null);
		// The column types match the table in SqlDemo: INT, CHAR(10) and DECIMAL(7,2).
		ID = new SqlBin4Int("ID", app, this, 1, 1, 0, 0, 0);
		// The length 10 matches CHAR(10).
		NAME = new SqlCha("NAME", app, this, 1, 1, 0, 0, 0, 10);
		// Precision 7 and scale 2 match DECIMAL(7,2).
		AMOUNT = new SqlNumDec("AMOUNT", app, this, 1, 1, 0, 0, 0, 7, 2);
	}
}
