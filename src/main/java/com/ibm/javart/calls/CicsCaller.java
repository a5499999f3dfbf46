package com.ibm.javart.calls;

import com.ibm.ctg.client.ECIRequest;
import com.ibm.ctg.client.JavaGateway;
import com.ibm.javart.JavartException;
import com.ibm.javart.resources.Program;
import com.ibm.javart.resources.RunUnit;
import com.ibm.javart.resources.Trace;
import com.ibm.javart.util.JavartUtil;

import java.io.IOException;
import java.io.Serializable;
import java.util.Properties;

/**
 * Shared CICS gateway logic: checking call options, opening JavaGateway connections, building
 * ECIRequests, flowing them and mapping CICS return codes to EGL errors.
 */
abstract class CicsCaller implements Serializable {
	private static final long serialVersionUID = 70L;
	
	protected String traceName;
	protected Program caller;

	protected static final String SSL_PROTOCOL_STRING = "ssl://";
	
	/**
	 * Contain information regarding a transaction to be called.
	 * 
	 */
	protected class TransactionInfo {
		protected JavaGateway eciConn;

		protected ECIRequest transaction;

		protected String systemName;

		protected String transactionID;

		TransactionInfo(JavaGateway gateway, ECIRequest request,
				String systemName, String transactionID) {
			this.eciConn = gateway;
			this.transaction = request;
			this.systemName = systemName;
			this.transactionID = transactionID;
		}

		/**
		 * A String matches on system name alone. Another TransactionInfo must match both system
		 * name and transaction ID. Both comparisons ignore case.
		 */
		public boolean equals(Object rhs) {
			if (rhs instanceof String)
				return this.systemName.equalsIgnoreCase((String) rhs);
			if (rhs instanceof TransactionInfo) {
				TransactionInfo tranInfo = (TransactionInfo) rhs;
				if (this.systemName.equalsIgnoreCase(tranInfo.systemName)
						&& this.transactionID
								.equalsIgnoreCase(tranInfo.transactionID))
					return true;
				else
					return false;
			}
			return false;
		}
	} // end inner class

	public CicsCaller() {
	}

	/**
	 * Validates the values in the options parameter.
	 * 
	 * @param caller
	 *            The running program.
	 * @param traceName
	 *            The trace name associated with the running program.
	 * @param options
	 *            The call options to be validated.
	 * @return A CallOptions object containing validated (and possibly modified)
	 *         call option values.
	 * @throws JavartException
	 *             If any option value fails validation.
	 */
	protected static CallOptions validateCallOptions(Program caller,
			String traceName, CallOptions options) throws JavartException {
		// If there is no conversion table set, use the default.
		if (options.getConversionTable() == null
				|| options.getConversionTable().length() == 0)
			options.setConversionTable(CallerUtil.defaultConversionTable());

		// Make sure the remote port is numeric.
		try {
			// Only checks that the port parses after trimming, so " 2006 " passes. A null port
			// also ends in EGL0058E, because the NullPointerException is caught as an Exception.
			Integer numVal = new Integer(options.getCtgPort().trim());
			numVal.intValue();
		} catch (Exception ex) {
			CallerUtil.callError(traceName, "EGL0058E",
					new Object[] { options.getCtgPort() }, caller);
		}

		// If SSL then we need a key store and pwd
		if (options.getRemoteComType() == CallOptions.REMOTECOMTYPE_CICSSSL) {
			String keyStore = options.getCtgKeyStore();
			String keyStorePassword = options.getCtgKeyStorePassword();
			// With remote com type 28, both key store and password must be present and not blank.
			if (keyStore == null || keyStore.trim().length() == 0
					|| keyStorePassword == null
					|| keyStorePassword.trim().length() == 0) {
				CallerUtil.callError(traceName, "EGL0057E", null, caller);
			}
		}
		// The same object is returned, changed in place.
		return options;
	} // end validateCallOptions(.., traceName, ..)

