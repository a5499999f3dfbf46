package com.ibm.javart.calls;

import com.ibm.javart.JavartException;
import com.ibm.javart.resources.Program;
import com.ibm.javart.resources.RunUnit;

public class DirectCaller extends LocalJavaCaller {
	private static final long serialVersionUID = 70L;

	protected String protocol() {
		return "direct";
	}

	protected Program createProgram(Program caller, String pgmName) throws JavartException {
		return caller._runUnit().loadProgramByName(pgmName);
	}

	protected void normalTermination(RunUnit rootRunUnit, Program subPgm, int startingDepth) {
		// Drops any function-stack frames left above startingDepth, so the stack returns to its
		// depth before the call.
		if (rootRunUnit.functionStack.size() > startingDepth) {
			rootRunUnit.functionStack.subList(startingDepth, rootRunUnit.functionStack.size()).clear();
		}
	}

	protected void errorTermination(String pgmName,
		RunUnit rootRunUnit,
		Program subPgm,
		Program caller,
		Exception e,
		int startingDepth)
	throws JavartException {
		// Trims the stack the same way before reporting the error.
		if (rootRunUnit.functionStack.size() > startingDepth) {
			rootRunUnit.functionStack.subList(startingDepth, rootRunUnit.functionStack.size()).clear();
		}
		CallerUtil.callError(pgmName, e, caller);
	}

	/**
	 * The form the current LocalJavaCaller calls (with the called program's
	 * full class name): handled as above.
	 */
	protected void errorTermination(String pgmName,
		RunUnit rootRunUnit,
		Program subPgm,
		Program caller,
		Exception e,
		String fullName,
		int startingDepth)
	throws JavartException {
		errorTermination(pgmName, rootRunUnit, subPgm, caller, e, startingDepth);
	}

	/**
	 * The form the current LocalJavaCaller calls (with the called program's
	 * full class name): handled as above.
	 */
	protected void normalTermination(RunUnit rootRunUnit, Program subPgm, String fullName, int startingDepth) {
		normalTermination(rootRunUnit, subPgm, startingDepth);
	}

	/**
	 * The form the current LocalJavaCaller calls (with the called program's
	 * full class name, which is the name that is loaded).
	 */
	protected Program createProgram(Program caller, String pgmName, String fullName) throws JavartException {
		return createProgram(caller, fullName != null ? fullName : pgmName);
	}
}
