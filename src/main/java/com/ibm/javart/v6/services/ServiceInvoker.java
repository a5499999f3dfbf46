/*
 * Runs a service function by reflection on a ServiceApp. callMethod drives a call that arrives on
 * a data stream: it looks up the function's parameter descriptions by name, reads the argument
 * values from the stream into the wrapper, pushes the app on the server run unit, invokes the
 * function, and stores the result in the wrapper's return content before popping the app.
 * invokeRemoteMethod and invokeLocalMethod both go through invokeMethod and differ in how they
 * turn failures into ServiceInvocationException. Optional tracing writes the signature and the
 * return to a trace file, each line prefixed with idString.
 */
package com.ibm.javart.v6.services;

import com.ibm.javart.v6.Content;
import com.ibm.javart.v6.DynamicAccessException;
import com.ibm.javart.v6.JavartException;
import com.ibm.javart.v6.server.ServerRunUnit;
import com.ibm.javart.v6.util.TraceFile;

import java.io.DataInputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ServiceInvoker {
	/**
	 * Run unit of the app being served, set at the start of each callMethod and used to push and
	 * pop that app around the call.
	 */
	protected ServerRunUnit sru;
	
	/**
	 * When false no trace text is built, so trace is only used while this is true.
	 */
	boolean tracingOn;

	TraceFile trace;

	String idString;
	
	public ServiceInvoker(boolean tracingOn, TraceFile trace, String idString){
		this.tracingOn = tracingOn;
		this.trace = trace;
		this.idString = idString;
	}

	public void callMethod(MethodParameterWrapper methodParameterWrapper, DataInputStream dis)	throws JavartException {

		ServiceApp serviceApp = (ServiceApp) methodParameterWrapper.getServiceApp();
		sru = serviceApp.getServerRunUnit();
		
		//look up the method parameters by the method name
		MethodParameter[] localMethodParameters = null;
		// A failed lookup is reported with the unmangled function name, the app name and the
		// cause's message, plus the call options for the location.
		try {
			localMethodParameters = serviceApp.getMethodParameters(
					methodParameterWrapper.getMethodName());
		} catch (Exception e){
			throw new ServiceInvocationException(serviceApp, "VGJ1542E", 
					new String[] {unMangleFunctionName(methodParameterWrapper.getMethodName()), serviceApp.getName(), e.getMessage()}, 
					e, methodParameterWrapper.getCallOptions());
		}
	
		
		if (this.tracingOn)
			this.trace.put(new StringBuffer().append(this.idString).append("Service app:")
					.append(methodParameterWrapper.getServiceAppName())
					.append(" method siganture:'")
					.append(MethodParameter.getParameterReturnTypeForError(localMethodParameters))
					.append(" ")
					.append(unMangleFunctionName(methodParameterWrapper.getMethodName()))
					.append("(")
					.append(MethodParameter.getParameterTypesForError(localMethodParameters))
					.append(")'")
					.toString()); 

		// Order matters: the descriptions must be stored before the length check and before the
		// stream read, which fill values into those same descriptions.
		methodParameterWrapper.setMethodParameters(localMethodParameters);
		
		methodParameterWrapper.checkParameterLength();
		
		// read the parameter values from the input stream
		methodParameterWrapper.readInvocationStreamParameters(dis);		
				
		Object functionRet;
		
		// invoke remote method
		try{
			// The app is pushed before the invocation and popped only after the return value has
			// been stored.
			sru.appPush(serviceApp);
			functionRet = invokeRemoteMethod(serviceApp, methodParameterWrapper.getMethodName(), 
							methodParameterWrapper.getMethodParameters());
		} catch (JavartException jrte) {
			throw jrte;
		}

		if (this.tracingOn)
			this.trace.put(
					new StringBuffer()
							.append(this.idString)
							.append("returned from Service call.")
							.toString());
		
		// set the return value		
		try {
			// A null return content means no value is copied back.
			Content retVal = methodParameterWrapper.getReturnContent();
			if(retVal != null) retVal.setContent(functionRet);
			sru.appPop();
		} catch (DynamicAccessException dae) {
			// A DynamicAccessException while storing the result is reported with the
			// reference-type parameters; any other JavartException is reported with the CTG
			// location and port from the call options.
			throw new ServiceInvocationException(serviceApp, "VGJ1540E", new String[] {
					MethodParameter.getRefTypeParameters(methodParameterWrapper.getMethodParameters()), methodParameterWrapper.getServiceAppName(), 
					MethodParameter.getParameterReturnTypeForError(methodParameterWrapper.getMethodParameters()),
					unMangleFunctionName(methodParameterWrapper.getMethodName()), 
					MethodParameter.getParameterForError(methodParameterWrapper.getMethodParameters())});
		} catch (JavartException jrte){
			throw new ServiceInvocationException(serviceApp, "VGJ1536E", new String[] {
					methodParameterWrapper.getCallOptions().getCtgLocation(),
					methodParameterWrapper.getCallOptions().getCtgPort(),
					methodParameterWrapper.getServiceAppName(),
					MethodParameter.getParameterReturnTypeForError(localMethodParameters),
					unMangleFunctionName(methodParameterWrapper.getMethodName()),
					MethodParameter.getParameterTypesForError(localMethodParameters),
					jrte.toString()}, jrte, 
					methodParameterWrapper.getCallOptions());
		}
	}

	
	/**
	 * An exception thrown by the service function itself is unwrapped from
	 * InvocationTargetException and rethrown as a JavartException; reflection failures become
	 * ServiceInvocationException with the signature and app name.
	 */
	public static Object invokeRemoteMethod(ServiceApp serviceApp, String functionName, MethodParameter[] methodParameters)
	throws JavartException, ServiceInvocationException {
		try {
			return invokeMethod("Remote", serviceApp, functionName, methodParameters);
		} catch (NoSuchMethodException nsme) {
			throw new ServiceInvocationException(serviceApp, "VGJ1542E",
					new String[]{ unMangleFunctionName(functionName), serviceApp.getName(), nsme.getMessage() }, nsme);
		} catch (InvocationTargetException ite) {
			throw (JavartException) ite.getTargetException();
		} catch (IllegalAccessException iae) {
			throw new ServiceInvocationException(serviceApp, "VGJ1544E",
					new String[]{
							MethodParameter.getParameterReturnTypeForError(methodParameters),
							unMangleFunctionName(functionName), 
							MethodParameter.getParameterTypesForError(methodParameters),
							serviceApp.getName(), iae.toString()}, iae);
		} catch (IllegalArgumentException iae) {
			throw new ServiceInvocationException(serviceApp, "VGJ1545E",
					new String[]{
							MethodParameter.getParameterReturnTypeForError(methodParameters),
							unMangleFunctionName(functionName), 
							MethodParameter.getParameterTypesForError(methodParameters),
							serviceApp.getName(), 
							MethodParameter.getParameterForError(methodParameters), iae.toString()}, iae);
		}
	}
	
	/**
	 * Unlike the remote path, an error from the function or from preparing the arguments is
	 * repacked with source EGL, its message ID as fault code and a location of the form
	 * LOCAL:app.function, e.g. LOCAL:Orders.$funcgetOrder, where the function name is not
	 * unmangled.
	 */
	public static Object invokeLocalMethod(ServiceApp serviceApp, String functionName, MethodParameter[] methodParameters)
	throws ServiceInvocationException {
		try {
			return invokeMethod("Local", serviceApp, functionName, methodParameters);
		} catch (NoSuchMethodException nsme) {
			throw new ServiceInvocationException(serviceApp, "VGJ1528E",
					new String[]{
							MethodParameter.getParameterReturnTypeForError(methodParameters),
							unMangleFunctionName(functionName), 
							MethodParameter.getParameterTypesForError(methodParameters),
							serviceApp.getName()});
		} catch (InvocationTargetException ite) {
			JavartException jrte = (JavartException) ite.getTargetException();
			String locationStr = new StringBuffer()
				.append("LOCAL:")
				.append(serviceApp.getName())
				.append(".")
				.append(functionName).toString();
			throw new ServiceInvocationException(
					jrte.getMessageID(),
					jrte.getMessage(),
					jrte.getMessage(),
					jrte.getMessageID(),
					"EGL",
					locationStr,
					jrte.getMessage());
			 
		} catch (IllegalAccessException iae) {
			throw new ServiceInvocationException(serviceApp, "VGJ1530E",
					new String[]{ 
							MethodParameter.getParameterReturnTypeForError(methodParameters),
							unMangleFunctionName(functionName), 
							MethodParameter.getParameterTypesForError(methodParameters),
							serviceApp.getName(), iae.toString()}, iae);
		} catch (IllegalArgumentException iae) {
			throw new ServiceInvocationException(serviceApp, "VGJ1529E",
					new String[]{ 
							MethodParameter.getParameterReturnTypeForError(methodParameters),
							unMangleFunctionName(functionName), 
							MethodParameter.getParameterTypesForError(methodParameters),
							serviceApp.getName(), 
							MethodParameter.getParameterForError(methodParameters), iae.toString()}, iae);
		} catch (JavartException jrte) {
			String locationStr = new StringBuffer()
			.append("LOCAL:")
			.append(serviceApp.getName())
			.append(".")
			.append(functionName).toString();
	throw new ServiceInvocationException(
			jrte.getMessageID(),
			jrte.getMessage(),
			jrte.getMessage(),
			jrte.getMessageID(),
			"EGL",
			locationStr,
			jrte.getMessage());
		}
	}
	
	/**
	 * The parameter arrays are sized by getMethodParameterLength and filled in step, so each value
	 * lines up with its class; getMethod then needs a public method on the app's runtime class
	 * whose declared parameter types match those classes exactly, or it throws
	 * NoSuchMethodException.
	 */
	public static Object invokeMethod(String localRemote, ServiceApp serviceApp, String functionName, MethodParameter[] methodParameters)
	throws JavartException, NoSuchMethodException, InvocationTargetException, IllegalAccessException, IllegalArgumentException {
		 
		Method method = null;
		
		int length = MethodParameter.getMethodParameterLength(methodParameters);
		Object[] parameters = new Object[length];
		Class[] parmClasses = new Class[length];
		
		// fill in the parameter values and their classes
		MethodParameter.getParametersAndTypes(methodParameters, parameters, parmClasses);

		// look for the method to call
		method = serviceApp.getClass().getMethod(functionName, parmClasses);
		
		// invoke the method, return the value
		return method.invoke(serviceApp, parameters);
	}
	
	/**
	 * This method will un-mangle a mangled function name
	 * FUNCTION_PREFIX = '$func'
	 * 
	 * @param mangledName
	 * @return the name after the prefix, or the name unchanged if it has no prefix
	 */
	public static String unMangleFunctionName(String mangledName){
		String FUNCTION_PREFIX = "$func";
		// Everything up to and including the first $func is dropped, e.g. $funcgetData gives
		// getData and a$funcb gives b; a name without the prefix is returned unchanged.
		int idx = mangledName.indexOf(FUNCTION_PREFIX);
		if (idx == -1)
			return mangledName;
		else
			return mangledName.substring(idx + FUNCTION_PREFIX.length());
	}
	
}
