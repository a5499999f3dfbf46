/*
 * Runs each called program through a separate run unit. createProgram gets the package-qualified
 * external name and passes it to RunUnit.loadProgramByNameInNewRU; both termination hooks end that
 * run unit.
 */
package com.ibm.javart.calls;

import com.ibm.javart.JavartException;
import com.ibm.javart.resources.Program;
import com.ibm.javart.resources.RunUnit;

public class JavaDistinctCaller extends LocalJavaCaller {

	private static final long serialVersionUID = 70L;

	protected String protocol() {
		return "javaDistinct";
	}

	protected Program createProgram(Program caller, String uniqueAppControllerId) throws JavartException {
		return RunUnit.loadProgramByNameInNewRU(uniqueAppControllerId);
	}

	protected void normalTermination(RunUnit ru, Program calledProgram, int initialStackDepth) {
		ru.endRunUnit(calledProgram);
	}

	/**
	 * The exception is passed on to endRunUnit, and initialStackDepth is not used here.
	 */
	protected void errorTermination(RunUnit ru, Program calledProgram, Exception exception, int initialStackDepth) {
		ru.endRunUnit(calledProgram, exception);
	}

}
