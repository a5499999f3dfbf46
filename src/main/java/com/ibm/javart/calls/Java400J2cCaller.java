/*
 * Java400Caller variant whose connections are Java400J2cConnection objects, built with the program
 * passed through.
 */
package com.ibm.javart.calls;

import com.ibm.javart.resources.Program;

public class Java400J2cCaller extends Java400Caller {
    private static final long serialVersionUID = 70L;
	public Java400J2cCaller(){
		super();
	}
	
	protected IJava400Connection createNewConnection(Program prog, SystemEntry entry, String name, String sessionId) {
		return new Java400J2cConnection(entry, name, sessionId, prog);
	}

}
