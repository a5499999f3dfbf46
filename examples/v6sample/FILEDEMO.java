package v6sample;

import com.ibm.javart.v6.JavartException;
import com.ibm.javart.v6.StartupInfo;
import com.ibm.javart.v6.server.MainApp;
import com.ibm.javart.v6.server.ServerRunUnit;

/**
 * Main program FILEDEMO, in the form the generator gives a main program of the v6 runtime with
 * serial files. Its run unit properties (v6sample/FILEDEMO.properties) associate the logical file
 * ORDERS with the text file orders.txt (fileType SEQ) and BIGORDERS with the binary file
 * bigorders.dat (fileType SEQWS), both in the working folder. It writes three orders to ORDERS,
 * reads them back, writes those of 10 or more to BIGORDERS and reads that file back:
 * <pre>
 *	ORDERS 1 APPLES 12
 *	ORDERS 2 PEARS 3
 *	ORDERS 3 PLUMS 40
 *	BIGORDERS 1 APPLES 12
 *	BIGORDERS 3 PLUMS 40
 * </pre>
 * A file that can't be opened ends its read loop with a line giving the record's I/O status and
 * EZERT8, e.g. "ORDERS error: I/O status 13312 EZERT8=00000001".
 */
public class FILEDEMO extends MainApp {

	public ORDERREC ORDER;
	public ORDERREC BIGORDER;

	public FILEDEMO(ServerRunUnit sru) {
		super(sru, "FILEDEMO", 2);
		ORDER = new ORDERREC(this, "ORDER", "ORDERS");
		BIGORDER = new ORDERREC(this, "BIGORDER", "BIGORDERS");
	}

	public static boolean isJ2EE() {
		return false;
	}

	public void start() throws JavartException {
		funcPush("FILEDEMO");
		String[] items = { "APPLES", "PEARS", "PLUMS" };
		long[] qtys = { 12, 3, 40 };
		for (int i = 0; i < items.length; i++) {
			ORDER.ORDERNO.assign(0, i + 1L);
			ORDER.ITEM.assign(0, items[i]);
			ORDER.QTY.assign(0, qtys[i]);
			ORDER.add();
		}
		// Closing after the adds lets the scan below start again at the first record written.
		ORDER.close();
		// get next ORDER until endOfFile: the orders of 10 or more go to BIGORDERS
		while (true) {
			ORDER.scan();
			// End of file is tested first, so a normal end is never reported as an error.
			if (ORDER.errIsEOF() || failed("ORDERS", ORDER))
				break;
			print("ORDERS", ORDER);
			if (ORDER.QTY.intValue(0) >= 10) {
				// Both records are ORDERREC, so the 30 bytes copy field for field.
				BIGORDER.assign(ORDER);
				BIGORDER.add();
			}
		}
		ORDER.close();
		// Closing BIGORDERS ends its writing, and the next scan then reads it from its first
		// record.
		BIGORDER.close();
		while (true) {
			BIGORDER.scan();
			if (BIGORDER.errIsEOF() || failed("BIGORDERS", BIGORDER))
				break;
			print("BIGORDERS", BIGORDER);
		}
		BIGORDER.close();
		funcPop();
	}

	/**
	 * A read that fails otherwise (a file that can't be opened) sets the record's error state and
	 * ends the loop too; what the runtime reported (I/O status bits and EZERT8) is printed.
	 */
	private boolean failed(String file, ORDERREC record) throws JavartException {
		// Any error other than end of file counts; the caller has already tested for end of file.
		if (!record.errIsERR())
			return false;
		System.out.println(file + " error: I/O status " + record.getIoStatus() + " EZERT8=" + EZERT8.toString(0));
		return true;
	}

	private void print(String file, ORDERREC record) throws JavartException {
		System.out.println(file + " " + record.ORDERNO.intValue(0) + " " + record.ITEM.toString(0).trim() + " "
			+ record.QTY.intValue(0));
	}

	public static void main(String[] args) throws Exception {
		ServerRunUnit sru = new ServerRunUnit(new StartupInfo().ruName("FILEDEMO").propertyFilePath("v6sample/FILEDEMO.properties"));
		FILEDEMO program = new FILEDEMO(sru);
		sru.appPush(program);
		sru.startApp(program);
		sru.exit();
	}
}
