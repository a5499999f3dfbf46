/*
 * Calls an entry point in a native library through JNI methods, which the static initializer loads
 * from LIBRARY_NAME. call resolves the entry, library and client names from the options and
 * converts the parameters to byte arrays. It then hands the arrays to the 64-bit or 32-bit path,
 * chosen by what the native default conversion table query writes. Each path loads the entry to
 * get a handle, maps native result codes to EGL messages, and runs the entry on the byte arrays,
 * which are then converted back into the parameters. A failed library load is kept in loadProblem
 * and reported at the start of every call.
 */
package com.ibm.javart.calls;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.DebugSupport;
import com.ibm.javart.JavartException;
import com.ibm.javart.JavartSerializable;
import com.ibm.javart.resources.Platform;
import com.ibm.javart.resources.Program;
import com.ibm.javart.resources.Trace;

import java.io.UnsupportedEncodingException;

public class DistinctCaller implements Caller {
	private static final long serialVersionUID = 70L;
	private static final String LIBRARY_NAME = "csodstct7";
	private static final int RETURN_CONVERSION_TABLE = 8;
	private static final int RETURN_64BIT_INTERFACE = 14;
	/**
	 * is64BitLibrary compares these bytes one by one with what the native table query writes.
	 */
	private static final byte[] RETURN_64BIT_INTERFACE_STR = new byte[]{54, 52, 66, 73,
		84, 73, 78, 84, 69, 82, 70, 65, 67, 69};
	/**
	 * Set only by the static initializer when loading fails; null means the native methods are
	 * available.
	 */
	private static Throwable loadProblem = null;
	/**
	 * These are the result codes tested after the native calls. 101 is reported with the library
	 * name, 102 with the entry and library names, and 103 comes from callLibrary.
	 */
	public static final int CSODSTCT_ERROR_LIBRARY_NOT_FOUND = 101;
	public static final int CSODSTCT_ERROR_FUNCTION_NOT_FOUND = 102;
	public static final int CSODSTCT_ERROR_NONZERO_RETURN_CODE = 103;

	public DistinctCaller() {
	}

	public void call(String pName, JavartSerializable[] pParameters, CallOptions pCallOptions, Program pProgram) throws JavartException {
		checkForNativeCode(pName, pProgram);
		pCallOptions = CallerUtil.finalizeOptions(pCallOptions, pProgram);
        // The alias, when present, is the entry name, and an empty library option defaults to that
        // entry name. With neither set, a call to PGMA loads entry PGMA from library PGMA.
        String externalName = pCallOptions.getAlias();
        if (externalName == null || externalName.length() <= 0) {
            externalName = pName;
        }
        String serverName = pCallOptions.getLibrary();
        if (serverName == null || serverName.length() == 0) {
            serverName = externalName;
        }
		String clientName = pCallOptions.getLocation();
		if (clientName == null) {
			clientName = "";
		}
		// Without a conversion table, the native side fills an 8-byte buffer. That buffer becomes
		// a string in the platform charset and is trimmed, so trailing blanks or zero bytes are
		// dropped.
		if (pCallOptions.getConversionTable() == null || pCallOptions.getConversionTable().length() == 0) {
			byte[] conversionTable = new byte[8];
			this.defaultConversionTable(conversionTable);
			pCallOptions.setConversionTable(new String(conversionTable).trim());
		}
		Trace trace = pProgram._runUnit().getTrace();
		boolean isTraceOn = trace.traceIsOn(Trace.GENERAL_TRACE);
		if (isTraceOn) {
			trace.put(new StringBuilder("    CALL distinct(").append(pName).append(':').append(externalName)
                .append("()").append(" in library ").append(serverName).append(')').toString());
		}
		if (trace.traceIsOn(Trace.CALL_OPTIONS_TRACE)) {
			trace.put(pCallOptions);
		}
		ByteStorage[] storages = new ByteStorage[pParameters.length];
		byte[][] callData = new byte[pParameters.length][];
		// With no parameters, conversion is skipped and the native call gets an empty array. Table
		// errors go through callError and argument errors through paramPassingError.
		if (pParameters.length > 0) {
			ConversionAttributeSet conversionAttrs = null;
			try {
				conversionAttrs = CallerUtil.getConversionAttrs(pProgram, pCallOptions.getConversionTable());
			}
			catch (JavartException exception) {
				CallerUtil.callError(pName, exception, pProgram);
			}
			try {
				CallerUtil.argsToBytes(pParameters, storages, conversionAttrs, callData);
			}
			catch (JavartException exception) {
				CallerUtil.paramPassingError(pName, exception, pProgram);
			}
		}
		if (trace.traceIsOn(Trace.CALL_PARM_TRACE)) {
			trace.put("Data before the call.");
			for (int i = 0; i < callData.length; ++i) {
				trace.put("Argument Data");
				trace.putBytes(callData[i]);
			}
		}
		// The arrays in callData are what the native entry sees. Afterwards they are dumped again
		// and converted back into the parameters by bytesToArgs.
		if (this.is64BitLibrary()) {
			this.call64BitLibrary(pName, pProgram, externalName, serverName, clientName, callData);
		} else {
			this.call32BitLibrary(pName, pProgram, externalName, serverName, clientName, callData);
		}
		if (trace.traceIsOn(Trace.CALL_PARM_TRACE)) {
			trace.put("Data after the call.");
			for (int i = 0; i < callData.length; ++i) {
				trace.put("Argument Data");
				trace.putBytes(callData[i]);
			}
		}
		if (pParameters.length > 0) {
			try {
				CallerUtil.bytesToArgs(callData, pParameters, storages, pProgram);
			}
			catch (JavartException exception) {
				CallerUtil.paramPassingError(pName, exception, pProgram);
			}
		}
		pProgram.egl__core__SysVar.errorCode.setValue("00000000");
		if (isTraceOn) {
			trace.put(new StringBuilder("    CALL(").append(pName).append(") returned OK").toString());
		}
	}

