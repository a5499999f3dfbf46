/*
 * Tests calls between programs of one run unit. parametersComeBackChanged runs RuntimeDemo with
 * "call" in a JVM of its own through DemoRun and checks both programs' output. The other two tests
 * build a RunUnit in this JVM from example/RuntimeDemo.properties and start a nested Program. That
 * program's _start makes the call and keeps what it needs in its fields, which the test reads once
 * start returns.
 */
package example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ibm.javart.IntItem;
import com.ibm.javart.IntValue;
import com.ibm.javart.JavartSerializable;
import com.ibm.javart.StringItem;
import com.ibm.javart.StringValue;
import com.ibm.javart.calls.CallOptions;
import com.ibm.javart.calls.LocalJavaCaller;
import com.ibm.javart.resources.EglExit;
import com.ibm.javart.resources.Program;
import com.ibm.javart.resources.RunUnit;
import com.ibm.javart.resources.StartupInfo;

import org.junit.Test;

/**
 * Job 2: a program calls another program of the run unit; the parameters
 * it passes come back with the changes the called program made.
 */
public class CallTest {

	/** A called program that ends itself with an exit program. */
	public static class ExitingProgram extends Program {
		private static final long serialVersionUID = 70;

		public ExitingProgram(RunUnit ru) throws Exception {
			super("ExitingProgram", "ExitingProgram", ru, false, true);
		}

		public void _start() throws Exception {
			// Throwing EglExit ends the called program at once; the caller's test then checks what
			// the run unit does after such an end.
			throw new EglExit();
		}
	}

	/** Calls ExitingProgram and keeps the program that is active after the call. */
	public static class ExitCaller extends Program {
		private static final long serialVersionUID = 70;
		Program activeAfterCall;

		public ExitCaller(RunUnit ru) throws Exception {
			super("ExitCaller", "ExitCaller", ru, false, true);
		}

		/**
		 * The local caller gets the program name, no parameters, the nested class's binary name
		 * "CallTest$ExitingProgram" and the package "example".
		 */
		public void _start() throws Exception {
			((LocalJavaCaller) _runUnit().getCallers().local(this)).call("ExitingProgram",
				new JavartSerializable[0], "CallTest$ExitingProgram", "example", this);
			// This is read right after call returns, so it records which program the run unit
			// counts as active once the called program has exited.
			activeAfterCall = _runUnit().activeProgram();
		}
	}

	/** Calls CalledProgram through the linkage table example/CALLLINK (a test resource). */
	public static class LinkageCaller extends Program {
		private static final long serialVersionUID = 70;
		public IntValue count = new IntItem("count", -2, "I;");
		public StringValue text = new StringItem("text", -2, "S;");

		public LinkageCaller(RunUnit ru) throws Exception {
			super("LinkageCaller", "LinkageCaller", ru, false, true);
		}

		public void _start() throws Exception {
			// All options but the linkage table name, the sixteenth argument, are null or 0.
			CallOptions options = new CallOptions(null, 0, 0, null, null, null, null, null, null, null,
				null, 0, 0, null, null, "example/CALLLINK", 0);
			// count and text are passed as the parameter array, so changes CalledProgram makes to
			// them show in this program's fields.
			_runUnit().getCallers().runtimeBind(this).call("CalledProgram", new JavartSerializable[] { count, text }, options, this);
		}
	}

	@Test
	public void parametersComeBackChanged() throws Exception {
		DemoRun run = DemoRun.run("call");
		assertEquals(run.output, 0, run.exitCode);
		assertTrue(run.output, run.output.contains("CalledProgram: count=41 text=hello (seen by CalledProgram)"));
		// The caller prints the same values after the call as the called program printed, which
		// shows the changes came back.
		assertTrue(run.output, run.output.contains("after call: count=41 text=hello (seen by CalledProgram)"));
	}

	@Test
	public void callerIsActiveAgainAfterTheCalledProgramExits() throws Exception {
		RunUnit ru = new RunUnit(new StartupInfo("ExitCaller", "example/RuntimeDemo.properties", false));
		ExitCaller caller = new ExitCaller(ru);
		ru.start(caller);
		// Return code 0 is expected even though the called program ended with EglExit.
		assertEquals(0, ru.getReturnCode());
		assertSame(caller, caller.activeAfterCall);
	}

	@Test
	public void linkageEntryOfTheNameWinsOverAWildcardOfTheSamePrefix() throws Exception {
		RunUnit ru = new RunUnit(new StartupInfo("LinkageCaller", "example/RuntimeDemo.properties", false));
		LinkageCaller caller = new LinkageCaller(ru);
		// Starting from 20 makes the later check for 41 show that the value came from
		// CalledProgram.
		caller.count.setValue(20);
		ru.start(caller);
		assertEquals(0, ru.getReturnCode());
		assertEquals(41, caller.count.getValue());
	}
}
