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
 * The <code> ServiceCicsCaller </code> class performs an operation of type 
 * CICS service call.
 *
 */
public class ServiceCicsCaller extends CicsCaller
{
	private static final long serialVersionUID = 70L;

	public ServiceCicsCaller()
	{
	}

	/**
	 * Calls a service through CICS
	 * <p>
	 * @param serviceName  The name of the operation to call
	 * @param functionName  The name of the function to call
	 * @param proxy  The CicsProxy object that initiated this service call.
	 * @param params The method's parameters, their kinds, and the object types.
	 * @param options The CallOptions object supplied by the EGL program containing 
	 * the call statement.
	 * @throws JavartException if an error occurs building the call
	 */

	public void call( String serviceName, String functionName, CicsProxy proxy, MethodParameter[] params, CallOptions options )
			throws JavartException
    {
        // These are inherited fields, not locals, so they hold the values of the latest call.
        traceName = proxy.getServiceName() + "." + serviceName;
        caller = proxy.getProgram();
        // Out-storage parameters are removed first, and then the operation name is added as an
        // extra parameter. The buffers below are sized from this final array.
        params = CallerUtil.removeOutStorageParams(params);
        params = CallerUtil.addOperationNameParameter(caller, serviceName, params);
        options = CallerUtil.finalizeOptions(options, caller);
        
        try
        {
	        validateCallOptions(caller, traceName, options);
	
	        ConversionAttributeSet convAttrSet = CicsCallerUtil.getConvAttrSet(caller, options);
	        // The transaction id comes from the alias and parm form, with an empty default name.
	        String txnId = CicsCallerUtil.getApplicationName("", options.getAlias(), options.getParmForm());
	
	        Trace tracer = caller._runUnit().getTrace();
			// The password is always masked in the trace; only the user id is written.
			if ( tracer.traceIsOn( Trace.GENERAL_TRACE ) )
			{
				tracer.put( "    Service call cics(" + traceName + " @" + options.getLocation() + ')' + JavartUtil.LINE_SEPARATOR
		    		+ "        Remote User ID: " + options.getUserId() + JavartUtil.LINE_SEPARATOR
		    		+ "        Remote Password: " + "********" );
			}
			if(tracer.traceIsOn(Trace.CALL_OPTIONS_TRACE))
		    {
		    	tracer.put(options);
		    }
	        // There is one byte buffer per parameter, and conversion fills both arrays in
	        // parallel.
	        ByteStorage[] abs = new ByteStorage[params.length];
	        byte[][] bytes = new byte[params.length][];
	        
	        try
	        {
	        	ByteStorageUtil.argsToBytesCso7(caller, params, abs, convAttrSet, bytes);
	        }
	        catch (JavartException jrte)
	        {
	         	// Conversion failures are reported against the trace name, for example "Svc.op".
	         	CallerUtil.paramPassingError(traceName, jrte, caller);
	        }
	        if (tracer.traceIsOn(Trace.CALL_PARM_TRACE))
	        {
	        	tracer.put("Data before the call.");
		        for (int i = 0; i < abs.length; i++)
		        {
		        	tracer.put("Argument Data");
		        	tracer.putBytes(bytes[i]);
		        }
	        }
	      
	        byte[] incommarea = CicsCallerUtil.buildCommArea(caller, proxy.getServiceName(), params, bytes, options, convAttrSet);
	
	        byte[] data = handleServerUOW(caller._runUnit(), txnId, incommarea, options);
	        // The returned comm area is converted back into the same parameters, and bytes is used
	        // as the layout.
	        CicsCallerUtil.outputParameters(caller, traceName, data, params, bytes, (byte) 1, options);
        }
        //If a ServiceInvocationException_Ex is thrown, rethrow it as is,
        //so it is not wrapped in another ServiceInvocationException_Ex.
        catch(ServiceInvocationException_Ex sive)
        {
        	throw sive;
        }
        catch(JavartException jre)
        {
        	// Any other JavartException is wrapped once as EGL1628E. The wrapper carries the
        	// operation, the service, and the original message id and text, and the original is
        	// kept as the cause.
        	JavartUtil.throwEglServiceInvocationException(caller, "EGL1628E", 
				    new Object[] {serviceName,proxy.getServiceName(),jre.getMessageID(),ServiceLib_Lib.getMessage(jre)}, 
				    jre.getMessageID(),
					"", jre);
        }
    }

}