	// The native library reports the 64-bit interface through the default conversion table query.
	private boolean is64BitLibrary() {
		// The native query fills a buffer as long as that string. Any mismatch in the compared
		// bytes selects the 32-bit path.
		byte[] table = new byte["64BITINTERFACE".length()];
		this.defaultConversionTable(table);
		for (int i = 0; i < RETURN_64BIT_INTERFACE_STR.length; ++i) {
			if (RETURN_64BIT_INTERFACE_STR[i] != table[i]) {
				return false;
			}
		}
		return true;
	}

	private void call64BitLibrary(String pName, Program pProgram, String pEntryName, String pLibraryName, String pClientName, byte[][] pCallData) throws JavartException {
		// The one-element arrays are output slots for the handle and a detail code, and the detail
		// code is shown in the error messages. Load results other than 101 and 102 fall through to
		// the call.
		int[] errorCode = new int[1];
		long[] libraryHandle = new long[1];
		errorCode[0] = 0;
		int loadResult;
		try {
			// Names go to native code as bytes in DebugSupport.codepage, and the platform default
			// is used if that encoding is unsupported.
			loadResult = loadLibrary(libraryHandle, pEntryName.getBytes(DebugSupport.codepage), pLibraryName.getBytes(DebugSupport.codepage), pClientName.getBytes(DebugSupport.codepage), errorCode);
		}
		catch (UnsupportedEncodingException exception) {
			loadResult = loadLibrary(libraryHandle, pEntryName.getBytes(), pLibraryName.getBytes(), pClientName.getBytes(), errorCode);
		}
		if (loadResult == CSODSTCT_ERROR_LIBRARY_NOT_FOUND) {
			CallerUtil.callError(pName, "EGL0078E", new Object[]{pLibraryName, String.valueOf(errorCode[0])}, pProgram);
		} else if (loadResult == CSODSTCT_ERROR_FUNCTION_NOT_FOUND) {
			CallerUtil.callError(pName, "EGL0077E", new Object[]{pEntryName, pLibraryName, String.valueOf(errorCode[0])}, pProgram);
		}
		// Cleared so that a detail code left by the load is not reported for the call. EGL0079E
		// also receives the code as a separate numeric argument.
		errorCode[0] = 0;
		if (callLibrary(libraryHandle[0], pCallData, errorCode) == CSODSTCT_ERROR_NONZERO_RETURN_CODE) {
			CallerUtil.callError(pName, "EGL0079E", new Object[]{String.valueOf(errorCode[0])}, pProgram, errorCode[0]);
		}
	}

