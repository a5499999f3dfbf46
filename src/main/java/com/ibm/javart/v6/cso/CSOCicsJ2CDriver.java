package com.ibm.javart.v6.cso;

import com.ibm.connector2.cics.ECIConnectionSpec;
import com.ibm.connector2.cics.ECIInteractionSpec;

import java.util.HashMap;
import java.util.Iterator;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.resource.cci.Connection;
import javax.resource.cci.ConnectionFactory;
import javax.resource.cci.Interaction;
import javax.resource.cci.LocalTransaction;

/**
 * Class to call a CICS application by using the J2C resource adapters.
 */
public class CSOCicsJ2CDriver implements CSOPowerServerDriver
{
	// A simple class to keep track of the state needed to commit/rollback
	// transactions.
	class TransactionInfo
	{
		private Connection eciConn;
		private Interaction eciInt;
		private LocalTransaction transaction;
		private String systemName;
		TransactionInfo(Connection eciConn, Interaction eciInt, LocalTransaction transaction, String systemName)
		{
			this.eciConn = eciConn;
			this.eciInt = eciInt;
			this.transaction = transaction;
			this.systemName = systemName;
		}
	}

	// InitialContext, which is needed to get an RA
	private InitialContext ctx;
	// Collection of transactions kept by server for later use by commit or rollback.
	private HashMap transactions = new HashMap();
	// Timeout to be set on the interaction execution
	private int timeout;
	// Fully qualified name of the "timeout" parameter, if defined
	private static final String TIMEOUT_VARIABLE_NAME = "java:comp/env/cso.cicsj2c.timeout";
	// Trace is optional (if defined, it is up to the caller)
	private CSOTrace _trace;
	
	/**
	 * Constructor with trace instance
	 */
	public CSOCicsJ2CDriver(CSOTrace trace)
	{
		_trace = trace;
	}
	
