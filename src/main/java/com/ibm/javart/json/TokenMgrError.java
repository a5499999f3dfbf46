package com.ibm.javart.json;

/**
 * A character that cannot start any JSON token.
 */
public class TokenMgrError extends Error
{
	/**
	 * As an Error it is unchecked, so a caller catching only ParseException does not see it.
	 */
	private static final long serialVersionUID = 70L;

	public TokenMgrError( String message )
	{
		super( message );
	}
}
