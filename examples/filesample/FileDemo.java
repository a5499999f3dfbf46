package filesample;

import com.ibm.javart.StringItem;
import com.ibm.javart.StringValue;
import com.ibm.javart.operations.Assign;
import com.ibm.javart.operations.ConvertToString;
import com.ibm.javart.resources.RunUnit;
import com.ibm.javart.resources.StartupInfo;

/**
 * A program that writes records to a serial file and to a CSV file and reads
 * them back, through the files its properties name (filesample/FileDemo.properties:
 * orders.dat and orders.csv in the working directory).  Its output:
 * <pre>
 *	A001 ANN
 *	A002 BOB, JR
 *	1 ANN 10.50
 *	2 BOB, JR 20.00
 * </pre>
 * orders.csv then holds the line "id,name,amount" and one line per record
 * (2,"BOB, JR",20.00: a field with the delimiter is quoted).
 */
public class FileDemo extends com.ibm.javart.resources.Program {
	private static final long serialVersionUID = 70;

	// basic program constant
	public final FileDemo ezeProgram = this;

	// records
	public OrderRecord order;
	public OrderCsvRecord orderCsv;

	public FileDemo(RunUnit ru) throws Exception {
		super("FileDemo", "FileDemo", ru, false, true);
		order = new OrderRecord("order", ezeProgram);
		orderCsv = new OrderCsvRecord("orderCsv", ezeProgram);
	}

	public static void main(String[] args) throws Exception {
		StartupInfo info = new StartupInfo("FileDemo", "filesample/FileDemo.properties", false);
		info.setArgs(args);
		RunUnit ru = new RunUnit(info);
		ru.start(new FileDemo(ru));
		System.exit(ru.getReturnCode());
	}

	public void _start() throws Exception {
		_funcPush("main");
		// serial file: add two records, close, get next until end of file
		Assign.run(ezeProgram, order.id, "A001");
		Assign.run(ezeProgram, order.name, "ANN");
		order.add(ezeProgram);
		Assign.run(ezeProgram, order.id, "A002");
		Assign.run(ezeProgram, order.name, "BOB, JR");
		order.add(ezeProgram);
		// Closing between the adds and the reads makes get next start at the first record.
		order.close(ezeProgram);
		while (true) {
			order.getNext(ezeProgram);
			// The loop stops when bit 1 of ioStatus is set, at end of file; the end-of-file read
			// is not printed.
			if ((order.ioStatus() & 1) != 0) {
				break;
			}
			// id is char(4) and filled exactly; name is char(10), so "BOB, JR" is trimmed of its
			// padding.
			ezeProgram.egl__core__SysLib.writeStdout(ezeProgram, order.id.getValueAsString() + " " + order.name.getValueAsString().trim());
		}
		order.close(ezeProgram);

		// CSV file: the same, with a label line written first
		// the labels of the columns, written as the first line of a new file
		String[] labels = { "id", "name", "amount" };
		// One element per label; they must be appended before the first add to become the file's
		// first line.
		for (int i = 0; i < labels.length; i++) {
			StringValue label = new StringItem("label", -2, "S;");
			Assign.run(ezeProgram, label, labels[i]);
			orderCsv.labels.value().appendElement(ezeProgram, label);
		}
		Assign.run(ezeProgram, orderCsv.id, 1);
		Assign.run(ezeProgram, orderCsv.name, "ANN");
		// Amounts are given as text; "20" below prints as 20.00, since amount is decimal(7,2).
		Assign.run(ezeProgram, orderCsv.amount, "10.50");
		orderCsv.add(ezeProgram);
		Assign.run(ezeProgram, orderCsv.id, 2);
		// The comma is the delimiter, so this field is written quoted: "BOB, JR".
		Assign.run(ezeProgram, orderCsv.name, "BOB, JR");
		Assign.run(ezeProgram, orderCsv.amount, "20");
		orderCsv.add(ezeProgram);
		orderCsv.close(ezeProgram);
		while (true) {
			orderCsv.getNext(ezeProgram);
			if ((orderCsv.ioStatus() & 1) != 0) {
				break;
			}
			ezeProgram.egl__core__SysLib.writeStdout(ezeProgram, orderCsv.id.getValue() + " " + orderCsv.name.getValue()
				+ " " + ConvertToString.run(ezeProgram, orderCsv.amount.getValue(ezeProgram)));
		}
		orderCsv.close(ezeProgram);
		_funcPop();
	}
}
