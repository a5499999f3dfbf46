/*
 * Routes CSO program calls either to a shared PowerServerImpl or to a driver that
 * CSOPowerServerDriverFactory picks from the call options. Before a call, the options are
 * resolved: runtime-bind linkage tables are loaded on demand and cached in _linkageTables, and
 * alternate options are applied. A driver is then chosen and validates the options, and each
 * CSOParameter is converted to bytes in the chosen encoding and byte order, then decoded back into
 * the parameters after the call. Calls whose options name a name server go to the EJB driver
 * instead. Commit, rollback and close go to the PowerServer if one was created, then to the
 * factory, with trace events around them when a trace is set.
 */
package com.ibm.vgj.cso;

import com.ibm.javart.JavartException;
import com.ibm.javart.JavartSerializable;
import com.ibm.javart.calls.PowerServer;
import com.ibm.javart.calls.PowerServerImpl;
import com.ibm.javart.resources.ExitRunUnit;
import com.ibm.javart.resources.Program;
import com.ibm.vgj.wgs.VGJApp;

import java.io.UnsupportedEncodingException;
import java.util.Properties;

public class CSOLocalPowerServerProxy implements CSOPowerServer {

    public static final String COPYRIGHT = "(C) Copyright Sample Vendor 1999-2004";
    public static final String VERSION = "4.5 fp4";

    /**
     * Driver chosen by the latest call path that stores it, which is the byte-array,
     * alternate-options or EJB path; the three-argument CSOParameter call keeps its driver in a
     * local and leaves this unchanged. descriptorByteOrder and endAs400Job read it.
     */
    private CSOPowerServerDriver _driver = null;
    private CSOPowerServerDriverFactory _factory;
    /**
     * Cache of linkage tables keyed by linkage table name; the constructor seeds it with the given
     * properties under the default-table key, and resolveCallOptions adds each table it loads from
     * a file.
     */
    private CSOLinkageTableList _linkageTables;
    /**
     * Optional; consulted for cso.linkagetable.<name> entries that map a linkage table name to a
     * file name.
     */
    private Properties _properties;

    private CSOTrace _trace;

    /**
     * Created on the first call that needs it and then reused, so commit, rollBack and close reach
     * it only after such a call.
     */
    private PowerServer _powerServer;
    
    
    /**
     * Builds a proxy with no trace and no properties, so no default linkage table is registered.
     */
    public CSOLocalPowerServerProxy()
    throws CSOException {
        this(null, null);
    }
        
    
    /**
     * aTrace may be null to turn tracing off; when aProperties is non-null it is registered as the
     * default linkage table, used when a runtime-bind call finds no table of its own.
     */
    public CSOLocalPowerServerProxy(CSOTrace aTrace, Properties aProperties) 
    throws CSOException {
        super();
        
        _trace = aTrace;
        
        _factory = new CSOPowerServerDriverFactory();
        _linkageTables = new CSOLinkageTableList();
        _properties = aProperties;
        if (aProperties != null) {
            _linkageTables.addTable(
                "com.ibm.vgj.cso.CSOPowerServer.DEFAULT_LINKAGE_TABLE", 
                aProperties);
        }
    }


    
    /**
     * Passes already serialized parameters straight to the shared PowerServer, converting only the
     * options with toCallOptions; no option resolution, driver selection or tracing happens on
     * this path.
     */
    public void call(String aCallPoint, JavartSerializable[] params, CSOCallOptions options, Program program) throws JavartException,
            ExitRunUnit
    {
        if (_powerServer == null) {
            _powerServer = new PowerServerImpl();
        }
        _powerServer.call(aCallPoint, params, options.toCallOptions(), program);
    }

