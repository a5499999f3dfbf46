package com.ibm.javart.v6.cso;

/**
 * The CSODistinctDriver is the class used to communicate with the 
 * server-side distinct type JNI driver library.
 */
public class CSODistinctDriver implements CSOPowerServerDriver{
    /**
     *The load library string. 
     */     
    private static final String LIBRARY_NAME="csodstct6";

    /**
     * The 64-bit interface marker string as a byte array.
     */    
    private static final byte[] RETURN_64BIT_INTERFACE_STR={'6','4','B','I','T','I','N','T','E','R','F','A','C','E'};
    
    /**
     * The length of the 64-bit interface marker string.
     */
    private static final int RETURN_64BIT_INTERFACE=14;
        
    /**
     * The length of the returned conversion table.
     */   
    private static final int RETURN_CONVERSION_TABLE=8;
    /**
     * Throwable representing a failure to load the native code library.
     * If this field is not null, it represents a library-load failure;
     * if it is null, the library has been successfully loaded.
     */
    private static Throwable loadProblem;

    public static final int CSODSTCT_ERROR_LIBRARY_NOT_FOUND = 101;
    public static final int CSODSTCT_ERROR_FUNCTION_NOT_FOUND = 102;
    public static final int CSODSTCT_ERROR_NONZERO_RETURN_CODE = 103;
    
    //
    // Load the library, which contains the native driver code.
    //
    static {
        // A load failure is stored and not thrown, so the class still initializes.
        // checkForNativeCode reports the failure later as CSO7970E. Calling a native method
        // without the library throws UnsatisfiedLinkError.
        try {
            loadProblem = null;
            // System.loadLibrary maps the name to the platform's file name for the library and
            // searches the Java library path.
            System.loadLibrary(LIBRARY_NAME);
        }
        catch (UnsatisfiedLinkError ulerr) {
            loadProblem = ulerr;
        }
        catch (SecurityException sexc) {
            loadProblem = sexc;
        }
    }
    
    @Override
    public void call(String functionName, byte[][] parms, byte[][] rBytes, CSOCallOptions options) throws CSOException {
    }
    // Throw an exception if the native code library is not loaded.
    public static void checkForNativeCode() throws CSOException {
        // The message arguments are the library name and the text of the load failure.
        if(loadProblem != null) {
            CSOException.throwException("CSO7970E",
            new String[] {
                    CSODistinctDriver.LIBRARY_NAME,
                    loadProblem.toString()});
        }
    }

    // Native library loading with a 64-bit handle
    public static native int loadLibrary(long[] handle, byte[] libName,
                        byte[] funcName, byte[] funcNameUnicode, int[] errorCode);
    // Native library loading with a 32-bit handle
    public static native int loadLibrary(int[] handle, byte[] libName,
            byte[] funcName, byte[] funcNameUnicode, int[] errorCode);
    // Driver function calls with a 64-bit handle
    public static native int callLibrary(long handle, byte[][] parms, int[] errorCode);
    // Driver function calls with a 32-bit handle
    public static native int callLibrary(int handle, byte[][] parms, int[] errorCode);
    @Override
    public void close() throws CSOException {}
    @Override
    public void commit() throws CSOException {}
    @Override
    public int descriptorByteOrder() {
        return 3;
    }
    @Override
    public void rollBack() throws CSOException {
    }
    /**
     * Retrieves an appropriate conversion table from the driver for the platform 
     * under which the driver is hosted. The driver should only be called 
     * to validate a conversion table if the conversion table is not set. 
     */
    @Override
    public CSOCallOptions validateCallOptions(CSOCallOptions options) throws CSOException {
	// The native code is used only when no table is set. A non-empty table is kept, so a missing
	// library causes no error then.
	if((options.getConversionTable()==null)||(options.getConversionTable().length()==0)){
            checkForNativeCode();
            // The eight-byte buffer matches RETURN_CONVERSION_TABLE. The bytes are decoded with
            // the default charset, and trim strips trailing spaces and zero bytes left by a
            // shorter name.
            byte[] conversionTable=new byte[8];
            defaultConversionTable(conversionTable);
            options.setConversionTable(new String(conversionTable).trim());
        }

	return options;
    }
    /**
     * Retrieves an appropriate conversion table for the distinct type driver.
     * 
     * @param conversionTable The buffer the native method fills with the conversion table name.
     */
    private native void defaultConversionTable(byte[] conversionTable);
}
