package com.ibm.javart.calls;

import com.ibm.javart.JavartException;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavartUtil;

import javax.naming.InitialContext;
import javax.resource.cci.ConnectionFactory;

/**
 * Calls an IMS transaction through the IMS Connect resource adapter that the
 * application server holds: the connection factory is looked up in JNDI under
 * the call's location (first as given, then under java:comp/env/). The
 * message is built and read back the same way as for imsTcp.
 */
public class ImsJ2cCaller extends ImsTcpCaller
{
	private static final long serialVersionUID = 70L;

	public ImsJ2cCaller()
	{
	}

	/**
	 * Looks up the connection factory; a failure of both look-ups is reported
	 * as EGL0151E with the first look-up's error.
	 */
	protected ConnectionFactory createConnectionFactory( CallOptions options, String qualifiedName, Program eglProgram )
		throws JavartException
	{
		String location = options.getLocation();
		Exception first = null;
		try
		{
			InitialContext ctx = new InitialContext();
			try
			{
				return (ConnectionFactory)ctx.lookup( location );
			}
			catch ( Exception ex )
			{
				first = ex;
				// A name that is not found as given is retried under the component's environment
				// naming context.
				return (ConnectionFactory)ctx.lookup( "java:comp/env/" + location );
			}
		}
		catch ( Exception ex )
		{
			// first is null only when creating the InitialContext failed, and that error is
			// reported instead.
			Exception reported = first != null ? first : ex;
			String s = JavartUtil.errorMessage( eglProgram, "EGL0151E", new Object[] { reported } );
			CallerUtil.callError( qualifiedName, new JavartException( "EGL0151E", s ), eglProgram );
		}
		// Reached only after both look-ups, or the context creation, failed.
		return null;
	}

	protected String protocol()
	{
		return "imsj2c";
	}
}
