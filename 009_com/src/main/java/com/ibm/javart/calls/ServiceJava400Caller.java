/*
 * Runs an EGL service call on an AS400 system through the connection and conversion support
 * inherited from Java400Caller, choosing between two paths. Services whose binding is native are
 * called as service-program procedures: each argument is checked, converted into its own
 * ProgramParameter, run through ServiceProgramCall and copied back. All other services take the
 * generic path, which packs converted arguments behind a header, runs the call with a commit or
 * rollback of the run unit, and unpacks the returned bytes into the arguments. On success both
 * paths set sysVar errorCode to eight zeros, and other Javart failures are wrapped as service
 * invocation exceptions.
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
 * Calls a service or service program through the Java400 protocol.
 *
 */
public class ServiceJava400Caller extends Java400Caller
{

	private static final long serialVersionUID = 70L;

	/**
	 * Passed to buildHeader as its name-length argument in the generic path.
	 */
	private static final short MAX_AS400_PGMNAME = 8;

	public void call(
		String pgmName,
		String functionName,
		Java400ServiceProxy proxy,
		MethodParameter[] inputParameters,
		CallOptions options,
		Program program)
		throws JavartException
	{
		// A null binding, or any binding type other than NATIVEBINDING, falls through to the
		// generic path.
		if (proxy.getBinding() != null && proxy.getBinding().getBindingType() == Binding.NATIVEBINDING) {
			callServiceProgram(pgmName, functionName, proxy, inputParameters, options, program);
		}
		else {
			callService(pgmName, functionName, proxy, inputParameters, options, program);
		}
	}

