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
 * Common methods for all CICS communication types
 */
abstract class CicsCaller implements Serializable {

	protected Program caller;
	protected String traceName;

	protected static final String SSL_PROTOCOL_STRING = "ssl://";

	public CicsCaller() { }

    /**
     * This routine checks to make sure parameters are valid and not null
     * 
     */
    protected static CallOptions validateCallOptions(
    	Program callingPgm, String traceName, CallOptions options)
    throws JavartException {
        // Defaults
    	if (options.getConversionTable()==null  ||  options.getConversionTable().length() == 0) {
    		options.setConversionTable(CallerUtil.defaultConversionTable());
    	}

    	// Check option(s)
    	try {
            // Parsed only to validate; a non-numeric port such as "80a" raises EGL0058E.
            new Integer(options.getCtgPort().trim()).intValue();
        } 
    	catch (Exception e) {
    		CallerUtil.callError(traceName, "EGL0058E", 
    				new Object[] { options.getCtgPort() }, callingPgm);
    	}
    	// SSL communication requires a key store and its password
    	if (options.getRemoteComType()==28) {
    		String ctgKeyStore = options.getCtgKeyStore();
    		String ctgKeyStorePassword = options.getCtgKeyStorePassword();
    		if (ctgKeyStore == null || ctgKeyStore.trim().length() == 0
    				|| ctgKeyStorePassword == null  ||  ctgKeyStorePassword.trim().length() == 0) {
    			CallerUtil.callError(traceName, "EGL0057E", null, callingPgm);
    		}
    	}
    	return options;
    }

    /**
     * This routine runs a CALL as a server UnitOfWork: it opens a CTG
     * JavaGateway connection, creates an ECIRequest, flows the request over
     * the connection, closes the connection and returns the resulting COMMAREA.
     */
    protected byte[] handleServerUOW(
    	RunUnit ru, String entry, byte[] bufferAreaIn, CallOptions options)
        throws JavartException {
        // Create ECI request
    	String keyRing = null;
    	String keyRingPW = null;
    	if (options.getRemoteComType() == 28) {
    		keyRing =  options.getCtgKeyStore();
        	keyRingPW =  options.getCtgKeyStorePassword();
    	}
        JavaGateway cicsConn = getOpenConnection(
        	options.getCtgLocation(), options.getCtgPort(), keyRing, keyRingPW);

        // A null TransactionInfo is acceptable here only because getTransaction dereferences it
        // solely when LUW control is not 1.
        ECIRequest cicsEciRequest = getTransaction(entry, bufferAreaIn, options, null);

        try {
            // flow a server UOW call to the remote gateway
        	Trace trace = caller._runUnit().getTrace();
        	if (trace != null && trace.traceIsOn(1)) {
        		// Only the user id is traced; the password is always masked.
        		StringBuffer traceMsg = new StringBuffer(156);
        		traceMsg.append("    Server UnitOfWork(").append(entry).append(")")
        		        .append(JavartUtil.LINE_SEPARATOR);
        		traceMsg.append("        Remote User ID: ").append(cicsEciRequest.Userid)
        		        .append(JavartUtil.LINE_SEPARATOR);
        		traceMsg.append("        Remote Password: ********");
        		trace.put(traceMsg.toString());
        	}
        	callTransaction(ru, cicsConn, cicsEciRequest);
        } catch (JavartException je) {
            // close the connection before passing the error on
            closeConnection(cicsConn, false);
            throw je;
        }
        closeConnection(cicsConn, true);
        // The COMMAREA is the same buffer the request was built on, now holding the server's
        // reply.
        return cicsEciRequest.Commarea;
    }