    /**
     * Low-level path taking already converted bytes; the alternate-options overload reads its
     * results back from the same parmData arrays after this returns.
     */
    public synchronized void call(String aCallPoint, byte[][] parmData,
                          byte[][] parmDescriptions,
                          CSOCallOptions options)
        throws CSOException
    {

        CSOCallOptions workingOptions = resolveCallOptions(aCallPoint, options, null);
        
        // Stored in _driver so later descriptorByteOrder and endAs400Job calls see the driver used
        // here.
        _driver = getDriver(workingOptions);
        // The driver may return different options; the returned object is the one traced and
        // passed to the call.
        workingOptions = _driver.validateCallOptions(workingOptions);
        
        if (_trace != null) {
            _trace.trace( CSOTraceEventFactory.traceRequest(
                    "Executing CALL to " + aCallPoint + CSOTraceEventFactory.CRLF));
            _trace.trace( CSOTraceEventFactory.traceCallOptions(workingOptions)) ;
            // Parameter data is traced only when present; the call itself is still made when
            // parmData is null.
            if (parmData != null) {
                _trace.trace( CSOTraceEventFactory.traceParameters(
                        parmData,
                        "Parameters before CALL to " + aCallPoint + CSOTraceEventFactory.CRLF)
                ); 
            }
        }

        // A CSOException from the driver propagates, so the after-call trace below is written only
        // for calls that return normally.
        _driver.call(aCallPoint, parmData, parmDescriptions, workingOptions);
        
        if (_trace != null) {
            if (parmData != null) {
                _trace.trace( CSOTraceEventFactory.traceParameters(
                        parmData, "Parameters after CALL to " + aCallPoint)
                ); 
            }
            _trace.trace( CSOTraceEventFactory.traceRequest(
                    "Completed CALL to " + aCallPoint + 
                    CSOTraceEventFactory.CRLF));
        }
    }
    
    
    /**
     * Main path for CSOParameter arrays: serializes each parameter, wraps it in a
     * JavartSerializableAdapter and sends it through the shared PowerServer, then decodes the
     * returned bytes into the parameters. The driver chosen here is used only to validate options
     * and to supply the descriptor byte order.
     */
    public synchronized void call(String aCallPoint,
                                  CSOParameter[] parameters,
                                  CSOCallOptions options)
        throws CSOException
    {
        //If we need to go through CSOPowerServerEJB:
    	if (options.getNameServer() != null && options.getNameServer().length() != 0) {
       	     this.callThroughEJB(aCallPoint, parameters, options, null);
       	     return;
       	}
       	
        // resolveCallOptions returns a new CSOCallOptions object rather than options itself, so
        // the changes it makes are not applied to the caller's object.
        CSOCallOptions workingOptions = resolveCallOptions(aCallPoint, options, null);
        CSOPowerServerDriver driver = getDriver(workingOptions);
        workingOptions = driver.validateCallOptions(workingOptions);
        
        byte[][] serverParmData = new byte[parameters.length][];
        byte[][] serverParmDesc = new byte[parameters.length][];
        
        String encodingScheme = workingOptions.getEncoding();
        int byteOrder = workingOptions.getByteOrder();
        // When converting, descriptors use this driver byte order; without conversion they use the
        // data byte order.
        int desByteOrder = driver.descriptorByteOrder();
        
        // A byte order of -1 stops the call before any parameter is serialized; the conversion
        // table name is the message argument.
        if (byteOrder == -1) {
            throw new CSOException("CSO7957E", new Object[] {workingOptions.getConversionTable()});
        }
        
        // A null encoding or the literal "NO CONVERT" selects the getBytes and setFromBytes
        // overloads that take no encoding.
        boolean doConversion = encodingScheme != null && !encodingScheme.equals("NO CONVERT");

        if (doConversion) {
            // Fails early if the encoding is not supported
            try {
                CSOStrConverter.getBytes(" ", encodingScheme);
            } catch (UnsupportedEncodingException e) {
                throw new CSOException("CSO7966E", new Object[] {encodingScheme, workingOptions.getConversionTable()});
            }
        }
        
        try {
            if (doConversion) {
                for (int i=0; i<parameters.length; i++) {
                    serverParmData[i] = parameters[i].getBytes(byteOrder, encodingScheme);
                    serverParmDesc[i] = parameters[i].getDescription(desByteOrder);
                }
            } else {
                for (int i=0; i<parameters.length; i++) {
                    serverParmData[i] = parameters[i].getBytes(byteOrder);
                    serverParmDesc[i] = parameters[i].getDescription(byteOrder);
                }
            }
        } catch (Exception e) {
            if (e instanceof RuntimeException) {
                throw (RuntimeException)e;
            }
            throw new CSOException(e);
        }
        
        // Each adapter holds the data bytes, the description and the original parameter; after the
        // call the possibly updated bytes are read back with getData.
        JavartSerializableAdapter[] serializableParams = new JavartSerializableAdapter[parameters.length];
        for (int i = 0; i < serializableParams.length; i++) {
            serializableParams[i] = new JavartSerializableAdapter(serverParmData[i], serverParmDesc[i], parameters[i]);
        }

        if (_trace != null) {
            _trace.trace( CSOTraceEventFactory.traceRequest(
                    "Executing CALL to " + aCallPoint + CSOTraceEventFactory.CRLF));
            _trace.trace( CSOTraceEventFactory.traceCallOptions(workingOptions)) ;
            if (serverParmData != null) {
                _trace.trace( CSOTraceEventFactory.traceParameters(
                        serverParmData,
                        "Parameters before CALL to " + aCallPoint + CSOTraceEventFactory.CRLF)
                ); 
            }
        }
        
        // The PowerServer created here is shared with the serialized-parameter call and with
        // commit, rollBack and close.
        try {
            if (_powerServer == null) {
                _powerServer = new PowerServerImpl();
            }
            // _dummyProgram supplies the Program argument, since this overload receives none.
            _powerServer.call(aCallPoint, serializableParams, workingOptions.toCallOptions(), Program._dummyProgram());
        } catch (Exception e) {
            if (e instanceof RuntimeException) {
                throw (RuntimeException)e;
            }
            CSOException.throwException(e);
        }        

        if (_trace != null) {
            if (serverParmData != null) {
                _trace.trace( CSOTraceEventFactory.traceParameters(
                        serverParmData, "Parameters after CALL to " + aCallPoint)
                ); 
            }
            _trace.trace( CSOTraceEventFactory.traceRequest(
                    "Completed CALL to " + aCallPoint + 
                    CSOTraceEventFactory.CRLF));
        }
        
        // Copies each adapter's data into serverParmData so the decoding below reads the bytes as
        // they are after the call.
        for (int i = 0; i < serializableParams.length; i++) {
            serverParmData[i] = serializableParams[i].getData();            
        }
        
        // Decoding uses the same byte order and encoding as the encoding step, writing the results
        // into the caller's parameter objects.
        try {
            if (doConversion) {
                for (int i = 0; i < parameters.length; i++) {
                    parameters[i].setFromBytes(serverParmData[i], byteOrder, encodingScheme);
                }
            } else {
                for (int i = 0; i < parameters.length; i++) {
                    parameters[i].setFromBytes(serverParmData[i], byteOrder);
                }
            }
        } catch (Exception e) {
            if (e instanceof RuntimeException) {
                throw (RuntimeException)e;
            }
            throw new CSOException(e);
        }
    }