	/**
	 * Follows the same sequence as call64BitLibrary but uses an int handle and the int overloads.
	 */
	private void call32BitLibrary(String pName, Program pProgram, String pEntryName, String pLibraryName, String pClientName, byte[][] pCallData) throws JavartException {
		int[] errorCode = new int[1];
		int[] libraryHandle = new int[1];
		errorCode[0] = 0;
		int loadResult;
		try {
			if (Platform.SYSTEM_TYPE == "USS     ") {
				loadResult = loadLibrary(libraryHandle, pEntryName.getBytes(DebugSupport.codepage), pLibraryName.getBytes(DebugSupport.codepage), pClientName.getBytes(DebugSupport.codepage), errorCode, Platform.IS_ASCII);
			} else {
				loadResult = loadLibrary(libraryHandle, pEntryName.getBytes(DebugSupport.codepage), pLibraryName.getBytes(DebugSupport.codepage), pClientName.getBytes(DebugSupport.codepage), errorCode);
			}
		}
		catch (UnsupportedEncodingException exception) {
			loadResult = loadLibrary(libraryHandle, pEntryName.getBytes(), pLibraryName.getBytes(), pClientName.getBytes(), errorCode);
		}
		if (loadResult == CSODSTCT_ERROR_LIBRARY_NOT_FOUND) {
			CallerUtil.callError(pName, "EGL0078E", new Object[]{pLibraryName, String.valueOf(errorCode[0])}, pProgram);
		} else if (loadResult == CSODSTCT_ERROR_FUNCTION_NOT_FOUND) {
			CallerUtil.callError(pName, "EGL0077E", new Object[]{pEntryName, pLibraryName, String.valueOf(errorCode[0])}, pProgram);
		}
		errorCode[0] = 0;
		if (callLibrary(libraryHandle[0], pCallData, errorCode) == CSODSTCT_ERROR_NONZERO_RETURN_CODE) {
			CallerUtil.callError(pName, "EGL0079E", new Object[]{String.valueOf(errorCode[0])}, pProgram, errorCode[0]);
		}
	}

	/**
	 * Reports EGL0005E with the library name and the recorded load error when the static load
	 * failed, and does nothing otherwise.
	 */
	public static void checkForNativeCode(String pProgramName, Program pProgram) throws JavartException {
		if (loadProblem != null) {
			CallerUtil.callError(pProgramName, "EGL0005E", new Object[]{LIBRARY_NAME, loadProblem}, pProgram);
		}
	}

	public static native int loadLibrary(long[] handle, byte[] entryName, byte[] libraryName, byte[] clientName, int[] errorCode);

	public static native int loadLibrary(long[] handle, byte[] entryName, byte[] libraryName, byte[] clientName, int[] errorCode, boolean isAscii);

	public static native int loadLibrary(int[] handle, byte[] entryName, byte[] libraryName, byte[] clientName, int[] errorCode);

	public static native int loadLibrary(int[] handle, byte[] entryName, byte[] libraryName, byte[] clientName, int[] errorCode, boolean isAscii);

	public static native int callLibrary(long handle, byte[][] callData, int[] errorCode);

	public static native int callLibrary(int handle, byte[][] callData, int[] errorCode);

	/**
	 * Fills the given buffer. call uses it for the default conversion table, and is64BitLibrary
	 * uses it for the interface check.
	 */
	private native void defaultConversionTable(byte[] table);

	static {
		// Runs once at class initialization. The failures are stored rather than thrown, so the
		// class still initializes and the problem surfaces when a call is made.
		try {
			System.loadLibrary(LIBRARY_NAME);
		}
		catch (UnsatisfiedLinkError error) {
			loadProblem = error;
		}
		catch (SecurityException exception) {
			loadProblem = exception;
		}
	}
}
