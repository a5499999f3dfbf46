package com.ibm.javart.v6.cso;

import com.ibm.javart.v6.Content;
import com.ibm.javart.v6.DynamicAccessException;
import com.ibm.javart.v6.services.MethodParameter;
import com.ibm.javart.v6.services.MethodParameterWrapper;
import com.ibm.javart.v6.services.ServiceInvocationException;
import com.ibm.javart.v6.services.ServiceInvoker;

import java.util.Properties;

public class CSOLocalPowerServerProxy implements CSOPowerServer {
  private CSOPowerServerDriverFactory _factory;
  private CSOPowerServerDriver _driver = null;  
  private CSOTrace _trace;
  private CSOLinkageTableList _linkageTables;
  private Properties _properties;
  
  /**
   * CSOPowerServerProxy is used to establish a proxy for a PowerServer session.
   * It provides the common entry points for PowerServer communications.
   */
  public CSOLocalPowerServerProxy() throws CSOException {
    // Without trace or properties, no default linkage table is registered, and linkage file names
    // fall back to the table name plus ".properties".
    this(null, null);
  }

  /**
   * CSOPowerServerProxy is used to establish a proxy for a PowerServer session.
   * It provides the common entry points for PowerServer communications.
   */
  public CSOLocalPowerServerProxy(CSOTrace traceObj,Properties properties) throws CSOException {
    _trace = traceObj;
    _factory = new CSOPowerServerDriverFactory();
    _linkageTables = new CSOLinkageTableList();
    _properties = properties;
    // Properties passed here are also registered as the default linkage table under a fixed name.
    // The same Properties object is kept for looking up linkage file names.
    if (properties!=null) {
      _linkageTables.addTable(
        "com.ibm.javart.v6.cso.CSOPowerServer.DEFAULT_LINKAGE_TABLE",
        properties);
    }
  }

  /**
   * call issues a RPC call
   *
   * @throws CSOException 
   */
  public void call(
    String applName,
    byte[][] parameters,
    byte[][] descriptions,
    CSOCallOptions callOptions)
    throws CSOException {
    CSOCallOptions finalCallOptions = resolveCallOptions(applName, callOptions, null);
    callUsingResolvedCallOptions(
      applName,
      parameters,
      descriptions,
      finalCallOptions);
  }

  /**
   * call issues a RPC call, a CSOParameter[] object is supplied
   * as input. The CSOParameter[] array supports all types of
   * parameters that can be passed to an alien server.
   * <p>
   *
   *  @param remoteProcedureName The name of the remote
   *  procedure (legacy PowerServer program)
   *
   *  @param parameters An array of parameter objects
   *
   *  @param callOptions An object containing all options
   *  used in setting up the remote call
   */
  public void call(
    String remoteProcedureName,
    CSOParameter[] parameters,
    CSOCallOptions callOptions)
    throws CSOException {
    call(remoteProcedureName, parameters, callOptions, null);
  }

  /**
   * callMethod issues a call to a service method.
   */
  public Object callMethod(MethodParameterWrapper parameterWrapper)
    throws ServiceInvocationException, CSOException {
    Content retContent = null;
        
    // The method parameters are cast to CSOParameter[], so any other element type fails with a
    // ClassCastException before a driver is created.
    validateParameters((CSOParameter[]) (Object) parameterWrapper.getMethodParameters());

    CSOPowerServerDriver driver = getNewDriver(parameterWrapper.getCallOptions());

    if (_trace != null) {
      _trace.trace(
        CSOTraceEventFactory.traceRequest(
          "Executing CALL to "
            + parameterWrapper.getServiceAppName()
            + "."
            + parameterWrapper.getMethodName()
            + CSOTraceEventFactory.CRLF));
      _trace.trace(
        CSOTraceEventFactory.traceCallOptions(parameterWrapper.getCallOptions()));
    }

    driver = getNewDriver(parameterWrapper.getCallOptions());
    ((CSOServiceTcpipDriver) driver).callMethod(parameterWrapper);
    try {
      // get the return value
      retContent = parameterWrapper.getReturnContent();
    } catch (DynamicAccessException dae) {
      throw new ServiceInvocationException(
        parameterWrapper.getServiceApp(),
        "VGJ1540E",
        new String[] {
          MethodParameter.getRefTypeParameters(
            parameterWrapper.getMethodParameters()),
          parameterWrapper.getServiceAppName(),
          MethodParameter.getParameterReturnTypeForError(
            parameterWrapper.getMethodParameters()),
          ServiceInvoker.unMangleFunctionName(
            parameterWrapper.getMethodName()),
          MethodParameter.getParameterForError(
            parameterWrapper.getMethodParameters())});
    }

    if (_trace != null) {
      _trace.trace(
        CSOTraceEventFactory.traceRequest(
          "Completed CALL to "
            + parameterWrapper.getServiceAppName()
            + "."
            + parameterWrapper.getMethodName()
            + CSOTraceEventFactory.CRLF));
    }

    return retContent;
  }
  