	private void callService(
		String pgmName,
		String functionName,
		Java400ServiceProxy proxy,
		MethodParameter[] inputParameters,
		CallOptions options,
		Program program)
		throws JavartException
	{
		//Generic service invocation.

		//Save off the fully qualified service name
		String serviceFQ = proxy.getServiceName() +  "." + pgmName;

		// The unqualified name is what initSystemEntry and the error messages use, while connect
		// gets the qualified serviceFQ.
		String serviceName = proxy.getServiceName();

		try {
			//Handle various options -- throw exception if unsupported options found
			options = CallerUtil.finalizeOptions(options, program);

			//remove IN/OUT storage inputParameters.  We don't serialize those
			// under any circumstances for Java400 invocation.
			inputParameters = CallerUtil.removeOutStorageParams(inputParameters);

			//service call - add the operation name as a input parameter
			inputParameters = CallerUtil.addOperationNameParameter(program, pgmName, inputParameters);

			// The header goes into slot 0 below; packBytes receives the same array before the call
			// runs.
			ProgramParameter[] programParameters = new ProgramParameter[2];
			Java400Caller.SystemEntry currentSystemEntry = initSystemEntry(program,
												serviceName,
												options);

			IJava400Connection conn = connect(program, serviceFQ, currentSystemEntry);

			// The entry is recorded only after connect returns, so a failed connect adds nothing
			// to systemEntries.
			systemEntries.add(currentSystemEntry);

			// Trace level 1 logs the call and its outcome, 32 dumps the options, and 16 dumps the
			// argument bytes before and after the call.
			Trace t = program._runUnit().getTrace();
			if(t.traceIsOn(1))
				t.put("    Service invocation java400(" + serviceFQ
				+ " @" + options.getLocation() + ')'
				+ JavartUtil.LINE_SEPARATOR
				+ "        Remote User ID: " + options.getUserId()
				+ JavartUtil.LINE_SEPARATOR
				+ "        Remote Password: ********");
			if(t.traceIsOn(32))
				t.put(options);
		
			// Convert arguments to bytes
			ByteStorage[] bsArray = new ByteStorage[inputParameters.length];
			// One byte array per argument, filled by argsToBytesCso7 and later overwritten by
			// unpackReturnBytes with the returned data.
			byte[][] bytes = new byte[inputParameters.length][];
			if(inputParameters.length > 0){
				try{
					ByteStorageUtil.argsToBytesCso7(
						program,
						inputParameters,
						bsArray,
						currentSystemEntry.getConversionAttributeSet(program,conn),
						bytes);
				}catch(JavartException je){
					// Conversion failures are reported against the service name rather than
					// propagating the raw exception.
					CallerUtil.paramPassingError(serviceName, je, program);
				}
			}

			if (t.traceIsOn(16))
			{
				t.put("Data before the call.");
				for(int i=0;i<bytes.length;i++){
					t.put("Argument Data");
					t.putBytes(bytes[i]);
				}
			}

			// Set up the program call header
			byte[] tmpHeader =
				buildHeader(
					serviceName,
					currentSystemEntry,
					packBytes(program,
						serviceName,
						bytes,
						inputParameters,
						programParameters,
						options,
						currentSystemEntry.getConversionAttributeSet(program,conn),
						true),
					MAX_AS400_PGMNAME,
					true,
					currentSystemEntry.getConversionAttributeSet(program,conn));

			programParameters[0] =
				new ProgramParameter(tmpHeader, tmpHeader.length);

			try
			{
				execute(
					currentSystemEntry,
					conn,
					programParameters,
					true,
					program);
				// Commit runs only when execute succeeds; any JavartException from execute or
				// commit leads to a rollback below.
				commit(program._runUnit());
			}
			catch (JavartException e)
			{
				//Attempt to rollback, otherwise throw out original exception
				try {
					// A failing rollback is swallowed so the caller sees the exception that caused
					// it, not the rollback error.
					rollback(program._runUnit());
				}
				catch (JavartException e1) {}
				throw e;
			}

			// Get the return parameters from the buffer and handle move to
			// calling function's linkage area.
			unpackReturnBytes(
				programParameters,
				bytes,
				currentSystemEntry.getConversionAttributeSet(program,conn),
				true);

			if (t.traceIsOn(16))
			{
				t.put("Data after the call.");
				for(int i=0;i<bytes.length;i++){
					t.put("Argument Data");
					t.putBytes(bytes[i]);
				}
			}

			//Assign return values that were stored as bytes back into the arguments.
			if(inputParameters.length > 0){
				try {
					ByteStorageUtil.bytesToArgsCso7(
					bytes,
					inputParameters,
					bsArray,
					program,
					currentSystemEntry.getConversionAttributeSet(program,conn));
				}catch (JavartException je){
					CallerUtil.paramPassingError(serviceName, je, program);
				}
			}

			// Reached only after bytes were copied back without error, so a zeroed error code
			// means the whole round trip succeeded.
			program.egl__core__SysVar.errorCode.setValue("00000000");
			
			if(t.traceIsOn(1))
				t.put("    Service invocation(" + serviceFQ + ") returned OK");

		}
		catch (ServiceInvocationException_Ex sie)
		{
			// Passes through unwrapped, so an exception already built for the caller keeps its own
			// message instead of being wrapped again as EGL1631E.
			throw sie;
		}
		catch (JavartException je)
		{
			// Wraps any other failure as EGL1631E with program name, service name, the original
			// message ID and its text as inserts.
			JavartUtil.throwEglServiceInvocationException(
				program,
				"EGL1631E",
				new Object[] {
					pgmName,
					serviceName,
					je.getMessageID(),
					ServiceLib_Lib.getMessage(je)},
				je.getMessageID(),
				"",
				je);
		}

	}//end callService()
	
