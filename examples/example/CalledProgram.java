/*
 * Serves as a called program that takes an int count and a string text and changes both in place.
 * It turns count into twice itself plus one, appends a marker to text, and writes both to standard
 * output, so the caller sees the new values once the call returns.
 */
package example;

import com.ibm.javart.IntItem;
import com.ibm.javart.IntValue;
import com.ibm.javart.JavartSerializable;
import com.ibm.javart.StringItem;
import com.ibm.javart.StringValue;
import com.ibm.javart.operations.Assign;
import com.ibm.javart.operations.Concat;
import com.ibm.javart.resources.RunUnit;

/**
 * Called program: it receives a count and a text and changes both.
 */
public class CalledProgram extends com.ibm.javart.resources.Program {
	private static final long serialVersionUID = 70;

	// basic program constant
	public final CalledProgram ezeProgram = this;

	// parameters
	public IntValue count = new IntItem("count", -2, "I;");
	public StringValue text = new StringItem("text", -2, "S;");

	public CalledProgram(RunUnit ru) throws Exception {
		super("CalledProgram", "CalledProgram", ru, false, true);
	}

	public JavartSerializable[] _parameters() {
		// Callers pass their arguments in this order, count first and text second.
		return new JavartSerializable[] { count, text };
	}

	public void _start() throws Exception {
		_funcPush("main");
		// count = count * 2 + 1
		Assign.run(ezeProgram, count, (long) count.getValue() * 2 + 1);
		// text = text :: " (seen by CalledProgram)"
		Assign.run(ezeProgram, text, Concat.run(ezeProgram, text, " (seen by CalledProgram)"));
		ezeProgram.egl__core__SysLib.writeStdout(ezeProgram, "CalledProgram: count=" + count.getValue() + " text=" + text.getValue());
		_funcPop();
	}
}