  private void validateParameters(CSOParameter[] parameters) throws CSOException {
    // A null parameter array counts as zero parameters and passes validation.
    int numParms = parameters==null?0:parameters.length;
    for (int i=0;i<numParms;i++) {
      if (parameters[i].invalidOnCall()) {
        CSOException.throwException("CSO8204E", new Object[] {});
      }
    }
  }


  /**
   * call issues a RPC call, a CSOParameter[] object is supplied
   * as input. The CSOParameter[] array supports all types of
   * parameters that can be passed to an alien server.
   * <p>
   * @param applName The name of the remote
   *  procedure (legacy PowerServer program)
   * @param parameters An array of parameter objects
   * @param callOptions An object containing all options
   *  used in setting up the remote call
   * @param alternateCallOptions Options that override the call options
   */

  public void call(
    String applName,
    CSOParameter[] parameters,
    CSOCallOptions callOptions,
    CSOAlternateCallOptions alternateCallOptions)
    throws CSOException {
    // Validation runs before any driver work. A single parameter marked invalid for calls aborts
    // the whole call.
    validateParameters(parameters);
    // A non-empty name server sends the call through the EJB path with the unresolved options.
    // Resolution and byte conversion happen only on the other branch.
    if (callOptions.getNameServer() != null
      && callOptions.getNameServer().length() != 0) {
      callThroughEJB(applName, parameters, callOptions, alternateCallOptions);
    } else {
      CSOCallOptions finalCallOptions = resolveCallOptions(applName, callOptions, alternateCallOptions);

      // get driver to execute HOST-call         
      CSOPowerServerDriver driverToValidate = getNewDriver(finalCallOptions);

      // validate calloptions for specific driver
      finalCallOptions = driverToValidate.validateCallOptions(finalCallOptions);

      // One byte array and one description per parameter, in parameter order. The same index links
      // them after the call returns.
      byte[][] parms = new byte[parameters.length][];
      byte[][] descs = new byte[parameters.length][];
      String encoding = finalCallOptions.getEncoding();
      int byteOrder = finalCallOptions.getByteOrder();
      // When an encoding is used, descriptions are built in the driver's descriptor byte order
      // while data uses the call options' byte order. Without an encoding, both use the call
      // options' byte order.
      int csoByteOrder = driverToValidate.descriptorByteOrder();

      // A byte order of -1 means the conversion table could not be resolved, so the call stops
      // with an error naming the table.
      if (byteOrder == -1)
        CSOException.throwException(
          "CSO7957E",
          new Object[] { finalCallOptions.getConversionTable()});

      // "NO CONVERT" and a null encoding both mean the bytes are produced without character
      // conversion.
      boolean useEncoding = (encoding != null) && (!encoding.equals("NO CONVERT"));
      if (useEncoding && !CSOStrConverter.isEncodingKnown(encoding)) {
        CSOException.throwException(
          "CSO7966E",
          new Object[] {
            encoding,
            finalCallOptions.getConversionTable()});
      }

      try {
        if (useEncoding) {
          for (int i = 0; i < parameters.length; i++) {
            parms[i] = parameters[i].getBytes(byteOrder, encoding);
            descs[i] = parameters[i].getDescription(csoByteOrder);
          }
        } else {
          for (int i = 0; i < parameters.length; i++) {
            parms[i] = parameters[i].getBytes(byteOrder);
            descs[i] = parameters[i].getDescription(byteOrder);
          }
        }
      } catch (Exception e) {
        // Runtime exceptions pass through unchanged. Checked exceptions from conversion are
        // wrapped as a CSOException.
        if (e instanceof RuntimeException)
          throw (RuntimeException) e;
        CSOException.throwException(e);
      }

      callUsingResolvedCallOptions(applName, parms, descs, finalCallOptions);

      // Results are copied back into the caller's parameter objects with the same byte order and
      // encoding used to build the request, so the round trip is symmetric.
      try {
        if (useEncoding) {
          for (int i = 0; i < parameters.length; i++) {
            parameters[i].setFromBytes(parms[i], byteOrder, encoding);
          }
        } else {
          for (int i = 0; i < parameters.length; i++) {
            parameters[i].setFromBytes(parms[i], byteOrder);
          }
        }
      } catch (Exception e) {
        if (e instanceof RuntimeException)
          throw (RuntimeException) e;
        CSOException.throwException(e);
      }
    } // end not callThroughEJB

  }

