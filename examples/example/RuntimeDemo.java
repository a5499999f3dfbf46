package example;

import com.ibm.javart.BooleanItem;
import com.ibm.javart.BooleanValue;
import com.ibm.javart.CharItem;
import com.ibm.javart.CharValue;
import com.ibm.javart.FloatItem;
import com.ibm.javart.FloatValue;
import com.ibm.javart.IntItem;
import com.ibm.javart.IntValue;
import com.ibm.javart.JavartSerializable;
import com.ibm.javart.NumericDecItem;
import com.ibm.javart.NumericDecValue;
import com.ibm.javart.StringItem;
import com.ibm.javart.StringValue;
import com.ibm.javart.arrays.IntArray;
import com.ibm.javart.calls.LocalJavaCaller;
import com.ibm.javart.operations.Assign;
import com.ibm.javart.operations.Compare;
import com.ibm.javart.operations.Concat;
import com.ibm.javart.operations.ConvertToString;
import com.ibm.javart.operations.Subscript;
import com.ibm.javart.resources.RunUnit;
import com.ibm.javart.resources.StartupInfo;

/**
 * A main program.  Its first argument chooses what it does:
 * <pre>
 *	values     assignment, arithmetic, comparison, concatenation and conversion across types
 *	call       calls CalledProgram, whose parameters come back changed
 *	transfer   transfers to TransferredProgram with a record
 *	subscript  an index out of range, which ends the run unit
 *	number     text that is not a number assigned to an int, which ends the run unit
 * </pre>
 * (no argument: values, then call, then transfer).  The return code is the
 * second argument, or the one of the program transferred to.  Properties come
 * from example/RuntimeDemo.properties (demo.greeting, vgj.trace.*).
 */
public class RuntimeDemo extends com.ibm.javart.resources.Program {
	private static final long serialVersionUID = 70;

	// basic program constant
	public final RuntimeDemo ezeProgram = this;

	// data item fields
	public IntValue count = new IntItem("count", -2, "I;");
	public NumericDecValue price = new NumericDecItem("price", -2, 7, 2, (byte) 8, "d7:2;");
	public NumericDecValue total = new NumericDecItem("total", -2, 9, 2, (byte) 8, "d9:2;");
	public FloatValue ratio = new FloatItem("ratio", -2, "F;");
	public StringValue text = new StringItem("text", -2, "S;");
	public CharValue code = new CharItem("code", -2, 8, true, "C8;");
	public BooleanValue expensive = new BooleanItem("expensive", -2, "0;");
	public IntArray scores = new IntArray("scores", ezeProgram, 3, 3, 3, -2, "1I;");
	public DemoRecord record;

	public RuntimeDemo(RunUnit ru) throws Exception {
		super("RuntimeDemo", "RuntimeDemo", ru, false, true);
		record = new DemoRecord("record", null, ezeProgram, -2, "Texample/DemoRecord;");
	}

	public static void main(String[] args) throws Exception {
		StartupInfo info = new StartupInfo("RuntimeDemo", "example/RuntimeDemo.properties", false);
		info.setArgs(args);
		RunUnit ru = new RunUnit(info);
		ru.start(new RuntimeDemo(ru));
		System.exit(ru.getReturnCode());
	}

	public void _start() throws Exception {
		_funcPush("main");
		// Argument 1 is the mode and 2 the return code; the checks below treat an empty mode as no
		// argument.
		String mode = ezeProgram.egl__core__SysLib.getCmdLineArg(ezeProgram, 1);
		String rc = ezeProgram.egl__core__SysLib.getCmdLineArg(ezeProgram, 2);
		StringValue greeting = ezeProgram.egl__core__SysLib.getProperty(ezeProgram, "demo.greeting");
		// demo.greeting may be absent from the properties; then nothing is written.
		if (!greeting.isNull()) {
			ezeProgram.egl__core__SysLib.writeStdout(ezeProgram, greeting.getValue());
		}
		if (rc.length() > 0) {
			// Set before the modes run; a transfer ends with the return code of the program
			// transferred to.
			Assign.run(ezeProgram, ezeProgram.egl__core__SysVar.returnCode, rc);
		}

		// With no mode, values, call and transfer run in that order; subscript and number run only
		// when named.
		if (mode.length() == 0 || mode.equals("values")) {
			$func_values();
		}
		if (mode.length() == 0 || mode.equals("call")) {
			$func_call();
		}
		if (mode.equals("subscript")) {
			// scores has 3 elements
			Assign.run(ezeProgram, Subscript.run(ezeProgram, scores, 5), 1);
		}
		if (mode.equals("number")) {
			// "twelve" is not a number; as with subscript, the error ends the run unit.
			Assign.run(ezeProgram, count, "twelve");
		}
		if (mode.length() == 0 || mode.equals("transfer")) {
			Assign.run(ezeProgram, record.sequence, 7);
			Assign.run(ezeProgram, record.message, "sent by RuntimeDemo");
			// main's frame is popped before control passes to TransferredProgram.
			_funcPop();
			_transferToProgram("TransferredProgram", record);
		}
		_funcPop();
	}

	public void $func_values() throws Exception {
		_funcPush("values");
		// assignment across types: text to int, int to decimal, decimal to float
		Assign.run(ezeProgram, count, "12");
		// "19.99" fits decimal(7,2); ratio then gets 19.99 as a float.
		Assign.run(ezeProgram, price, "19.99");
		Assign.run(ezeProgram, ratio, price);
		// arithmetic: total = price * count - 0.88
		Assign.run(ezeProgram, total, price.getValue(ezeProgram).multiply(java.math.BigDecimal.valueOf(count.getValue()))
			.subtract(new java.math.BigDecimal("0.88")));
		// comparison: expensive = total > 200
		Assign.run(ezeProgram, expensive, Compare.run(ezeProgram, total, 200, 4) > 0);
		// concatenation and conversion: text = "total " :: total :: " for " :: count
		Assign.run(ezeProgram, text, Concat.run(ezeProgram, Concat.run(ezeProgram, Concat.run(ezeProgram, "total ", total), " for "), count));
		// code is char(8), so "12" is padded to 8; the brackets in the output show the padding.
		Assign.run(ezeProgram, code, count);
		ezeProgram.egl__core__SysLib.writeStdout(ezeProgram, "count=" + count.getValue() + " price=" + ConvertToString.run(ezeProgram, price.getValue(ezeProgram))
			+ " ratio=" + ConvertToString.run(ezeProgram, ratio.getValue()) + " total=" + ConvertToString.run(ezeProgram, total.getValue(ezeProgram)));
		ezeProgram.egl__core__SysLib.writeStdout(ezeProgram, "expensive=" + ConvertToString.run(ezeProgram, expensive) + " code=[" + code.getValueAsString() + "]");
		ezeProgram.egl__core__SysLib.writeStdout(ezeProgram, text.getValue());
		_funcPop();
	}

	public void $func_call() throws Exception {
		_funcPush("call");
		Assign.run(ezeProgram, count, 20);
		Assign.run(ezeProgram, text, "hello");
		((LocalJavaCaller) ezeProgram._runUnit().getCallers().local(ezeProgram)).call("CalledProgram",
			new JavartSerializable[] { count, text }, null, "example", ezeProgram);
		ezeProgram.egl__core__SysLib.writeStdout(ezeProgram, "after call: count=" + count.getValue() + " text=" + text.getValue());
		_funcPop();
	}
}
