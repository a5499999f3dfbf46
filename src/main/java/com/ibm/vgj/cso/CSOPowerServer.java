package com.ibm.vgj.cso;

import com.ibm.javart.JavartException;
import com.ibm.javart.JavartSerializable;
import com.ibm.javart.resources.ExitRunUnit;
import com.ibm.javart.resources.Program;

/**
 * The client side of program calls: it calls programs whose parameters
 * are CSOParameters and chooses the driver from the call options.
 */
public interface CSOPowerServer extends CSOPowerServerDriver {

	/**
	 * Calls a program, passing its arguments as CSOParameters.
	 */
	void call(String programName, CSOParameter[] parameters, CSOCallOptions callOptions)
		throws CSOException;

	/**
	 * Calls a program, passing its arguments as CSOParameters, with options of
	 * the calling program that override the call options.
	 */
	void call(String programName, CSOParameter[] parameters, CSOCallOptions callOptions,
			CSOAlternateCallOptions alternateCallOptions) throws CSOException;

	/**
	 * Calls a program of the current runtime, passing its arguments as
	 * serializable wrappers (record and array wrappers).
	 */
	void call(String programName, JavartSerializable[] parameters, CSOCallOptions callOptions, Program program)
		throws JavartException, ExitRunUnit;
}