    /**
     * Same conversion as the three-argument overload, but the alternate options take part in
     * option resolution, and the converted bytes go through the byte-array call, which selects and
     * runs the driver.
     */
    public synchronized void call(String aCallPoint,
            CSOParameter[] parameters,
            CSOCallOptions options,
            CSOAlternateCallOptions altOptions)
        throws CSOException
    {
        
        //If we need to go through CSOPowerServerEJB:
        if (options.getNameServer() != null && options.getNameServer().length() != 0) {
             this.callThroughEJB(aCallPoint, parameters, options, altOptions);
             return;
        }
               
        CSOCallOptions workingOptions = resolveCallOptions(aCallPoint, options, altOptions);
        // Stored in _driver; the nested byte-array call chooses and stores a driver again from the
        // resolved options.
        _driver = getDriver(workingOptions);
        workingOptions = _driver.validateCallOptions(workingOptions);
        
        byte[][] serverParmData = new byte[parameters.length][];
        byte[][] serverParmDesc = new byte[parameters.length][];
        
        String encodingScheme = workingOptions.getEncoding();
        int byteOrder = workingOptions.getByteOrder();
        int desByteOrder = _driver.descriptorByteOrder();
        
        if (byteOrder == -1) {
            throw new CSOException("CSO7957E", new Object[] {workingOptions.getConversionTable()});
        }
        
        boolean doConversion = encodingScheme != null && !encodingScheme.equals("NO CONVERT");

        if (doConversion) {
            // Fails early if the encoding is not supported
            try {
                CSOStrConverter.getBytes(" ", encodingScheme);
            } catch (UnsupportedEncodingException e) {
                throw new CSOException("CSO7966E", new Object[] {encodingScheme, workingOptions.getConversionTable()});
            }
        }
        
        try {
            if (doConversion) {
                for (int i=0; i<parameters.length; i++) {
                    serverParmData[i] = parameters[i].getBytes(byteOrder, encodingScheme);
                    serverParmDesc[i] = parameters[i].getDescription(desByteOrder);
                }
            } else {
                for (int i=0; i<parameters.length; i++) {
                    serverParmData[i] = parameters[i].getBytes(byteOrder);
                    serverParmDesc[i] = parameters[i].getDescription(byteOrder);
                }
            }
        } catch (Exception e) {
            if (e instanceof RuntimeException) {
                throw (RuntimeException)e;
            }
            throw new CSOException(e);
        }
        
        
        // The byte-array overload resolves workingOptions again without alternate options, which
        // keeps the user id and password already set here; the nested synchronized call does not
        // block because Java monitors are reentrant.
        this.call(aCallPoint, serverParmData, serverParmDesc, workingOptions);        
        

        // Results are read from serverParmData, the same arrays the byte-array call handed to the
        // driver.
        try {
            if (doConversion) {
                for (int i = 0; i < parameters.length; i++) {
                    parameters[i].setFromBytes(serverParmData[i], byteOrder, encodingScheme);
                }
            } else {
                for (int i = 0; i < parameters.length; i++) {
                    parameters[i].setFromBytes(serverParmData[i], byteOrder);
                }
            }
        } catch (Exception e) {
            if (e instanceof RuntimeException) {
                throw (RuntimeException)e;
            }
            throw new CSOException(e);
        }
    }
    