	private void callServiceProgram(
		String pgmName,
		String functionName,
		Java400ServiceProxy proxy,
		MethodParameter[] inputParameters,
		CallOptions options,
		Program program)
		throws JavartException
	{
		
		String serviceName = proxy.getServiceName();
		String serviceFQ = serviceName +  "." + pgmName;
		try {
			// Becomes false once a kind 0 entry is seen, meaning a return slot exists that is
			// filled from the procedure's integer result instead of being serialized.
			boolean handledReturn = true;
			
			//verify all parameters can be passed to a native service.
			for (int i = 0; i < inputParameters.length; ++i) {
				//return value
				if (inputParameters[i].parameterKind() == 0) {
					// A kind 0 entry that is not an IntValue is rejected with EGL0168E before any
					// connection is opened.
					if (!(inputParameters[i].parameter() instanceof IntValue)) {
						//return value must be an integer
						throw new JavartException("EGL0168E",
							JavartUtil.errorMessage(program, "EGL0168E",
							new Object[] {JavartUtil.getEglType(inputParameters[i].parameter())}));
					}
					else {
						//dont serialize return value
						handledReturn = false;
					}
				}
				//verify parameters are values of a supported type or overlays
				else {
					JavartSerializable param = inputParameters[i].parameter();
					// Defaults to rejected; only a Value outside the listed types or an
					// OverlayContainer clears it.
					boolean unsupported = true;
					if (param instanceof Value)  {
						// Value types 1, 20, 21 and 22 leave unsupported true and are refused with
						// EGL0167E.
						int valueType = ((Value)param).getValueType();
						//these value types cannot be passed to a native service
						switch (valueType) {
							case 1 :
							case 20 :
							case 21 :
							case 22 :
								break;
							default :
								unsupported = false;
								break;
						}
					}
					else if (param instanceof OverlayContainer) {
						unsupported = false;
					}
					if (unsupported) {
							throw new JavartException("EGL0167E",
							JavartUtil.errorMessage(program, "EGL0167E",
							new Object[] {JavartUtil.getEglType(param)}));
					}
				}
			}//end inputParameters
			
			//Generic service program invocation.
			//Handle various options -- throw exception if unsupported options found
			options = CallerUtil.finalizeOptions(options, program);

			Java400Caller.SystemEntry currentSystemEntry = initSystemEntry(program,
												serviceName,
												options);

			Trace t = program._runUnit().getTrace();
			if(t.traceIsOn(1))
				t.put("    Service program invocation java400(" + serviceFQ
				+ " @" + options.getLocation() + ')'
				+ JavartUtil.LINE_SEPARATOR
				+ "        Remote User ID: " + options.getUserId()
				+ JavartUtil.LINE_SEPARATOR
				+ "        Remote Password: ********");
			if(t.traceIsOn(32))
				t.put(options);
				
			// With a return slot the count is one less; for example three parameters whose return
			// slot is last give two serialized ones.
			int numberParametersserialized = handledReturn ? inputParameters.length : inputParameters.length-1;
			
			IJava400Connection conn = connect(program, serviceName, currentSystemEntry);
			
			// Only the first entries are copied, so the return slot is expected last, which is
			// also where executeServiceProgram looks for kind 0.
			JavartSerializable[] params = new JavartSerializable[numberParametersserialized];
			for (int i = 0; i < numberParametersserialized ; ++i) {
				params[i] = inputParameters[i].parameter();
			}
			
			ByteStorage[] bsArray = new ByteStorage[numberParametersserialized];
			byte[][] bytes = new byte[numberParametersserialized][];
			// Convert arguments to bytes
			if(numberParametersserialized > 0){
				try{
					CallerUtil.argsToBytes(
						params,
						bsArray,
						currentSystemEntry.getConversionAttributeSet(program,conn),
						bytes);
				}catch(JavartException je){
					// The connection goes back to the pool here because executeServiceProgram,
					// whose finally block normally does this, is never reached.
					conn.returnConnection2Pool(program);
					CallerUtil.paramPassingError(serviceFQ, je, program);
				}
			}
			
			if (t.traceIsOn(16))
			{
				t.put("Data before the call.");
				for(int i=0;i<bytes.length;i++){
					t.put("Argument Data");
					t.putBytes(bytes[i]);
				}
			}
			
			ProgramParameter[] programParameters = new ProgramParameter[numberParametersserialized];
			for (int i = 0; i < numberParametersserialized ; ++i) {
				// Each argument gets its own ProgramParameter sized to its converted bytes;
				// pass-by-value or reference is set later in executeServiceProgram.
				programParameters[i] = new ProgramParameter(bytes[i],bytes[i].length);
			}


			// The program name is passed as the procedure name; the service program itself comes
			// from the system entry's options.
			executeServiceProgram(pgmName, currentSystemEntry,conn,programParameters,inputParameters,program);
			
			for (int i = 0; i < numberParametersserialized ; ++i) {
				// The bytes arrays are replaced by what the call returned, so the trace and
				// bytesToArgs below see output data.
				bytes[i] = programParameters[i].getOutputData();
			}
			
			if (t.traceIsOn(16))
			{
				t.put("Data after the call.");
				for(int i=0;i<bytes.length;i++){
					t.put("Argument Data");
					t.putBytes(bytes[i]);
				}
			}
			
			if(numberParametersserialized > 0){
				try {
					CallerUtil.bytesToArgs(
						bytes,
						params,
						bsArray,
						program);
				}catch (JavartException je){
					CallerUtil.paramPassingError(serviceFQ, je, program);
				}
			}

			program.egl__core__SysVar.errorCode.setValue("00000000");
			
			if(t.traceIsOn(1))
				t.put("    Service program invocation(" + serviceFQ + ") returned OK");

		}
		catch (ServiceInvocationException_Ex sie)
		{
			throw sie;
		}
		catch (JavartException je)
		{
			// Unlike the generic path, failures here are wrapped with the native form of the
			// service invocation exception, still under EGL1631E.
			JavartUtil.throwNativeServiceInvocationException(
				program,
				"EGL1631E",
				new Object[] {
					pgmName,
					serviceName,
					je.getMessageID(),
					ServiceLib_Lib.getMessage(je)},
				je.getMessageID(),
				"",
				je);
		}
	}//end callServiceProgram()
	private void executeServiceProgram(
		String functionName,
		Java400Caller.SystemEntry currentSystemEntry,
		IJava400Connection jConn,
		ProgramParameter[] programParameters,
		MethodParameter[] inputParameters,
		Program program)
		throws JavartException
	{

		AS400 obj = jConn.getAS400Connection(program);

		// A fresh call object per invocation, bound to the pooled AS400 connection obtained for
		// this program.
		ServiceProgramCall pgm = new ServiceProgramCall(obj);
		CallOptions optionsSet = currentSystemEntry.options;
		// When the last entry of inputParameters is of kind 0, an integer return value is
		// expected.
		boolean handledReturn = inputParameters.length == 0 || inputParameters[inputParameters.length-1].parameterKind() != 0;
			
		try {

			// Kind 1 arguments are passed by value, every other kind by reference; only the
			// serialized arguments are visited, so the return slot is never given a type here.
			for (int i = 0; i < programParameters.length ; ++i) {
				//kind 1 parameters are passed by value, all others by reference
				if (inputParameters[i].parameterKind() == 1) {
					programParameters[i].setParameterType(ProgramParameter.PASS_BY_VALUE);
				}
				else {
					programParameters[i].setParameterType(ProgramParameter.PASS_BY_REFERENCE);
				}
			}
			// The program path is built from the system entry's options with the .SRVPGM object
			// type.
			pgm.setProgram(getQualifiedProgramName(optionsSet,".SRVPGM"), programParameters);
			pgm.setProcedureName(functionName);
			// RETURN_INTEGER is requested only when the last parameter is of kind 0; with no
			// parameters or any other last kind no return value is expected.
			pgm.setReturnValueFormat(handledReturn ? ServiceProgramCall.NO_RETURN_VALUE : ServiceProgramCall.RETURN_INTEGER);


			boolean retValue = pgm.run();

			if (!retValue)
			{
				// Collects every AS400 message from the failed run, each followed by four spaces,
				// as the last insert of the application error.
				String tempString = "";
				if (pgm != null && pgm.getMessageList() != null)
				{
					AS400Message[] messageList = pgm.getMessageList();
					for (int j = 0; j < messageList.length; j++)
					{
						tempString =
							tempString + messageList[j].toString() + "    ";
					}
				}

				//Throw application error
				throw new JavartException(super.getAS400_APPLICATION_ERROR(),
					JavartUtil.errorMessage(program,
								super.getAS400_APPLICATION_ERROR(),
								new Object[] { obj.getSystemName(),
										optionsSet.getAlias(),
										tempString }));
			}
			
			// A non-zero integer result is raised as EGL0079E with the value as the message ID and
			// the call's errno as extra detail.
			if (!handledReturn) {
				int errorCode = pgm.getIntegerReturnValue();
				if (errorCode != 0) {
					JavartUtil.throwNativeServiceInvocationException(
						program,
						"EGL0079E",
						new Object[] { String.valueOf(errorCode) },
						String.valueOf(errorCode),
						String.valueOf(pgm.getErrno()),
						null);
				}

				//store the returned value in the return parameter
				Assign.run(program, inputParameters[inputParameters.length-1].parameter(), errorCode);
			}

		}
		catch (PropertyVetoException e)
		{
			// Property veto, missing object, incomplete request and any other unexpected exception
			// all map to the exception-caught message with class, message, alias and system name
			// as inserts.
			throw new JavartException(super.getAS400_EXCEPTION_CAUGHT(),
				JavartUtil.errorMessage(program,
						super.getAS400_EXCEPTION_CAUGHT(),
						new Object[] { e.getClass().toString(),
							e.getMessage(),
							optionsSet.getAlias(),
							obj.getSystemName()})
			);
		}
		catch (UnsupportedEncodingException e) {
			throw new JavartException("EGL0145E",
				JavartUtil.errorMessage(program,
						"EGL0145E", new Object[] { optionsSet.getConversionTable() }));
		}
		catch (AS400SecurityException e)
		{
				// Security failures are turned into a Javart exception by the inherited
				// createException.
				createException(e, optionsSet, program);
		}
		catch (ObjectDoesNotExistException e)
		{
			throw new JavartException(super.getAS400_EXCEPTION_CAUGHT(),
				JavartUtil.errorMessage(program,
						super.getAS400_EXCEPTION_CAUGHT(),
						new Object[] { e.getClass().toString(),
									e.getMessage(),
									optionsSet.getAlias(),
									obj.getSystemName()}));
		}
		catch (ErrorCompletingRequestException e)
		{
			throw new JavartException(super.getAS400_EXCEPTION_CAUGHT(),
					JavartUtil.errorMessage(program,
							super.getAS400_EXCEPTION_CAUGHT(),
							new Object[] { e.getClass().toString(),
										e.getMessage(),
										optionsSet.getAlias(),
										obj.getSystemName()}));
		}
		catch (ConnectionDroppedException e)
		{
			// Dropped connections and other I/O failures both report EGL0093E with the system name
			// and the exception text.
			throw new JavartException(
				"EGL0093E",
				JavartUtil.errorMessage(program,"EGL0093E", new Object[] { obj.getSystemName(), e.getMessage()}));
		}
		catch (IOException e)
		{
			throw new JavartException(
				"EGL0093E",
				JavartUtil.errorMessage(program,"EGL0093E", new Object[] { obj.getSystemName(), e.getMessage()}));
		}
		catch (JavartException e)
		{
			// Rethrown as is so the broad Exception handler below does not rewrap Javart errors
			// raised inside the try.
			throw e;
		}
		catch (Exception e)
		{
			throw new JavartException(super.getAS400_EXCEPTION_CAUGHT(),
				JavartUtil.errorMessage(program,
						super.getAS400_EXCEPTION_CAUGHT(),
						new Object[] { e.getClass().toString(),
								e.getMessage(),
								optionsSet.getAlias(),
								obj.getSystemName()}));
		}
		finally {
			// Runs on success and on every failure, so each call returns the connection it
			// borrowed exactly once.
			jConn.returnConnection2Pool(program);
		}


	}


	/**
	 * Overrides the parent's message-ID hook; the explicit super calls in executeServiceProgram
	 * bypass this override and use the superclass implementation.
	 */
	protected String getAS400_EXCEPTION_CAUGHT()
	{
		return "EGL1634E";
	}


	/**
	 * Supplies EGL1633E wherever the parent resolves this hook virtually; the super calls in
	 * executeServiceProgram do not reach it.
	 */
	protected String getAS400_APPLICATION_ERROR()
	{
		return "EGL1633E";
	}


	protected void throwRemoteErrorException(
		Program program,
		String errorData,
		String errorProgram,
		StringBuilder control,
		StringBuilder classification,
		String exceptionName,
		String messageID)
		throws JavartException
	{

		// Remote errors are raised as EGL1632E with error data, control, classification and the
		// failing program as inserts.
		JavartUtil.throwEglServiceInvocationException(
			program,
			"EGL1632E",
			new Object[] {
				errorData,
				control,
				classification,
				errorProgram },
			exceptionName,
			"",
			messageID);

	}


}