	/**
	 * Special logic to handle the UnitOfWork system tag value.
	 * 
	 * Opens its own gateway connection, calls the program with the given
	 * COMMAREA and closes the connection again.
	 */
	protected byte[] handleServerUOW(RunUnit runUnit, String pgmName,
			byte[] bufferData, CallOptions options) throws JavartException {
		ECIRequest request = null;
		String keyRingClass = null;
		String keyRingPassword = null;
		if (options.getRemoteComType() == CallOptions.REMOTECOMTYPE_CICSSSL) {
			keyRingClass = options.getCtgKeyStore();
			keyRingPassword = options.getCtgKeyStorePassword();
		}
		JavaGateway eciConn = getOpenConnection(options.getCtgLocation(),
				options.getCtgPort(), keyRingClass, keyRingPassword);
		// With a null TransactionInfo, getTransaction works only when getLuwControl() is 1. Any
		// other value dereferences extTran.
		request = getTransaction(pgmName, bufferData, options, null);
		try {
			Trace trace = this.caller._runUnit().getTrace();
			if ((trace != null) && trace.traceIsOn(Trace.GENERAL_TRACE))
				trace.put("    Server UnitOfWork(" + pgmName + ")" + JavartUtil.LINE_SEPARATOR
						+ "        Remote User ID: " + request.Userid + JavartUtil.LINE_SEPARATOR
						+ "        Remote Password: ********");
			// On failure the connection is closed with exit false, so a close error cannot replace
			// the original exception.
			callTransaction(runUnit, eciConn, request);
		} catch (JavartException jex) {
			// trap and cleanup then pop up the chain
			closeConnection(eciConn, false);
			throw jex;
		}
		closeConnection(eciConn, true);
		// The result is the request's COMMAREA as it stands after the flow.
		return request.Commarea;
	} // end handleServerUOW

	/**
	 * Create a transaction for the call.
	 * 
	 * @param programName
	 *            The name of the program to be called within the CICS
	 *            environment.
	 * @param commarea
	 *            The COMMAREA data.
	 * @param options
	 *            The callOptions containing the parameters for the request.
	 * @param extTran
	 *            Receives the connection and request of an extended call.
	 * @return An ECIRequest containing the call parameters.
	 */
	protected ECIRequest getTransaction(String programName, byte[] commarea,
			CallOptions options, TransactionInfo extTran)
			throws JavartException {
		// Determine correct terminal ID (remote location).
		String termID = options.getLocation();

		// Logon to remote server as username
		String user = CallerUtil.getRemoteUserId(options.getUserId(), caller);
		// with password
		String pwd = CallerUtil.getRemotePassword(options.getPassword(), caller);

		// Provide the servername.
		String remoteServerName = "";
		if (options.getServerID() != null)
			remoteServerName = options.getServerID();

		// LUW control 1 builds a one-off request with 0 in the second-to-last argument. Any other
		// value opens a connection into extTran and uses 1 there, starting the unit of work that
		// getTransactionExtended continues.
		if (options.getLuwControl() == CallOptions.LUWCONTROL_SERVER) {
			ECIRequest request = new ECIRequest(12, termID,
					user, pwd, programName,
					remoteServerName,
					commarea, commarea.length,
					0, 0);
			return request;
		} else {
			String gatewayLocation = options.getCtgLocation();

			String gatewayPort = options.getCtgPort().trim();
			String keyRingClass = null;
			String keyRingPassword = null;
			if (options.getRemoteComType() == CallOptions.REMOTECOMTYPE_CICSSSL) {
				keyRingClass = options.getCtgKeyStore();
				keyRingPassword = options.getCtgKeyStorePassword();
			}
			extTran.eciConn = getOpenConnection(gatewayLocation, gatewayPort,
					keyRingClass, keyRingPassword);
			// connect to the Mainframe specific CTG
			// and register an ECI extended flow
			extTran.transaction = new ECIRequest(12, termID,
					user, pwd, programName,
					remoteServerName,
					commarea, commarea.length,
					1, 0);

			return extTran.transaction;
		}
	}

	/**
	 * Create a transaction for the call that continues the open unit of work.
	 * 
	 * @param programName
	 *            The name of the program to be called within the CICS
	 *            environment.
	 * @param commarea
	 *            The COMMAREA data.
	 * @param options
	 *            The callOptions containing the parameters for the request.
	 * @param tran
	 *            The transaction whose LUW token is reused.
	 * @return An ECIRequest containing the call parameters.
	 */
	protected ECIRequest getTransactionExtended(String programName,
			byte[] commarea, CallOptions options, TransactionInfo tran)
			throws JavartException {
		// Determine correct terminal ID (remote location).
		String termID = options.getLocation();

		// Logon to remote server as username
		String user = CallerUtil.getRemoteUserId(options.getUserId(), caller);

		// with password
		String pwd = CallerUtil.getRemotePassword(options.getPassword(), caller);

		// Provide the servername.
		String remoteServerName = "";
		if (options.getServerID() != null)
			remoteServerName = options.getServerID();

		// Continue the UOW with a new extended ECIRequest that picks up
		// the LUW token from the previous transaction.
		tran.transaction = new ECIRequest(12, termID, user,
				pwd, programName,
				remoteServerName,
				commarea, commarea.length,
				1, tran.transaction.Luw_Token);

		// tran now refers to the new request, which carries the previous request's Luw_Token.
		return tran.transaction;
	} // end getTransactionExtended

