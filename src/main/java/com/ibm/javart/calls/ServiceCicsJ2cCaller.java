/*
 * Sends a service operation to a CICS program over a J2C connection, using the steps inherited
 * from the CICS J2C caller. It finalizes the call options, traces the call, adds the operation
 * name to the filtered parameters and opens the connection. It then converts the parameters to
 * byte buffers, builds one record from them, executes an interaction and processes the output from
 * that record. Apart from the parameter conversion, exceptions are not caught here and reach the
 * caller as thrown.
 */
package com.ibm.javart.calls;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.JavartException;
import com.ibm.javart.resources.Program;
import com.ibm.javart.resources.Trace;
import com.ibm.javart.services.CicsJ2cProxy;
import com.ibm.javart.util.ByteStorageUtil;

/**
 * Calls a CICS program over J2C on behalf of a service proxy. The operation
 * name is passed as an extra parameter.
 */
public class ServiceCicsJ2cCaller extends CicsJ2cCaller {
    private static final long serialVersionUID = 70L;

    public ServiceCicsJ2cCaller() {
        super();
    }

    public void call(String operationName, String interfaceName, CicsJ2cProxy cicsJ2cProxy, MethodParameter[] mappedParms,
            CallOptions callOptions) throws JavartException {
        
        String applicationId = cicsJ2cProxy.getServiceName();
        // The service name serves both as the application ID and as the prefix of the trace ID;
        // for example, Orders and get give Orders.get.
        String serviceId = applicationId + "." + operationName;
        Program program = cicsJ2cProxy.getProgram();
        CallOptions options = CallerUtil.finalizeOptions(callOptions, program);

        String applicationName = getServerName(applicationId, options); 
        Trace trace = program._runUnit().getTrace();
        if (trace.traceIsOn(Trace.GENERAL_TRACE)) {
            trace.put("    CALL cicsJ2c(" + serviceId + " @" + options.getLocation() + ')');
        }
        if (trace.traceIsOn(Trace.CALL_OPTIONS_TRACE)) {
            trace.put(options);
        }

        MethodParameter[] newMappedParms = CallerUtil.removeOutStorageParams(mappedParms);
        MethodParameter[] tempMappedParms = CallerUtil.addOperationNameParameter(program, operationName, newMappedParms);

        // The connection is requested before the record is built and the interaction is set up;
        // its result is not kept in this method.
        getConnection(options, applicationId, program, applicationName, trace);

        ConversionAttributeSet conversionAttrSet = CicsCallerUtil.getConvAttrSet(program, options);

        
        byte[][] argsBuffer = new byte[tempMappedParms.length][];
        // use the ByteStorage args as kind of a poor man's iterator
        ByteStorage[] byteStorageArgs = new ByteStorage[tempMappedParms.length];
        try {
            ByteStorageUtil.argsToBytesCso7(program, tempMappedParms, byteStorageArgs, conversionAttrSet, argsBuffer);
        }
        catch(JavartException e) {
            CallerUtil.paramPassingError(serviceId, e, program);
        }
        if (trace.traceIsOn(Trace.CALL_PARM_TRACE)) {
            trace.put("Data before the call.");
            for (int i = 0; i < byteStorageArgs.length; i++) {
                trace.put("Argument Data");
                trace.putBytes(argsBuffer[i]);
            }
        }

        CicsJ2CRecord inRecord = getCicsJ2CRecord(tempMappedParms, options, program, applicationName, argsBuffer, conversionAttrSet);

        // setupInteraction is evaluated as an argument, so it runs before execute and uses the
        // same inRecord.
        execute(program, applicationName, inRecord, setupInteraction(options, program, applicationName, inRecord));
        // The same inRecord and argsBuffer used to send the call are passed on for output
        // processing after execute returns.
        processOutputParameters(tempMappedParms, options, program, applicationName, argsBuffer, inRecord);

    }
}
