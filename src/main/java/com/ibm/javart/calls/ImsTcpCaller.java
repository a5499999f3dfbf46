/*
 * Calls a remote IMS program through the IMS connector classes. call converts the EGL arguments to
 * byte arrays and has ImsUtil wrap them into one IMS message. It runs that message through a
 * connection and interaction opened for this call alone, then converts the reply bytes back into
 * the same arguments. The connection is built from the call options, with the location text
 * supplying host, port and data store, and it is closed in a finally block whether or not the
 * exchange succeeded. The psbRecordBytes field carries the PSB argument's bytes from before the
 * exchange to after it, so calls running at once on one instance would share it.
 */
package com.ibm.javart.calls;

import com.ibm.connector2.ims.ico.IMSConnection;
import com.ibm.connector2.ims.ico.IMSConnectionFactory;
import com.ibm.connector2.ims.ico.IMSConnectionSpec;
import com.ibm.connector2.ims.ico.IMSInteraction;
import com.ibm.connector2.ims.ico.IMSInteractionSpec;
import com.ibm.connector2.ims.ico.IMSManagedConnectionFactory;
import com.ibm.javart.ByteStorage;
import com.ibm.javart.JavartException;
import com.ibm.javart.JavartSerializable;
import com.ibm.javart.resources.Program;
import com.ibm.javart.resources.Trace;
import com.ibm.javart.util.ByteFormatter;
import com.ibm.javart.util.ByteStorageUtil;
import com.ibm.javart.util.JavartUtil;

import javax.resource.ResourceException;
import javax.resource.cci.ConnectionFactory;

/**
 * A caller used to make IMS calls.
 * 
 */
public class ImsTcpCaller implements Caller {
	private static final long serialVersionUID = 70L;
	
