package com.ibm.javart.calls;

import com.ibm.javart.JavartException;
import com.ibm.javart.JavartSerializable;
import com.ibm.javart.resources.ExitRunUnit;
import com.ibm.javart.resources.Program;
import com.ibm.javart.resources.Transfer;

import java.io.Serializable;

/**
 * Calls a program in one way (in this run unit, in a new one, over TCP/IP,
 * on a host ...), passing arguments that come back with the changes the
 * called program made.
 */
public interface Caller extends Serializable
{
	/**
	 * Calls a program.
	 *
	 * @param pgmName         the name of the program as the caller names it
	 * @param args            the arguments
	 * @param options         the linkage options of the call
	 * @param callingProgram  the program that calls
	 */
	void call( String pgmName, JavartSerializable[] args, CallOptions options, Program callingProgram )
		throws JavartException, ExitRunUnit, Transfer;
}
