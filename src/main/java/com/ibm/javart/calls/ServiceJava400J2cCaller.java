package com.ibm.javart.calls;

import com.ibm.javart.resources.Program;

/**
 * ServiceJava400J2cCaller implements J2C for invocations of Java400 service programs.
 */
public class ServiceJava400J2cCaller extends ServiceJava400Caller {
private static final long serialVersionUID = 70L;

/* (non-Javadoc)
 * @see com.ibm.javart.calls.ServiceJava400Caller#createNewConnection(com.ibm.javart.resources.Program, com.ibm.javart.calls.Java400Caller.SystemEntry, java.lang.String, java.lang.String)
 */
protected IJava400Connection createNewConnection(Program callerProgram, Java400Caller.SystemEntry systemEntry, String pgmName, String sessionId) {
	// The only difference from the parent is that connections are built as J2C connections.
	return new Java400J2cConnection(systemEntry, pgmName, sessionId, callerProgram);
}
}
