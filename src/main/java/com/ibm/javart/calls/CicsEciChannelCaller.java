/*
 * Performs a CICS ECI program call whose arguments travel in a channel rather than a flat buffer.
 * call converts each argument to bytes and builds a channel from them. It then links either to the
 * named program or, when any argument is of a special type, to a catcher program, and finally
 * copies the channel contents back into the arguments. The LUW control option picks the path:
 * under server control a gateway connection is opened and closed around the single request, while
 * under client control the connection stays open and the caller registers itself with the run
 * unit. call stores the caller and trace name in inherited fields before the other methods read
 * them.
 */
package com.ibm.javart.calls;

import com.ibm.ctg.client.Channel;
import com.ibm.ctg.client.ECIRequest;
import com.ibm.ctg.client.JavaGateway;
import com.ibm.ctg.client.exceptions.ChannelException;
import com.ibm.javart.ByteStorage;
import com.ibm.javart.JavartException;
import com.ibm.javart.JavartSerializable;
import com.ibm.javart.resources.ExitRunUnit;
import com.ibm.javart.resources.Program;
import com.ibm.javart.resources.RecoverableResource;
import com.ibm.javart.resources.RunUnit;
import com.ibm.javart.resources.Trace;
import com.ibm.javart.util.ByteStorageUtil;
import com.ibm.javart.util.JavartUtil;

/**
 * Handles calls where the arguments are passed via a CICS channel.
 */
public class CicsEciChannelCaller extends CicsEciCaller implements Caller, RecoverableResource {
	private static final long serialVersionUID = 75L;
	
	// EGL Catcher Name
	private static final String EGL_CATCHER_NAME = "ELACSV7C";

	/**
	 * Under server LUW control the request is built alone and info is never touched, so callers
	 * may pass null. Otherwise info must be non-null, because the opened gateway connection and
	 * the request are both stored into it for the client unit of work.
	 */
	protected ECIRequest getTransaction(String pgmName, Channel channel, CallOptions callOptions, TransactionInfo info) throws JavartException {
		ECIRequest transaction;

		String ctgLocation;
		String ctgPort;

		String location = callOptions.getLocation();
		String userId = CallerUtil.getRemoteUserId(callOptions.getUserId(), caller);
		String password = CallerUtil.getRemotePassword(callOptions.getPassword(), caller);
		String serverId = (callOptions.getServerID() == null) ?  "" : callOptions.getServerID();

		// LUW control 1: the server controls the unit of work
		if (callOptions.getLuwControl() == CallOptions.LUWCONTROL_SERVER) {
			transaction = new ECIRequest(12, location, userId, password,
					pgmName, serverId, channel, 0, 0);
		} else {
			ctgLocation = callOptions.getCtgLocation();
	        // Only this client path trims the port. Keystore settings are read only when the
	        // remote communication type is the SSL CICS type; otherwise both stay null.
	        ctgPort = callOptions.getCtgPort().trim();
	        String keyStore = null;
			String keyStorePassword = null;
	        if (callOptions.getRemoteComType() == CallOptions.REMOTECOMTYPE_CICSSSL) {
	        	keyStore = callOptions.getCtgKeyStore();
	        	keyStorePassword = callOptions.getCtgKeyStorePassword();
	        }
	        info.eciConn = getOpenConnection(ctgLocation, ctgPort, keyStore, keyStorePassword);
			info.transaction = new ECIRequest(12, location, userId, password,
					pgmName, serverId, channel, 1, 0);
			transaction = info.transaction;
		}

		return transaction;
	}