  public void callUsingResolvedCallOptions(
    String applName,
    byte[][] parameters,
    byte[][] descriptions,
    CSOCallOptions finalCallOptions)
    throws CSOException {
    // LUW type 0 runs through the shared session driver
    if (finalCallOptions.getLuwType() == CSOCallOptions.CMLUW_CLIENT)
      synccall(applName, parameters, descriptions, finalCallOptions);
    else {
      // The driver may adjust the options, so the adjusted object is what gets traced and sent.
      CSOPowerServerDriver newDriver = getNewDriver(finalCallOptions);
      // validate calloptions for specific driver
      finalCallOptions = newDriver.validateCallOptions(finalCallOptions);

      if (_trace != null) {
        _trace.trace(
          CSOTraceEventFactory.traceRequest(
            "Executing CALL to " + applName + CSOTraceEventFactory.CRLF));
        _trace.trace(CSOTraceEventFactory.traceCallOptions(finalCallOptions));
        // Parameters are traced before and after the call because the driver writes results back
        // into the same byte arrays.
        if (parameters != null) {
          _trace.trace(
            CSOTraceEventFactory.traceParameters(
              parameters,
              "Parameters before CALL to "
                + applName
                + CSOTraceEventFactory.CRLF));
        }
      }

      // execute HOST call
      newDriver.call(applName, parameters, descriptions, finalCallOptions);

      if (_trace != null) {
        if (parameters != null) {
          _trace.trace(
            CSOTraceEventFactory.traceParameters(
              parameters,
              "Parameters after CALL to " + applName));
        }
        _trace.trace(
          CSOTraceEventFactory.traceRequest(
            "Completed CALL to " + applName + CSOTraceEventFactory.CRLF));
      }
    } //  end not synccall
  }

  /**
   * callThroughEJB issues a RPC call, a CSOParameter[] object is supplied
   * as input. The CSOParameter[] array supports all types of
   * parameters that can be passed to an alien server.
   * <p>
   * @param applName The name of the remote
   *  procedure (legacy PowerServer program)
   * @param parameters An array of parameter objects
   * @param callOptions An object containing all options
   *  used in setting up the remote call
   * @param alternateCallOptions Options that override the call options
   */

  private synchronized void callThroughEJB(
    String applName,
    CSOParameter[] parameters,
    CSOCallOptions callOptions,
    CSOAlternateCallOptions alternateCallOptions)
    throws CSOException {

    //  examine the call options to determine which driver is to be used
    _driver = getDriver(callOptions);
    ((CSOPowerServerEJB) _driver).call(
      applName,
      parameters,
      callOptions,
      alternateCallOptions,
      _trace);
  }

  public synchronized void close() throws CSOException {
    if (_trace != null) {
      _trace.trace(
        CSOTraceEventFactory.traceRequest(
          "Closing CSO session" + CSOTraceEventFactory.CRLF));
    }

    // close, commit and rollBack act on the factory's drivers, so they affect the shared session
    // drivers from getDriver, not the per-call drivers from getNewDriver.
    _factory.close();

    if (_trace != null) {
      _trace.trace(
        CSOTraceEventFactory.traceRequest(
          "Closed CSO session" + CSOTraceEventFactory.CRLF));
    }
  }

