package com.ibm.javart.resources;

/**
 * Thrown to end the current program (an exit of the program).  A calling
 * program sees it as a normal return; for the first program of a run unit it
 * ends the run unit normally.
 */
public class EglExit extends Exception
{
	private static final long serialVersionUID = 70L;

	/**
	 * Carries only the fixed message "EglExit"; there is no other state.
	 */
	public EglExit()
	{
		super( "EglExit" );
	}
}
