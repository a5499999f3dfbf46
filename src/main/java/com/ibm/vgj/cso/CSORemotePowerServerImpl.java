package com.ibm.vgj.cso;

import java.io.UnsupportedEncodingException;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Properties;

/**
 * <code><b>CSORemotePowerServerImpl</b></code> is the implementation object associated with
 *
 * <code><b>CSORemotePowerServer</b></code>.
 *
 */
class CSORemotePowerServerImpl extends UnicastRemoteObject
  implements CSORemotePowerServer
{
  /**
   * Public static string constant, exposed as a class field.
   */
  public final static String COPYRIGHT =
   "(C) Copyright Example Corp. 1999";

  /**
   * Byte order on local system.
   */
  private int _localByteOrder;

  /**
   * Encoding used locally by Java.
   */
  private String _localEncoding;

  /**
   * The table of all linkage tables.
   */
  private CSOLinkageTableList _linkageTables = new CSOLinkageTableList();

  /**
   * The session and message manager for all sessions created through
   * the remote power server.
   */
  private CSOSessionManager _sessionManager;

  /**
   * View of the session manager.
   */
  private CSOSessionManagerView _sessionManagerView;

  /**
   * Trace for the remote power server.
   */
  private CSOTraceImpl _trace;

  /**
   * Trace event dispatcher for the remote power server.
   */
  private CSOTraceEventDispatcher _traceDispatcher;

   /**
   * Driver factory for the remote power server.
   */
  private CSOPowerServerDriverFactory _factory;

  /**
   * Properties for the remote power server.
   */
  private Properties _properties;

  /**
   * Constructor for CSORemotePowerServerImpl
   * <P>
   *
   * Initializes new object with the specified session manager.
   *
   * @param sessionManager  The session manager to use when
   *                        creating new session objects.
   *
   * @exception RemoteException Thrown if problem encountered during construction.
   * @exception CSOException    Thrown if problem encountered during construction.
   *
   */
  protected CSORemotePowerServerImpl(CSOSessionManager sessionManager)
    throws CSOException, RemoteException
  {
    // Initialize driver factory.
    _factory = new CSOPowerServerDriverFactory();

    // Reported to clients through getByteOrder so they build parameters and descriptors in this
    // server's byte order.
    _localByteOrder = CSOUtil.getLocalByteOrder();
    // Reported through getLocalEncoding; clients test it locally and fall back to the CSO Unicode
    // encodings if it is unknown to them.
    _localEncoding = CSOUtil.getLocalEncoding();

    _sessionManager = sessionManager;

    // Initialize trace.
    // If trace creation fails the exception is passed on to the caller, so the server is
    // never built without a trace.
    _trace = new CSOTraceImpl(sessionManager.getTraceDispatcher(),
                              "Trace to /dev/null",
                              null, 0, null);
  }

  /**
   * Perform a CALL.
   * <P>
   *
   * This method is used by remote clients to call programs
   * on the server.  This method attempts to both perform the
   * CALL and return a list of contents of the parameter data
   * after the call.
   *
   * @param sessionID The ID of the allocated session through which the call is
   *                  to be made.
   *
   * @param entryPoint   Entry point which is to be called.
   *
   * @param parms        The input and output parameter data.
   *
   * @param parmDesc     Parameter data descriptors.
   *
   * @param callOptions  Replaceable call options.
   *
   * @param autoDataConversion  Specifies if the parameter data is
   *                  converted from Unicode before the CALL and
   *                  back to Unicode after the CALL.
   *
   * @return byte[][] A two dimensional array containing parm returned
   *                  from the called program.  This array is indexed
   *                  first on the parameter number (0 for the first parameter,
   *                  1 for the second, etc.), and then on each of the bytes
   *                  within the parameter.
   *
   * @exception CSOException Thrown if CSO errors transpire during the CALL.
   *
   * @exception RemoteException Thrown if network or RMI errors transpire
   *                because of remote call.
   *
   */
  public byte[][] call(int sessionID,
                      String entryPoint,
                      byte[][] parms,
                      byte[][] parmDesc,
                      CSOCallOptions callOptions,
                      boolean autoDataConversion)
    throws CSOException, RemoteException
  {
    // Get the session for input session ID.
    CSOSession s = _sessionManager.getSession(sessionID);
    // Unknown or closed session IDs are rejected with the same message ID used by close, commit
    // and rollBack.
    if(s == null)
      throw new CSOException("CSO7956E", new Object[0]);

    // Parameters in the encoding required by the application.
    byte[][] applicationParms = parms;
    // The code page comes from the conversion table in the call options and is used only when
    // autoDataConversion is set.
    String nativeEncoding = CSOUtil.getCodePage(callOptions.getConversionTable());
    _trace.trace(new CSOTraceEvent("Call requested for session " +
                                   sessionID +
                                   CSOTraceEventFactory.CRLF,
                                   2,
                                   entryPoint,
                                   sessionID));

    String traceData = "Parameter Data for session " +
                          sessionID + " :" +
                          CSOTraceEventFactory.CRLF;

    // Every parameter is hex-dumped into one string before the call, even if the trace level
    // ignores it; a null parameter would throw here.
    for(int i = 0; i < parms.length; i++)
    {
      traceData += "\tParameter " +
                      i +
                      " :" +
                      CSOTraceEventFactory.CRLF;

      traceData += CSOUtil.toHexString(parms[i], 0, parms[i].length);

      traceData += CSOTraceEventFactory.CRLF;
    }
    _trace.trace(new CSOTraceEvent(traceData, 4, entryPoint, sessionID));

    // A fresh array holds the converted data, so the caller's parms keep the Unicode form until
    // the results are converted back.
    if(autoDataConversion)
    {
      applicationParms = new byte[parms.length][];
      CSOParmConverter parmConvert = new CSOParmConverter();

      for(int i = 0; i < parms.length; i++)
      {
        // Conversion is driven by each parameter's descriptor, so parmDesc must have at least as
        // many entries as parms.
        applicationParms[i] = parmConvert.convertFromUnicode(parms[i],
                                                             parmDesc[i],
                                                             nativeEncoding,
                                                             _localByteOrder);
       }

       traceData = "Parameter Data after conversion for session " +
                            sessionID + " :" +
                            CSOTraceEventFactory.CRLF;

       for(int i = 0; i < applicationParms.length; i++)
       {
         traceData += "\tParameter " +
                        i +
                        " :" +
                        CSOTraceEventFactory.CRLF;

         traceData += CSOUtil.toHexString(applicationParms[i], 0, applicationParms[i].length);

         traceData += CSOTraceEventFactory.CRLF;
       }
       _trace.trace(new CSOTraceEvent(traceData, 4, entryPoint, sessionID));
    }

    String callOptionString =CSOTraceEventFactory.CRLF +
                    "Call Options for session " +
                    sessionID + " :" +
                    CSOTraceEventFactory.CRLF +
                    "\tProtocol                  : " +
                    callOptions.getProtocol() +
                    CSOTraceEventFactory.CRLF +
                    "\tLogical Unit of Work Type : " +
                    callOptions.getLuwType() +
                    CSOTraceEventFactory.CRLF +
                    "\tApplication Type          : " +
                    callOptions.getAppType() +
                    CSOTraceEventFactory.CRLF +
                    "\tParameter Format          : " +
                    callOptions.getParmForm() +
                    CSOTraceEventFactory.CRLF +
                    "\tConversion Table          : " +
                    callOptions.getConversionTable() +
                    CSOTraceEventFactory.CRLF +
                    "\tLocation                  : " +
                    callOptions.getLocation() +
                    CSOTraceEventFactory.CRLF +
                    "\tServer ID                 : " +
                    callOptions.getServerID() +
                    CSOTraceEventFactory.CRLF +
                    "\tLinkage Table             : " +
                    callOptions.getLinkageTableName() +
                    CSOTraceEventFactory.CRLF +
                    "\tLibrary                   : " +
                    callOptions.getLibrary() +
                    CSOTraceEventFactory.CRLF +
                    "\tExternal Name             : " +
                    callOptions.getExternalName() +
                    CSOTraceEventFactory.CRLF +
                    "    NameServer                : " +
                    callOptions.getNameServer() +
                    CSOTraceEventFactory.CRLF;
    // Option tracing uses level 8, parameter dumps level 4 and request or completion messages
    // level 2.
    _trace.trace(new CSOTraceEvent(callOptionString, 8, entryPoint, sessionID));
    // Perform the call
    s.call(entryPoint, applicationParms, parmDesc, callOptions);

    // The called program writes its output into applicationParms, which the trace below dumps.
    _trace.trace(new CSOTraceEvent("CALL performed for session " +
                                   sessionID,
                                   2,
                                   entryPoint,
                                   sessionID));

    traceData = "Returned Parameter Data for session " +
                            sessionID + " :" +
                            CSOTraceEventFactory.CRLF;

    for(int i = 0; i < applicationParms.length; i++)
    {
      traceData += "\tParameter " +
                        i +
                        " :" +
                        CSOTraceEventFactory.CRLF;

      traceData += CSOUtil.toHexString(applicationParms[i], 0, applicationParms[i].length);

      traceData += CSOTraceEventFactory.CRLF;
    }
    _trace.trace(new CSOTraceEvent(traceData, 4, entryPoint, sessionID));

    // Convert the returned parm data back to Unicode.
    if(autoDataConversion)
    {
      CSOParmConverter parmConvert = new CSOParmConverter();

      for(int i = 0; i < parms.length; i++)
      {
        // Results are written back into the caller's parms array in place, and that same array is
        // returned.
        parms[i] = parmConvert.convertToUnicode(applicationParms[i],
                                                parmDesc[i],
                                                nativeEncoding,
                                                _localByteOrder);
      }

      traceData = "Returned Parameter Data after conversion for session " +
                            sessionID + " :" +
                            CSOTraceEventFactory.CRLF;
      for(int i = 0; i < parms.length; i++)
      {
        traceData += "\tParameter " +
                        i +
                        " :" +
                        CSOTraceEventFactory.CRLF;

        traceData += CSOUtil.toHexString(parms[i], 0, parms[i].length);

        traceData += CSOTraceEventFactory.CRLF;
      }
      _trace.trace(new CSOTraceEvent(traceData, 4, entryPoint, sessionID));

      // With conversion the Unicode parms are returned; without it the unconverted array, which is
      // the one passed in.
      return parms;
    }
    return applicationParms;
  }

  /**
   * Terminate a connection.
   * <P>
   *
   * Closes the specified session and removes it from the session manager.
   *
   * @param sessionID The ID of the allocated session which is to close.
   *
   * @exception CSOException Thrown if CSO errors transpire during the CLOSE.
   *
   * @exception RemoteException Thrown if network or RMI errors transpire
   *                because of remote call.
   *
   */
  public void close(int sessionID)
    throws CSOException, RemoteException
  {
    _trace.trace(new CSOTraceEvent("CLOSE requested for session " +
                                   sessionID,
                                   2,
                                   null,
                                   sessionID));

    // Get the session for the session ID.
    CSOSession s = _sessionManager.getSession(sessionID);
    // The session is closed before it is removed from the manager; if s.close throws, the session
    // stays registered.
    if(s != null)
    {
      s.close();
      _trace.trace(new CSOTraceEvent("CLOSE performed for session " +
                                     sessionID,
                                     2,
                                     null,
                                     sessionID));

      _sessionManager.deleteSession(sessionID);
    }
    else
      throw new CSOException("CSO7956E", new Object[0]);
  }

  /**
   * Perform SYNCPOINT commit processing.
   * <P>
   *
   * Performs commit processing against the specified session.
   *
   * @param sessionID The ID of the allocated session which is to be committed.
   *
   * @exception CSOException Thrown if CSO errors transpire during the COMMIT.
   *
   * @exception RemoteException Thrown if network or RMI errors transpire
   *                because of remote call.
   *
   */
  public void commit(int sessionID)
    throws CSOException, RemoteException
  {
    _trace.trace(new CSOTraceEvent("COMMIT requested for session " +
                                   sessionID,
                                   2,
                                   null,
                                   sessionID));

    // No trace is written for the failure case; only the exception reports it.
    CSOSession s = _sessionManager.getSession(sessionID);
    if(s != null)
    {
      s.commit();

      _trace.trace(new CSOTraceEvent("COMMIT performed for session " +
                                     sessionID,
                                     2,
                                     null,
                                     sessionID));
    }
    else
      throw new CSOException("CSO7956E", new Object[0]);
  }

  /**
   * Get the byte order on the system on which the remote
   * power server is running.
   * <P>
   *
   * @return The byte order of the local system.
   *
   * @exception RemoteException Thrown if network or RMI errors transpire
   *                because of remote call.
   *
   */
  public int getByteOrder()
    throws RemoteException
  {
    // The server's own byte order, captured once at construction.
    return _localByteOrder;
  }

  /**
   * Get the default conversion table name for the system on
   * which the remote power server is running.
   * <P>
   *
   * @return The default conversion table name for the system.
   *
   * @exception RemoteException Thrown if network or RMI errors transpire
   *                because of remote call.
   *
   */
  public String getDefaultConversionTableName()
    throws RemoteException
  {
    return CSOCallOptions.getDefaultConversionTableForSystem();
  }

  /**
   * Get the encoding used by the Java run time on the system
   * where the remote power server is running.
   * <P>
   *
   * @return The encoding used by the Java run time on the
   *         system where the remote power server is running.
   *
   * @exception RemoteException Thrown if network or RMI errors transpire
   *                because of remote call.
   *
   */
  public String getLocalEncoding()
    throws RemoteException
  {
    return _localEncoding;
  }

  /**
   * Get the Power Server Properties object for the remote
   * Power Server.
   * <P>
   *
   * @return The Power Server Properties object for the remote
   *         Power Server.
   *
   */
  public Properties getProperties()
  {
    // Nothing in this class assigns _properties, so this returns null unless set elsewhere.
    return _properties;
  }

  /**
   * Returns the session manager for the remote power server.
   * <P>
   *
   * @return The session manager for the remote power server.
   *
   */
  public CSOSessionManager getSessionManager()
  {
    return _sessionManager;
  }

  /**
   * Returns the trace for the remote power server.
   * <P>
   *
   * @return The trace for the remote power server.
   *
   */
  public CSOTraceImpl getTrace()
  {
    return _trace;
  }

  /**
   * Initialize a connection.
   * <P>
   *
   * Creates a session using the session manager and returns
   * the session ID to the client.
   *
   * @return The allocated session ID.
   *
   * @exception CSOException Thrown if CSO errors transpire during the INIT.
   *
   * @exception RemoteException Thrown if network or RMI errors transpire
   *                because of remote call.
   *
   */
  public int init()
    throws CSOException, RemoteException
  {
    // Traced with session 0 because the new session ID is not known until the session is created
    // below.
    _trace.trace(new CSOTraceEvent("New session created",
                                   2,
                                   null,
                                   0));

    // Create a new session and return its ID.
    return _sessionManager.createSession().getSessionId();
  }

  /**
   * Determine if a specified encoding is an ASCII encoding.
   * <P>
   *
   * @param encoding  The encoding to test.
   *
   * @return boolean true if the input encoding is ASCII encoding.
   *
   * @exception RemoteException Thrown if network or RMI errors transpire
   *                because of remote call.
   *
   */
  public boolean isASCIIEncoding(String encoding)
    throws RemoteException
  {
    // Delegates to the string converter; clients use it to choose between the ASCII and EBCDIC CSO
    // encodings.
    return CSOStrConverter.isASCIIEncoding(encoding);
  }

  /**
   * Determine if a specified encoding is supported by the remote power server.
   * <P>
   *
   * @param encoding  The encoding to test.
   *
   * @return boolean true if the input encoding is supported.
   *
   * @exception RemoteException Thrown if network or RMI errors transpire
   *                because of remote call.
   *
   */
  public boolean isEncodingKnown(String encoding)
    throws RemoteException
  {
    // Null is reported as unknown rather than passed on to the converter.
    if (encoding == null)
      return false;
    try
    {
      // Encoding a single space is enough to learn whether the encoding is supported.
      CSOStrConverter.getBytes(" ", encoding);
      return true;
    }
    catch(UnsupportedEncodingException ue)
    {
      return false;
    }
  }

  /**
   * Read call options from remote linkage table.
   * <P>
   *
   * @param sessionID The ID of the allocated session through which the read is
   *                  to be made.
   *
   * @param serviceProgramName The name of the service program for which
   *                  options are being obtained.
   *
   * @param callOptions  Replaceable call options.
   *
   * @return CSOCallOptions The Call Options retrieved from the
   *                  linkage table, or null if none were found.
   *
   * @exception CSOException Thrown if CSO errors transpire during the read.
   *
   * @exception RemoteException Thrown if network or RMI errors transpire
   *                because of remote call.
   *
   */
  public CSOCallOptions readFromLinkTbl(int sessionID,
                                        String serviceProgramName,
                                        CSOCallOptions callOptions)
    throws CSOException, RemoteException
  {
    // First, try to read the linkage table.
    CSOCallOptions tableOptions=null;
    // Tables already loaded are checked first; the native driver is used only when none yields
    // options for this program.
    CSOLinkageTable tbl =
      _linkageTables.getTable(callOptions.getLinkageTableName());

    // A table found without an entry for this program still falls through to the driver lookup.
    if(tbl != null)
    tableOptions = tbl.getCallOptions(serviceProgramName);

    if(tableOptions == null)
    {
      // Linkage table not found in current list.  Retrieve options through the power server driver.
      try
      {
        // Factory driver 0 is cast to the JNI power server driver; a different driver type would
        // throw ClassCastException.
        CSOPowerServerJNI driver =
          (CSOPowerServerJNI)_factory.getDriver(0);

        tableOptions = driver.getFromLinkageTable(serviceProgramName, callOptions);
      }
      catch(CSOException cse)
      {
        // CSO7970E is treated as "no entry" and yields null; any other error is rethrown.
        if(cse.getMessageID().equals("CSO7970E"))
          tableOptions = null;
        else
          throw cse;
      }
    }
    return tableOptions;
  }

  /**
   * Perform ROLLBACK operation.
   * <P>
   *
   * Performs a ROLLBACK operation against the specified session.
   *
   * @param sessionID The ID of the allocated session which is to be rolled back.
   *
   * @exception CSOException Thrown if CSO errors transpire during the call.
   *
   * @exception RemoteException Thrown if network or RMI errors transpire
   *                because of remote call.
   *
   */
  public void rollBack(int sessionID)
    throws CSOException, RemoteException
  {
    _trace.trace(new CSOTraceEvent("ROLLBACK requested for session " +
                                   sessionID,
                                   2,
                                   null,
                                   sessionID));

    // Like commit, a missing session throws only after the request has been traced.
    CSOSession s = _sessionManager.getSession(sessionID);
    if(s != null)
    {
      s.rollBack();
      _trace.trace(new CSOTraceEvent("ROLLBACK performed for session " +
                                     sessionID,
                                     2,
                                     null,
                                     sessionID));
    }
    else
      throw new CSOException("CSO7956E", new Object[0]);
  }
}