  public synchronized void commit() throws CSOException {
    if (_trace != null) {
      _trace.trace(
        CSOTraceEventFactory.traceRequest(
          "Processing COMMIT for CSO session" + CSOTraceEventFactory.CRLF));
    }

    _factory.commit();

    if (_trace != null) {
      _trace.trace(
        CSOTraceEventFactory.traceRequest(
          "COMMIT processed for CSO session" + CSOTraceEventFactory.CRLF));
    }
  }

  public int descriptorByteOrder() {
    // This depends on a prior synccall or callThroughEJB having set _driver. Before that, _driver
    // is null.
    return _driver.descriptorByteOrder();
  }

  /**
   * getDriver returns the factory driver for the protocol and
   * application type in the call options.
   */
  private CSOPowerServerDriver getDriver(CSOCallOptions callOptions)
    throws CSOException {
    // check nameserver first
    if (callOptions.getNameServer() != null
      && callOptions.getNameServer().length() > 0)
      return _factory.getDriver(0, _trace);

    // This protocol and app-type mapping must stay in step with getNewDriver. The shared-session
    // path and the per-call path have to pick the same kind of driver for the same options.
    if (callOptions.getProtocol() == CSOCallOptions.CMST_DIRECT) {
      if (callOptions.getAppType() == CSOCallOptions.CMLUW_VG
        && callOptions.directData != null)
        return _factory.getDriver(
          7,
          _trace);
      else if (callOptions.getAppType() == CSOCallOptions.CMLUW_VG)
        return _factory.getDriver(2, _trace);
      else
        return _factory.getDriver(8, _trace);
    }

    if (callOptions.getProtocol() == CSOCallOptions.CMST_DISTINCT) {
      if (callOptions.getAppType() == CSOCallOptions.CMLUW_VG)
        return _factory.getDriver(2, _trace);
      else
        return _factory.getDriver(8, _trace);
    }

    if (callOptions.getProtocol() == CSOCallOptions.CMST_TCPIP) {
      if (callOptions.getAppType() == CSOCallOptions.CMLUW_VG)
        return _factory.getDriver(
          4,
          _trace);
      else
        return _factory.getDriver(3, _trace);
    }

    if (callOptions.getProtocol() == CSOCallOptions.CMST_CICSJ2C)
      return _factory.getDriver(5, _trace);

    if (callOptions.getProtocol() == CSOCallOptions.CMST_ECI_CM
      || callOptions.getProtocol() == CSOCallOptions.CMST_ECI_SSL)
      return _factory.getDriver(6, _trace);

    if (callOptions.getProtocol()
      == CSOCallOptions.CMST_JAVA400) {
      return _factory.getDriver(1, _trace);
    }

    if (callOptions.getProtocol() == CSOCallOptions.CMST_IMSJ2C)
      return _factory.getDriver(10, _trace);

    if (callOptions.getProtocol() == CSOCallOptions.CMST_IMSTCP)
      return _factory.getDriver(12, _trace);

    if (callOptions.getProtocol() == CSOCallOptions.CMST_DEBUG)
      return _factory.getDriver(9, _trace);

    if (callOptions.getProtocol()
      == CSOCallOptions.CMST_TCPIP_SERVICE)
      return _factory.getDriver(
        11,
        _trace);

    // throwException raises the error, so the return below only satisfies the compiler.
    CSOException.throwException("CSO7489E", null);
    return null;
  }