	/**
	 * A null gateway is ignored. An IOException from close is reported as EGL0060E only when exit
	 * is true; otherwise it is dropped.
	 */
	public void closeConnection(JavaGateway g, boolean exit)
			throws JavartException {
		try {
			if (g != null)
				g.close();
		} catch (IOException e) {
			if (exit) {
				Object[] args =  { g.getAddress(), new Integer(g.getPort()).toString(), e };
				CallerUtil.callError(traceName, "EGL0060E", args, caller);
			}
		}
	} // end closeConnection(g, exit)

	public JavaGateway getOpenConnection(String host, String port)
			throws JavartException {
		return getOpenConnection(host, port, null, null);
	}

	public JavaGateway getOpenConnection(String host, String port,
			String keyRing, String keyRingPassword) throws JavartException {
		int portnum = -1;
		JavaGateway conn = null;
		try {
			portnum = new Integer(port.trim());

			if ((keyRing != null && keyRing.trim().length() != 0)
					|| (keyRingPassword != null && keyRingPassword.trim()
							.length() != 0)) {
				if (host.toLowerCase().trim().startsWith(SSL_PROTOCOL_STRING)) {
					/* ssl:// */
				} else {
					host = new StringBuffer(SSL_PROTOCOL_STRING).append(host).toString();
				}

				String keyRingPasswordStr = CallerUtil.decrypt(keyRingPassword);
				Properties sslProps = new Properties();

				sslProps.setProperty("SslKeyRingClass", keyRing);
				sslProps.setProperty("SslKeyRingPassword", keyRingPasswordStr);

				conn = new JavaGateway(host, portnum, sslProps);
			} else {
				conn = new JavaGateway(host, portnum);
			}

			// Opens the gateway only if it is not already open.
			if (!conn.isOpen())
				conn.open();
		} catch (NumberFormatException ne) {
			Object[] args =  { port };
			CallerUtil.callError(traceName, "EGL0058E", args, caller);
		} catch (IOException ie) {
			Object[] args =  { host, port, ie };
			CallerUtil.callError(traceName, "EGL0059E", args, caller);
		}
		return conn;
	} // end getOpenConnection

	protected void callTransaction(RunUnit unit, JavaGateway conn,
			ECIRequest request) throws JavartException {
		try {
			conn.flow(request);
		} catch (IOException e) {
			// The message depends on the request's Extend_Mode: 2 gives EGL0069E, 4 gives
			// EGL0070E, and anything else gives EGL0071E with the server and exception text.
			if (request.Extend_Mode == 2) {
				Object[] args =  { new Integer(request.Cics_Rc).toString() };
				CallerUtil.callError(traceName, "EGL0069E", args, caller);
			} else if (request.Extend_Mode == 4) {
				Object[] args =  { new Integer(request.Cics_Rc).toString() };
				CallerUtil.callError(traceName, "EGL0070E", args, caller);
			} else {
				Object[] args =  { request.Server, e.getMessage() };
				CallerUtil.callError(traceName, "EGL0071E", args, caller);
			}
		}
		checkReturnCode(request);
	} // end callTransaction(..)

	/**
	 * A return code of 0 means success. Each listed negative code has its own message and any
	 * other nonzero code gives EGL0068E. The message arguments are program, server, user ID,
	 * return code and abend code.
	 */
	private void checkReturnCode(ECIRequest request) throws JavartException {
		if (request.Cics_Rc == 0)
			return;

		Object[] args = new Object[] { request.Program, request.Server, request.Userid, Integer.valueOf(request.Cics_Rc), request.Abend_Code };

		switch (request.Cics_Rc) {
		case -28:
			CallerUtil.callError(traceName, "EGL0067E", args, caller);
			break;
		case -27:
			CallerUtil.callError(traceName, "EGL0066E", args, caller);
			break;
		case -22:
			CallerUtil.callError(traceName, "EGL0065E", args, caller);
			break;
		case -7:
			// For -7 the abend code takes the user ID's slot, so it appears in that message
			// position.
			args[2] = request.Abend_Code;
			CallerUtil.callError(traceName, "EGL0064E", args, caller);
			break;
		case -6:
			CallerUtil.callError(traceName, "EGL0063E", args, caller);
			break;
		case -4:
			CallerUtil.callError(traceName, "EGL0062E", args, caller);
			break;
		case -3:
			CallerUtil.callError(traceName, "EGL0061E", args, caller);
			break;
		default:
			CallerUtil.callError(traceName, "EGL0068E", args, caller);
			break;
		}
	}

} // end class CicsCaller