    /**
     * Hands the unconverted parameters and the trace to the EJB driver; options are passed
     * unresolved, so no linkage-table lookup or alternate-option substitution happens on this
     * path.
     */
    private synchronized void callThroughEJB(String aCallPoint,
            CSOParameter[] parameters,
            CSOCallOptions options,
            CSOAlternateCallOptions altOptions)
throws CSOException
{
//A name server selects the EJB driver
     _driver = getDriver(options);

((CSOPowerServerEJB)_driver).call(aCallPoint, parameters, options, altOptions, _trace);
}

    /**
     * Closes the shared PowerServer, if a call created it, before calling close on the factory.
     */
    public synchronized void close() throws CSOException {

        if (_trace != null) {
            _trace.trace( CSOTraceEventFactory.traceRequest(
                    "Closing CSO session" + CSOTraceEventFactory.CRLF));
        }
		
		if (_powerServer != null) {
		    try {
                _powerServer.close();
            } catch (JavartException e) {
                CSOException.throwException(e);
            }
		}

		_factory.close();

        if (_trace != null) {
            _trace.trace( CSOTraceEventFactory.traceRequest(
                    "Closed CSO session" + CSOTraceEventFactory.CRLF));
        }
        
    }



    /**
     * Commits the shared PowerServer first, when one exists, then calls commit on the factory.
     */
    public synchronized void commit() throws CSOException {

        if (_trace != null) {
            _trace.trace( CSOTraceEventFactory.traceRequest(
                    "Processing COMMIT for CSO session" + CSOTraceEventFactory.CRLF));
        }

        if(_powerServer != null){
            try {
                _powerServer.commit();
            } catch (JavartException e) {
                CSOException.throwException(e);
            }
        }
		_factory.commit();
                
        if (_trace != null) {
            _trace.trace( CSOTraceEventFactory.traceRequest(
                    "COMMIT processed for CSO session" + CSOTraceEventFactory.CRLF));
        }
        
    }

    
    /**
     * Reports the byte order of the driver stored by the last call path that sets _driver.
     */
    public int descriptorByteOrder(){
        return _driver.descriptorByteOrder();
    }


