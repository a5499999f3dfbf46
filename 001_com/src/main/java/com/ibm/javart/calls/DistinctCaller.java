package com.ibm.javart.calls;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.DebugSupport;
import com.ibm.javart.JavartException;
import com.ibm.javart.JavartSerializable;
import com.ibm.javart.resources.Platform;
import com.ibm.javart.resources.Program;
import com.ibm.javart.resources.Trace;

import java.io.UnsupportedEncodingException;

/**
 * Calls native functions on the local platform.
 * 
 * <p>Protocol: <code>distinct</code> <br>
 * Library name: <code>csodstct7.dll</code> or
 * <code>libcsodstct7.[sl]</code>
 * </p>
 */
public class DistinctCaller implements Caller {
    private static final long serialVersionUID = 70L;

    private static final String LIBRARY_NAME = "csodstct7";

    private static final int RETURN_CONVERSION_TABLE = 8;

    private static final int RETURN_64BIT_INTERFACE = 14;

    // Marker that the native default conversion table reports for a 64-bit interface.
    private static final byte[] RETURN_64BIT_INTERFACE_STR = {54, 52, 66, 73, 84, 73, 78, 84, 69, 82, 70, 65, 67, 69};

    // Non-null if loading the native library failed.
    private static Throwable loadProblem = null;

    /**
     * Codes returned by the native loadLibrary and callLibrary methods.
     */
    public static final int CSODSTCT_ERROR_LIBRARY_NOT_FOUND = 101;
    public static final int CSODSTCT_ERROR_FUNCTION_NOT_FOUND = 102;
    public static final int CSODSTCT_ERROR_NONZERO_RETURN_CODE = 103;

    static {
		// The library is loaded once per class. Link and security failures are kept in loadProblem
		// instead of failing class initialization, so each call can report them; other throwables
		// still propagate.
		try {
		    loadProblem = null;
		    System.loadLibrary(LIBRARY_NAME);
		} catch (UnsatisfiedLinkError e) {
		    loadProblem = e;
		} catch (SecurityException e) {
		    loadProblem = e;
		}
    }

    /**
     * Calls a function in a native library.
     */
	public void call(String programName, JavartSerializable[] args, CallOptions opts, Program caller) throws JavartException {
		// Checked first so that no native method is invoked when the library did not load.
		DistinctCaller.checkForNativeCode(programName, caller);
	
		opts = CallerUtil.finalizeOptions(opts, caller);
	
		String alias = opts.getAlias();
		String functionName;
		// An empty alias counts as absent.
		if (alias != null && alias.length() > 0) {
		    functionName = alias;
		}
		else {
		    functionName = programName;
		}
	
		String library = opts.getLibrary();
		// With no library option, the library is assumed to have the same name as the function.
		if ((library == null) || (library.length() == 0)) {
		    library = functionName;
		}
	
		String location = opts.getLocation();
		// A null location becomes empty so the getBytes calls further on always have input.
		if (location == null) {
		    location = "";
		}
	
		if (opts.getConversionTable() == null || opts.getConversionTable().length() == 0) {
		    // The native side fills an 8-byte buffer. The String is decoded with the platform
		    // default charset, and trim also strips trailing zero bytes, so ABC followed by five
		    // zero bytes becomes "ABC".
		    byte[] table = new byte[8];
		    defaultConversionTable(table);
		    opts.setConversionTable(new String(table).trim());
		}
	
		// Trace
		Trace trace = caller._runUnit().getTrace();
		boolean isTraceOn = trace.traceIsOn(1);
	
		if (isTraceOn) {
		    trace.put(new StringBuffer("    CALL distinct(").append(programName).append(':').append(functionName).append("()").
		    	append(" in library ").append(library).append(')').toString());
		}
		if (trace.traceIsOn(32)) {
		    trace.put(opts);
		}
	
		// Convert arguments to bytes
		ByteStorage[] store = new ByteStorage[args.length];
		byte[][] argumentBuffer = new byte[args.length][];
	
		// With no arguments, conversion is skipped and argumentBuffer stays an empty array.
		if (args.length > 0) {
		    ConversionAttributeSet conversionAttrSet = null;
	
		    try {
		    	conversionAttrSet = CallerUtil.getConversionAttrs(caller, opts.getConversionTable());
		    } catch (JavartException e) {
		    	CallerUtil.callError(programName, e, caller);
		    }
	
		    try {
		    	CallerUtil.argsToBytes(args, store, conversionAttrSet, argumentBuffer);
		    } catch (JavartException e) {
		    	CallerUtil.paramPassingError(programName, e, caller);
		    }
		}
	
		if (trace.traceIsOn(16)) {
		    trace.put("Data before the call.");
	
		    for (int i = 0; i < argumentBuffer.length; i++) {
			trace.put("Argument Data");
			trace.putBytes(argumentBuffer[i]);
		    }
		}
	
		// Bitness is asked of the native library on every call; it is not cached.
		if (is64BitLibrary()) {
			call64BitLibrary(programName, caller, functionName, library, location, argumentBuffer);
		} else {
			call32BitLibrary(programName, caller, functionName, library, location, argumentBuffer);
		}
	
		// Trace
		if (trace.traceIsOn(16)) {
		    trace.put("Data after the call.");
	
		    for (int i = 0; i < argumentBuffer.length; i++) {
			trace.put("Argument Data");
			trace.putBytes(argumentBuffer[i]);
		    }
		}
	
		// Organize received data into the parameters
		if (args.length > 0) {
		    try {
		    	CallerUtil.bytesToArgs(argumentBuffer, args, store, caller);
		    } catch (JavartException e) {
		    	CallerUtil.paramPassingError(programName, e, caller);
		    }
		}
	
		// Put caller in completed state
		caller.egl__core__SysVar.errorCode.setValue("00000000");
	
		// Trace
		if (isTraceOn) {
		   trace.put(new StringBuffer("    CALL(").append(programName).append(") returned OK").toString());
		}
    }
	