    protected ECIRequest getTransaction(
    	String programName, byte[] bufferAreaIn, CallOptions options, TransactionInfo transactionInfo)
    	throws JavartException {

    	String serverName = options.getLocation();
        String userID = CallerUtil.getRemoteUserId(options.getUserId(), caller);
        String password = CallerUtil.getRemotePassword(options.getPassword(), caller);
        String serverID = options.getServerID() == null ? "" : options.getServerID();

        ECIRequest cicsEciRequest;
        // LUW control 1 builds a self-contained request that ends the unit of work (extend mode
        // 0); otherwise a connection is opened and stored in transactionInfo so the unit of work
        // can stay open across calls.
        if (options.getLuwControl() == 1) {
            cicsEciRequest = new ECIRequest(
            	12,
            	serverName,
            	userID,
            	password,
            	programName,
            	serverID,
            	bufferAreaIn,
            	bufferAreaIn.length,
            	0,
			0);
        } else {
            String cicsServerLocation = options.getCtgLocation();
            String cicsServerPort_String = options.getCtgPort().trim();
        	String keyRing = null;
        	String keyRingPW = null;
        	if (options.getRemoteComType() == 28) {
        		keyRing =  options.getCtgKeyStore();
            	keyRingPW =  options.getCtgKeyStorePassword();
        	}

            // Requires a non-null transactionInfo; the caller owns closing eciConn.
            transactionInfo.eciConn = getOpenConnection(
            	cicsServerLocation, cicsServerPort_String, keyRing, keyRingPW);

            // extended mode keeps the unit of work open
            transactionInfo.transaction = new ECIRequest(
                12,
                serverName,
                userID,
                password,
                programName,
                serverID,
                bufferAreaIn,
                bufferAreaIn.length,
                1,
            0);

            cicsEciRequest = transactionInfo.transaction;
        }
        return cicsEciRequest;
    }

    /**
     * Close a connection to CICS, typically after open
     * 
     * @param cicsConn Valid connection to a CICS server
     * @param errorIfFailed whether a failure to close is reported as an error
     */
    public void closeConnection(JavaGateway cicsConn, boolean errorIfFailed)
        throws JavartException {
        try {
            if (cicsConn != null) {
                cicsConn.close();
            }
        }
        catch (IOException e) {
            if (errorIfFailed) {
                Object[] errParms1 = new Object[3];
                errParms1[0] = cicsConn.getAddress();
                errParms1[1] = new Integer(cicsConn.getPort()).toString();
                errParms1[2] = e; 
                CallerUtil.callError(traceName, "EGL0060E", errParms1, caller);
            }
        }
    }

    /**
     * Get a new open connection to the CICS Transaction Gateway.
     * 
     * @param serverLocation IP address or host name
     * @param serverPort_string Port number, as a numerical string
     * @return JavaGateway Connection to CICS Transaction Gateway
     */
    public JavaGateway getOpenConnection(
    	String serverLocation, String serverPort_string) 
    throws JavartException{
    	return getOpenConnection(serverLocation, serverPort_string, null, null);
    }

    /**
     * Either key ring value being non-blank selects SSL, even if the other is missing.
     */
    public JavaGateway getOpenConnection(
    	String serverLocation, String serverPort_string,
    	String remoteKeyRing, String remoteKeyRingPW) 
    throws JavartException{
        int serverPort = -1;
        JavaGateway cicsConn = null;

        try {
            serverPort = new Integer(serverPort_string.trim()).intValue();
            
            // If the keyRing or password or both of those are specified, 
            // set up the SSL properties.
            if ((remoteKeyRing == null  ||  remoteKeyRing.trim().length() == 0)
            		&& (remoteKeyRingPW == null  ||  remoteKeyRingPW.trim().length() == 0)) {
            	// No keyRing.  Use a plain connection.
                cicsConn = new JavaGateway(serverLocation, serverPort);
            }
            else {
                // If there is not a ssl:// prefix on the location, add it
            	if (! serverLocation.toLowerCase().trim().startsWith(SSL_PROTOCOL_STRING)) {
            		serverLocation = new StringBuffer(SSL_PROTOCOL_STRING).append(serverLocation).toString();
            	}

            	// Decrypt the password
            	String decryptedPW = CallerUtil.decrypt(remoteKeyRingPW);

            	Properties sslParms = new Properties();
            	sslParms.setProperty("SslKeyRingClass", remoteKeyRing);
            	sslParms.setProperty("SslKeyRingPassword", decryptedPW);
            	cicsConn = new JavaGateway(serverLocation, serverPort, sslParms);            	
            }

            // If parsing fails, cicsConn stays null; callError is expected to throw before
            // reaching the return.
            if (cicsConn.isOpen() == false) {
                cicsConn.open();
            }
        }
        catch (NumberFormatException e) {
    		CallerUtil.callError(traceName, "EGL0058E", new Object[] { serverPort_string }, caller);
        }
        catch (IOException e) {
            Object[] errParms2 = new Object[3];
            errParms2[0] = serverLocation;
            errParms2[1] = serverPort_string;
            errParms2[2] = e; 
    		CallerUtil.callError(traceName, "EGL0059E", errParms2, caller);
        }
        return cicsConn;
    }

