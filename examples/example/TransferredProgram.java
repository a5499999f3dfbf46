package example;

import com.ibm.javart.Container;
import com.ibm.javart.resources.RunUnit;

/**
 * Program that RuntimeDemo transfers to: it reads the record it was given and
 * ends the run unit with the record's sequence as return code.
 */
public class TransferredProgram extends com.ibm.javart.resources.Program {
	private static final long serialVersionUID = 70;

	// basic program constant
	public final TransferredProgram ezeProgram = this;

	// input record
	public DemoRecord input;

	public TransferredProgram(RunUnit ru) throws Exception {
		super("TransferredProgram", "TransferredProgram", ru, false, true);
		input = new DemoRecord("input", null, ezeProgram, -2, "Texample/DemoRecord;");
	}

	/**
	 * The transfer fills this record: from RuntimeDemo, sequence 7 and message "sent by
	 * RuntimeDemo".
	 */
	public Container _inputRecord() {
		return input;
	}

	public void _start() throws Exception {
		_funcPush("main");
		ezeProgram.egl__core__SysLib.writeStdout(ezeProgram, "TransferredProgram: received sequence=" + input.sequence.getValue()
			+ " message=" + input.message.getValue());
		// So a transfer from RuntimeDemo ends the run unit with return code 7.
		ezeProgram.egl__core__SysVar.returnCode.setValue(input.sequence.getValue());
		_funcPop();
	}
}