    /**
     * Returns <code>true</code> if a native call should prepare for 64-bit
     * code. This method obtains 64-bitness from the default conversion table.
     * 
     * @return <code>true</code> if the native library is a 64-bit library.
     */
    private boolean is64BitLibrary() {		
		// The buffer must be at least as long as the marker, or the loop throws
		// ArrayIndexOutOfBoundsException. The method returns true only if every marker byte
		// matches.
		byte[] table = new byte[RETURN_64BIT_INTERFACE];
		this.defaultConversionTable(table);
	
		for (int i = 0; i < RETURN_64BIT_INTERFACE_STR.length; i++) {
			if (RETURN_64BIT_INTERFACE_STR[i] != table[i]) {
				return false;
			}
		}
	
		return true;
    }

    private void call64BitLibrary(String programName, Program caller, String functionName, String library, String location, byte[][] argumentBuffer) throws JavartException {
		// One-element arrays act as out parameters that the native code fills.
		int[] returnValue = new int[1];
		long[] libraryHandle = new long[1];
		returnValue[0] = 0;
	
		int loadLibraryReturnValue;
		try {
		    // Names are encoded in DebugSupport.codepage. If that encoding is unsupported, the
		    // platform default charset is used instead.
		    loadLibraryReturnValue = DistinctCaller.loadLibrary(libraryHandle, functionName.getBytes(DebugSupport.codepage), library.getBytes(DebugSupport.codepage),
		    		location.getBytes(DebugSupport.codepage), returnValue);
		} catch (UnsupportedEncodingException e) {
		    loadLibraryReturnValue = DistinctCaller.loadLibrary(libraryHandle, functionName.getBytes(), library.getBytes(), location.getBytes(), returnValue);
		}
	
		// Only these two codes are treated as load failures. The detail code from returnValue[0]
		// goes into the message.
		if (loadLibraryReturnValue == DistinctCaller.CSODSTCT_ERROR_LIBRARY_NOT_FOUND) {
			CallerUtil.callError( programName, "EGL0078E", 
					new Object[] { library, String.valueOf( returnValue[0] )}, caller );
		}
		else if (loadLibraryReturnValue == DistinctCaller.CSODSTCT_ERROR_FUNCTION_NOT_FOUND) {
			CallerUtil.callError( programName, "EGL0077E", 
					new Object[] { functionName, library, String.valueOf( returnValue[0] ) }, caller );
		}
	
		// Reset so that the value read after callLibrary comes only from that call.
		returnValue[0] = 0;
		if (DistinctCaller.callLibrary(libraryHandle[0], argumentBuffer, returnValue) == DistinctCaller.CSODSTCT_ERROR_NONZERO_RETURN_CODE) {
			// The native return code is also passed to callError as a separate argument.
			CallerUtil.callError(programName, "EGL0079E", new Object[] { String.valueOf(returnValue[0]) }, caller, returnValue[0]);
		}
    }