  /**
   * getNewDriver returns a new driver instance for the protocol and
   * application type in the call options.
   */
  private CSOPowerServerDriver getNewDriver(CSOCallOptions callOptions)
    throws CSOException {
    // check nameserver first
    if (callOptions.getNameServer() != null
      && callOptions.getNameServer().length() > 0)
      return (new CSOPowerServerEJB());

    // Each call here builds a new driver instance, unlike getDriver, which asks the factory for a
    // shared driver.
    if (callOptions.getProtocol() == CSOCallOptions.CMST_DIRECT) {
      if (callOptions.getAppType() == CSOCallOptions.CMLUW_VG
        && callOptions.directData != null)
        return (new CSODirectDriver());
      else if (callOptions.getAppType() == CSOCallOptions.CMLUW_VG)
        return (new CSOJavaDistinctDriver());
      else
        return (new CSODistinctDriver());
    }

    if (callOptions.getProtocol() == CSOCallOptions.CMST_DISTINCT) {
      if (callOptions.getAppType() == CSOCallOptions.CMLUW_VG)
        return (new CSOJavaDistinctDriver());
      else
        return (new CSODistinctDriver());
    }

    if (callOptions.getProtocol() == CSOCallOptions.CMST_TCPIP) {
      if (callOptions.getAppType() == CSOCallOptions.CMLUW_VG)
        return (new CSOJavaTcpipDriver());
      else
        return (new CSOTcpipDriver());
    }

    if (callOptions.getProtocol() == CSOCallOptions.CMST_CICSJ2C)
      return (new CSOCicsJ2CDriver(_trace));

    if (callOptions.getProtocol() == CSOCallOptions.CMST_ECI_CM
      || callOptions.getProtocol() == CSOCallOptions.CMST_ECI_SSL)
      return (new CSOCicsECIDriver(_trace));

    if (callOptions.getProtocol()
      == CSOCallOptions.CMST_JAVA400) {
      return (new CSOAS400Driver(_trace));
    }

    if (callOptions.getProtocol() == CSOCallOptions.CMST_IMSJ2C)
      return (new CSOIMSJ2CDriver(_trace));

    if (callOptions.getProtocol() == CSOCallOptions.CMST_IMSTCP)
      return (new CSOIMSTcpDriver(_trace));

    if (callOptions.getProtocol() == CSOCallOptions.CMST_DEBUG)
      return (new CSODebugDriver());

    if (callOptions.getProtocol()
      == CSOCallOptions.CMST_TCPIP_SERVICE)
      return (new CSOServiceTcpipDriver());

    // throwException raises the error, so this return is never reached for unknown protocols.
    CSOException.throwException("CSO7489E", null);
    return null;
  }

  /**
   * resolveCallOptions resolves all call options for a specific call.
   *
   * @param applname
   * @param callOptions
   * @param alternateCallOptions
   * @return CSOCallOptions
   * @throws CSOException
   */
  CSOCallOptions resolveCallOptions(
    String applname,
    CSOCallOptions callOptions,
    CSOAlternateCallOptions alternateCallOptions)
    throws CSOException {
    CSOCallOptions interimCallOpts = null;
    // protocol 0: options come from a linkage table
    if (callOptions.getProtocol() == CSOCallOptions.CMST_RUNTIME_BIND) {
      CSOLinkageTable tbl =
        _linkageTables.getTable(callOptions.getLinkageTableName());

      if (tbl == null) //table wasn't loaded
        {
        // The file name comes from the property "cso.linkageOptions." plus the table name. When
        // there is no such property, or no properties at all, it defaults to the table name plus
        // ".properties". For example, table "LINK1" becomes "LINK1.properties".
        String filename = null;
        if (_properties != null)
          filename =
            _properties.getProperty(
              "cso.linkageOptions."
                + callOptions.getLinkageTableName());
        if (filename == null)
          filename = callOptions.getLinkageTableName() + ".properties";
        tbl = new CSOLinkageTable(filename);
        _linkageTables.addTable(callOptions.getLinkageTableName(), tbl);
      }

      if (tbl != null)// table was loaded go get applname
        {
        interimCallOpts = tbl.getCallOptions(applname);
      }
      else { 
        tbl = _linkageTables.getTable("com.ibm.javart.v6.cso.CSOPowerServer.DEFAULT_LINKAGE_TABLE");
        if (tbl != null)
          interimCallOpts = tbl.getCallOptions(applname);
      }

      // An application missing from the table is a hard error naming both the application and the
      // table, so nothing below runs with null options.
      if (interimCallOpts == null) {
        Object[] inserts =
          { applname, callOptions.getLinkageTableName()};
        CSOException.throwException("CSO7000E", inserts);
      }
      // A blank or whitespace-only package in the table entry is filled from the caller's options.
      // A package set in the table entry wins.
      if (interimCallOpts.getPackage() == null
        || interimCallOpts.getPackage().trim().length() == 0)
        interimCallOpts.setPackage(callOptions.getPackage());
    }
    else
      interimCallOpts = callOptions;

    // create a resolved copy of callOptions
    CSOCallOptions finalCallOptions = new CSOCallOptions(interimCallOpts);

    // the conversion table and location are taken from the
    // alternate options if they are listed as EZECONVT, EZELOC
    // or programControlled
    if (finalCallOptions.getConversionTable() != null
      && (finalCallOptions.getConversionTable().equalsIgnoreCase("EZECONVT")
        || finalCallOptions.getConversionTable().equalsIgnoreCase("programControlled"))) {
      // Without alternate options, a placeholder conversion table is cleared to null rather than
      // passed on as a literal name.
      if (alternateCallOptions != null)
        finalCallOptions.setConversionTable(
          alternateCallOptions.getAlternateConversionTable());
      else
        finalCallOptions.setConversionTable(null);
    }

    if (finalCallOptions.getLocation() != null
      && (finalCallOptions.getLocation().equalsIgnoreCase("EZELOC")
        || finalCallOptions.getLocation().equalsIgnoreCase("programControlled"))) {
      if (alternateCallOptions != null)
        finalCallOptions.setLocation(alternateCallOptions.getAlternateLocation());
      else
        finalCallOptions.setLocation(null);
    }

    // When alternate options exist they replace the user id and password, even when their values
    // are null. Otherwise the credentials always come from the caller's options, never from the
    // linkage table entry.
    if (alternateCallOptions != null) {
      finalCallOptions.setUserId(alternateCallOptions.getAlternateUserId());
      finalCallOptions.setPassword(alternateCallOptions.getAlternatePassword());
    }
    else {
      finalCallOptions.setUserId(callOptions.getUserId());
      finalCallOptions.setPassword(callOptions.getPassword());
    }
    // directData is copied only from alternate options. It decides in getDriver and getNewDriver
    // whether protocol 23 with app type 0 uses the direct driver.
    if (alternateCallOptions != null)
      finalCallOptions.directData = alternateCallOptions.getDirectData();
    return finalCallOptions;
  }

