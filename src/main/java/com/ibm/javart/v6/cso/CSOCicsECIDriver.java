package com.ibm.javart.v6.cso;

import com.ibm.ctg.client.ECIRequest;
import com.ibm.ctg.client.JavaGateway;

import java.io.IOException;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

/**
 * Class to call a CICS application by using the External Call Interface
 */
public class CSOCicsECIDriver implements CSOPowerServerDriver
{
	// A simple class to keep track of the state needed to commit/rollback
	// transactions.
	class TransactionInfo
	{
		private JavaGateway eciConn;
		private ECIRequest transaction;
		private String systemName;
		private String transactionID;

		/**
		 * Connection and request start null; getTransaction fills both when no matching
		 * pending transaction is found for the same system and server ID, and only the
		 * connection when one is found.
		 */
		TransactionInfo(JavaGateway eciConn, ECIRequest transaction,
						String systemName, String transactionID)
		{
			this.eciConn = eciConn;
			this.transaction = transaction;
			this.systemName = systemName;
			this.transactionID = transactionID;
		}

		/**
		 * Equal when system name and transaction ID match, ignoring case.
		 */
		boolean equals(TransactionInfo transactionInfo)
		{
			if (transactionInfo == null)
				return false;
			else
				return systemName.equalsIgnoreCase(transactionInfo.systemName) &&
					transactionID.equalsIgnoreCase(transactionInfo.transactionID);
		}

		// used by Vector.indexOf in getTransaction
		public boolean equals(Object o)
		{
			return (o instanceof TransactionInfo) && equals((TransactionInfo) o);
		}
	}

	// Pending client unit-of-work transactions, kept for later commit or rollback
	private Vector transactions;
	// Prefix identifying an SSL connection to the CICS gateway
	private static final String SSL_PROTOCOL_STRING = "ssl://";
	// Trace object
	private CSOTrace _trace;

	
	/**
	 * Constructor with trace instance
	 */
	public CSOCicsECIDriver(CSOTrace trace)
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
		ECIRequest transaction = null;

		// Determine whether there is to be a commit after calling the server
		boolean serverUOW = (callOptions.getLuwType() == CSOCallOptions.CMLUW_SERVER) ? true : false;

		// With parameter form 0 the ECI target is the fixed program ELACSV rather than the program
		// named by the caller.
		String applicationName = getApplicationName(applName, callOptions.getExternalName(), callOptions.getParmForm());
		String programName = getProgramName(applName, callOptions.getExternalName());

		// Send and receive.
		byte[] commArea = CSOCicsUtil.inputParameters(programName, parameters, descriptions, callOptions, descriptorByteOrder());

