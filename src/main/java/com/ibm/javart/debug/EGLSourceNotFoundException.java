package com.ibm.javart.debug;

/**
 * Thrown when the debugger has no source for a part it was asked to
 * run; the caller then runs the generated class instead.
 */
public class EGLSourceNotFoundException extends Exception
{
	/**
	 * A fixed value keeps serialized instances compatible across builds.
	 */
	private static final long serialVersionUID = 70L;

	public EGLSourceNotFoundException()
	{
		super();
	}

	public EGLSourceNotFoundException( String message )
	{
		super( message );
	}
}
