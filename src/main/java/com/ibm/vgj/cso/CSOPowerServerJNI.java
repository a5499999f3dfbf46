package com.ibm.vgj.cso;

import java.io.UnsupportedEncodingException;
import java.util.Hashtable;

/**
* Runs CSO calls via the CMCALL process contained in a native library.
*/
final public class CSOPowerServerJNI
    extends CSOJni
    implements CSOPowerServerDriver
{
    /**
     * Call options read from the linkage table, keyed by program name.
     */
    private static Hashtable _programs = new Hashtable(10);

    /**
     * Nothing is set up here; the connection handle and local byte order used by the calls below
     * come from CSOJni.
     */
    public CSOPowerServerJNI()
        throws CSOException
    {
    }

    /**
     * Sends already-marshalled buffers; each descriptor is 5 bytes in, with the length as a 4-byte
     * int at offset 1, and is rebuilt into the 9-byte form CMCALL expects.
     */
    public void call(String calledPgm, byte [][] inputBuffer, byte [][] inputDescriptor, CSOCallOptions callOptions)
        throws CSOException
    {
        byte [] callOptionsBytes = null;
        // The native side writes its error details into this 732-byte buffer, which is decoded
        // only when the return code is nonzero.
        byte [] errorBuf = new byte [732];
        // Holds up to 8 name bytes plus a zero terminator, so a program name longer than 8
        // characters overflows this buffer.
        byte [] pgmName = new byte [9];
        byte [][] inputDD = new byte [inputDescriptor.length][];
        // copy program name into buffer

        System.arraycopy(calledPgm.getBytes(),0,pgmName,0,calledPgm.length());
        // terminate program name
        pgmName[calledPgm.length()] = 0;

        // convert descriptors in buffer
        for (int i = 0; i < inputDescriptor.length; i ++)
        {
            // 9-byte layout: the 5 original bytes, a 4 at offset 5, the length as 2 bytes at
            // offset 6, and 0xff at offset 8.
            byte [] inDesc = new byte [9];
            System.arraycopy(inputDescriptor[i], 0, inDesc, 0, 5);
            int numBytes = CSOIntConverter.intFrom4Bytes(inDesc, 1, _localByteOrder);
            inDesc[5] = 4;
            // Only the low 2 bytes of the length survive, so a field over 65535 bytes is truncated
            // in this slot.
            CSOIntConverter.get2Bytes( numBytes, _localByteOrder , inDesc, 6);
            inDesc[8] = (byte)0xff;

            // add inDesc input buffer to inputDD
            inputDD[i] = inDesc;
        }

        // set header conversion table in options
        callOptions.setConversionTable( CSOCallOptions.getCSOHeaderConversionTable(
            _localByteOrder, CSOUtil.getByteOrder(callOptions.getConversionTable())) );

        // copy options into buffer
        callOptionsBytes = callOptions.getBytes(_localByteOrder);

        // call CMCALL through JNI
        long rc = CMCALL(_hconn, pgmName, inputBuffer.length, inputBuffer, inputDD,
            callOptionsBytes, errorBuf );

        // Any nonzero return code is a failure; the error buffer and code become a CSOException.
        if (rc != 0)
                throw CSOException.createCSOExceptionFromCmcomp(rc, errorBuf, _localByteOrder);

    }

    /**
     * Same as the four-argument call, with no alternate options, so the EZECONVT and EZELOC
     * placeholders fall back to the defaults.
     */
    public void call(String calledPgm, CSOParameter [] parameters, CSOCallOptions callOptions)
        throws CSOException
    {
        call(calledPgm, parameters, callOptions, null);
    }

    /**
     * Looks up or caches the linkage-table options for the program, resolves the conversion table
     * and location, marshals the parameters, calls CMCALL, and writes the returned data back into
     * the parameters.
     */
    public void call(String calledPgm, CSOParameter [] parameters,
        CSOCallOptions conversionOptions, CSOAlternateCallOptions alternateOptions)
        throws CSOException
    {
        // NOTE: the actual set of parameters sent to the server (inputBuffer/Descriptor
        // arrays) is different from the parameters passed to CSOPowerServer.call.
        CSOCallOptions activeCallOptions = null;
        byte [][] inputBuffer = new byte [parameters.length][];
        byte [][] inputDD = new byte [parameters.length][];
        byte [] errorBuf = new byte [732];
        byte [] pgmName = new byte [9];

        // Same 8-character name limit as above; getBytes uses the platform encoding, so a
        // multibyte name can also be cut short.
        System.arraycopy(calledPgm.getBytes(),0,pgmName,0,calledPgm.length());
        pgmName[calledPgm.length()] = 0;

        // get connection linkage-table information
        activeCallOptions = (CSOCallOptions)_programs.get(calledPgm);
        // The first call for each program reads the options and caches them, so later calls ignore
        // whatever conversionOptions they are given.
        if (activeCallOptions == null)
        {
                byte[] callOptionBuf = null;
                callOptionBuf = conversionOptions.getBytes(_localByteOrder);

                // Only when the protocol is 0 is the linkage table read; otherwise the passed
                // options are cached as they are.
                if (conversionOptions.getProtocol() == CSOCallOptions.CMST_RUNTIME_BIND)
                {
                        // Puts the placeholder names at offsets 24 to 32 and 33 to 39, each
                        // zero-terminated, before the linkage-table read fills the buffer.
                        System.arraycopy( "EZECONVT".getBytes(), 0, callOptionBuf, 24, 8 );
                        callOptionBuf[32] = 0;
                        System.arraycopy( "EZELOC".getBytes(), 0, callOptionBuf, 33, 6 );
                        callOptionBuf[39] = 0;

                        // get server information from link file/table
                        long rc = CMReadFromLinkTbl(_hconn, pgmName, callOptionBuf, errorBuf);

                        if (rc != 0)
                                throw CSOException.createCSOExceptionFromCmcomp(rc, errorBuf, _localByteOrder);
                }

                activeCallOptions = new CSOCallOptions( callOptionBuf, _localByteOrder);
                // A missing, empty or "*" conversion table means the system default.
                if (activeCallOptions.getConversionTable() == null ||
                        activeCallOptions.getConversionTable().length() == 0 ||
                        activeCallOptions.getConversionTable().equals( "*" ))
                {
                        // use default
                        activeCallOptions.setConversionTableToDefaultForSystem();
                }

                // Two threads can both miss the lookup and both store an entry; the later put
                // wins, and both entries are equivalent.
                synchronized (_programs)
                {
                        _programs.put( calledPgm, activeCallOptions );
                }
        }

        // create a new CSOCallOptions copying the stored values
        CSOCallOptions storedCallOptions = activeCallOptions;
        // Works on a copy, so the alternate options and header table set below never change the
        // cached entry.
        activeCallOptions = new CSOCallOptions(activeCallOptions);

        // use alternateCallOptions if also specified
        if (activeCallOptions.getConversionTable() != null)
        {
                // The EZECONVT placeholder means the table comes from the alternate options, or
                // the system default when there are none.
                if (activeCallOptions.getConversionTable().equals("EZECONVT"))
                {
                        if (alternateOptions != null)
                        {
                                activeCallOptions.setConversionTable(alternateOptions.getAlternateConversionTable());
                        }
                        else
                        {
                                activeCallOptions.setConversionTable(CSOCallOptions.getDefaultConversionTableForSystem());
                        }
                }
        }
        else
        {
                // if there isn't a conversion table specified, use default for OS
                activeCallOptions.setConversionTable(CSOCallOptions.getDefaultConversionTableForSystem());
        }

        // The EZELOC placeholder is resolved the same way; with no alternate options the location
        // becomes null.
        if (activeCallOptions.getLocation() != null)
                if (activeCallOptions.getLocation().equals("EZELOC"))
                {
                        if (alternateOptions != null)
                        {
                                activeCallOptions.setLocation(alternateOptions.getAlternateLocation());
                        }
                        else
                        {
                                activeCallOptions.setLocation(null);
                        }
                }

        // check credentials specified in linkage tables
        if (storedCallOptions.getUserId() != null)
                activeCallOptions.setUserId( storedCallOptions.getUserId() );
        // Credentials from the linkage table override any in the cached copy only when they are
        // non-null.
        if (storedCallOptions.getPassword() != null)
                activeCallOptions.setPassword( storedCallOptions.getPassword() );

        String encoding = null;
        boolean useEncoding = false;
        int conversionTableByteOrder;

        // check for conversion table
        if (activeCallOptions.getConversionTable() == null)
                throw new CSOException( "CSO7957E",
                        new Object [] { "" }); // No conversion table specified.

        // The encoding and byte order are read before the conversion table is swapped for the
        // header table further down.
        encoding = activeCallOptions.getEncoding();
        conversionTableByteOrder = activeCallOptions.getByteOrder();

        // check byte order
        if (conversionTableByteOrder == -1)
                throw new CSOException( "CSO7957E",
                        new Object [] { activeCallOptions.getConversionTable()});

                // Invalid conversion table (%1). Byte order cannot be determined from the conversion table name.

        // check if encoding is valid and if convert method exists
        if (encoding != null)
        {
                // Probes the encoding with a one-character string, so an unknown charset fails
                // here and not partway through marshalling.
                useEncoding = true;
                try
                {
                        " ".getBytes(encoding);
                }
                catch(UnsupportedEncodingException e)
                {
                        throw new CSOException( "CSO7966E",
                                new Object [] { encoding, activeCallOptions.getConversionTable() });
                                // Invalid encoding (%1) specified in conversion table (%2).
                }
        }

        // marshall passed data to calculated buffer using helper method
        try
        {
                // Each descriptor gets the same 9-byte rebuild as the first call method; data is
                // converted using the conversion-table byte order, descriptors using the local
                // one.
                if (useEncoding)
                {

                        for (int i=0; i < parameters.length; i++)
                        {
                                inputBuffer[i] = parameters[i].getBytes(conversionTableByteOrder, encoding);
                                byte[] fieldDescBytes = parameters[i].getDescription(_localByteOrder);
                                inputDD[i] = new byte [9];
                                System.arraycopy(fieldDescBytes, 0, inputDD[i], 0, 5);
                                int numBytes = CSOIntConverter.intFrom4Bytes(fieldDescBytes, 1, _localByteOrder);
                                inputDD[i][5] = 4;
                                CSOIntConverter.get2Bytes( numBytes, _localByteOrder , inputDD[i], 6);
                                inputDD[i][8] = (byte)0xff;
                        }
                }
                else
                {
                        for(int i = 0; i < parameters.length; i ++)
                        {
                                inputBuffer[i] = parameters[i].getBytes(conversionTableByteOrder);
                                byte[] fieldDescBytes = parameters[i].getDescription(_localByteOrder);
                                inputDD[i] = new byte [9];
                                System.arraycopy(fieldDescBytes, 0, inputDD[i], 0, 5);
                                int numBytes = CSOIntConverter.intFrom4Bytes(fieldDescBytes, 1, _localByteOrder);
                                inputDD[i][5] = 4;
                                CSOIntConverter.get2Bytes( numBytes, _localByteOrder , inputDD[i], 6);
                                inputDD[i][8] = (byte)0xff;
                        }
                }
        }

        // catch any unexpected exceptions
        catch(Exception e)
        {
                // Runtime exceptions are rethrown unchanged and checked exceptions are wrapped;
                // the class is loaded lazily by name.
                if (CSOPowerServerJNI.runtimeExceptionClass == null) {
                            try {
                                CSOPowerServerJNI.runtimeExceptionClass = Class.forName("java.lang.RuntimeException");
                            }
                            catch (ClassNotFoundException cnfe) {
                                throw new NoClassDefFoundError(cnfe.getMessage());
                            }
                        }
                if (CSOPowerServerJNI.runtimeExceptionClass.isInstance(e)) {
                            throw (RuntimeException) e;
                        }

                throw new CSOException(e);
        }

        // set header conversion table in options
        activeCallOptions.setConversionTable( CSOCallOptions.getCSOHeaderConversionTable(
            _localByteOrder, conversionTableByteOrder ) );

        // copy options into buffer
        byte [] callOptionsBytes = activeCallOptions.getBytes(_localByteOrder);

        // call CMCALL through JNI
        long rc = CMCALL(_hconn, pgmName, parameters.length, inputBuffer, inputDD,
            callOptionsBytes, errorBuf );

        // Parameters are only updated after a successful call.
        if (rc != 0)
            throw CSOException.createCSOExceptionFromCmcomp(rc, errorBuf, _localByteOrder);


        // demarshall returned I/O data using helper method
        try
        {
                // The native call is expected to write the returned data back into the same
                // inputBuffer arrays.
                if (useEncoding)
                {

                        for(int i = 0; i < parameters.length; i ++)
                        {
                                parameters[i].setFromBytes(inputBuffer[i], conversionTableByteOrder, encoding);
                        }
                }
                else
                {
                        for(int i = 0; i < parameters.length; i ++)
                        {
                                parameters[i].setFromBytes(inputBuffer[i], conversionTableByteOrder);
                        }
                }
        }

        // catch any unexpected exceptions
        catch(Exception e)
        {
                if (CSOPowerServerJNI.runtimeExceptionClass == null) {
                            try {
                                CSOPowerServerJNI.runtimeExceptionClass = Class.forName("java.lang.RuntimeException");
                            }
                            catch (ClassNotFoundException cnfe) {
                                throw new NoClassDefFoundError(cnfe.getMessage());
                            }
                        }
                if (CSOPowerServerJNI.runtimeExceptionClass.isInstance(e)) {
                            throw (RuntimeException) e;
                        }

                throw new CSOException(e);
        }

    }

    /**
     * Returns Java byte order associated with descriptor byte order
     * @return int Java byte order
     */
    public int descriptorByteOrder()
    {
        // Descriptors are always built in the local byte order.
        return _localByteOrder;
    }

    /**
     * Gets linkage table information for connection.
     *
     * @param programName name of program that information is being retrieved for
     * @param options options to use to retrieve information
     * @return CSOCallOptions object that can be specified on call() for retrieved program
     * @exception CSOException thrown if exception occurs
     */
    public CSOCallOptions getFromLinkageTable(String programName, CSOCallOptions options) throws CSOException
    {
        int rc = 0;
        byte[] errorBuf = new byte[732];
        byte [] pgmNameBuf = new byte [9];
        byte [] callOptionsBuf;
        callOptionsBuf = options.getBytes(_localByteOrder);

        // Same placeholder layout as the uncached branch in call.
        System.arraycopy( "EZECONVT".getBytes(), 0, callOptionsBuf, 24, 8 );
        callOptionsBuf[32] = 0;
        System.arraycopy( "EZELOC".getBytes(), 0, callOptionsBuf, 33, 6 );
        callOptionsBuf[39] = 0;

        // Padding with nine zero characters and copying 9 bytes gives a name of up to 9 bytes; a
        // 9-character name therefore has no terminator.
        System.arraycopy((programName +"\0\0\0\0\0\0\0\0\0").getBytes(), 0, pgmNameBuf, 0, 9);
        // get server information from link file/table
        rc = CMReadFromLinkTbl(_hconn, pgmNameBuf, callOptionsBuf, errorBuf);

        if (rc != 0)
                throw CSOException.createCSOExceptionFromCmcomp(rc, errorBuf, _localByteOrder);

        return new com.ibm.vgj.cso.CSOCallOptions(
                callOptionsBuf, _localByteOrder);

    }

    /**
     * Sets the system default conversion table if none is set.
     *
     * @param callOptions options to validate/fix
     * @return the given CSOCallOptions object
     */
    public CSOCallOptions validateCallOptions(CSOCallOptions callOptions)
    {
        // Unlike call, "*" is not treated as meaning the default here.
        if (callOptions.getConversionTable() == null ||
            callOptions.getConversionTable().length() == 0)
        {
            // default conversion table not set, use default for OS
            callOptions.setConversionTable(CSOCallOptions.getDefaultConversionTableForSystem());
        }
        return callOptions;
    }

    /**
     * JNI methods.
     */
    public static final native int CMCALL(
        int iConnectionId, // connection identifier
        byte[] iProgramName, // program name to run
        int iInputBufferCount, // number of parameters for run
        byte[][] iInputBuffer,
        byte[][] iInputDescriptor,
        byte[] iOptionsBytes, // options for run
        byte[] oErrorBuffer // error buffer
    );

    /**
     * JNI methods.
     */
    public static final synchronized native int CMReadFromLinkTbl(
            int iConnectionId, // connection identifier
            byte[] iProgramName, // program name to run
            byte[] iOptionsBytes, // options for run
            byte[] oErrorBuffer // error buffer
    );

    /**
     * runtime exception class
     */
    static Class runtimeExceptionClass;

}