    /**
     * Copy of the PSB argument's bytes taken before the exchange. It is reset to null at the start
     * of each call that has arguments. For EGL programs it is put back in place of the returned
     * bytes, so the PSB record is rebuilt from its pre-call content.
     */
    private byte[] psbRecordBytes;
    public void call(String qualifiedName, JavartSerializable[] arguments,
            CallOptions options, Program eglProgram) throws JavartException {

        options = CallerUtil.finalizeOptions(options, eglProgram);

        // A missing or empty conversion table falls back to the default, so getConversionAttrs has
        // a table name to look up.
        if (options.getConversionTable() == null || options.getConversionTable().length() == 0) {
            options.setConversionTable(CallerUtil.defaultConversionTable());
        }
        Trace trace = eglProgram._runUnit().getTrace();
        boolean log = trace.traceIsOn(Trace.GENERAL_TRACE);

        if (log) {
            trace.put("    CALL " + protocol() + '(' + qualifiedName + ')');
        }
        if (trace.traceIsOn(Trace.CALL_OPTIONS_TRACE)) {
            trace.put(options);
        }

        // Hook for subclasses; it does nothing here and runs before any argument is converted.
        initializeDriver(options, qualifiedName, eglProgram);

        ByteStorage[] byteStorages = new ByteStorage[arguments.length];
        byte[][] bytes = new byte[arguments.length][];
        ConversionAttributeSet localConfig = null;

        try {
            localConfig = CallerUtil.getConversionAttrs(eglProgram, options.getConversionTable());
            // The looked-up attributes are overridden with isIeeeFloat and eglJavaFormat both
            // false for every IMS call, whatever the table itself sets.
            localConfig.isIeeeFloat = false;
            localConfig.eglJavaFormat = false;
        } catch (JavartException eglpe) {
            CallerUtil.callError(qualifiedName, eglpe, eglProgram);
        }
        // With no arguments no conversion runs and psbRecordBytes keeps its earlier value; the
        // restore step after the exchange is skipped too, so that value is not used.
        if (arguments.length > 0) {
            try {
            	psbRecordBytes = null;
                // EGL server programs get the CSO7 argument layout, which ImsUtil later packs into
                // a comm area. Any other program type gets the plain byte form, which ImsUtil
                // concatenates unchanged.
                if (options.getRemotePgmType() == CallOptions.REMOTEPGMTYPE_EGL) {
                    ByteStorageUtil.argsToBytesCso7(eglProgram, arguments,
                            byteStorages, localConfig, bytes);
                }
                else {
                    CallerUtil.argsToBytes(arguments, byteStorages, localConfig,
                            bytes);
                }
            } catch (JavartException eglpe) {
                CallerUtil.paramPassingError(qualifiedName, eglpe,
                        eglProgram);
            }
        }

        if (trace.traceIsOn(Trace.CALL_PARM_TRACE)) {
            trace.put("Data before the call.");
            for (int i = 0; i < bytes.length; i++) {
                trace
                        .put("Argument Data");
                trace.putBytes(bytes[i]);
            }
        }
        // Declared outside the try so the finally block can close whatever was opened, even when a
        // later step fails.
        ImsTcpRecord aoutputrecord;
        int psbIndex = 0;
        IMSConnection aconnection = null;
        IMSInteraction ainteraction = null;
        // Set true only after the reply has been processed; closeConnection uses it to decide
        // whether a close failure is reported.
        boolean flag = false;
        try {
            aconnection = createIMSConnection(options, qualifiedName,
                    eglProgram);
            ainteraction = createIMSInteraction(aconnection, qualifiedName,
                    eglProgram);
            ImsTcpRecord ainputrecord = ImsUtil.getInputRecord(qualifiedName, arguments, bytes,
                    options, localConfig, eglProgram);
            // Rejects a message above 32767 bytes, the largest value the signed two-byte length
            // that ImsUtil writes at offset 0 can hold.
            if (ainputrecord.getData().length > ImsUtil.MAX_RECORD_SIZE) {
                CallerUtil.callError(qualifiedName,
                        new JavartException(
                                "EGL0147E",
                                JavartUtil.errorMessage(eglProgram,
                                        "EGL0147E", new String[] {
                                                String.valueOf(ainputrecord
                                                        .getData().length),
                                                String
                                                        .valueOf(ImsUtil.MAX_RECORD_SIZE) })), eglProgram);
            }

            if (trace.traceIsOn(Trace.CALL_OPTIONS_TRACE)) {
                ByteFormatter.traceBytes(ainputrecord.getData(),
                        "data to the server", localConfig, trace);
            }

            // The reply buffer has exactly the request's length, so a 500-byte request gets a
            // 500-byte output record.
            aoutputrecord = new ImsTcpRecord(new byte[ainputrecord.getData().length]);
            // The PSB index is one-based, with 0 meaning no PSB argument. A PSB record passed
            // third gives 3, so psbIndex becomes 2, and its bytes are copied before the exchange
            // can replace them.
            if(ainputrecord.getPsbParameterIndex() > 0) {
				psbIndex = ainputrecord.getPsbParameterIndex() - 1;
				psbRecordBytes = new byte[bytes[psbIndex].length];
				System.arraycopy(bytes[psbIndex], 0, psbRecordBytes, 0, bytes[psbIndex].length);
            }
            // A false result from execute is reported as EGL0157E, in the same way as other call
            // errors.
            if (!ainteraction.execute(
                    createIMSInteractionSpec(aconnection, ainteraction,
                            qualifiedName, eglProgram), ainputrecord,
                    aoutputrecord))
                CallerUtil.callError(qualifiedName, "EGL0157E", null,
                        eglProgram);

            if (trace.traceIsOn(Trace.CALL_OPTIONS_TRACE)) {
                ByteFormatter.traceBytes(aoutputrecord.getData(),
                        "data from the server", localConfig, trace);
            }

            // Writes the reply back into bytes: in place for non-EGL programs, or as newly
            // allocated arrays for EGL programs.
            ImsUtil.processOutputRecord(aoutputrecord, qualifiedName,
                    bytes, options, eglProgram);
            flag = true;
        } catch (ResourceException eglpe) {
            // A ResourceException raised in this block, such as one from execute, is reported as
            // EGL0156E with the exception as its insert.
            CallerUtil.callError(qualifiedName, "EGL0156E",
                    new Object[] { eglpe }, eglProgram);
        } finally {
            // Runs on every path, so the interaction and connection are released after success,
            // after a reported error and after any other exception.
            closeConnection(aconnection, ainteraction, flag,
                    qualifiedName, eglProgram);
        }

        if (trace.traceIsOn(Trace.CALL_PARM_TRACE)) {
            trace.put("Data after the call.");
            for (int i = 0; i < bytes.length; i++) {
                trace
                        .put("Argument Data");
                trace.putBytes(bytes[i]);
            }
        }

        if (arguments.length > 0) {
            try {
                if (options.getRemotePgmType() == CallOptions.REMOTEPGMTYPE_EGL) {
                    
                	// outputParameters replaces every bytes entry with what the server returned.
                	// Putting the saved copy back at psbIndex makes the PSB record convert from
                	// its pre-call bytes.
                	if(psbRecordBytes != null) {
                		bytes[psbIndex] = psbRecordBytes;
                	}
                	ByteStorageUtil.bytesToArgsCso7(bytes, arguments, byteStorages,
                            eglProgram, localConfig);
                } else {
                    CallerUtil.bytesToArgs(bytes, arguments, byteStorages,
                            eglProgram);
                }
            } catch (JavartException eglpe) {
                CallerUtil.paramPassingError(qualifiedName, eglpe,
                        eglProgram);
            }
        }

        // Reaching this point means the exchange and the conversion back both finished, so the
        // error code is set to all zeros.
        eglProgram.egl__core__SysVar.errorCode.setValue("00000000");

        if (log) {
            trace.put("    CALL(" + qualifiedName + ") returned OK");
        }
    }

