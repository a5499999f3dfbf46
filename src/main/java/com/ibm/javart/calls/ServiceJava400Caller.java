/*
 * ServiceJava400Caller sends an EGL service operation to an IBM i system by one of two paths,
 * chosen in call from the proxy's binding type. The service path finalizes the options and
 * prepends the operation name. It converts the arguments to bytes, packs them behind a header into
 * a two-slot parameter list, and runs them with commit or rollback. It then converts the returned
 * bytes back into the caller's parameters. The native path checks parameter kinds, leaves out the
 * return parameter, and builds one ProgramParameter per argument. executeServiceProgram then runs
 * the procedure with the Toolbox ServiceProgramCall and returns the pooled connection in a finally
 * block. JavartExceptions are turned into EGL service invocation exceptions, while
 * ServiceInvocationException_Ex passes through unchanged.
 */
package com.ibm.javart.calls;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.AS400Message;
import com.ibm.as400.access.AS400SecurityException;
import com.ibm.as400.access.ConnectionDroppedException;
import com.ibm.as400.access.ErrorCompletingRequestException;
import com.ibm.as400.access.ObjectDoesNotExistException;
import com.ibm.as400.access.ProgramParameter;
import com.ibm.as400.access.ServiceProgramCall;
import com.ibm.javart.ByteStorage;
import com.ibm.javart.IntValue;
import com.ibm.javart.JavartException;
import com.ibm.javart.JavartSerializable;
import com.ibm.javart.OverlayContainer;
import com.ibm.javart.Value;
import com.ibm.javart.operations.Assign;
import com.ibm.javart.resources.Program;
import com.ibm.javart.resources.Trace;
import com.ibm.javart.services.Binding;
import com.ibm.javart.services.Java400ServiceProxy;
import com.ibm.javart.util.ByteStorageUtil;
import com.ibm.javart.util.JavartUtil;

import egl.core.ServiceInvocationException_Ex;
import egl.core.ServiceLib_Lib;

import java.beans.PropertyVetoException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * Overriding the message-id getters below makes the inherited Java400Caller error paths, and
 * executeServiceProgram, report service-specific EGL messages instead of program-call ones.
 */
public class ServiceJava400Caller extends Java400Caller
{
	private static final long serialVersionUID = 70L;
	/**
	 * The maximum length of a 400 Program name
	 */
	private static final short MAX_AS400_PGMNAME = 8;
	/**
	 * Calls the operation, either as a service program (native binding)
	 * or as a service.
	 */
	public void call( String serviceName, String functionName, Java400ServiceProxy proxy, MethodParameter[] params, CallOptions options,Program caller ) throws JavartException
	{
    	//Check the binding type and either do a service call or service program call.
		//If a binding is not specified at the part level, "null" will be passed in.
    	if( proxy.getBinding() != null && proxy.getBinding().getBindingType() == Binding.NATIVEBINDING ) {
    		// The native path is taken only when a binding exists and is of native type; a proxy
    		// without a part-level binding has null here and goes to callService.
    		callServiceProgram(serviceName, functionName, proxy, params, options,caller);
    	}else {
    		// Every non-native binding, including a missing one, uses the packed header and data
    		// protocol of callService.
    		callService(serviceName, functionName, proxy, params, options,caller);
    	}
	}
	
