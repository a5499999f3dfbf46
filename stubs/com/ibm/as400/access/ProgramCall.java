// Stand-in for the maker's host access library class com.ibm.as400.access.ProgramCall
// (calls a host program). No host is reached: the call runs and every
// parameter comes back with its input data.
package com.ibm.as400.access;

import com.ibm.as400.resource.RJob;

import java.beans.PropertyVetoException;
import java.io.IOException;

public class ProgramCall {

	private String program;
	private ProgramParameter[] parameters;

	public ProgramCall(AS400 system) {
	}

	public RJob getJob() {
		return new RJob();
	}

	public AS400Message[] getMessageList() {
		return new AS400Message[0];
	}

	public boolean run() throws AS400SecurityException, ErrorCompletingRequestException, IOException,
			InterruptedException, ObjectDoesNotExistException {
		return true;
	}

	public void setProgram(String program, ProgramParameter[] parameters) throws PropertyVetoException {
		this.program = program;
		this.parameters = parameters;
	}
}