    /**
     * Only an AS/400 driver can end a job; for any other driver, or none, this returns false.
     */
    public boolean endAs400Job() throws CSOException {
        
        return ( (_driver instanceof CSOAS400Driver) ? ((CSOAS400Driver)_driver).endJob() : false);
    }

    /**
     * Picks a factory driver index from the options, testing in order so the first match wins: a
     * non-empty name server gives 1, CMLUW_MQSERIES gives 3, CMST_JAVA400 gives 2, and CMST_DIRECT
     * with CMLUW_VGJAVA gives 4. CMST_TCPIP gives 6 for CMLUW_VGJAVA, otherwise 5 for a numeric
     * server id, otherwise 0. CMST_ECI_CM with a non-blank CTG location and port gives 7, and
     * anything else gives 0.
     */
    private CSOPowerServerDriver getDriver(CSOCallOptions options)
    throws CSOException {
                      
        if (options.getNameServer() != null && options.getNameServer().length() > 0) {
            return _factory.getDriver(1);
        }
        
        if (options.getAppType() == CSOCallOptions.CMLUW_MQSERIES) {
            return _factory.getDriver(3);
        }
        
        if (options.getProtocol() == CSOCallOptions.CMST_JAVA400) {
            return _factory.getDriver(2);
        }
        
        if (options.getProtocol() == CSOCallOptions.CMST_DIRECT 
                && options.getAppType() == CSOCallOptions.CMLUW_VGJAVA) {
            return _factory.getDriver(4);
        }
        
        if (options.getProtocol() == CSOCallOptions.CMST_TCPIP) {

            if (options.getAppType() == CSOCallOptions.CMLUW_VGJAVA) {
                return _factory.getDriver(6);
            }
            
            // A numeric server id selects driver 5
            try {
                Integer.parseInt(options.getServerID());
                return _factory.getDriver(5);
            } catch (NumberFormatException e) {}
            
            // Reached when parseInt fails, for example on a server id of "HOSTA" or null; "1234"
            // would already have returned 5.
            return _factory.getDriver(0);
        }
        
        if (options.getProtocol() == CSOCallOptions.CMST_ECI_CM 
                && options.getCtgLocation() != null && !options.getCtgLocation().trim().equals("") 
                && options.getCtgPort() != null && !options.getCtgPort().trim().equals("")) {
            return _factory.getDriver(7);
        }

        
        return _factory.getDriver(0);
    }