		// Server UOW opens, calls and closes a connection per call; client UOW keeps the
		// connection and request open until commit or rollBack.
		if (serverUOW)
		{
			commArea = handleServerUOW(applicationName, commArea, callOptions);
		}
		else
		{
			commArea = handleClientUOW(applicationName, commArea, callOptions);
		}
		CSOCicsUtil.outputParameters(programName, commArea, parameters, descriptions, descriptorByteOrder(), callOptions);
	}

	/**
	 * Call the CICS server using ECI.
	 */
	public void callTransaction(JavaGateway connection, ECIRequest transaction)
		throws CSOException
	{
		try
		{
			connection.flow(transaction);
		}
		catch (IOException ioe)
		{
			// Extend mode 2 is a commit, 4 is a backout
			if (transaction.Extend_Mode == 2)
			{
				// Only the CICS return code is reported for commit and backout failures; the
				// IOException text is dropped.
				CSOException.throwException("CSO7610E", new Object[]{(new Integer(transaction.Cics_Rc)).toString()});
			}
			else if (transaction.Extend_Mode == 4)
			{
				CSOException.throwException("CSO7620E", new Object[]{(new Integer(transaction.Cics_Rc)).toString()});
			}
			else
			{
				CSOException.throwException("CSO7659E", new Object[] {transaction.Server, ioe.getMessage()});
			}
		}

		// Reached only when flow returned normally, so a nonzero return code is reported
		// separately from transport failures.
		checkReturnCode(transaction);
	}
	/**
	 * Check for "serious" server return codes
	 * @param transaction
	 * @throws CSOException
	 */
	public void checkReturnCode(ECIRequest transaction)
		throws CSOException
	{
		// Each listed case throws, so no case falls through to the next; any other nonzero code
		// reaches the generic CSO7658E below.
		if (transaction.Cics_Rc != 0)
		{
			switch (transaction.Cics_Rc)
			{
				case -3:
					CSOException.throwException("CSO7651E", new Object[]
						{transaction.Program, transaction.Server, transaction.Userid, new Integer(transaction.Cics_Rc), transaction.Abend_Code});
				case -4:
					CSOException.throwException("CSO7652E", new Object[]
						{transaction.Program, transaction.Server, transaction.Userid, new Integer(transaction.Cics_Rc), transaction.Abend_Code});
				case -6:
					CSOException.throwException("CSO7653E", new Object[]
						{transaction.Program, transaction.Server, transaction.Userid, new Integer(transaction.Cics_Rc), transaction.Abend_Code});
				case -7:
					CSOException.throwException("CSO7654E", new Object[]
						{transaction.Program, transaction.Server, transaction.Userid, new Integer(transaction.Cics_Rc), transaction.Abend_Code});
				case -22:
					CSOException.throwException("CSO7655E", new Object[]
						{transaction.Program, transaction.Server, transaction.Userid, new Integer(transaction.Cics_Rc), transaction.Abend_Code});
				case -27:
					CSOException.throwException("CSO7656E", new Object[]
						{transaction.Program, transaction.Server, transaction.Userid, new Integer(transaction.Cics_Rc), transaction.Abend_Code});
				case -28:
					CSOException.throwException("CSO7657E", new Object[]
						{transaction.Program, transaction.Server, transaction.Userid, new Integer(transaction.Cics_Rc), transaction.Abend_Code});
			}
			// The other server error codes are pretty non-descript. Squawk about all of them if we don't squawk about some
			// of them above.
			CSOException.throwException("CSO7658E", new Object[]
				{transaction.Program, transaction.Server, transaction.Userid, new Integer(transaction.Cics_Rc), transaction.Abend_Code});
		}
	}

	/**
	 * Release all resources
	 */
	public void close()
		throws CSOException
	{
		// Closing commits, so pending client UOW work is kept rather than discarded when the
		// driver is closed.
		commit();
	}
	/**
	 * Close a connection. Optionally report failure.
	 * @param connection Connection to close.
	 * @param throwOnError Throw an exception if the connection close fails.
	 */
	private void closeConnection(JavaGateway connection, boolean throwOnError)
		throws CSOException
	{
		try
		{
			if (connection!=null)
			{
				connection.close();
			}
		}
		catch (IOException ioe)
		{
			if (throwOnError)
				CSOException.throwException("CSO7670E", new Object[] {connection.getAddress(), (new Integer(connection.getPort())).toString(), ioe});
		}
	}
	/**
	 * Commit all pending transactions.
	 */
	public void commit()
		throws CSOException
	{
		// The list is created lazily by the first client UOW call, so null means no such call was
		// made.
		if (transactions == null)
		{
			// Nothing to do
			return;
		}
		// On a commit failure every remaining entry, including the failed one, is rolled back and
		// the list cleared before rethrowing; earlier entries were already committed and removed.
		Iterator transList = transactions.iterator();
		while (transList.hasNext())
		{
			TransactionInfo info = (TransactionInfo)transList.next();

			try
			{
				commitTransaction(info);
				// Close the connection
				closeConnection(info.eciConn, true);
			}
			catch (CSOException csoe)
			{
				// Need to quiesce the transactions after reporting a commit failure.
				rollBack(false);
				// Regardless, this transaction has been rollbacked. Throw the exception.
				throw csoe;
			}

			// Remove the entry in the list.
			transList.remove();
		}
	}
	/**
	 * Commit the indicated transaction
	 */
	private void commitTransaction(TransactionInfo info)
		throws CSOException
	{
		// Set up to commit the transaction
		info.transaction.Extend_Mode = 2;
		// A null program turns the extended request into a pure commit of the open unit of work.
		info.transaction.Program = null;
		// Go 'round the horn
		callTransaction(info.eciConn, info.transaction);
	}
	/**
	 * The byte ordering of CICS binary data items
	 */
	public int descriptorByteOrder()
	{
		return 3;
	}

	/**
	 * Determine the name of the application program to be passed to ECI
	 */
	public String getApplicationName(String applicationName, String externalName, long parmForm)
	{
		// Parameter form 0 routes through the ELACSV program; any other value calls the target
		// program directly.
		if (parmForm == CSOCallOptions.CMPF_COMMPTR)
		{
			return "ELACSV";
		}
		else
		{
			return getProgramName(applicationName, externalName);
		}
	}
	/**
	 * Connect to the CICS gateway.
	 */
	public JavaGateway getOpenConnection(String ctgLocation, String ctgPortStr)
		throws CSOException
	{
		return  getOpenConnection(ctgLocation, ctgPortStr, null, null);
	}
	
	/**
	 * Connect to the CICS gateway.
	 */
	public JavaGateway getOpenConnection(String ctgLocation, String ctgPortStr, String ctgKeyStore, String ctgKeyStorePassword)
		throws CSOException
	{
		int ctgPort = -1;
		JavaGateway connection = null;
		try
		{
			// Trim tolerates padded ports such as " 2006 "; non-numeric text is reported as
			// CSO7640E.
			ctgPort = (new Integer(ctgPortStr.trim())).intValue();
			
			// secure connection using ssl (certificate)
			if ((ctgKeyStore != null && ctgKeyStore.trim().length() != 0) || (ctgKeyStorePassword != null && ctgKeyStorePassword.trim().length() != 0))
			{
				//CTG location must be prepended with "ssl://" protocol identifer if not already present  
				if (!ctgLocation.toLowerCase().trim().startsWith(SSL_PROTOCOL_STRING))
					ctgLocation = SSL_PROTOCOL_STRING + ctgLocation;
				
				//set SSL keystore properties
				Properties sslProperties = new Properties();
				// Properties.setProperty rejects null values, so when only one of keystore or
				// password is given this throws NullPointerException, which the catches below do
				// not handle.
				sslProperties.setProperty("SslKeyRingClass", ctgKeyStore);
				sslProperties.setProperty("SslKeyRingPassword", ctgKeyStorePassword);	
				
				connection = new JavaGateway(ctgLocation, ctgPort, sslProperties);		
			}
			else
			{
				connection = new JavaGateway(ctgLocation, ctgPort);
			}

			// The gateway may already be open after construction; open is called only when it is
			// not.
			if (!connection.isOpen())
				connection.open();
		}
		catch (NumberFormatException nfe)
		{
			CSOException.throwException("CSO7640E", new Object[]{ctgPortStr});
		}
		catch (IOException ioe)
		{
			CSOException.throwException("CSO7669E", new Object[]{ctgLocation, ctgPortStr, ioe});
		}

		return connection;
	}

	/**
	 * Determine the name of the program to be executed on the CICS server.
	 */
	public String getProgramName(String applicationName, String externalName)
	{
		// A non-empty external name wins over the application name; either way the result is
		// upper-cased, so "prog1" becomes "PROG1".
		if (externalName!=null && externalName.length() > 0)
		{
			return externalName.toUpperCase();
		}
		else
		{
			return applicationName.toUpperCase();
		}
	}
	/**
	 * Get the transaction object to be used to perform the operation
	 * @param applicationName The application name
	 * @param commArea The communications area containing parameter data
	 * @param callOptions Call options
	 * @param newTransactionInfo If non-null, will contain a valid TransactionInfo for a new transaction.
	 */
	public ECIRequest getTransaction(String applicationName, byte[] commArea,
											CSOCallOptions callOptions,
											TransactionInfo newTransactionInfo)
		throws CSOException
	{
		// Get the destination information
		// These always exist and have already been validated.
		String ctgLocation = callOptions.getCtgLocation();
		String ctgPort = callOptions.getCtgPort().trim();

		// Get the server (system) name
		String systemName = callOptions.getLocation();

		// Get the user ID and password
		String userID = CSOUtil.getRemoteUserId(callOptions.getUserId());
		String password = CSOUtil.getRemotePassword(callOptions.getPassword());

		// Get the server ID, if there is one
		String serverID = callOptions.getServerID() == null ? "" : callOptions.getServerID();

		ECIRequest newTransaction;

		// If server logical unit of work, the call is not extended
		if (callOptions.getLuwType() == CSOCallOptions.CMLUW_SERVER)
		{
			// Server UOW: extend mode 0 makes a single non-extended call that CICS commits on
			// return.
			newTransaction = new ECIRequest(
											12,
											systemName,
											userID,
											password,
											applicationName,
											serverID,
											commArea,
											commArea.length,
											0,
											0);
			return newTransaction;
		}

		// Otherwise, client LUW, determine if this is a new transaction or should continue.

		// Make sure we've got our collection
		if (transactions == null)
		{
			transactions = new Vector();
		}
		// See if this transaction is a part of the current "transaction"
		int transactionInfoIndex = transactions.indexOf(newTransactionInfo);
		if (transactionInfoIndex != -1) // If we have the transaction
		{
			// Update the transaction data and send it again.
			ECIRequest existingTransaction = ((TransactionInfo)transactions.get(transactionInfoIndex)).transaction;
			newTransactionInfo.eciConn = ((TransactionInfo)transactions.get(transactionInfoIndex)).eciConn;
			// An existing extended request is reused with the new commarea so later calls join the
			// same unit of work.
			existingTransaction.Commarea = commArea;
			existingTransaction.Commarea_Length = commArea.length;
			return existingTransaction;
		}

		// otherwise, set the extend mode and build a new transaction
		String ctgKeyStore = null;
		String ctgKeyStorePassword  = null;
		
		// Protocol 28 selects SSL; validateCallOptions has already required a keystore and
		// password for it.
		if (callOptions.getProtocol() == CSOCallOptions.CMST_ECI_SSL)
		{
			ctgKeyStore = callOptions.getKeystore();
			ctgKeyStorePassword = callOptions.getKeystorePassword();
		}	
		
		// Keystore values are only passed for protocol 28, so other protocols always connect
		// without SSL.
		newTransactionInfo.eciConn = getOpenConnection(ctgLocation, ctgPort, ctgKeyStore, ctgKeyStorePassword);
		// Extend mode 1 keeps the unit of work open on the server until commitTransaction or
		// rollbackTransaction sends mode 2 or 4.
		newTransactionInfo.transaction = new ECIRequest(
			12,
			systemName,
			userID,
			password,
			applicationName,
			serverID,
			commArea,
			commArea.length,
			1,
			0);
		return newTransactionInfo.transaction;
	}
	/**
	 * This is a client UOW program. The call is held for commit later.
	 */
	public byte[] handleClientUOW(String applicationName, byte[] commArea, CSOCallOptions callOptions)
		throws CSOException
	{
		// Build a TransactionInfo object to look for the existing parent transaction,
		// if any.
		TransactionInfo newTransactionInfo = new TransactionInfo(
			null,
			null,
			callOptions.getLocation(),
			callOptions.getServerID() == null ? "" : callOptions.getServerID());

		ECIRequest transaction = getTransaction(applicationName, commArea, callOptions, newTransactionInfo);

		if (_trace != null)
		{
			StringBuffer output = new StringBuffer(1024);
			output.append("\tRemote User ID            : ");
			output.append(transaction.Userid);
			output.append(CSOTraceEventFactory.CRLF);
			output.append("\tRemote Password           : ********");
			output.append(CSOTraceEventFactory.CRLF);
			_trace.trace(CSOTraceEventFactory.traceRequest(output.toString()));
		}
		// The entry is recorded only after the call succeeds; if callTransaction throws, a
		// newly opened connection is closed here.
		try
		{
			callTransaction(newTransactionInfo.eciConn, transaction);
		}
		catch (CSOException csoe)
		{
			if (newTransactionInfo.transaction != null)
				closeConnection(newTransactionInfo.eciConn, false);
			throw csoe;
		}

		// call worked, save this for later
		if (newTransactionInfo.transaction != null)
			transactions.add(newTransactionInfo);

		return transaction.Commarea;
	}
	/**
	 * This is a server UOW program. Commit the call and close the connection.
	 */
	public byte[] handleServerUOW(String applicationName, byte[] commArea, CSOCallOptions callOptions)
		throws CSOException
	{
		String ctgKeyStore = null;
		String ctgKeyStorePassword  = null;
		
		if (callOptions.getProtocol() == CSOCallOptions.CMST_ECI_SSL)
		{
			ctgKeyStore = callOptions.getKeystore();
			ctgKeyStorePassword = callOptions.getKeystorePassword();
		}
		
		JavaGateway connection = getOpenConnection(callOptions.getCtgLocation(),
			callOptions.getCtgPort(), ctgKeyStore, ctgKeyStorePassword);
		// A null TransactionInfo is safe here only because LUW type 1 returns before it is used.
		ECIRequest transaction = getTransaction(applicationName, commArea, callOptions, null);
		
		try
		{
			if (_trace != null)
			{
				StringBuffer output = new StringBuffer(1024);
				output.append("\tRemote User ID            : ");
				output.append(transaction.Userid);
				output.append(CSOTraceEventFactory.CRLF);
				output.append("\tRemote Password           : ********");
				output.append(CSOTraceEventFactory.CRLF);
				_trace.trace(CSOTraceEventFactory.traceRequest(output.toString()));
			}
			callTransaction(connection, transaction);
		}
		catch (CSOException csoe)
		{
			// Close failure is suppressed so the call error, not the close error, reaches the
			// caller.
			closeConnection(connection, false);
			// This exception is important. Let it fly
			throw csoe;
		}

		// We got here so all must be well.
		closeConnection(connection, true);

		return transaction.Commarea;
	}
	/**
	 * Roll back all pending transactions.
	 */
	public void rollBack()
		throws CSOException
	{
		rollBack(true);
	}
	/**
	 * Roll back all pending transactions. Control exception throwing.
	 */
	public void rollBack(boolean throwException)
		throws CSOException
	{
		if (transactions == null)
		{
			// Nothing to do
			return;
		}
		CSOException error = null;
		// Every entry is attempted even after failures; only the first error is kept and thrown.
		Iterator transList = transactions.iterator();
		while (transList.hasNext())
		{
			TransactionInfo info = (TransactionInfo)transList.next();
			try
			{
				rollbackTransaction(info);
			}
			catch (CSOException csoe1)
			{
				// Make a note to throw the first exception encountered
				if (error == null)
				{
					error = csoe1;
				}
			}
			try
			{
				// Close the connection
				closeConnection(info.eciConn, true);
			}
			catch (CSOException csoe2)
			{
				// Make a note to throw the first exception encountered
				if (error == null)
				{
					error = csoe2;
				}
			}
		}
		// Remove all entries in the list.
		transactions.clear();

		if (throwException && (error != null))
		{
			throw error;
		}
	}
	/**
	 * Roll back the indicated transaction
	 */
	private void rollbackTransaction(TransactionInfo info)
		throws CSOException
	{
		// Set up to roll back the transaction
		info.transaction.Extend_Mode = 4;
		// A null program with extend mode 4 backs out the open unit of work without running a
		// program.
		info.transaction.Program = null;
		// Go 'round the horn
		callTransaction(info.eciConn, info.transaction);
	}
	/**
	 * Validate the call options.
	 */
	public CSOCallOptions validateCallOptions(CSOCallOptions callOptions)
		throws CSOException
	{
		// Default the code page if needed
		if (callOptions.getConversionTable() == null || callOptions.getConversionTable().length() == 0)
			callOptions.setConversionTable(CSOCallOptions.getDefaultConversionTableForSystem());

		// If the CTG port isn't a valid number, complain
		try
		{
			(new Integer(callOptions.getCtgPort().trim())).intValue();
		}
		catch (NumberFormatException nfe)
		{
			CSOException.throwException("CSO7640E", new Object[]{callOptions.getCtgPort()});
		}

		// If we're doing SSL, make sure the keystore and password were specified
		if (callOptions.getProtocol() == CSOCallOptions.CMST_ECI_SSL)
		{		
			String keyStore = callOptions.getKeystore();
			String keyStorePassword = callOptions.getKeystorePassword();
			
			// Whitespace-only keystore or password counts as missing, matching the trim checks in
			// getOpenConnection.
			if (keyStore == null  || keyStore.trim().length() == 0 || keyStorePassword == null || keyStorePassword.trim().length() == 0 )
			{
				CSOException.throwException("CSO7671E", new Object[]{});
			}	
		}
		// Otherwise, we have what we need
		return callOptions;
	}
}