  public synchronized void rollBack() throws CSOException {
    if (_trace != null) {
      _trace.trace(
        CSOTraceEventFactory.traceRequest(
          "Processing ROLLBK for CSO session" + CSOTraceEventFactory.CRLF));
    }

    _factory.rollBack();

    if (_trace != null) {
      _trace.trace(
        CSOTraceEventFactory.traceRequest(
          "ROLLBK processed for CSO session" + CSOTraceEventFactory.CRLF));
    }
  }
  /* (non-Javadoc)
   * @see com.ibm.javart.v6.cso.CSOPowerServer#validateCallOptions(com.ibm.javart.v6.cso.CSOCallOptions)
   */
  public CSOCallOptions validateCallOptions(CSOCallOptions callOptions) {
    // The proxy accepts options as given. Each driver does its own checks in its
    // validateCallOptions.
    return callOptions;
  }


  public synchronized void synccall(
    String applName,
    byte[][] parameters,
    byte[][] descriptions,
    CSOCallOptions finalCallOptions)
    throws CSOException {
    // Resolving and using the shared driver under the instance lock keeps concurrent synchronous
    // calls from interleaving on one session.
    _driver = getDriver(finalCallOptions);
    // validate calloptions for specific driver
    finalCallOptions = _driver.validateCallOptions(finalCallOptions);
    if (_trace != null) {
      _trace.trace(
        CSOTraceEventFactory.traceRequest(
          "Executing CALL to " + applName + CSOTraceEventFactory.CRLF));
      _trace.trace(CSOTraceEventFactory.traceCallOptions(finalCallOptions));

      if (parameters != null) {
        _trace.trace(
          CSOTraceEventFactory.traceParameters(
            parameters,
            "Parameters before CALL to "
              + applName
              + CSOTraceEventFactory.CRLF));
      }
    }
    _driver.call(applName, parameters, descriptions, finalCallOptions);
    if (_trace != null) {
      if (parameters != null) {
        _trace.trace(
          CSOTraceEventFactory.traceParameters(
            parameters,
            "Parameters after CALL to " + applName));
      }

      _trace.trace(
        CSOTraceEventFactory.traceRequest(
          "Completed CALL to " + applName + CSOTraceEventFactory.CRLF));
    }
  }
}