	/**
	 * Call a CICS server application.
	 * @param applName Application name
	 * @param parameters Array of call parameters
	 * @param descriptions Array of parameter descriptions
	 * @param callOptions Call options
	 * @exception CSOException On any error
	 */
	public void call(String applName, byte[][] parameters, byte[][] descriptions,
		CSOCallOptions callOptions)
		throws CSOException
	{
		// Get the program name to use.
		String externalName = callOptions.getExternalName();
		String serverName;
		if (externalName!=null && externalName.length() > 0)
			serverName = externalName;
		else
			serverName = applName;
		serverName = serverName.toUpperCase();

		Connection eciConn = null;
		Interaction eciInt = null;
		TransactionInfo info = null;

		// Determine whether there is to be a commit after calling the server
		boolean serverUOW = (callOptions.getLuwType() == CSOCallOptions.CMLUW_SERVER) ? true : false;
		String location = callOptions.getLocation();

		// Client UOW calls to the same location share one connection, interaction and local
		// transaction until commit or rollBack.
		if (!serverUOW && transactions.get(location) != null)
		{
			info = (TransactionInfo)transactions.get(location);
			eciConn = info.eciConn;
			eciInt = info.eciInt;
		}
		else
		{
			// Get a connection to the server
			setupInitialContext(callOptions);
			ConnectionFactory cf = null;

			try
			{
				cf = (ConnectionFactory)ctx.lookup(callOptions.getLocation());
			}
			catch (Exception ex)
			{
				try
				{
					// Falls back to the component's environment namespace; if both lookups fail,
					// the first lookup's message is reported.
					cf = (ConnectionFactory)ctx.lookup("java:comp/env/" + callOptions.getLocation());
				}
				catch (Exception ignore)
				{
					CSOException.throwException("CSO8100E", new Object[]{ex.getMessage()});
				}
			}

			// Set up the userid and password for the remote system.
			ECIConnectionSpec eciSpec = null;
			
			String remoteUserId = CSOUtil.getRemoteUserId(callOptions.getUserId());
			String remotePassword = CSOUtil.getRemotePassword(callOptions.getPassword());
			// A connection spec is built only when a user ID or password is present; otherwise the
			// factory's default credentials apply.
			if (remoteUserId != null || remotePassword != null) // if at least one of these is valid...
			{
				eciSpec = new ECIConnectionSpec();
				if (remoteUserId != null)
					eciSpec.setUserName(remoteUserId);
				if (remotePassword != null)
					eciSpec.setPassword(remotePassword);
				
				if (_trace!= null)
				{
					StringBuffer output = new StringBuffer(1024);
					output.append("\tRemote User ID            : ");
					output.append(remoteUserId);
					output.append(CSOTraceEventFactory.CRLF);
					output.append("\tRemote Password           : ********");
					output.append(CSOTraceEventFactory.CRLF);
					_trace.trace(CSOTraceEventFactory.traceRequest(output.toString()));
				}
			}

			try
			{
				if (eciSpec==null)
					eciConn = cf.getConnection();
				else
					eciConn = cf.getConnection(eciSpec);
			}
			catch (Exception e)
			{
				CSOException.throwException("CSO8101E", new Object[]{e.getMessage()});
			}

			// Get an interaction from the server
			try
			{
				eciInt = eciConn.createInteraction();
			}
			catch (Exception e)
			{
				// eciInt is still null here, so closeConnection closes only the connection.
				closeConnection(eciConn, eciInt, false);
				CSOException.throwException("CSO8102E", new Object[]{e.getMessage()});
			}

			// Save this connection for subsequent usage if a logical unit of work.
			if (!serverUOW)
			{
				LocalTransaction transaction = null;
				try
				{
					transaction = eciConn.getLocalTransaction();
					transaction.begin();
				}
				catch (Exception e)
				{
					closeConnection(eciConn, eciInt, false);
					CSOException.throwException("CSO8106E", new Object[]{e.getMessage()});
				}
				// systemName holds the application name here, so commit and rollback errors report
				// that name, not the location.
				info = new TransactionInfo(eciConn, eciInt, transaction, applName);
				transactions.put(location, info);
			}
		}

		// Get the CICS I/O data objects.
		CSOCicsJ2CRecord ioRecord = new CSOCicsJ2CRecord();
		byte[] inputParms = null;
		try
		{
			inputParms = CSOCicsUtil.inputParameters(serverName, parameters, descriptions, callOptions, descriptorByteOrder());
		}
		catch (CSOException csoe)
		{
			// Client UOW connections stay open on failure so commit or rollBack can still finish
			// and close them.
			if (serverUOW)
			{
				closeConnection(eciConn, eciInt, false);
			}
			// This exception is important. Let it fly
			throw csoe;
		}
		ioRecord.setContents(inputParms);

		// Set the interaction specification
		ECIInteractionSpec iSpec = new ECIInteractionSpec();
		iSpec.setCommareaLength(ioRecord.getContents().length);
		// Reply length equals the request length, so the reply fits in the commarea that was sent.
		iSpec.setReplyLength(ioRecord.getContents().length);
		if (callOptions.getParmForm() == CSOCallOptions.CMPF_COMMDATA)
		{
			iSpec.setFunctionName(serverName);
		}
		else
		{
			iSpec.setFunctionName("ELACSV");
		}

		try
		{
			iSpec.setInteractionVerb(ECIInteractionSpec.SYNC_SEND_RECEIVE);
		}
		catch (Exception e)
		{
			if (serverUOW)
			{
				closeConnection(eciConn, eciInt, false);
			}
			CSOException.throwException("CSO8103E", new Object[]{e.getMessage()});
		}
		try
		{
			// The timeout comes from the JNDI setting if defined, otherwise from the options of
			// the first call that built the context.
			iSpec.setExecuteTimeout(timeout);
		}
		catch (Exception e)
		{
			if (serverUOW)
			{
				closeConnection(eciConn, eciInt, false);
			}
			CSOException.throwException("CSO8107E", new Object[]{e.getMessage()});
		}

		// Execute the interaction
		boolean success = true;
		try
		{
			success = eciInt.execute(iSpec, ioRecord, ioRecord);
		}
		catch (Exception e)
		{
			if (serverUOW)
			{
				closeConnection(eciConn, eciInt, false);
			}
			CSOException.throwException("CSO8104E", new Object[]{e.getMessage()});
		}

		if (!success)
		{
			if (serverUOW)
			{
				closeConnection(eciConn, eciInt, false);
			}
			CSOException.throwException("CSO8108E", new Object[]{});
		}

		// Convert the returned data back into the parameters
		try
		{
			CSOCicsUtil.outputParameters(serverName, ioRecord.getContents(), parameters, descriptions, descriptorByteOrder(), callOptions);
		}
		catch (CSOException csox)
		{
			if (serverUOW)
			{
				closeConnection(eciConn, eciInt, false);
			}
			// This exception is important. Let it fly
			throw csox;
		}

		// If we get here, we're done. Clean up.
		if (serverUOW)
		{
			// Close errors are reported only on success; on the failure paths they are suppressed
			// so the call error is kept.
			closeConnection(eciConn, eciInt, true);
		}
	}
	/**
	 * Release all resources
	 */
	public void close()
		throws CSOException
	{
		commit();
	}
	/**
	 * Close a connection. Optionally report failure.
	 * @param eciConn ECI Connection to close.
	 * @param eciInt ECI Interaction to close.
	 * @param throwOnError Throw an exception if the connection close fails.
	 */
	private void closeConnection(Connection eciConn, Interaction eciInt, boolean throwOnError)
		throws CSOException
	{
		try
		{
			if (eciInt != null)
			{
				eciInt.close();
			}
			// The interaction is closed before its connection; a null connection throws here and
			// is treated as a close failure.
			eciConn.close();
		}
		catch (Exception ex)
		{
			if (throwOnError)
				CSOException.throwException("CSO8105E", new Object[]{ex.getMessage()});
		}
	}
	/**
	 * Commit all pending transactions.
	 */
	public void commit()
		throws CSOException
	{
		if (transactions.size() > 0)
		{
			Iterator transList = transactions.values().iterator();
			TransactionInfo info = null;
			CSOException error = null;
			while (transList.hasNext())
			{
				info = (TransactionInfo)transList.next();
				try
				{
					info.transaction.commit();
				}
				catch (Exception e1)
				{
					// Make a note to throw the first exception encountered
					if (error == null)
					{
						try
						{
							CSOException.throwException("CSO7165E", new Object[]{info.systemName, e1.getMessage()});
						}
						catch (CSOException csox)
						{
							error = csox;
						}
					}
				}
				try
				{
					// Close the connection and any pending interaction
					info.eciInt.close();
					info.eciConn.close();
				}
				catch (Exception e2)
				{
					// Make a note to throw the first exception encountered
					if (error == null)
					{
						try
						{
							CSOException.throwException("CSO8105E", new Object[]{e2.getMessage()});
						}
						catch (CSOException csox)
						{
							error = csox;
						}
					}
				}
				// The entry's connection is closed now, so it is removed even when its commit or
				// close failed.
				transList.remove();
				// Unlike rollBack, commit stops at the first failure and leaves the later entries
				// pending for rollBack.
				if (error != null)
				{
					throw error;
				}
			}
		}
	}
	/**
	 * The byte ordering of CICS binary data items
	 */
	public int descriptorByteOrder()
	{
		return 3;
	}
	/**
	 * Roll back all pending transactions.
	 */
	public void rollBack()
		throws CSOException
	{
		if (transactions.size() > 0)
		{
			Iterator transList = transactions.values().iterator();
			TransactionInfo info = null;
			CSOException error = null;
			while (transList.hasNext())
			{
				info = (TransactionInfo)transList.next();
				try
				{
					info.transaction.rollback();
				}
				catch (Exception e1)
				{
					// Make a note to throw the first exception encountered
					if (error == null)
					{
						try
						{
							CSOException.throwException("CSO7166E", new Object[]{info.systemName, e1.getMessage()});
						}
						catch (CSOException csox)
						{
							error = csox;
						}
					}
				}
				try
				{
					// Close the connection and any pending interaction
					info.eciInt.close();
					info.eciConn.close();
				}
				catch (Exception e2)
				{
					// Make a note to throw the first exception encountered
					if (error == null)
					{
						try
						{
							CSOException.throwException("CSO8105E", new Object[]{e2.getMessage()});
						}
						catch (CSOException csox)
						{
							error = csox;
						}
					}
				}
			}
			// Remove all entries in the list.
			transactions.clear();

			if (error != null)
			{
				throw error;
			}
		}
	}

