// Stand-in for the maker's host access library class com.ibm.as400.access.ServiceProgramCall
// (calls a procedure of a host service program). No host is reached: the call runs and
// returns 0.
package com.ibm.as400.access;

import java.beans.PropertyVetoException;
import java.io.IOException;

public class ServiceProgramCall extends ProgramCall {
	public static final int NO_RETURN_VALUE = 0;
	public static final int RETURN_INTEGER = 1;

	private String procedureName;
	private int returnValueFormat;

	public ServiceProgramCall(AS400 system) {
		super(system);
	}

	public void setProcedureName(String procedureName) throws PropertyVetoException {
		this.procedureName = procedureName;
	}

	public void setReturnValueFormat(int format) {
		this.returnValueFormat = format;
	}

	public int getIntegerReturnValue() {
		return 0;
	}

	public int getErrno() {
		return 0;
	}
}