    /**
     * Closes the interaction before its connection. Because this runs in a finally block, an
     * exception thrown here would replace one already propagating from the exchange. For that
     * reason a close failure is reported only when flag shows the exchange succeeded, and is
     * ignored otherwise.
     */
    private void closeConnection(IMSConnection aconnection,
            IMSInteraction ainteraction, boolean flag, String qualifiedName,
            Program eglProgram) throws JavartException {
        try {
            if (ainteraction != null)
                ainteraction.close();
            if (aconnection != null)
                aconnection.close();
        } catch (ResourceException eglpe) {
            if (flag)
                CallerUtil.callError(qualifiedName, "EGL0152E",
                        new Object[] { eglpe }, eglProgram);
        }
    }

    /**
     * Gets the remote user ID and password from the options through CallerUtil, then asks a
     * factory built from the options for a connection. An IMSConnectionSpec is created only when
     * at least one credential is non-null, and only the user ID is traced. A ResourceException
     * while getting the connection is reported as EGL0153E.
     */
    private IMSConnection createIMSConnection(CallOptions options,
            String qualifiedName, Program eglProgram)
            throws JavartException {

        IMSConnection aconnection = null;
       
        IMSConnectionSpec aconnectionspec = null;

        String userid = null;
        String password = null;
        
        try
        {
        	userid = CallerUtil.getRemoteUserId(options.getUserId(), eglProgram);
            password = CallerUtil.getRemotePassword(options.getPassword(), eglProgram);
        }
        catch (JavartException eglpe)
        {
        	CallerUtil.callError(qualifiedName, eglpe, eglProgram);
        }
        
        ConnectionFactory aconnectionfactory = createConnectionFactory(options,
                qualifiedName, eglProgram);
        try {
            if (userid != null || password != null) {
                aconnectionspec = new IMSConnectionSpec();
                if(userid != null)
                    aconnectionspec.setUserName(userid);
                if(password != null)
                    aconnectionspec.setPassword(password);
                if (eglProgram._runUnit().getTrace().traceIsOn()) {
                    eglProgram._runUnit().getTrace()
                            .put("\tRemote User ID: " + userid);
                }
            }

            if (aconnectionspec == null) {
                aconnection = (IMSConnection) aconnectionfactory
                        .getConnection();
            } else {

                aconnection = (IMSConnection) aconnectionfactory
                        .getConnection(aconnectionspec);
            }

        } catch (ResourceException eglpe) {
            CallerUtil.callError(qualifiedName, "EGL0153E",
                    new Object[] { eglpe }, eglProgram);
        }

        return aconnection;
    }

