/*
 * Calls a function in an external native library through a native helper library that is loaded
 * once, when the class initializes. A failed load is recorded rather than thrown, and
 * checkForNativeCode reports it before any native method is used. call works out the function
 * name, library name and location. It then asks the helper, through defaultConversionTable,
 * whether it offers the 64-bit interface, and picks the long-handle or int-handle native overloads
 * to match. Each path loads the library, finds the function, and calls it with the parameter byte
 * arrays, turning native statuses 101 to 103 into CSOExceptions.
 */
package com.ibm.javart.v6.cso;

public class CSODistinctDriver implements CSOPowerServerDriver {
	private static final String LIBRARY_NAME = "csodstct6";
	private static final byte[] RETURN_64BIT_INTERFACE_STR = {0x36, 0x34, 0x42, 0x49, 0x54, 0x49, 0x4E, 0x54, 0x45, 0x52, 0x46, 0x41, 0x43, 0x45}; //"64BITINTERFACE"
	private static final int RETURN_64BIT_INTERFACE = 14;
	private static final int RETURN_CONVERSION_TABLE = 8;
	private static Throwable loadProblem;
	public static final int CSODSTCT_ERROR_LIBRARY_NOT_FOUND = 101;
	public static final int CSODSTCT_ERROR_FUNCTION_NOT_FOUND = 102;
	public static final int CSODSTCT_ERROR_NONZERO_RETURN_CODE = 103;
	
	public CSODistinctDriver() {
	}
	
	static {
		// The errors are caught so that the class still loads; the failure is only reported when a
		// driver method reaches checkForNativeCode.
		try {
			loadProblem = null;
			System.loadLibrary(LIBRARY_NAME);
		} catch (UnsatisfiedLinkError ule) {
			loadProblem = ule;
		} catch (SecurityException sx) {
			loadProblem = sx;
		}
	}

	/* (non-Javadoc)
	 * @see com.ibm.javart.v6.cso.CSOPowerServerDriver#call(java.lang.String, byte[][], byte[][], com.ibm.javart.v6.cso.CSOCallOptions)
	 */
	public void call(String applName, byte[][] parameters, byte[][] descriptions, CSOCallOptions callOptions) throws CSOException {
		
		// This must come first, because calling a native method whose library never loaded throws
		// UnsatisfiedLinkError instead of a CSOException.
		checkForNativeCode();
		
		// Check to see if we have an external name
		String externalName = callOptions.getExternalName();
		String functionName;
		if (externalName != null && externalName.length() > 0) {
			functionName = externalName;
		} else {
			functionName = applName;
		}
		
		// Check for library
		String libraryName = callOptions.getLibrary();
		// An empty or missing library option falls back to the function name. For example,
		// applName "PAYROLL" with no options gives function "PAYROLL", library "PAYROLL" and
		// location "".
		if (libraryName == null || libraryName.length() == 0) {
			libraryName = functionName;
		}
		
		// See if we have a library name.
		String as400LibraryName = callOptions.getLocation();
		if (as400LibraryName == null) {
			as400LibraryName = "";
		}

		// See if we have a 64-bit(=new) or a 32-bit(=old) lib available
		if (is64BitLibrary()) {
			call64BitLibrary(functionName, libraryName, as400LibraryName, parameters);
		} else {
			call32BitLibrary(functionName, libraryName, as400LibraryName, parameters);
		}
	}

	private boolean is64BitLibrary() {
		// The 14-byte buffer starts zeroed and is compared byte for byte with the marker; the
		// first difference selects the 32-bit path.
		byte[] retVal = new byte[14];
		defaultConversionTable(retVal);
		for (int i = 0; i < RETURN_64BIT_INTERFACE_STR.length; i++) {
			if (RETURN_64BIT_INTERFACE_STR[i] != retVal[i]) {
				return false;
			}
		}
	
		return true;
	}