	public void call(String programName,
        JavartSerializable[] arguments,
        CallOptions callOptions,
        Program caller) throws JavartException, ExitRunUnit {

		// These inherited fields must be set first. getTransaction reads caller to resolve the
		// remote user ID and password, and both unit-of-work handlers read caller to reach the run
		// unit trace.
		this.caller = caller;
		this.traceName = programName;
		Channel channel = null;
        callOptions = CallerUtil.finalizeOptions(callOptions, caller);
        validateCallOptions( caller, traceName, callOptions);
        ConversionAttributeSet conversionAttrs;
        conversionAttrs = CicsCallerUtil.getConvAttrSet(caller, callOptions );

        String pgmName = CicsCallerUtil.getProgramName( programName, callOptions.getAlias() );

        Trace trace = caller._runUnit().getTrace();
        boolean isTraceOn = trace.traceIsOn(Trace.GENERAL_TRACE);
        boolean dataTraceOn = trace.traceIsOn(Trace.CALL_PARM_TRACE);

        // The password itself is never written to the trace; only a fixed mask is printed.
        if (isTraceOn) {
        	trace.put(new StringBuffer("    CALL cicsEci(").append( traceName ).append(" @").append(callOptions.getLocation() ).append(')').append(JavartUtil.LINE_SEPARATOR)
        	.append("        Remote User ID: ").append( callOptions.getUserId() ).append(JavartUtil.LINE_SEPARATOR)
        	.append("        Remote Password: ********").toString());
        }

        if (trace.traceIsOn(Trace.CALL_OPTIONS_TRACE)) {
        	trace.put(callOptions);
        }

        ByteStorage[] storage = new ByteStorage[arguments.length];
        byte[][] argumentData = new byte[arguments.length][];

        // argumentData receives one byte array per argument, in argument order; the channel is
        // later built from these same arrays.
        try {
        	ByteStorageUtil.argsToBytesCso7(caller, arguments, storage, conversionAttrs,
        			argumentData);
        } catch(JavartException e) {
        	CallerUtil.paramPassingError(this.traceName, e, caller);
        }

        if( dataTraceOn ) {
            trace.put("Data before the call.");
            for (int i = 0; i < storage.length; i++) {
                trace.put("Argument Data");
                trace.putBytes(argumentData[i]);
            }
        }

        // For special types, instead of calling this program, need to call
        // EGL CICS catcher

        boolean isSpecialType = false;
        // The scan stops at the first special-type argument. For example, with three arguments
        // where the second is special, i ends at 2 and the third is never checked.
        int i = 0;
        while ((i < arguments.length) && !isSpecialType) {
            isSpecialType = ByteStorageUtil.isSpecialType(arguments[i]);
            i++;
        }

        // Even when the catcher is linked, the channel below is still created with the real
        // program name pgmName, not the catcher name.
        String programNameToLink = pgmName;
        if (isSpecialType) {
        	programNameToLink = EGL_CATCHER_NAME;
        }

        try {
        	channel = CicsCallerChannelUtil.createChannel(caller, pgmName, arguments, argumentData, callOptions,
        			conversionAttrs);
        } catch (ChannelException e) {
        	CallerUtil.callError(pgmName, e, caller);
        }

        // This is the same LUW option that getTransaction tests, so the request it builds always
        // matches the handler chosen here.
        if (callOptions.getLuwControl() == CallOptions.LUWCONTROL_SERVER) {
			handleServerUOW(caller._runUnit(), programNameToLink, channel, callOptions);
		} else {
			handleClientUOW(caller._runUnit(), programNameToLink, channel, callOptions);
		}

        // Reached only after the chosen unit-of-work handler returned without throwing.
        CicsCallerChannelUtil.outputParameters(caller, pgmName, channel, arguments, argumentData,
                (byte) 1, callOptions);

	}

	protected void handleServerUOW(RunUnit runUnit, String programNameToLink, Channel channel,
			CallOptions callOptions) throws JavartException {
		String ctgLocation;
        String ctgPort;
        String keyStore = null;
        String keyStorePassword = null;
        ctgLocation = callOptions.getCtgLocation();
        ctgPort = callOptions.getCtgPort();
        if (callOptions.getRemoteComType() == CallOptions.REMOTECOMTYPE_CICSSSL) {
        	keyStore = callOptions.getCtgKeyStore();
        	keyStorePassword = callOptions.getCtgKeyStorePassword();
        }
    	// The connection opened here lives only for this one request. It is closed with false when
    	// the call throws, before the exception is rethrown, and closed with true after success.
    	JavaGateway eciConn = getOpenConnection(ctgLocation, ctgPort, keyStore, keyStorePassword);
    	// info is null here, which getTransaction allows only because its server branch is taken
    	// under the same option.
    	ECIRequest transaction = getTransaction(programNameToLink, channel, callOptions, null);
    	try {
    		Trace trace = caller._runUnit().getTrace();
    		if( trace != null && trace.traceIsOn(Trace.GENERAL_TRACE) ) {
    			trace.put(new StringBuffer("    Server UnitOfWork(").append(programNameToLink).append(")")
    					.append(JavartUtil.LINE_SEPARATOR)
    					.append("        Remote User ID: ").append(transaction.Userid).append(JavartUtil.LINE_SEPARATOR)
    					.append("        Remote Password: ********").toString());
    		}
    		callTransaction(runUnit, eciConn, transaction);
    	} catch(JavartException e) {
    		closeConnection(eciConn, false);
    		throw e;
    	}
		closeConnection(eciConn, true);
	}

	public void handleClientUOW(RunUnit runUnit, String programNameToLink, Channel channel,
			CallOptions callOptions) throws JavartException {
		// The info starts with no connection and no request; getTransaction fills in both.
		TransactionInfo info = new TransactionInfo(null, null, callOptions.getLocation(), callOptions.getServerID());
		ECIRequest transaction = getTransaction(programNameToLink, channel, callOptions, info);
		Trace trace = caller._runUnit().getTrace();
		if( trace != null && trace.traceIsOn(Trace.GENERAL_TRACE) ) {
			trace.put(new StringBuffer("    Client UnitOfWork(").append(programNameToLink).append(")")
					.append(JavartUtil.LINE_SEPARATOR)
					.append("        Remote User ID: ").append(transaction.Userid).append(JavartUtil.LINE_SEPARATOR)
					.append("        Remote Password: ********").toString());
		}
		try {
			callTransaction(runUnit, info.eciConn, transaction);
		} catch(JavartException e) {
			// On failure the connection is closed and nothing is registered, so the run unit never
			// holds a failed unit of work.
			closeConnection(info.eciConn, false);
			throw e;
		}
    	// On success the connection is left open. The info is kept in the inherited transaction
    	// field and this caller is registered as a recoverable resource, so the run unit can reach
    	// the open unit of work later.
    	this.transaction = info;
		runUnit.registerResource(this);
	}

}