    /**
     * 32-bit variant. The handle is an int instead of a long; otherwise the steps match
     * call64BitLibrary.
     */
    private void call32BitLibrary(String programName, Program caller, String functionName, String library, String location, byte[][] argumentBuffer) throws JavartException {
		int[] returnValue = new int[1];
		int[] libraryHandle = new int[1];
		returnValue[0] = 0;
	
		int loadLibraryReturnValue;
		try {
			if (Platform.SYSTEM_TYPE == "USS     ") {
				loadLibraryReturnValue = DistinctCaller.loadLibrary(libraryHandle, functionName.getBytes(DebugSupport.codepage), library.getBytes(DebugSupport.codepage),
			    		location.getBytes(DebugSupport.codepage), returnValue, Platform.IS_ASCII);
			} else {
			    loadLibraryReturnValue = DistinctCaller.loadLibrary(libraryHandle, functionName.getBytes(DebugSupport.codepage), library.getBytes(DebugSupport.codepage),
			    		location.getBytes(DebugSupport.codepage), returnValue);
			}
		} catch (UnsupportedEncodingException e) {
		    loadLibraryReturnValue = DistinctCaller.loadLibrary(libraryHandle, functionName.getBytes(), library.getBytes(), location.getBytes(), returnValue);
		}
	
		if (loadLibraryReturnValue == DistinctCaller.CSODSTCT_ERROR_LIBRARY_NOT_FOUND) {
		    CallerUtil.callError( programName, "EGL0078E", 
		    		new Object[] { library, String.valueOf( returnValue[0] ) }, caller );
		} else if (loadLibraryReturnValue == DistinctCaller.CSODSTCT_ERROR_FUNCTION_NOT_FOUND) {
		    CallerUtil.callError( programName, "EGL0077E", 
		    		new Object[] { functionName, library, String.valueOf( returnValue[0] ) }, caller );
		}
	
		returnValue[0] = 0;
		if (DistinctCaller.callLibrary(libraryHandle[0], argumentBuffer, returnValue) == DistinctCaller.CSODSTCT_ERROR_NONZERO_RETURN_CODE) {
		    CallerUtil.callError(programName, "EGL0079E", 
		    		new Object[] { String.valueOf( returnValue[0] ) }, caller, returnValue[0]);
		}
    } 

    /**
     * Checks if the system has the native library required by this class,
     * and reports a call error if it could not be loaded.
     */
    public static void checkForNativeCode(String programName, Program caller) throws JavartException {
		// Reports EGL0005E with the library name and the recorded load error if the static load
		// failed; does nothing otherwise.
		if( DistinctCaller.loadProblem != null ) {
			CallerUtil.callError( programName, "EGL0005E", 
					new Object[]{ DistinctCaller.LIBRARY_NAME, DistinctCaller.loadProblem }, caller );
		}
    }
	
    /**
     * Loads the specified library.
     * 
     * @param handle
     *                <code>long[]</code> length must be 1 to store the
     *                returned library handle and is set by native method.
     * 
     * @param functionName
     *                <code>byte[]</code>, used to load the library.
     * 
     * @param libraryName
     *                <code>byte[]</code>, name of the library.
     * 
     * @param opts
     *                <code>byte[]</code>, information for loading the
     *                library.
     * 
     * @param returnValue
     *                <code>int[]</code> length must be 1 to store the
     *                error code, set by native method.
     * 
     * @return <code>int</code> - error code.
     */
    public static native int loadLibrary(long[] handle, byte[] functionName, byte[] libraryName, byte[] opts, int[] returnValue);
    
    public static native int loadLibrary(long[] handle, byte[] functionName, byte[] libraryName, byte[] opts, int[] returnValue, boolean isAscii);

    /**
     * Loads the specified library.
     * 
     * @param handle
     *                <code>int[]</code> length must be 1 to store the
     *                returned library handle and is set by native method.
     * 
     * @param functionName
     *                <code>byte[]</code>, used to load the library.
     * 
     * @param libraryName
     *                <code>byte[]</code>, name of the library.
     * 
     * @param opts
     *                <code>byte[]</code>, information for loading the
     *                library.
     * 
     * @param returnValue
     *                <code>int[]</code> length must be 1 to store the
     *                error code, set by native method.
     * 
     * @return <code>int</code> - error code.
     */
    public static native int loadLibrary(int[] handle, byte[] functionName, byte[] libraryName, byte[] opts, int[] returnValue);
    
    /**
     * Same as the int-handle loadLibrary above, plus a flag that the 32-bit path takes from
     * Platform.IS_ASCII.
     */
    public static native int loadLibrary(int[] handle, byte[] functionName, byte[] libraryName, byte[] opts,	int[] returnValue, boolean isAscii);

    /**
     * Calls the loaded library to do the cross-language function call. When this
     * function is called, the library is already loaded.
     * 
     * @param handle
     *                <code>long</code>, the handle returned from the load
     *                library and used to find the library.
     * 
     * @param data
     *                <code>byte[][]</code>, each element contains the data
     *                that will be transferred to an argument.
     * 
     * @param returnValue
     *                <code>int[]</code> length must be 1 to store the
     *                error code, set by native method.
     * 
     * @return <code>int</code> - error code.
     */
    public static native int callLibrary(long handle, byte[][] data, int[] returnValue);
    
    /**
     * Calls the loaded library to do the cross-language function call. When this
     * function is called, the library is already loaded.
     * 
     * @param handle
     *                <code>int</code>, the handle returned from the load
     *                library and used to find the library.
     * 
     * @param data
     *                <code>byte[][]</code>, each element contains the data
     *                that will be transferred to an argument.
     * 
     * @param returnValue
     *                <code>int[]</code> length must be 1 to store the
     *                error code, set by native method.
     * 
     * @return <code>int</code> - error code.
     */
    public static native int callLibrary(int handle, byte[][] data, int[] returnValue);
    
    /**
     * @param conversionTable
     *                <code>byte[]</code>, filled by the native method with
     *                the default conversion table.
     */
    private native void defaultConversionTable(byte[] conversionTable);
}
