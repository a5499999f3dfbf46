package mqsample;

import com.ibm.javart.operations.Assign;
import com.ibm.javart.resources.RunUnit;
import com.ibm.javart.resources.StartupInfo;

/**
 * A program that puts two messages on a queue (add) and gets them back (get
 * next) until the queue is empty, through the queue its properties name
 * (mqsample/MQDemo.properties: DEMOQ).  Its output:
 * <pre>
 *	got: first message
 *	got: second message
 *	queue empty, ioStatus=4099
 * </pre>
 */
public class MQDemo extends com.ibm.javart.resources.Program {
	private static final long serialVersionUID = 70;

	// basic program constant
	public final MQDemo ezeProgram = this;

	// records
	public MessageRecord message;

	public MQDemo(RunUnit ru) throws Exception {
		super("MQDemo", "MQDemo", ru, false, true);
		message = new MessageRecord("message", ezeProgram);
	}

	public static void main(String[] args) throws Exception {
		StartupInfo info = new StartupInfo("MQDemo", "mqsample/MQDemo.properties", false);
		info.setArgs(args);
		RunUnit ru = new RunUnit(info);
		ru.start(new MQDemo(ru));
		System.exit(ru.getReturnCode());
	}

	public void _start() throws Exception {
		_funcPush("main");
		Assign.run(ezeProgram, message.text, "first message");
		message.add(ezeProgram);
		Assign.run(ezeProgram, message.text, "second message");
		message.add(ezeProgram);
		// Closing after the puts, before the reads, ends the adding before get next takes the
		// messages back.
		message.close(ezeProgram);
		while (true) {
			message.getNext(ezeProgram);
			// Any nonzero ioStatus ends the loop, not only an empty queue; the line after the loop
			// prints the status it stopped on.
			if (message.ioStatus() != 0) {
				break;
			}
			// text is char(20), so trim drops the padding.
			ezeProgram.egl__core__SysLib.writeStdout(ezeProgram, "got: " + message.text.getValueAsString().trim());
		}
		ezeProgram.egl__core__SysLib.writeStdout(ezeProgram, "queue empty, ioStatus=" + message.ioStatus());
		message.close(ezeProgram);
		_funcPop();
	}
}
