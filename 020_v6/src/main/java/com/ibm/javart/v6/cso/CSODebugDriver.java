package com.ibm.javart.v6.cso;

/**
 * The CSODebugDriver is the class used to communicate with server-side functions
 * that have been brought under debugger control.
 */
public class CSODebugDriver implements CSOPowerServerDriver {
    
    // The port that the debug server listens on.
    private static final int DEFAULT_PORT = 8346;

    @Override
    public void call(String functionName, byte[][] in, byte[][] out, CSOCallOptions options) throws CSOException {
    }

    @Override
    public void close() throws CSOException {
    }

    @Override
    public void commit() throws CSOException {
    }

    /**
     * Returns the same value as the other drivers in this package.
     */
    @Override
    public int descriptorByteOrder() {
        return 3;
    }

    @Override
    public void rollBack() throws CSOException {
    }

    /**
     * Always overwrites the caller's conversion table with CSOJAVA. The same options object is
     * changed and returned.
     */
    @Override
    public CSOCallOptions validateCallOptions(CSOCallOptions options) {
        //assume the debugger always uses CSOJAVA
        options.setConversionTable("CSOJAVA");
        
        return options;
    }
}
