package com.ibm.vgj.cso;

/**
 * A request to a session's service thread: opcode 1 call (with the
 * program name, parameters, descriptions and call options), 2 commit,
 * 3 rollback, 4 close.
 */
class CSOSessionEvent
{
	/**
	 * The other fields are filled only for call requests and stay null otherwise.
	 */
	int opcode;
	String applName;
	byte[][] parameters;
	byte[][] descriptions;
	CSOCallOptions callOpts;

	/**
	 * A call request.
	 */
	CSOSessionEvent(String applName, byte[][] parameters,
		byte[][] descriptions, CSOCallOptions callOpts)
	{
		// Chaining to the opcode constructor means a call request always carries opcode 1.
		this(1);
		this.applName = applName;
		this.parameters = parameters;
		this.descriptions = descriptions;
		this.callOpts = callOpts;
	}

	/**
	 * A commit (2), rollback (3) or close (4) request.
	 */
	CSOSessionEvent(int opcode)
	{
		this.opcode = opcode;
	}
}