    /**
     * Any exception from createInteraction, not just a ResourceException, is reported as EGL0154E.
     */
    private IMSInteraction createIMSInteraction(IMSConnection aconnection,
            String qualifiedName, Program eglProgram)
            throws JavartException {
        IMSInteraction ainteraction = null;
        try {
            ainteraction = (IMSInteraction) aconnection.createInteraction();
        } catch (Exception eglpe) {
            CallerUtil.callError(qualifiedName, "EGL0154E",
                    new Object[] { eglpe }, eglProgram);
        }
        return ainteraction;
    }

    /**
     * Builds the interaction spec with fixed verb and request-type values of 1; it is protected so
     * a subclass can supply other values.
     */
    protected IMSInteractionSpec createIMSInteractionSpec(
            IMSConnection aconnection, IMSInteraction ainteraction,
            String qualifiedName, Program eglProgram)
            throws JavartException {
        IMSInteractionSpec ainteractionspec = new IMSInteractionSpec();
        try {
            ainteractionspec.setInteractionVerb(1);
            ainteractionspec.setImsRequestType(1);
        } catch (Exception eglpe) {
            CallerUtil.callError(qualifiedName, "EGL0155E",
                    new Object[] { eglpe }, eglProgram);
        }
        return ainteractionspec;
    }

    /**
     * Creates a managed factory, configures it from the location option and turns it into the
     * connection factory. Any exception from either step, including one from parseLocation, is
     * wrapped as EGL0151E.
     */
    protected ConnectionFactory createConnectionFactory(
            CallOptions options, String qualifiedName, Program eglProgram)
            throws JavartException {
    	IMSManagedConnectionFactory imsFactory = new IMSManagedConnectionFactory();
        IMSConnectionFactory aconnectionfactory = null;
        try {
            parseLocation(options, imsFactory);
            aconnectionfactory = imsFactory
                    .createConnectionFactory();
        } catch (Exception eglpe) {
            String s = JavartUtil.errorMessage(eglProgram, "EGL0151E",
                    new Object[] { eglpe });

            CallerUtil.callError(qualifiedName, new JavartException("EGL0151E",
                    s), eglProgram);
        }
        return aconnectionfactory;
    }
    
    /**
     * Reads location text of the form host:port/dataStore. With "ims1:5555/DSTR" the colon is at
     * 4, giving host "ims1"; colonIndex moves to 5, the slash is found at 9, port parses as 5555
     * and the data store is "DSTR". The colon must sit at index 2 or later. An empty location, a
     * colon at index 0 or 1, or a colon as the last character leaves the factory untouched.
     */
    private void parseLocation(CallOptions options,
            IMSManagedConnectionFactory imsFactory) throws Exception {
        Integer port = new Integer(-1);
        String location = options.getLocation();
        if (location != null && location.length() > 0) {
            int colonIndex = location.indexOf(':');
            if(colonIndex>1)
            {
	            String host = location.substring(0, colonIndex);
	            colonIndex++;
	            if(colonIndex < location.length())
	            {
	                int slashIndex = location.indexOf('/',colonIndex);
	                // When the port text is missing or not a number, port stays -1.
	                if (slashIndex > 0 && slashIndex >= colonIndex) {
	                    try {
	                        port = new Integer(Integer.parseInt(location.substring(
	                                colonIndex, slashIndex)));
	                    } catch (NumberFormatException e) {
	                        // not a number
	                    }
	                    // Moves past the slash so the data store starts after it; in the example
	                    // above slashIndex goes from 9 to 10.
	                    slashIndex++; //skip past slash
	                }
	                
	                if(slashIndex < location.length())
	                {
		                String dataStore = location.substring(slashIndex, location.length());
		                imsFactory.setHostName(host);
		                imsFactory.setDataStoreName(dataStore);	
		                imsFactory.setPortNumber(port);
	                }
	            }
	            
            }
        }
    }

    /**
     * Protocol name shown in the CALL trace line.
     */
    protected String protocol() {
        return "imstcp";
    }

    protected void initializeDriver(CallOptions options, String qualifiedName,
            Program eglProgram) throws JavartException {
    }
}
