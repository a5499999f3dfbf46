package example;

import com.ibm.javart.IntItem;
import com.ibm.javart.IntValue;
import com.ibm.javart.JavartSerializable;
import com.ibm.javart.StringItem;
import com.ibm.javart.StringValue;
import com.ibm.javart.calls.CallOptions;
import com.ibm.javart.operations.Assign;
import com.ibm.javart.resources.RunUnit;
import com.ibm.javart.resources.StartupInfo;

/**
 * A main program that calls CalledProgram with runtime binding: the linkage table EJBLINK
 * (example/EJBLINK.properties, named in example/EjbCallDemo.properties) gives CalledProgram the
 * type ejbCall, so the call goes through its session bean CalledProgramEJB in the EJB container
 * at the entry's provider URL (ejbsample.EjbHost). The parameters come back changed; the
 * return code is 0, or that of the error that ended the run unit.
 */
public class EjbCallDemo extends com.ibm.javart.resources.Program {
	private static final long serialVersionUID = 70;

	// basic program constant
	public final EjbCallDemo ezeProgram = this;

	// data item fields
	public IntValue count = new IntItem("count", -2, "I;");
	public StringValue text = new StringItem("text", -2, "S;");

	public EjbCallDemo(RunUnit ru) throws Exception {
		super("EjbCallDemo", "EjbCallDemo", ru, false, true);
	}

	public static void main(String[] args) throws Exception {
		// The properties file names the linkage table EJBLINK; the call below depends on it.
		StartupInfo info = new StartupInfo("EjbCallDemo", "example/EjbCallDemo.properties", false);
		info.setArgs(args);
		RunUnit ru = new RunUnit(info);
		ru.start(new EjbCallDemo(ru));
		System.exit(ru.getReturnCode());
	}

	public void _start() throws Exception {
		_funcPush("main");
		Assign.run(ezeProgram, count, 20);
		Assign.run(ezeProgram, text, "hello");
		// call "CalledProgram" (count, text) with the linkage of table EJBLINK
		ezeProgram._runUnit().getCallers().runtimeBind(ezeProgram).call("CalledProgram",
			new JavartSerializable[] { count, text },
			new CallOptions("CalledProgram", 0, 0, "example", null, null, null, null, null, null, null, 0, 0, null, null,
				"EJBLINK", 0), ezeProgram);
		// With the inputs 20 and "hello", this shows 41 and "hello (seen by CalledProgram)".
		ezeProgram.egl__core__SysLib.writeStdout(ezeProgram, "after call: count=" + count.getValue() + " text=" + text.getValue());
		_funcPop();
	}
}
