/*
 * Sends a service operation to a CICS program through the inherited CICS call path. The operation
 * name is added to the filtered parameter list, the parameters are converted to byte buffers and
 * packed into a commarea, and the commarea goes to handleServerUOW, whose output is mapped back
 * onto the same parameters. Trace output depends on the run unit's trace levels. Any
 * JavartException other than a service invocation exception is rethrown as an EGL1628E service
 * invocation exception that carries the original message ID and text.
 */
package com.ibm.javart.calls;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.JavartException;
import com.ibm.javart.resources.Trace;
import com.ibm.javart.services.CicsProxy;
import com.ibm.javart.util.ByteStorageUtil;
import com.ibm.javart.util.JavartUtil;

import egl.core.ServiceInvocationException_Ex;
import egl.core.ServiceLib_Lib;

/**
 * Calls a CICS program on behalf of a service proxy. The operation name is
 * passed as an extra parameter, and any failure is reported as a service
 * invocation exception.
 */
public class ServiceCicsCaller extends CicsCaller {

	
	private static final long serialVersionUID = 70L;
	
	
	
	public ServiceCicsCaller() {
		super ();
	}
	
	public void call(String operationName, String interfaceName, CicsProxy cicsProxy,
		MethodParameter[] mappedParms, CallOptions callOptions)
		throws JavartException {
		
		
		// traceName and caller are inherited fields and are overwritten on every call; for
		// example, service Orders with operation get gives the trace name Orders.get.
		traceName = cicsProxy.getServiceName() + "." + operationName;
		caller = cicsProxy.getProgram();
		MethodParameter[] newMappedParms;
		MethodParameter[] tempMappedParms;

		newMappedParms = CallerUtil.removeOutStorageParams(mappedParms);
		// The operation name is added after the out-storage parameters are removed. From here on,
		// tempMappedParms rather than mappedParms sizes the buffers and receives the output.
		tempMappedParms = CallerUtil.addOperationNameParameter(caller, operationName, newMappedParms);
		// Every later step uses these finalized options, never the callOptions argument.
		CallOptions options = CallerUtil.finalizeOptions(callOptions, caller);
		try {
			this.validateCallOptions(caller, traceName, options);
			ConversionAttributeSet conversionAttrSet = CicsCallerUtil.getConvAttrSet(caller, options);
			
			 String applicationName = CicsCallerUtil.getApplicationName("",options.getAlias(),options.getParmForm());
			Trace trace = caller._runUnit().getTrace();
			if (trace.traceIsOn(1)) {
				trace.put("    Service call cics(" + traceName + 
					" @" + options.getLocation() + ')' + 
					JavartUtil.LINE_SEPARATOR + 
					"        Remote User ID: " + 
					options.getUserId() + 
					JavartUtil.LINE_SEPARATOR + 
					"        Remote Password: ********");
			}
			if (trace.traceIsOn(32)) {
				trace.put(options);
			}

			
			
		     // argsBuffer and byteStorageArgs have one slot per entry of tempMappedParms, so
		     // argsToBytesCso7 and the trace loop below index them in step.
		     byte[][] argsBuffer = new byte[tempMappedParms.length][];
			 // use the ByteStorage args as kind of a poor man's iterator
		     ByteStorage[] byteStorageArgs = new ByteStorage[tempMappedParms.length];
		     try {
					ByteStorageUtil.argsToBytesCso7( caller, tempMappedParms, byteStorageArgs, conversionAttrSet, argsBuffer);
				} catch (JavartException e) {
					CallerUtil.paramPassingError(traceName, e, caller);
				}
			 if (trace.traceIsOn(16)) {
					trace.put("Data before the call.");
                    for(int i = 0;i < byteStorageArgs.length;i++)
					{
						 trace.put("Argument Data");
						 trace.putBytes(argsBuffer[i]);	
					}
			 }
		
	        byte[] commArea = CicsCallerUtil.buildCommArea(caller, cicsProxy.getServiceName(), tempMappedParms, argsBuffer, options, conversionAttrSet);
			byte[] output = handleServerUOW(caller._runUnit(), applicationName, commArea, options);
			CicsCallerUtil.outputParameters(caller, traceName, output, tempMappedParms, argsBuffer, (byte) 1, options);
	
		}
		catch(ServiceInvocationException_Ex srvInvoExceptionEx) {
			// A service invocation exception is rethrown unchanged, so the JavartException handler
			// below does not wrap it again.
			throw srvInvoExceptionEx;
		}
		catch(com.ibm.javart.JavartException javartException) {
			JavartUtil.throwEglServiceInvocationException(caller,
					"EGL1628E",
					new Object[] {
							operationName,
							cicsProxy.getServiceName(),
							javartException.getMessageID(),
							ServiceLib_Lib.getMessage(javartException) },
				javartException.getMessageID(),
				"",
				ServiceLib_Lib.getMessage(javartException));
		}
	}
	
	
}
