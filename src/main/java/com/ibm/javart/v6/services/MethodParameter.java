package com.ibm.javart.v6.services;

import com.ibm.javart.v6.App;
import com.ibm.javart.v6.DynamicAccessException;
import com.ibm.javart.v6.cso.CSOParameter;
import com.ibm.javart.v6.server.EGLDebugSupport;

/**
 * Wraps one call argument or return value for the CSO wire format; the CSO byte methods forward to
 * the wrapped object, which must implement CSOParameter unless isRefType is set.
 */
public class MethodParameter implements CSOParameter {
	
	/**
	 * Direction codes kept in inOutRet; INOUT is serialized both ways and RETURN only on the way
	 * back.
	 */
	public static final int IN = 1;
	public static final int OUT = 2;
	public static final int INOUT = 3;
	public static final int RETURN = 4;
	public static final String DEBUG_RUNTIME_DYNAMIC_ARRAY = "com.ibm.etools.egl.interpreter.parts.runtime.RuntimeDynamicArray";

	Object parameter;
	boolean isRefType;
	int inOutRet;
	String name;
	
	// A reference to the app in case an exception is thrown
	App app;
	
	// The class type (a parameter's getClass()) cannot always
	// be inferred from the parameter object, so it is
	// explicitly passed as a member.
	Class classType;
	
	public MethodParameter(App app, Object parameter, Class classType, String name, int inOutRet, boolean isRefType) {
		this.app = app;
		this.parameter = parameter;
		this.inOutRet = inOutRet;
		this.isRefType = isRefType;
		this.name = name;
		this.classType = classType;
	}
	
	/**
	 * Reference-type parameters have no byte form, so every byte conversion calls this first and
	 * fails with the parameter name.
	 */
	public void checkForRefType() throws DynamicAccessException {
		if (isRefType())
			throw new DynamicAccessException(app, "VGJ0023E", new String[] { name });
	}
	
	public boolean isRefType() {
		return isRefType;
	}
	
	public String getName() {
		return name;
	}
	
	public byte[] getDescription(int byteOrder) throws Exception {
		checkForRefType();
		return ((CSOParameter)parameter).getDescription(byteOrder);
	}
	
	public void setFromBytes(byte[] bytes, int byteOrder) throws Exception {
		checkForRefType();
		((CSOParameter)parameter).setFromBytes(bytes, byteOrder);
	}
	
	public void setFromBytes(byte[] bytes, int byteOrder, String enc) throws Exception {
		checkForRefType();
		((CSOParameter)parameter).setFromBytes(bytes, byteOrder, enc);
	}
	
	/**
	 * Reference types are never cast to CSOParameter here, so a non-CSO object is tolerated for
	 * them.
	 */
	public boolean invalidOnCall() {
		if (isRefType) {
			return false;
		} else {
			return ((CSOParameter)parameter).invalidOnCall();
		}
	}
	
	public int getInOutRet() {
		return inOutRet;
	}
	
	/**
	 * In debug mode the explicit classType is ignored and the debug runtime type is reported
	 * instead.
	 */
	public Class getClassType() {
		if (EGLDebugSupport.debugReportHandlers) 
			return getDebugClassType();
		
		// A null classType falls back to the runtime class, which throws if parameter is also
		// null.
		if (classType == null)
			return parameter.getClass();
		else		
			return  classType;
	}

	public Class getDebugClassType() {
		Class returnClass =  null ;
		// Debug parameters wrap another value, so their declared runtime type is asked for rather
		// than the wrapper class.
		if (parameter instanceof DebugRuntimeParameter) {
			return ((DebugRuntimeParameter)parameter).getRuntimeClassType() ;
		}
		else {
			return parameter.getClass() ;
		}
	}	
	
	public boolean serializeForInvoke() {
		return getInOutRet() == IN || getInOutRet() == INOUT;
	}
	
	public boolean serializeForReturn() {
		return getInOutRet() == OUT || getInOutRet() == INOUT || getInOutRet() == RETURN;
	}
	
	public boolean isReturnType() {
		return getInOutRet() == RETURN;
	}
	
	public boolean isInOutType() {
		return getInOutRet() == INOUT;
	}
	
	public Object getParameter() {
		return parameter;
	}

