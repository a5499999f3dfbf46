package com.ibm.javart.v6.cso;

import com.ibm.connector2.ims.ico.IMSConnection;
import com.ibm.connector2.ims.ico.IMSConnectionFactory;
import com.ibm.connector2.ims.ico.IMSConnectionSpec;
import com.ibm.connector2.ims.ico.IMSInteraction;
import com.ibm.connector2.ims.ico.IMSInteractionSpec;
import com.ibm.connector2.ims.ico.IMSManagedConnectionFactory;

import javax.resource.cci.Connection;
import javax.resource.cci.ConnectionFactory;
import javax.resource.cci.Interaction;

/**
 * 
 * This class is a concrete implementation of the CSOPowerServerDriver interface
 * 
 * 
 */
public class CSOIMSTcpDriver implements CSOPowerServerDriver {
	protected CSOTrace _trace;
	/**
	 * In this code only the JNDI subclass assigns and uses this.
	 */
	protected int timeout;

	protected static final String IMS_CATCHER_PROGRAM_NAME = "ELAISVN";

	/**
	 * Creates an instance of CSOIMSTcpDriver
	 * 
	 * @param trace 
	 * 			CSO Trace instance           
	 */
	public CSOIMSTcpDriver(CSOTrace trace) {
		_trace = trace;
	}

	/**
	 * Initialize the driver
	 * 
	 * @param callOptions an instance of CSOCallOptions
	 */
	protected void initializeDriver(CSOCallOptions callOptions)
			throws CSOException {
		// no op
	}

	/**
	 * Sets the default conversion table when none is given
	 * 
	 * @param callOptions an instance of CSOCallOptions
	 * @return the CallOptions instance
	 */
	public CSOCallOptions validateCallOptions(CSOCallOptions callOptions) {
		// Changes and returns the same options object; a null or empty table gets the system
		// default.
		if (callOptions.getConversionTable()==null || callOptions.getConversionTable().length()==0) {
			callOptions.setConversionTable(CSOCallOptions.getDefaultConversionTableForSystem());
		}
		return callOptions;
	}

	/**
	 * Retrieves a descriptorByteOrder
	 * 
	 * @return the descriptorByteOrder
	 */
	public int descriptorByteOrder() {
		return 3;
	}
	/**
	 * Call a program or transaction
	 * 
	 * @param applName
	 *            the name of the application to call
	 * @param parameters
	 *            the parameters to pass to the callee
	 * @param descriptions
	 *            descriptions of the parameters being passed to the callee
	 * @param callOptions
	 *            call options passed to the callee
	 */
	public void call(String applName, byte[][] parameters, 
		byte[][] descriptions, CSOCallOptions callOptions) throws CSOException {

		IMSConnection imsConnection = null;
		IMSInteraction imsInteraction = null;

		// Must come first, because subclasses set up their naming context and timeout here.
		// createConnectionFactory and getIMSInteractionSpec then use them.
		initializeDriver(callOptions);
		try {
			imsConnection = getIMSConnection(callOptions);
			imsInteraction = getIMSInteraction(imsConnection);
			CSOIMSTcpRecord inputRecord = CSOIMSUtil.getInputRecord(applName, parameters, descriptions, callOptions, descriptorByteOrder());
			CSOIMSTcpRecord outputRecord = CSOIMSUtil.getOutputRecord(parameters);
			IMSInteractionSpec imsInteractionSpec = getIMSInteractionSpec(imsConnection, imsInteraction);
			callIMS(imsConnection, imsInteraction, imsInteractionSpec, inputRecord, outputRecord);
			CSOIMSUtil.processOutputRecord(outputRecord, applName, parameters, callOptions);
		} catch (CSOException captured) {
			//	Ignore errors in closing the connection here,
			//	and throw the original exception back up the stack.
			closeConnection(imsConnection, imsInteraction, false);
			throw captured;
		}
		// Only the success path reports close failures, as CSO8105E.
		closeConnection(imsConnection, imsInteraction, true);
	}

