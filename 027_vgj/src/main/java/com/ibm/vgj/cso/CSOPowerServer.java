package com.ibm.vgj.cso;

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
}
