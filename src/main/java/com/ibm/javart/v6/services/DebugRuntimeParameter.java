package com.ibm.javart.v6.services;

/**
 * A service parameter value of a program that runs under the debugger: the value is the
 * debugger's own object, which tells the runtime class it stands for.
 */
public interface DebugRuntimeParameter {

	/**
	 * The runtime class of the value the parameter stands for.
	 */
	public Class getRuntimeClassType();
}