	/**
	 * Calls IMS
	 * 
	 * @param imsConnection the IMSConnection instance
	 * @param imsInteraction the IMSInteraction instance
	 * @param imsInteractionSpec the IMSInteractionSpec instance
	 * @param inputRecord the input record instance
	 * @param outputRecord the output record instance
	 * @throws CSOException
	 */
	private void callIMS(IMSConnection imsConnection, IMSInteraction imsInteraction, 
		IMSInteractionSpec imsInteractionSpec, CSOIMSTcpRecord inputRecord, 
		CSOIMSTcpRecord outputRecord) throws CSOException {
		boolean success = true;
		try {
			// A thrown exception becomes CSO8115E with its message. A false result with no
			// exception is reported separately as CSO8117E.
			success = imsInteraction.execute(imsInteractionSpec, inputRecord, outputRecord);
		} catch (Exception e) {
			CSOException.throwException("CSO8115E", new Object[] { e.getMessage() });
		}
		if (!success) {
			CSOException.throwException("CSO8117E", new Object[] {});
		}
	}

	/**
	 * Closes the driver
	 * 
	 * @throws CSOException
	 */
	public void close() throws CSOException {
		// Closing only commits, and commit does nothing for this connector.
		commit();
	}

	/**
	 * Closes an IMS connection
	 * 
	 * @param imsConnection the IMSConnection instance
	 * @param imsInteraction the IMSInteraction instance
	 * @param throwOnError should we throw an exception on error
	 * @throws CSOException
	 */
	private void closeConnection(Connection imsConnection, Interaction imsInteraction, boolean throwOnError)
	throws CSOException {
		try {
			// Either may be null when the failure happened before it was created. The interaction
			// is closed before its connection.
			if (imsInteraction != null) {
				imsInteraction.close();
			}
			if (imsConnection != null) {
				imsConnection.close();
			}
		} catch (Exception ex) {
			if (throwOnError) {
				CSOException.throwException("CSO8105E", new Object[] { ex.getMessage() });
			}
		}
	}

	/**
	 * commits using IMS connector
	 * 
	 * @throws CSOException
	 */
	public void commit() throws CSOException {

	}

	/**
	 * Retrieves an instance of ConnectionFactory
	 * 
	 * @param callOptions an instance of CSOCallOptions
	 * @return the ConnectionFactory instance
	 * @throws CSOException
	 */
	protected ConnectionFactory createConnectionFactory(CSOCallOptions callOptions) throws CSOException {
		IMSManagedConnectionFactory mcf = new IMSManagedConnectionFactory();
		ConnectionFactory cf = null;

		String hostName = null;
		String datastoreName = null;
		Integer port = new Integer(-1);

		try {
			// If the location does not parse, no host, port or datastore is set on the managed
			// factory, and a factory is still requested.
			parseLocation(callOptions, mcf);
			cf = mcf.createConnectionFactory();
		} catch (Exception ex) {
			CSOException.throwException("CSO8100E", new Object[] { ex.getMessage() });
		}
		return cf;
	}

	/**
	 * Retrieves an instance of IMSConnection
	 * 
	 * @param callOptions an instance of CSOCallOptions
	 * @return the IMSConnection instance
	 * @throws CSOException
	 */
	private IMSConnection getIMSConnection(CSOCallOptions callOptions) throws CSOException {
		IMSConnection imsConnection = null;
		IMSConnectionSpec imsSpec = null;

		String remoteUserId = CSOUtil.getRemoteUserId(callOptions.getUserId());
		String remotePassword = CSOUtil.getRemotePassword(callOptions.getPassword());
		ConnectionFactory cf = createConnectionFactory(callOptions);
		try {
			// A connection spec is built only when a user ID or password is given; otherwise the
			// no-argument getConnection is used.
			if (remoteUserId != null || remotePassword != null) {
				imsSpec = new IMSConnectionSpec();
				if (remoteUserId != null) {
					imsSpec.setUserName(remoteUserId);
				}
				if (remotePassword != null) {
					imsSpec.setPassword(remotePassword);
				}
				// The password is never written to the trace, only a mask.
				if (_trace != null) {
					_trace.trace(CSOTraceEventFactory
						.traceRequest(new StringBuffer()
						.append(
							"\tRemote User ID            : ")
						.append(remoteUserId).append(
							CSOTraceEventFactory.CRLF).append(
							"\tRemote Password           : ********")
						.append(CSOTraceEventFactory.CRLF).toString()));
				}
			}
			if (imsSpec == null) {
				imsConnection = (IMSConnection) cf.getConnection();
			} else {
				imsConnection = (IMSConnection) cf.getConnection(imsSpec);
			}
		} catch (Exception e) {
			CSOException.throwException("CSO8101E", new Object[] { e.getMessage() });
		}
		return imsConnection;
	}

