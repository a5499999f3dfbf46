package com.ibm.javart.calls;

import com.ibm.javart.JavartException;
import com.ibm.javart.JavartSerializable;
import com.ibm.javart.resources.ExitRunUnit;
import com.ibm.javart.resources.Program;
import com.ibm.javart.resources.RunUnit;
import com.ibm.javart.resources.Transfer;

/**
 * The cicsJ2c caller that Callers hands out: it makes the J2C caller (whose
 * classes need the connector API) only at the first call, so a run unit that
 * never calls over J2C does not need that API.
 */
public class CicsJ2cDelegate implements Caller
{
	private static final long serialVersionUID = 70L;

	/**
	 * Transient, so a deserialized copy of this delegate has a null run unit.
	 */
	private transient RunUnit runUnit;

	private Caller delegate;

	public CicsJ2cDelegate( RunUnit runUnit )
	{
		this.runUnit = runUnit;
	}

	public RunUnit getRunUnit()
	{
		return runUnit;
	}

	public void call( String pgmName, JavartSerializable[] args, CallOptions options, Program callingProgram )
		throws JavartException, ExitRunUnit, Transfer
	{
		if ( delegate == null )
		{
			try
			{
				// Constructing the J2C caller is where its classes first load; without the
				// connector API this raises NoClassDefFoundError.
				delegate = new CicsJ2cCaller();
			}
			catch ( NoClassDefFoundError ncde )
			{
				Callers.handleNoClassDefFoundError( ncde, callingProgram );
			}
		}
		delegate.call( pgmName, args, options, callingProgram );
	}
}