	/**
	 * Flow a transaction request over the given connection and check
	 * its return code.
	 */
	protected void callTransaction (RunUnit ru, JavaGateway cicsConn, ECIRequest cicsEciRequest) 
	throws JavartException {
		try {
			cicsConn.flow(cicsEciRequest);
		}
		catch (IOException e) {
			int rc = cicsEciRequest.Cics_Rc;
			// After a failed flow, the extend mode of the request selects the message: 2 gives
			// EGL0069E and 4 gives EGL0070E, both with the CICS return code; any other mode
			// reports the server and exception text.
			if (2 == cicsEciRequest.Extend_Mode) {
				Object[] errParms0 = new Object[1];
				errParms0[0] = new Integer(rc).toString(); 
				CallerUtil.callError(traceName, "EGL0069E", errParms0, caller);
			}
			else if (4 == cicsEciRequest.Extend_Mode) {
				Object[] errParms0 = new Object[1];
				errParms0[0] = new Integer(rc).toString(); 
				CallerUtil.callError(traceName, "EGL0070E", errParms0, caller);
			}
			else {
				Object[] errParms0 = new Object[2];
				errParms0[0] = cicsEciRequest.Server; 
				errParms0[1] = e.getMessage(); 
				CallerUtil.callError(traceName, "EGL0071E", errParms0, caller);
			}
		}
		// Also runs after an IOException if callError returns, so the return code is still
		// checked.
		checkReturnCode(cicsEciRequest);
	}

	/**
	 * Raise the error matching a non-zero CICS return code.
	 * 
	 * @param cicsEciRequest
	 * @throws JavartException
	 */
	private void checkReturnCode(ECIRequest cicsEciRequest) 
	throws JavartException {
		// Zero is success; each known negative code maps to its own message, and any other
		// non-zero code uses EGL0068E.
		if (cicsEciRequest.Cics_Rc == 0) {
			return;
		}
		int rc = cicsEciRequest.Cics_Rc;
		Object[] errParms0 = new Object[5];
		errParms0[0] = cicsEciRequest.Program; 
		errParms0[1] = cicsEciRequest.Server; 
		errParms0[2] = cicsEciRequest.Userid; 
		errParms0[3] = new Integer(rc); 
		errParms0[4] = cicsEciRequest.Abend_Code; 

		switch (rc) {
		case -3:
    		CallerUtil.callError(traceName, "EGL0061E", errParms0, caller);
    		break;
		case -4:
    		CallerUtil.callError(traceName, "EGL0062E", errParms0, caller);
    		break;
		case -6:
    		CallerUtil.callError(traceName, "EGL0063E", errParms0, caller);
    		break;
		case -7:
			// this message reports the abend code in place of the user id
			errParms0[2] = errParms0[4];
    		CallerUtil.callError(traceName, "EGL0064E", errParms0, caller);
    		break;
		case -22:
    		CallerUtil.callError(traceName, "EGL0065E", errParms0, caller);
    		break;
		case -27:
    		CallerUtil.callError(traceName, "EGL0066E", errParms0, caller);
    		break;
		case -28:
    		CallerUtil.callError(traceName, "EGL0067E", errParms0, caller);
    		break;
		default:
            CallerUtil.callError(traceName, "EGL0068E", errParms0, caller);
            break;
		}
	}

	/**
	 * Class to hold information about open CICS connections &
	 * open CICS transactions.
	 */
	protected class TransactionInfo {
	    protected JavaGateway eciConn; 
	    protected ECIRequest transaction; 
	    protected String systemName;
	    protected String transactionID;
	    
	    TransactionInfo(JavaGateway eciConn, 
	                    ECIRequest transaction, 
	                    String systemName, 
	                    String transactionID) { 
	        this.eciConn = eciConn;
	        this.transaction = transaction;
	        this.systemName = systemName; 
	        this.transactionID = transactionID;
	    }

	    /**
	     * Equality uses only system name and transaction id, ignoring case; the connection and
	     * request are not compared. hashCode is not overridden, so equal objects may hash
	     * differently in hashed collections. A null systemName or transactionID on this object
	     * throws NullPointerException.
	     */
	    public boolean equals(Object other) {
	        if (! (other instanceof TransactionInfo)) {
	            return false;
	        }
	        
	        TransactionInfo info = (TransactionInfo) other;
	        if (systemName.equalsIgnoreCase(info.systemName) 
	         && transactionID.equalsIgnoreCase(info.transactionID) ) {
	            return true;
	        }
	        return false;
	    }
	}

}
