package com.ibm.javart.v6.cso;

/**
 * The CSODirectDriver is the driver for direct calls; it always uses
 * the CSOJAVALOCAL conversion table.
 */
public class CSODirectDriver implements CSOPowerServerDriver{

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
     * Forces CSOJAVALOCAL on the caller's options object and returns it. The setter is skipped
     * when that table is already set.
     */
    @Override
    public CSOCallOptions validateCallOptions(CSOCallOptions options) {
	//assume the platform always runs with CSOJAVALOCAL
	if (!"CSOJAVALOCAL".equals(options.getConversionTable())) {
	    options.setConversionTable("CSOJAVALOCAL");
	}

	return options;
    }
}