	private void call64BitLibrary(String functionName, String libraryName, String as400LibraryName, byte[][] parameters) throws CSOException {
		int[] returnCode = new int[1];
		int success = 0;

		// Load the library and find our function in it.
		returnCode[0] = 0;
		// These one-element arrays are out-parameters, so the native code can return the handle
		// and return code through them.
		long[] libraryHandle = new long[1];
		success = loadLibrary(libraryHandle, functionName.getBytes(), libraryName.getBytes(), as400LibraryName.getBytes(), returnCode);
		// Status 101 names the library and status 102 names both the function and the library;
		// each message also carries the native return code.
		if (success == CSODSTCT_ERROR_LIBRARY_NOT_FOUND) {
			CSOException.throwException("CSO7060E", new String[] { libraryName, Integer.toString(returnCode[0])});
		} else if (success == CSODSTCT_ERROR_FUNCTION_NOT_FOUND) {
			CSOException.throwException("CSO7045E", new String[] { functionName, libraryName, Integer.toString(returnCode[0])});
		}
		
		// Call the function.
		success = 0;
		// The return code is reset so that the code left by the load step cannot appear in a
		// CSO7840E message.
		returnCode[0] = 0;
		success = callLibrary(libraryHandle[0], parameters, returnCode);
		if (success == CSODSTCT_ERROR_NONZERO_RETURN_CODE) {
			CSOException.throwException("CSO7840E", new String[] { Integer.toString(returnCode[0]) });
		}
	}

	private void call32BitLibrary(String functionName, String libraryName, String as400LibraryName, byte[][] parameters) throws CSOException {
		int[] returnCode = new int[1];
		int success = 0;

		// Load the library and find our function in it.
		returnCode[0] = 0;
		// An int handle here binds the int overloads of loadLibrary and callLibrary.
		int[] libraryHandle = new int[1];
		success = loadLibrary(libraryHandle, functionName.getBytes(), libraryName.getBytes(), as400LibraryName.getBytes(), returnCode);
		if (success == CSODSTCT_ERROR_LIBRARY_NOT_FOUND) {
			CSOException.throwException("CSO7060E", new String[] { libraryName, Integer.toString(returnCode[0])});
		} else if (success == CSODSTCT_ERROR_FUNCTION_NOT_FOUND) {
			CSOException.throwException("CSO7045E", new String[] { functionName, libraryName, Integer.toString(returnCode[0])});
		}
		
		// Call the function.
		success = 0;
		returnCode[0] = 0;
		success = callLibrary(libraryHandle[0], parameters, returnCode);
		if (success == CSODSTCT_ERROR_NONZERO_RETURN_CODE) {
			CSOException.throwException("CSO7840E", new String[] { Integer.toString(returnCode[0]) });
		}
	}

	public static void checkForNativeCode() throws CSOException {
		
		// Report a failure to load the native library
		if (loadProblem != null) {
			CSOException.throwException("CSO7970E", new String[] { LIBRARY_NAME, loadProblem.toString() });
		}

	}
	/**
	 * The overloads differ only in handle width, and the Java argument type decides which native
	 * entry point is bound.
	 */
	public static native int loadLibrary(long[] libraryHandle, byte[] functionName, byte[] libraryName, byte[] as400LibraryName, int[] returnCode);
	public static native int loadLibrary(int[] libraryHandle, byte[] functionName, byte[] libraryName, byte[] as400LibraryName, int[] returnCode);
	public static native int callLibrary(long libraryHandle, byte[][] parameters, int[] returnCode);
	public static native int callLibrary(int libraryHandle, byte[][] parameters, int[] returnCode);
	
	public void close() throws CSOException {
	}
	
	public void commit() throws CSOException {
	}
	
	public int descriptorByteOrder() {
		return 3;
	}
	
	public void rollBack() throws CSOException {
	}
	
	public CSOCallOptions validateCallOptions(CSOCallOptions callOptions) throws CSOException {
		
		// The native default is looked up only when no conversion table was given. trim then
		// removes trailing blanks or zero bytes from the fixed 8-byte buffer.
		if (callOptions.getConversionTable() == null || callOptions.getConversionTable().length() == 0) {
			
			checkForNativeCode();
			
			byte[] tableName = new byte[8];
			defaultConversionTable(tableName);
			callOptions.setConversionTable(new String(tableName).trim());
		}
		return callOptions;
	}

	private native void defaultConversionTable(byte[] tableName);
}
