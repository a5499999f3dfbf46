package com.ibm.javart.v6.cso;

import com.ibm.javart.v6.JavartException;
import com.ibm.javart.v6.server.ServerApp;
import com.ibm.javart.v6.server.ServerRunUnit;

/**	
* Server driver that runs the called program as a Java server
* application in a new run unit.
*/

public class CSOJavaDistinctDriver implements CSOPowerServerDriver
{
    /**Return the data format being used by this driver.*/
    public int descriptorByteOrder()
    {
        // Descriptors for this driver use the Java order, which the converter handles like the
        // most-significant-byte-first orders.
        return CSOIntConverter.JAVA_ORDER;
    }

    /**
     *  Performs the call. The server application is loaded by name in a new
     *  run unit, the input parameters are passed to it, it is pushed and
     *  started, the run unit is ended, and the output parameters are copied
     *  back into <code>parms</code>.
     * 
     *  @param serverAppName program name as given in the call.
     *  @param parms   full list of parameters.
     *  @param typeInfo typeinfo of the parms. 
     *  @param options call options.
     */
    public void call(
        String serverAppName,
        byte[][] parms,
        byte[][] typeInfo,
        CSOCallOptions options)
        throws CSOException
    {
        // 1. Use ExternalName if it is not null
        // 2. Use the program name as given in the call stmt.
        String pname = options.getExternalName();
        // An ExternalName set in the options takes precedence over the name from the call; an
        // empty string counts as unset.
        String cname = null;
        if (pname != null && pname.length() > 0)
        {
            cname = pname;
        } else
        {
            cname = serverAppName;
        }
        // If package is not null, then prefix the program name with it.
        // That is packagename.appName
        pname = options.getPackage();
        // A non-empty package is joined with a dot, e.g. package pkg and program P give pkg.P.
        if (pname != null && pname.length() > 0)
        {
            cname = pname + "." + cname;
        }
        try
        {
            // Each call loads the application in its own new run unit, so no run-unit state is
            // shared between calls.
            ServerApp javartApp = ServerRunUnit.loadAppByNameInNewSRU(cname);
            ServerRunUnit sru = javartApp.getServerRunUnit();
            // Input parameters must be set before the application is pushed and started.
            javartApp.inputParameters(parms);
            try
            {
                sru.appPush(javartApp);
                javartApp.start();
                sru.endRunUnit();
            } catch (JavartException jex)
            {
                // The run unit is ended with the error before rethrowing, so it is also closed
                // when the application fails; output parameters are then not copied back.
                sru.endRunUnit(jex);
                throw jex;
            }
            // A non-zero return code of the called program fails the call, as on the TCP/IP route.
            if (sru.getReturnCode() != 0)
                CSOException.throwException("CSO7840E", new String[] { Integer.toString(sru.getReturnCode()) });
            javartApp.outputParameters(parms);
        } catch (JavartException jex)
        {
            // Every JavartException, from loading or running, reaches the caller as a
            // CSOException.
            CSOException.throwException(jex);
        }
    }
    /**
     * Nothing to release for this driver.
     */
    public void close() throws CSOException
    {
    }
    public void rollBack() throws CSOException
    {
    }
    
    /**
     * Empty method just to satisfy the interface. Don't do anything here.
     */
    public void commit() throws CSOException
    {
    }
    /**
     * Sets the conversion table to CSOJAVALOCAL unless a CSOBIDI table is given.
     */
    public CSOCallOptions validateCallOptions(CSOCallOptions options)
    {
        String conversionTable = options.getConversionTable();
        // Only a name starting with CSOBIDI followed by a blank, in any case, is kept; all other
        // tables, including null, are replaced.
        if(conversionTable != null && conversionTable.toUpperCase().startsWith("CSOBIDI "))
        {
            // bidi conversion tables are kept as given
        }
        else
        {
            options.setConversionTable("CSOJAVALOCAL");
        }
        return options;
    }
}