	/**
	 * Retrieves an instance of IMSInteraction
	 * 
	 * @param imsConnection an instance of IMSConnection
	 * @return the IMSInteraction instance
	 * @throws CSOException
	 */
	private IMSInteraction getIMSInteraction(IMSConnection imsConnection) throws CSOException {
		IMSInteraction imsInteraction = null;

		try {
			imsInteraction = (IMSInteraction) imsConnection.createInteraction();
		} catch (Exception e) {
			CSOException.throwException("CSO8102E", new Object[] { e.getMessage() });
		}
		return imsInteraction;
	}

	/**
	 * Retrieves an instance of IMSInteractionSpec
	 * 
	 * @param imsConnection an instance of IMSConnection
	 * @param imsInteraction an instance of IMSInteraction
	 * @return the IMSInteractionSpec instance
	 * @throws CSOException
	 */
	protected IMSInteractionSpec getIMSInteractionSpec(
			IMSConnection imsConnection, IMSInteraction imsInteraction)
	throws CSOException {
		IMSInteractionSpec iSpec = new IMSInteractionSpec();
		
		try {
			// Sends the request and waits for the reply within one interaction.
			iSpec.setInteractionVerb(IMSInteractionSpec.SYNC_SEND_RECEIVE);
			// IMS request type 1
			iSpec.setImsRequestType(1);
		} catch (Exception e) {
			CSOException.throwException("CSO8103E", new Object[] { e.getMessage() });
		}
		return iSpec;
	}

	/**
	 * parses the location
	 * 
	 * @param callOptions and instance of CSOCallOptions
	 * @param mcf an instance of IMSManagedConnectionFactory
	 * @throws Exception
	 */
	private void parseLocation(CSOCallOptions callOptions, IMSManagedConnectionFactory mcf) throws Exception {
		String hostName = null;
		Integer port = new Integer(-1);
		String datastoreName = null;
		String location = callOptions.getLocation();

		// Example: "host1:9999/DS1" gives host "host1", port 9999 and datastore "DS1".
		if (location != null && location.length() > 0) {
			// the location should follow the form
			// host:port/dataStore
			int beginPort = location.indexOf(":");
			// The colon must be at index 2 or later, so a one-character host or a missing colon
			// leaves the factory untouched.
			if (beginPort > 1) {
				// set host name
				hostName = location.substring(0, beginPort);
				beginPort++;
				if (beginPort < location.length()) {
					int beginDSName = location.indexOf("/", beginPort);
					if (beginDSName > 0 && beginDSName >= beginPort) {
						try {
							port = new Integer(Integer.parseInt(location.substring(beginPort, beginDSName)));
						} catch (NumberFormatException nfex) {
							// bad port number, ignore it.
						}
						beginDSName++;
					}
					// Host, datastore and port are set together and only here. Without a datastore
					// part, nothing is set.
					if (beginDSName > 0 && beginDSName < location.length()) {
						// set dataStoreName
						datastoreName = location.substring(beginDSName, location.length());

						mcf.setHostName(hostName);
						mcf.setDataStoreName(datastoreName);
						mcf.setPortNumber(port);
					}
				}
			}
		}
	}

	/**
	 * Retrieves the server name
	 * 
	 * @param applicationName the applicationName
	 * @param callOptions and instance of CSOCallOptions
	 * @return the upper-case server name
	 */
	private String getServerName(String applicationName, CSOCallOptions callOptions) {
		String serverName = applicationName;
		String externalName = callOptions.getExternalName();
		if (externalName != null && externalName.length() > 0) {
			serverName = externalName;
		}
		return serverName.toUpperCase();
	}

	/**
	 * Rolls back using IMS connector
	 * 
	 * @throws CSOException
	 */
	public void rollBack() throws CSOException {

	}

}