	  /**
	   * Calls a service.
	   * @throws JavartException if an exception occurs in the service call
	   */	
	private void callService( String serviceName, String functionName, Java400ServiceProxy proxy, MethodParameter[] params, CallOptions options,Program caller ) throws JavartException
	{
		// For example, service "Inv" with operation "get" traces as "Inv.get".
		String traceName = proxy.getServiceName() + "." + serviceName;
		// The bare service name is what initSystemEntry and buildHeader receive as the program
		// alias, and what error messages report.
		String alias = proxy.getServiceName();
	    
	    try
	    {
	        // Options are finalized before initSystemEntry so that the system entry is built from
	        // completed options.
	        options = CallerUtil.finalizeOptions(options, caller);
	        params = CallerUtil.removeOutStorageParams(params);
	        // The operation name is added after out-storage parameters are removed, and before the
	        // arrays at the next steps are sized, so both lengths include it.
	        params = CallerUtil.addOperationNameParameter(caller, serviceName, params);
	        // Slot 0 receives the header built below, and packBytes receives the same array for
	        // the argument data.
	        ProgramParameter[] parmlist = new ProgramParameter[2];
	        SystemEntry entry = initSystemEntry(caller, alias, options);
	        // The entry is added to systemEntries only after connect returns, so a failed
	        // connection leaves no entry behind.
	        IJava400Connection connection = connect(caller, traceName, entry);
	        systemEntries.add(entry);
	        Trace tracer = caller._runUnit().getTrace();
			if (tracer.traceIsOn(Trace.GENERAL_TRACE))
			{
			    // The password is never written to the trace; only a fixed mask is.
			    tracer.put("    Service invocation java400(" + traceName + " @" + options.getLocation() + ')' + JavartUtil.LINE_SEPARATOR
			    	+ "        Remote User ID: " + options.getUserId() + JavartUtil.LINE_SEPARATOR
			    	+ "        Remote Password: " + "********" );
			}
			if(tracer.traceIsOn(Trace.CALL_OPTIONS_TRACE))
		    {
		    	tracer.put(options);
		    }
			// These ByteStorage slots are filled during conversion to bytes and reused by
			// bytesToArgsCso7 after the call, so they must stay aligned with params.
			ByteStorage[] data = new ByteStorage[params.length];
			byte[][] argData = new byte[params.length][];
			// With no parameters there is nothing to convert, and argData stays an empty array.
			if (params.length > 0)
			{
			    try
				{
			    	ByteStorageUtil.argsToBytesCso7(
							caller,
							params,
							data,
							entry.getConversionAttributeSet(caller, connection),
							argData);
				}
			    catch (JavartException jrte)
				{
				    // Conversion failures are reported under the service alias rather than the
				    // operation trace name.
				    CallerUtil.paramPassingError(alias, jrte, caller);
				}
			}
	        if (tracer.traceIsOn(Trace.CALL_PARM_TRACE))
		    {
		    	tracer.put("Data before the call.");
		        for (int i = 0; i < argData.length; i++)
		        {
		        	tracer.put("Argument Data");
		        	tracer.putBytes(argData[i]);
		        }
		    }
			// packBytes returns the byte length of each argument, and buildHeader needs these
			// lengths to describe the data to the remote side.
			int[] lengths = packBytes(caller, alias, argData, params, parmlist, options, entry.getConversionAttributeSet(caller, connection), true);
			byte[] hdr = buildHeader(alias, entry, lengths, MAX_AS400_PGMNAME, true, entry.getConversionAttributeSet(caller, connection));
			parmlist[0] = new ProgramParameter(hdr, hdr.length);
	        try
	        {
	        	// Commit happens only after execute succeeds; on failure a rollback is attempted
	        	// first, and any rollback error is dropped so that the original exception is the
	        	// one thrown.
	        	execute(entry, connection, parmlist, true, caller);
	            commit(caller._runUnit());
	        }
	        catch (JavartException jrte)
	        {
	            // Rollback, then throw the caught exception
	            try
	            {
	            	rollback(caller._runUnit());
	            }
	            catch (JavartException re)
	            {
	                // ignore
	            }
	            throw jrte;
	        }
		    // The returned bytes are copied back into argData before tracing and conversion, so
		    // the after-call trace shows the remote results.
		    unpackReturnBytes(parmlist, argData, entry.getConversionAttributeSet(caller, connection), true);
	    	if(tracer.traceIsOn(Trace.CALL_PARM_TRACE))
	    	{
	    	    tracer.put("Data after the call.");
			    for (int i = 0; i < argData.length; i++)
			    {
			        tracer.put("Argument Data");
			        tracer.putBytes(argData[i]);
			    }
	    	}
			if (params.length > 0)
			{
			    try
				{
			    	// This uses the same data slots and conversion attributes as the outbound
			    	// conversion, so output values map back onto the same parameters.
			    	ByteStorageUtil.bytesToArgsCso7(argData, params, data, caller, entry.getConversionAttributeSet(caller, connection));
				}
			    catch (JavartException jrte)
				{
				    CallerUtil.paramPassingError(alias, jrte, caller);
				}
			}
	        // An errorCode of all zeros marks the call as successful for the EGL program.
	        caller.egl__core__SysVar.errorCode.setValue("00000000");
	        if (tracer.traceIsOn(Trace.GENERAL_TRACE))
	        {
	            tracer.put("    Service invocation(" + traceName + ") returned OK" );
	        }
	    }
        //If a ServiceInvocationException_Ex is thrown, rethrow it as is,
        //so it is not wrapped in another ServiceInvocationException_Ex.
        catch(ServiceInvocationException_Ex sive)
        {
        	// Rethrowing it here keeps the outer JavartException handler from wrapping it a second
        	// time.
        	throw sive;
        }
	    catch (JavartException jrte)
	    {
	        // Any other failure becomes EGL1631E, carrying the operation, the service, and the
	        // original message id and text.
	        JavartUtil.throwEglServiceInvocationException(caller, "EGL1631E", 
			    new Object[] {serviceName,alias,jrte.getMessageID(),ServiceLib_Lib.getMessage(jrte)}, 
			    jrte.getMessageID(),
				"", jrte);
	    }
	}

