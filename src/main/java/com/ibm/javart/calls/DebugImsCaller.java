package com.ibm.javart.calls;

/**
 * Calls an IMS program in the debugger (debugIms linkage): as a debug
 * call, to the debug listener that the linkage names, which runs the program
 * as the IMS region would.
 */
public class DebugImsCaller extends DebugCaller
{
	private static final long serialVersionUID = 70L;

	public DebugImsCaller()
	{
	}

	/**
	 * Only the trace name differs from a debug call.
	 */
	protected String protocol()
	{
		return "debugIms";
	}
}
