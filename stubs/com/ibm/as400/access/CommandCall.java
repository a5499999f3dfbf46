// Stand-in for the maker's host access library class com.ibm.as400.access.CommandCall
// (runs a host command). No host is reached: every command succeeds.
package com.ibm.as400.access;

import java.beans.PropertyVetoException;
import java.io.IOException;

public class CommandCall {

	public CommandCall(AS400 system) {
	}

	public boolean run(String command) throws AS400SecurityException, ErrorCompletingRequestException,
			IOException, InterruptedException, PropertyVetoException {
		return true;
	}
}