	/** 
	 * Calls a native service by running the service program.
	 */
	private void callServiceProgram( String serviceName, String functionName, Java400ServiceProxy proxy, MethodParameter[] params, CallOptions options, Program caller ) throws JavartException
	{
		String alias = proxy.getServiceName();
		// For the native path, the trace name is also used for parameter-passing errors.
		String traceName = alias + "." + serviceName;
		
		try
	    {					
			//Validate input parameters; errors 167/168 are thrown for unsupported ones.
			boolean isVoid = true;
			// Validation runs before any options or connection work, so an unsupported parameter
			// fails without touching the remote system.
			for(int i = 0; i < params.length; ++ i)
			{
				//A parameter of kind 0 is the return value, which must be an IntValue.
				if(params[i].parameterKind() == MethodParameter.RETURN){
					// A return parameter must hold an IntValue, because the procedure result is
					// read back as an integer; any other type raises EGL0168E.
					if(!(params[i].parameter() instanceof IntValue))
					{
						//Throw EGL0168E.
						throw new JavartException("EGL0168E", JavartUtil.errorMessage(caller, 
								"EGL0168E", new Object[] { JavartUtil.getEglType(params[i].parameter()) }));
					}else {
						isVoid = false;
					}
				}else {
					//Table values and parts other than OverlayContainer are not supported.
					boolean invalidParametersExists = false;
					JavartSerializable param = params[i].parameter();
					if (param instanceof Value)
					{
						switch (((Value) param).getValueType())
						{
							// Values of types 1, 20, 21 and 22 are rejected with EGL0167E.
							case 1 :
							case 20 :
							case 21 :
							case 22 :
								invalidParametersExists = true;
						}
					}
					else if (!(param instanceof OverlayContainer)){
						
						// A parameter that is neither a Value nor an OverlayContainer is also
						// rejected.
						invalidParametersExists = true;
					}
		            if(invalidParametersExists)
		            {
		            	//Throw EGL0167E.
		            	throw new JavartException("EGL0167E", JavartUtil.errorMessage(caller, 
		                		"EGL0167E", new Object[] { JavartUtil.getEglType(param) }));
		            }
		            
				}
			}
			
			
			
			options = CallerUtil.finalizeOptions(options, caller);
	    	SystemEntry entry = initSystemEntry(caller, alias, options);
	    	Trace tracer = caller._runUnit().getTrace();
			if (tracer.traceIsOn(Trace.GENERAL_TRACE))
			{
			    tracer.put("    Service program invocation java400(" + traceName + " @" + options.getLocation() + ')' + JavartUtil.LINE_SEPARATOR
			    	+ "        Remote User ID: " + options.getUserId() + JavartUtil.LINE_SEPARATOR
			    	+ "        Remote Password: " + "********" );
			}
			if(tracer.traceIsOn(Trace.CALL_OPTIONS_TRACE))
		    {
		    	tracer.put(options);
		    }
			//If there is a return type, then it should not be sent as a parameter. Therefore
			//the length of the args array will be one less than params.
			int argsLength = isVoid ? params.length : params.length - 1;
			
	        // Here the connection is opened under the alias, whereas callService connects under
	        // the trace name.
	        IJava400Connection connection = connect(caller, alias, entry);
	        
	        //Copy parameters over, minus the return parameter.
	        JavartSerializable[] args = new JavartSerializable[argsLength];
			
			// Only the first argsLength parameters are copied, so the return parameter is expected
			// last, which matches the isVoid test in executeServiceProgram.
			for(int i = 0; i < argsLength; i++)
			{
				args[i] = params[i].parameter();
			}
	        
			ByteStorage[] data = new ByteStorage[argsLength];
			byte[][] argData = new byte[argsLength][];
			if (argsLength > 0)
			{
			    try
				{
			    	CallerUtil.argsToBytes(
							args,						
							data,
							entry.getConversionAttributeSet(caller, connection),
							argData);
				}
			    catch (JavartException jrte)
				{
				    // The connection is returned to the pool here because executeServiceProgram,
				    // whose finally block normally does this, has not run yet.
				    connection.returnConnection2Pool(caller);
				    CallerUtil.paramPassingError(traceName, jrte, caller);
				}
			}
			if (tracer.traceIsOn(Trace.CALL_PARM_TRACE))
		    {
		    	tracer.put("Data before the call.");
		        for (int i = 0; i < argsLength; i++)
		        {
		        	tracer.put("Argument Data");
		        	tracer.putBytes(argData[i]);
		        }
		    }
			// Each argument gets its own ProgramParameter sized to its converted bytes, with no
			// header as in callService.
			ProgramParameter[] parmlist = new ProgramParameter[argsLength];

			for (int i = 0; i < argsLength; i++)
			{
				parmlist[i] = new ProgramParameter(argData[i], argData[i].length);
			}
	        // The full params array is passed so that executeServiceProgram can read each
	        // argument's kind and find the return slot.
	        executeServiceProgram(serviceName, entry, connection, parmlist,params,caller);
	    	for (int i = 0; i < argsLength; i++)
		    {
		    	// Each argument's output data replaces its input bytes, so reference parameters
		    	// carry the values the procedure wrote.
		    	argData[i] = parmlist[i].getOutputData();
		    }
	    	if(tracer.traceIsOn(Trace.CALL_PARM_TRACE))
	    	{
	    	    tracer.put("Data after the call.");
			    for (int i = 0; i < argsLength; i++)
			    {
			        tracer.put("Argument Data");
			        tracer.putBytes(argData[i]);
			    }
	    	}
			if (argsLength > 0)
			{
			    try
				{
			    	// Without conversion attributes, the plain CallerUtil conversion reverses the
			    	// argsToBytes step above.
			    	CallerUtil.bytesToArgs(argData, args, data, caller);
				}
			    catch (JavartException jrte)
				{
				    CallerUtil.paramPassingError(traceName, jrte, caller);
				}
			}
	        caller.egl__core__SysVar.errorCode.setValue("00000000");
	        if (tracer.traceIsOn(Trace.GENERAL_TRACE))
	        {
	            tracer.put("    Service program invocation(" + traceName + ") returned OK" );
	        }
	    }
        //If a ServiceInvocationException_Ex is thrown, rethrow it as is,
        //so it is not wrapped in another ServiceInvocationException_Ex.
        catch(ServiceInvocationException_Ex sive)
        {
        	throw sive;
        }
		catch (JavartException e) {
			// The native path raises a native service invocation exception, but uses the same
			// EGL1631E message as callService.
			JavartUtil.throwNativeServiceInvocationException(caller, "EGL1631E", 
				new Object[] {serviceName,alias,e.getMessageID(),ServiceLib_Lib.getMessage(e)}, 
				e.getMessageID(),
				"", e);
		}   
	}
	