    /**
     * Builds the options for one call. For CMST_RUNTIME_BIND they come from a linkage table keyed
     * by the call point, otherwise from options itself. Placeholders and credentials are then
     * filled from altOptions or options. Throws CSO7000E when no source yields options for the
     * call point.
     */
    CSOCallOptions resolveCallOptions(String aCallpoint, CSOCallOptions options, CSOAlternateCallOptions altOptions)
    throws CSOException
    {
        CSOCallOptions retval = null;
        
        CSOLinkageTable tableToUse = null;
        if (options.getProtocol() == CSOCallOptions.CMST_RUNTIME_BIND) {

            // Tables are cached under the name given in the options; a table that fails to load is
            // not cached and is tried again on the next call.
            tableToUse =_linkageTables.getTable(options.getLinkageTableName());
            
            if (tableToUse == null) {
                String tableName = null;
                if (_properties != null) {
                    // For example, name PAYROLL with no such property becomes file PAYROLL.lkg,
                    // while PAYROLL.LKG is kept as is because the suffix check ignores case.
                    tableName = _properties.getProperty("cso.linkagetable." + options.getLinkageTableName());
                } 
                
                if (tableName == null) {
                    tableName = options.getLinkageTableName();
                    if (tableName != null && tableName.trim().length() > 0) {
                        if (!tableName.toLowerCase().endsWith(".lkg")) {
                            tableName = tableName + ".lkg";
                        }
                    }
                } 
                // A null or blank name skips loading; a CSOException while loading is swallowed
                // and the default table is tried instead.
                if (tableName != null && tableName.trim().length() > 0) {
                    try {
                        tableToUse = new CSOLinkageTable(tableName);
                        _linkageTables.addTable(options.getLinkageTableName(), tableToUse);
                    } catch (CSOException e) {
                        tableToUse = null;
                    }
                }
            }

            if (tableToUse != null) {
                retval = tableToUse.getCallOptions(aCallpoint);
            } else {
                tableToUse =_linkageTables.getTable("com.ibm.vgj.cso.CSOPowerServer.DEFAULT_LINKAGE_TABLE");
                if (tableToUse != null) {
                    retval = tableToUse.getCallOptions(aCallpoint);
                }
            }
    
            // As a last resort the JNI driver at factory index 0 reads the linkage table; options
            // it finds are added to the cached table for this name, or to a new CSOLinkageTable
            // when none is cached.
            if (retval == null) {
                try {
                    retval = ((CSOPowerServerJNI)_factory.getDriver(
                                0)).getFromLinkageTable(
                                        aCallpoint, options);
                    if (retval != null) {
                        tableToUse = _linkageTables.getTable(options.getLinkageTableName());
                        if (tableToUse == null) {
                            tableToUse = new CSOLinkageTable();
                        }
                        tableToUse.addCallOptions(aCallpoint, retval);
                    }
                } catch (CSOException e) {
                    // CSO7970E is rethrown with cso45jav as its argument; other CSOExceptions
                    // propagate unchanged.
                    if (e.getMessageID().equals("CSO7970E")) {
                        throw new CSOException("CSO7970E", new Object[] {"cso45jav"});
                    }
                    throw e;
                }
            }
    
    
            if (retval == null) {
                throw new CSOException("CSO7000E", new Object[] {aCallpoint, options.getLinkageTableName()});
            }
            
        } else {
            retval = options;
        }
        
        // The substitutions below are made on a new CSOCallOptions built from retval, not on
        // retval itself.
        CSOCallOptions temp = new CSOCallOptions(retval);
        
        // "EZECONVT" and "EZELOC" are placeholders, replaced by the alternate conversion table and
        // location, or set to null when there are no alternate options.
        if (temp.getConversionTable() != null && temp.getConversionTable().equals("EZECONVT")) {
            if (altOptions != null) {
                temp.setConversionTable(altOptions.getAlternateConversionTable());
            } else {
                temp.setConversionTable(null);
            }
        }
        if (temp.getLocation() != null && temp.getLocation().equals("EZELOC")) {
            if (altOptions != null) {
                temp.setLocation(altOptions.getAlternateLocation());
            } else {
                temp.setLocation(null);
            }
        }
        // Credentials come from the alternate options whenever they are given, even null ones, and
        // otherwise from the caller's options, never from the linkage table.
        if (altOptions != null) {
            temp.setUserId(altOptions.getAlternateUserId());
            temp.setPassword(altOptions.getAlternatePassword());
        } else {
            temp.setUserId(options.getUserId());
            temp.setPassword(options.getPassword());
        }
        
        if (altOptions != null) {
            // The cast requires altOptions to be a VGJApp; a type of 501 sets the fromGUI flag.
            if (((VGJApp)altOptions).getType() == 501) {
                temp.setFromGUI(true);
            }    
        }
        
        return temp;

    }

    /**
     * Rolls back the shared PowerServer first, when one exists, then calls rollBack on the
     * factory.
     */
    public synchronized void rollBack() throws CSOException {


        if (_trace != null) {
            _trace.trace( CSOTraceEventFactory.traceRequest(
                    "Processing ROLLBK for CSO session" + CSOTraceEventFactory.CRLF));
        }
        if(_powerServer != null){
            try {
                _powerServer.rollBack();
            } catch (JavartException e) {
                CSOException.throwException(e);
            }
        }
		_factory.rollBack();
        if (_trace != null) {
            _trace.trace( CSOTraceEventFactory.traceRequest(
                    "ROLLBK processed for CSO session" + CSOTraceEventFactory.CRLF));
        }        
        
    }
  
    /**
     * Returns the options unchanged.
     */
    public CSOCallOptions validateCallOptions(CSOCallOptions callOptions) {
        return callOptions;
    }



}