	public byte[] getBytes(int byteOrder, String enc) throws Exception {
		checkForRefType();
		return ((CSOParameter)parameter).getBytes(byteOrder, enc);
	}

	public byte[] getBytes(int byteOrder) throws Exception {
		checkForRefType();
		return ((CSOParameter)parameter).getBytes(byteOrder);
	}
	
	/**
	 * Returns the return type parameter if it exists.
	 */
	public static MethodParameter getReturnMethodParameter(MethodParameter[] methodParameters) {
		// Only the last element can be the return value; a RETURN entry elsewhere is not found
		// here.
		if (methodParameters != null && methodParameters.length > 0 && methodParameters[methodParameters.length-1].isReturnType()) 
			return methodParameters[methodParameters.length-1];
		else
			return null;
	}
		
	/**
	 * Returns the number of actual method parameters (i.e. excluding the return type parameter)
	 */
	public static int getMethodParameterLength(MethodParameter[] methodParameters) {
		// Example: three entries whose last is RETURN gives 2; null gives 0.
		int retLength = 0;
		if (methodParameters != null) {
			MethodParameter retContent = getReturnMethodParameter(methodParameters); 
			retLength = methodParameters.length;
			if (retContent != null)
				retLength--;
		}
		return retLength;
	}

		
	/**
	 * Convenience method used in generating error messages.  Returns the 
	 * comma-separated list of types from the parameters array
	 */
	public static String getParameterTypesForError(MethodParameter[] methodParameters) {
		String retVal = "";
		if (methodParameters != null) {
			for(int i = 0; i < methodParameters.length; i++) {
				if (!methodParameters[i].isReturnType()) {
					// The separator is keyed on the array index, so a return entry placed first
					// would leave a leading comma.
					if (i > 0) retVal += ", ";
					retVal += methodParameters[i].getClassType().getName();
				}
			}
		}
		return retVal;
	}
	
	/**
	 * Returns the name of the return type
	 */
	public static String getParameterReturnTypeForError(MethodParameter[] methodParameters) {
		MethodParameter retContent = getReturnMethodParameter(methodParameters);
		if (retContent != null) 
			return methodParameters[methodParameters.length-1].getClassType().getName();
		else
			return "";			
	}
	
	/**
	 * Convenience method used in generating error messages.  Returns the 
	 * comma-separated list of names from the parameters array
	 */
	public static String getParameterForError(MethodParameter[] methodParameters) {
		String retVal = "";
		if (methodParameters != null) {
			for(int i = 0; i < methodParameters.length; i++) {
				if (!methodParameters[i].isReturnType()) {
					if (i > 0) retVal += ", ";
					retVal += methodParameters[i].getName();
				}
			}
		}
		return retVal;
	}
	
	public static String getRefTypeParameters(MethodParameter[] methodParameters) {
		String retVal = "";
		if (methodParameters != null) {
			// A separate flag is used because reference-type entries may sit anywhere in the
			// array.
			boolean addComma = false;
			for(int i = 0; i < methodParameters.length; i++) {
				if (methodParameters[i].isRefType()) {
					if (addComma)
						retVal += ", ";
					retVal += methodParameters[i].getName();
					addComma = true;
				}
			}
		}
		return retVal;
	}
	
    /**
     * Convenience method to get an array of parameters and their types from a list of MethodParameters
     *
     * Note: this method only gets the method parameter classTypes, not the return type parameters.
     * 
     * This method is primarily for use in conjunction with Java reflection lookups where method bindings 
     * are retrieved by name and an array of parameter types.
     * 
     * @param methodParameters The method parameters from which to retrieve the parameter and types
     * 
     * @param objects Populated with an array of runtime objects
     * 
     * @param classes Populated with an array of the types of the corresponding objects.
     *  
     */
    public static void getParametersAndTypes(MethodParameter[] methodParameters, Object[] objects, Class[] classes) {
    	// Return entries leave their slots untouched, so objects and classes must be at least
    	// methodParameters.length long and the trailing return slot stays unset.
    	for(int i = 0; i<methodParameters.length; i++) {
    		if (!methodParameters[i].isReturnType()) {
    			objects[i]= methodParameters[i].getParameter();
    			classes[i]= methodParameters[i].getClassType();
    		}
    	}
    }	
}