	/**
	 * Execute the service program.
	 */
	private void executeServiceProgram(String procedureName, SystemEntry entry, final IJava400Connection connection, final ProgramParameter[] parmlist, MethodParameter[] params, Program caller) throws JavartException
	{
		ServiceProgramCall srvpgm = null;
		
		// The Toolbox AS400 object comes from the pooled connection, and the finally block at the
		// end gives it back.
		AS400 as400 = connection.getAS400Connection(caller);
		srvpgm = new ServiceProgramCall(as400);
		
		CallOptions options = entry.options;
		
		//The call is void unless the last parameter is the return value (kind 0).
		boolean isVoid = params.length == 0 || params[params.length-1].parameterKind() != MethodParameter.RETURN;
        try
        {
        	//Set the parameter type.
    		for(int i = 0; i < parmlist.length; ++ i)
    		{
				// Only the first parmlist.length parameters are examined, which excludes a
				// trailing return parameter; IN parameters are passed by value, and all other
				// kinds by reference.
				switch(params[i].parameterKind())
				{
					case MethodParameter.IN :	
						parmlist[i].setParameterType(ProgramParameter.PASS_BY_VALUE);
					break;
					default : 
						parmlist[i].setParameterType(ProgramParameter.PASS_BY_REFERENCE);
					break;
					
				}
			}
        	// The program name is qualified with the service program object type before setProgram
        	// receives it.
        	String qualifiedSrvpgmName = getQualifiedProgramName(options, ".SRVPGM");

		    srvpgm.setProgram(qualifiedSrvpgmName, parmlist);
		    srvpgm.setProcedureName(procedureName);
	       	// In the Toolbox API, format 0 means no return value and format 1 means an integer
	       	// return value.
	       	srvpgm.setReturnValueFormat(isVoid ? 0 : 1);
	       	
			String msg = "";
		    // When run reports failure, the system messages are joined with spaces into a single
		    // application-error text.
		    if (!srvpgm.run())
		    {
		    	if (srvpgm != null && srvpgm.getMessageList() != null)
		        {
	                AS400Message[] list = srvpgm.getMessageList();
	                for (int i = 0; i < list.length; i++)
	                {
	            	  msg = msg + list[i].toString() + "    ";
	                }
		        }
		        // The message id comes from the overridable getter, which resolves to EGL1633E in
		        // this class.
		        throw new JavartException(super.getAS400_APPLICATION_ERROR(),
			        JavartUtil.errorMessage(caller, 
					    super.getAS400_APPLICATION_ERROR(),
					    new Object[] {as400.getSystemName(), options.getAlias(), msg} ));
		    }
		    
		    if(!isVoid){
		    	// A nonzero integer result is treated as a failure and raised as EGL0079E with the
		    	// code and errno; only a zero result is assigned back to the return parameter.
		    	int rc = srvpgm.getIntegerReturnValue();
		    	if(rc != 0){
		    		JavartUtil.throwNativeServiceInvocationException(caller, "EGL0079E", new Object[] {String.valueOf(rc)},
						  String.valueOf(rc), String.valueOf(srvpgm.getErrno()), null);
			    }
			    //Set the value on the return parameter.
			    Assign.run(caller, params[params.length-1].parameter() , rc);
		    }
		}
		catch (PropertyVetoException ex)
		{
			// Toolbox property, object, and request errors are all reported with the exception
			// class, its message, the alias, and the system name.
			throw new JavartException(super.getAS400_EXCEPTION_CAUGHT(),
			    JavartUtil.errorMessage(caller, 
					super.getAS400_EXCEPTION_CAUGHT(),
					new Object[] {ex.getClass().toString(), ex.getMessage(), options.getAlias(), as400.getSystemName()} ));
		}
			catch (UnsupportedEncodingException ux)
			{
				throw new JavartException("EGL0145E",
			        JavartUtil.errorMessage(caller, 
					    "EGL0145E",
					    new Object[] {options.getConversionTable()} ));
			}
			catch (AS400SecurityException secex)
			{
				// Security failures are handed to the inherited createException.
				createException(secex, options, caller);
			}catch (ObjectDoesNotExistException objex)
			{
				throw new JavartException(super.getAS400_EXCEPTION_CAUGHT(),
				    JavartUtil.errorMessage(caller, 
						super.getAS400_EXCEPTION_CAUGHT(),
						new Object[] {objex.getClass().toString(), objex.getMessage(), options.getAlias(), as400.getSystemName()} ));
			}catch (ErrorCompletingRequestException erex)
			{
				throw new JavartException(super.getAS400_EXCEPTION_CAUGHT(),
				    JavartUtil.errorMessage(caller, 
						super.getAS400_EXCEPTION_CAUGHT(),
						new Object[] {erex.getClass().toString(), erex.getMessage(), options.getAlias(), as400.getSystemName()} ));
			}
			catch (ConnectionDroppedException drex)
			{
				// A dropped connection and other I/O errors both map to EGL0093E with the system
				// name.
				throw new JavartException("EGL0093E",
			        JavartUtil.errorMessage(caller, 
					    "EGL0093E",
					    new Object[] {as400.getSystemName(), drex.getMessage()} ));
			}
			catch (IOException ex)
			{
				throw new JavartException("EGL0093E",
			        JavartUtil.errorMessage(caller, 
					    "EGL0093E",
					    new Object[] {as400.getSystemName(), ex.getMessage()} ));
			}catch(JavartException e){
				// JavartExceptions, such as the application error above, are rethrown unchanged so
				// the generic catch below does not rewrap them.
				throw e;
			}
			catch (Exception e)
			{
			// Any remaining exception gets the same treatment as the other caught Toolbox errors.
			throw new JavartException(super.getAS400_EXCEPTION_CAUGHT(),
			    JavartUtil.errorMessage(caller, 
					super.getAS400_EXCEPTION_CAUGHT(),
					new Object[] {e.getClass().toString(), e.getMessage(), options.getAlias(), as400.getSystemName()} ));
			}
			finally 
			{
				//Return the resource for connection back to the pool.
				connection.returnConnection2Pool(caller);
			}
		}
	
	@Override
	protected String getAS400_EXCEPTION_CAUGHT()
	{
		// This is the service-specific id for caught Toolbox exceptions, used here and by the
		// inherited error handling.
		return "EGL1634E";
	}
	
	@Override
	protected String getAS400_APPLICATION_ERROR()
	{
		// This is the service-specific id for an unsuccessful program run.
		return "EGL1633E";
	}
	@Override
	protected void throwRemoteErrorException( Program caller, String pgmName, String sysID, StringBuilder dateBuf, StringBuilder timeBuf, String msgId, String msgText ) throws JavartException
	{
		       // Remote errors reach the EGL program as a service invocation exception EGL1632E,
		       // carrying the program name, the date and time buffers, and the system id.
		       JavartUtil.throwEglServiceInvocationException(caller, "EGL1632E", 
			    new Object[] {pgmName, dateBuf, timeBuf, sysID},
			    msgId,
				"", msgText);
			
	}
	
}