	/**
	 * Set up the processing environment for the CICS server
	 */
	private void setupInitialContext(CSOCallOptions callOptions)
		throws CSOException
	{
		// The context and timeout are set once per driver instance; later options do not change
		// the timeout.
		if (ctx == null)
		{
			// Set up the initial context per the environment parameters.
			try
			{
				ctx = CSOUtil.getInitialContext();
			}
			catch (NamingException ne)
			{
				CSOException.throwException("CSO7979E", new Object[]{ne.getMessage()});
			}
			// Get the RA timeout value if there is one defined. If not, use the CallOptions
			try
			{
				// A non-Integer binding throws ClassCastException, which the NamingException catch
				// below does not handle.
				Integer timeoutSetting = (Integer)ctx.lookup(TIMEOUT_VARIABLE_NAME);
				timeout = timeoutSetting.intValue();
			}
			catch (NamingException nx)
			{
				// Fall into use the default value
				timeout = callOptions.getTimeout();
			}
		}
	}
	/**
	 * Validate the call options.
	 */
	public CSOCallOptions validateCallOptions(CSOCallOptions callOptions)
	{
		// Default the code page if needed
		if (callOptions.getConversionTable() == null || callOptions.getConversionTable().length() == 0)
			callOptions.setConversionTable(CSOCallOptions.getDefaultConversionTableForSystem());

		return callOptions;
	}
}
