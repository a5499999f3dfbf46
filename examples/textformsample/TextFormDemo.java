package textformsample;

import com.ibm.javart.operations.Assign;
import com.ibm.javart.resources.RunUnit;
import com.ibm.javart.resources.StartupInfo;

/**
 * A text-form program: it converses CustomerMap until PF3.  Enter takes the name and city typed
 * and says so in the message field; PF5 also prints them with the print form CustomerPrint.  The
 * print job goes to the printer association "CUSTPRT:customers" (ConverseVar.printerAssociation),
 * whose resource association in textformsample/TextFormDemo.properties makes it a sequential
 * file (fileType seqws, systemName customers.txt).  It writes each key and what it read to
 * standard output:
 * <pre>
 *	PF5 name=ANN city=PARIS
 *	PF3
 * </pre>
 */
public class TextFormDemo extends com.ibm.javart.resources.Program {
	private static final long serialVersionUID = 70;

	// basic program constant
	public final TextFormDemo ezeProgram = this;

	// forms
	public CustomerGroup ezeFormGroup = new CustomerGroup();
	public CustomerMap customerMap;
	public CustomerPrint customerPrint;

	public TextFormDemo(RunUnit ru) throws Exception {
		super("TextFormDemo", "TextFormDemo", ru, false, true);
		// ezeProgram is a field initializer, so it already equals this once super returns. Both
		// forms join ezeFormGroup.
		customerMap = new CustomerMap(ezeProgram, ezeFormGroup);
		customerPrint = new CustomerPrint(ezeProgram, ezeFormGroup);
	}

	public static void main(String[] args) throws Exception {
		StartupInfo info = new StartupInfo("TextFormDemo", "textformsample/TextFormDemo.properties", false);
		info.setArgs(args);
		RunUnit ru = new RunUnit(info);
		ru.start(new TextFormDemo(ru));
		System.exit(ru.getReturnCode());
	}

	public void _start() throws Exception {
		_funcPush("main");
		// The association is set before the loop, so every print goes to "CUSTPRT:customers".
		Assign.run(ezeProgram, ezeProgram.egl__ui__text__ConverseVar.printerAssociation, "CUSTPRT:customers");
		while (true) {
			customerMap.converse();
			// The key is read after converse returns, so it names the key that ended this
			// converse.
			String key = ezeProgram.egl__ui__text__ConverseVar.eventKey.getValueAsString().trim();
			// PF3 writes only the key and leaves the loop, so the typed fields are not echoed.
			if (ezeProgram.egl__ui__text__ConverseVar.EZEAID.isPF3()) {
				ezeProgram.egl__core__SysLib.writeStdout(ezeProgram, key);
				break;
			}
			ezeProgram.egl__core__SysLib.writeStdout(ezeProgram, key + " name=" + customerMap.name.getValueAsString().trim()
				+ " city=" + customerMap.city.getValueAsString().trim());
			if (ezeProgram.egl__ui__text__ConverseVar.EZEAID.isPF5()) {
				// print customerPrint
				Assign.run(ezeProgram, customerPrint.name, customerMap.name);
				Assign.run(ezeProgram, customerPrint.city, customerMap.city);
				customerPrint.print();
				// The message appears on the next converse of customerMap.
				Assign.run(ezeProgram, customerMap.message, "Printed " + customerMap.name.getValueAsString().trim());
			}
			else {
				Assign.run(ezeProgram, customerMap.message, "Read " + customerMap.name.getValueAsString().trim());
			}
		}
		// close customerPrint: the print job goes to its file
		customerPrint.close();
		_funcPop();
	}
}
