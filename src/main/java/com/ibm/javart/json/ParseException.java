package com.ibm.javart.json;

/**
 * JSON text that is not well formed.
 */
public class ParseException extends Exception
{
	/**
	 * A fixed serialVersionUID keeps the serialized form compatible across recompiles.
	 */
	private static final long serialVersionUID = 70L;

	public ParseException( String message )
	{
		super( message );
	}
}
