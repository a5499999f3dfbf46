package com.ibm.javart.resources;

/**
 * Thrown to end the run unit normally (an exit of the run unit, or the end
 * of a program that showed a form).  The run unit catches it and ends as if
 * the first program had returned.
 */
public class ExitRunUnit extends Exception
{
	private static final long serialVersionUID = 70L;

	/** The one instance; it carries no state. */
	private static final ExitRunUnit SINGLETON = new ExitRunUnit();

	private ExitRunUnit()
	{
		super( "ExitRunUnit" );
	}

	/**
	 * Every throw reuses this instance, so its stack trace is the one captured when the class was
	 * loaded.
	 */
	public static ExitRunUnit getSingleton()
	{
		return SINGLETON;
	}
}
