/*
 * Adapts a CSOMQSeriesJNI instance to the CSOPowerServerDriver interface, passing each call and
 * the close, commit and rollback operations to its call, cmClose, cmCommit and cmRollBack methods.
 */
package com.ibm.vgj.cso;

import java.util.Properties;

class CSOMQSeriesJNIAdapter implements CSOPowerServerDriver {
    
    private CSOMQSeriesJNI mqDriver;


    public CSOMQSeriesJNIAdapter(String debugAbbr, Properties properties, CSOJni jni_lib) 
    throws CSOException 
    {
        super();
        mqDriver = new CSOMQSeriesJNI(debugAbbr, properties, jni_lib);
    }




    
    public void call(String aCallpoint, byte[][] parmData, byte[][] parmDescriptions,CSOCallOptions options) throws CSOException {
        mqDriver.call(aCallpoint, parmData, parmDescriptions, options);
    }

    
    public void close() throws CSOException {
       mqDriver.cmClose();
    }

    
    public void commit() throws CSOException {
        mqDriver.cmCommit();
    }

    
    /**
     * Returns the constant 3 whatever the call options are; the proxy uses it for parameter
     * descriptions when converting.
     */
    public int descriptorByteOrder() {
        return 3;
    }

    
    public void rollBack() throws CSOException {
        mqDriver.cmRollBack();
    }

    
    public CSOCallOptions validateCallOptions(CSOCallOptions callOptions) {
        return callOptions;
    }


}
