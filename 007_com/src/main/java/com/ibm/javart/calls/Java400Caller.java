package com.ibm.javart.calls;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.AS400ConnectionPool;
import com.ibm.as400.access.AS400Message;
import com.ibm.as400.access.AS400SecurityException;
import com.ibm.as400.access.ConnectionDroppedException;
import com.ibm.as400.access.ConnectionPoolException;
import com.ibm.as400.access.ErrorCompletingRequestException;
import com.ibm.as400.access.ExtendedIllegalStateException;
import com.ibm.as400.access.ObjectDoesNotExistException;
import com.ibm.as400.access.ProgramCall;
import com.ibm.as400.access.ProgramParameter;
import com.ibm.javart.ByteStorage;
import com.ibm.javart.JavartException;
import com.ibm.javart.JavartSerializable;
import com.ibm.javart.SmallNumericItem;
import com.ibm.javart.StringItem;
import com.ibm.javart.StringValue;
import com.ibm.javart.resources.Platform;
import com.ibm.javart.resources.Program;
import com.ibm.javart.resources.RecoverableResource;
import com.ibm.javart.resources.RunUnit;
import com.ibm.javart.resources.Trace;
import com.ibm.javart.security.TeaEncrypter;
import com.ibm.javart.util.ByteStorageUtil;
import com.ibm.javart.util.FacesUtil;
import com.ibm.javart.util.JavartUtil;

import java.beans.PropertyVetoException;
import java.io.IOException;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;

/**
 * This class implements the handling of the java400 remote call type.
 */

public class Java400Caller implements Caller, RecoverableResource {

  private static final long serialVersionUID = 70L;

  public static final String DEF_CURRENT = "*CURRENT";
  public static final String DEF_AS400_LIB = "QEGL";
  public static final String DEF_AS400_CONVT = "CSOE037";
  public static final String VGEN_AS400_CATCHER_PGM = "/QSYS.LIB/" + DEF_AS400_LIB + ".LIB/QVGNSRVR.PGM";

  static final short HEADER_MIN_SIZE = 40; // 40 + 4 .. per parm 4
  static final String CS_ERROR_CODE = new String("693");
  static final String VALID_RCS = new String(new char[3]); // initialized to
                                                            // null chars
  static final int SERVER_REQ_CLIENT_LUW = 0;
  static final int SERVER_REQ_SERVER_LUW = 1;
  static final int COMMIT_REQ = 2;
  static final int ROLLBACK_REQ = 3;
  static final int STOP_ACTIVATION_GROUP_REQ = 4;

  static final int EXTERNALLY_DEFINED = 1;

  static final int EGL_APP_V7 = 3;
  // For call_by_ref+cso7, we need a two part parm passing (req and result)
  static final int EGL_APP_V7_SPECIAL = 4;

  private static final short MAX_AS400_PGMNAME = (short) 11;
  private static final short MAX_AS400_LIBRARY = (short) 11;
  // header offsets
  static final short REQ_HEADER_REQ_SWITCH_OFFSET = (short) 0;
  static final short REQ_HEADER_CALLER_TYPE_OFFSET = (short) 2;
  static final short REQ_HEADER_PGM_NAME_OFFSET = (short) 4;
  /**
   * The library name comes after the 11-byte program name area, so it starts at byte 15 (4 + 11).
   */
  static final short REQ_HEADER_LIBRARY_NAME_OFFSET = REQ_HEADER_PGM_NAME_OFFSET + MAX_AS400_PGMNAME;
  static final short REQ_HEADER_ERROR_RETURN_OFFSET = (short) 27;
  /**
   * The error return area runs 11 bytes from offset 27. That puts the parm count at 38 and the
   * first parm length at 40 (38 + 2), which equals HEADER_MIN_SIZE.
   */
  static final short REQ_HEADER_NUMBER_OF_PARMS_OFFSET = REQ_HEADER_ERROR_RETURN_OFFSET + 11;
  static final short REQ_HEADER_LENGTHS_OFFSET = REQ_HEADER_NUMBER_OF_PARMS_OFFSET + 2;
  // For service (V7) stuff
  static final short REFERENCE_TYPE_FIXED = 1;
  static final short REFERENCE_TYPE_VARIABLE = 2;

  protected static final String[] zeros = { "000000", "00000", "0000", "000", "00", "0" };

  protected static AS400ConnectionPool connectionPool = new AS400ConnectionPool();

  /**
   * The idea of this class is to store verified information for use across
   * multiple call attempts.
   */
  protected class SystemEntry implements Serializable {
    private static final long serialVersionUID = 70L;
    public String location;
    public String user;
    public String pwd;
    public CallOptions options;
    public ConversionAttributeSet attrs;

    @Override
    public boolean equals(Object object) {
      // Equality uses only location and user. Password, options and conversion attributes are
      // ignored, so all calls to one system as one user share one LUW context.
      if (object instanceof SystemEntry) {
        SystemEntry checkWith = (SystemEntry) object;
        if (checkWith.location.equals(location) && checkWith.user.equals(user))
          return true;
      }
      return false;
    }

    @Override
    public int hashCode() {
      // This must stay consistent with equals, so it uses the same two fields.
      return location.hashCode() + user.hashCode();
    }
  }

  // These are the unique LUW contexts
  protected HashSet systemEntries = new HashSet();

  static {
    // At JVM shutdown the pool is closed, and every per-session connection is disconnected and
    // removed from the map.
    Runtime.getRuntime().addShutdownHook(new Thread() {
      @Override
      public void run() {
        if (connectionPool != null) {
          connectionPool.close();
        }
        Enumeration connectionsEnu = Java400Connections.sessionConnections.elements();
        if (connectionsEnu != null) {
          while (connectionsEnu.hasMoreElements()) {
            ((AS400) connectionsEnu.nextElement()).disconnectAllServices();
          }
        }
        Java400Connections.sessionConnections.clear();
      }
    });
  }

  /**
   * Perform the call.
   */
  @Override
  public void call(String aName, JavartSerializable[] args, CallOptions options, Program invokingProgram)
          throws JavartException {

    // Register this caller with the runUnit if it is not already there
    invokingProgram._runUnit().registerResource(this);

    // The options are finalized first because initSystemEntry reads location, user, password and
    // alias from them.
    options = CallerUtil.finalizeOptions(options, invokingProgram);
    SystemEntry system2Call = initSystemEntry(invokingProgram, aName, options);

    Trace ivTrace = invokingProgram._runUnit().getTrace();

    // Trace the incoming request options
    if (ivTrace.traceIsOn(1)) {
      ivTrace.put(new StringBuffer("    CALL java400(").append(aName).append(" @").append(options.getLocation()).append(")").append(
          JavartUtil.LINE_SEPARATOR).append("        Remote User ID: ").append(options.getUserId()).append(
          JavartUtil.LINE_SEPARATOR).append("        Remote Password: ********").toString());

    }
    if (ivTrace.traceIsOn(32)) {
      ivTrace.put(options);
    }

    try {
      // remote program types 0 and 1 go through the catcher program
      if (options.getRemotePgmType() == 0 || options.getRemotePgmType() == 1) {
        callWithCatcher(aName, args, invokingProgram, system2Call, ivTrace);
      } else {
        // Other program types call the named program directly, with no header.
        callWithoutCatcher(aName, args, invokingProgram, system2Call, ivTrace);
      }
      // a succesful call clears any prior errors
      invokingProgram.egl__core__SysVar.errorCode.setValue("00000000");
      if (ivTrace.traceIsOn(1)) {
        ivTrace.put(new StringBuffer("    CALL(").append(aName).append(") returned OK").toString());
      }
    }
    catch (JavartException jre) {
      CallerUtil.callError(aName, jre, invokingProgram);
    }

  }

  /**
   * Perform the case whenthe call is made to the service manager. The service -
   * manager must provide access to the CSO7 library. It also provides a
   * protocol for LUW management (commit, rollback, exitActvationGroup).
   * 
   * @param aName
   *          - the srv name to call
   * @param args
   *          - the parms to pass
   * @param invokingProgram
   *          to associate with any errors
   * @param system2Call
   *          the system to call
   * @param ivTrace
   *          - for tracing...
   * @throws JavartException
   */
  private void callWithCatcher(String aName, JavartSerializable[] args, Program invokingProgram,
      SystemEntry system2Call, Trace ivTrace) throws JavartException {
    // Get the SystemEntry option from the system
    CallOptions options = system2Call.options;

    // we need a connection to execute the args on the system.
    AS400 as400 = connect(invokingProgram, aName, system2Call);

    // Save this system until either EXIT, COMMIT or ROLLBACK tells us to let it go.
    if (options.getLuwControl() == SERVER_REQ_CLIENT_LUW) {
      // Only client-controlled LUWs are kept for commit, rollback and exit. An entry equal to one
      // already present (same location and user) is not added, so the first entry's options stay
      // in effect.
      systemEntries.add(system2Call);
    }

    // With a special type parameter all args travel in one buffer, so we need
    // that buffer + 1 for the header; otherwise one parm per arg + 1.
    boolean hasASpecialTypeParameter = hasASpecialTypeParameter(args);

    // For example, three args need four parms: the header plus one each. If any arg is a special
    // type, all args share one buffer, so there are two.
    ProgramParameter[] parms = new ProgramParameter[hasASpecialTypeParameter ? 2 : args.length + 1];

    // convert the args to a byte stream and compute their lengths.
    ByteStorage[] bss = new ByteStorage[args.length];
    byte[][] outBytes = new byte[args.length][];
    if (args.length > 0) {
      try {
        if (hasASpecialTypeParameter) {
          ByteStorageUtil.argsToBytesCso7(invokingProgram, args, bss, system2Call.attrs, outBytes);
        } else {
          CallerUtil.argsToBytes(args, bss, system2Call.attrs, outBytes);
        }
      } catch (JavartException je) {
        CallerUtil.paramPassingError(aName, je, invokingProgram);
      }
    }

    // Dump this data to make sure we are converting correctly
    if (ivTrace.traceIsOn(16)) {
      ivTrace.put("Data before the call.");
      for (int i = 0; i < outBytes.length; i++) {
        ivTrace.put("Argument Data");
        ivTrace.putBytes(outBytes[i]);
      }
    }

    // pack the data for the execution
    int[] lengths =
        packBytes(invokingProgram, aName, outBytes, args, parms, options, system2Call.attrs, hasASpecialTypeParameter);

    // upper bound on the program name length
    int pgmNameLength = MAX_AS400_PGMNAME;

    // build and add the header
    byte[] header = buildHeader(aName, system2Call, lengths, pgmNameLength, hasASpecialTypeParameter);
    // Slot 0 is always the header. packBytes fills the slots from 1 onward.
    parms[0] = new ProgramParameter(header, header.length);

    // perform the call
    execute(system2Call, as400, parms, hasASpecialTypeParameter, invokingProgram, invokingProgram._runUnit());

    // Get the data off the returned request parms
    unpackReturnBytes(parms, outBytes, system2Call.attrs, hasASpecialTypeParameter);

    // Dump this data to make sure we are converting correctly
    if (ivTrace.traceIsOn(16)) {
      ivTrace.put("Data after the call.");
      for (int i = 0; i < outBytes.length; i++) {
        ivTrace.put("Argument Data");
        ivTrace.putBytes(outBytes[i]);
      }
    }

    // if there are some parms to pass, do it
    if (args.length > 0) {
      try {
        if (hasASpecialTypeParameter) {
          ByteStorageUtil.bytesToArgsCso7(outBytes, args, bss, invokingProgram, system2Call.attrs);
        } else {
          CallerUtil.bytesToArgs(outBytes, args, bss, invokingProgram);
        }
      } catch (JavartException je) {
        CallerUtil.paramPassingError(aName, je, invokingProgram);
      }
    }
  }

  /**
   * Copies the returned parameter data back into argBytes.
   */
  protected void unpackReturnBytes(ProgramParameter[] parms, byte[][] argBytes, ConversionAttributeSet convAttrs,
      boolean hasASpecialTypeParameter) throws JavartException {
    if (hasASpecialTypeParameter) {
      ByteStorage bs = new ByteStorage(0);
      convAttrs.apply(bs);
      bs.reset(parms[1].getOutputData());
      // The per-argument length table starts 56 bytes into the returned buffer.
      bs.setPosition(56); // sizeof(header)
      int[] lengths = new int[argBytes.length];
      for (int i = 0; i < argBytes.length; i++) {
        // All lengths are read before any data because the data areas come after the whole table.
        lengths[i] = bs.loadInt();
        // A negative length counts by its magnitude, so -12 means 12 bytes.
        if (lengths[i] < 0)
          lengths[i] *= -1;
      }
      for (int i = 0; i < argBytes.length; i++) {
        // An array is replaced only when its size differs from the returned length, so each array
        // matches what comes back.
        if (argBytes[i].length != lengths[i])
          argBytes[i] = new byte[lengths[i]];
        bs.loadBytes(argBytes[i]);
      }
    } else {
      for (int i = 0; i < argBytes.length; i++) {
        // The output data replaces each array. The index is shifted by one to skip the header in
        // parms[0].
        argBytes[i] = parms[i + 1].getOutputData();
      }
    }

  }

  /**
   * Fills parms (after the header slot) with the argument data and returns the
   * lengths to record in the header.
   */
  protected int[] packBytes(Program invokingProgram, String aName, byte[][] outBytes, Object[] args,
      ProgramParameter[] parms, CallOptions options, ConversionAttributeSet convAttrs, boolean hasASpecialTypeParameter)
      throws JavartException {

    if (hasASpecialTypeParameter) {
      byte[] data =
          CicsCallerUtil.buildCommArea(invokingProgram, aName, "", (short) 0, args, outBytes, options.getParmForm(),
              options.getRemotePgmType(), convAttrs, convAttrs.byteOrder, 32659);
      // The whole comm area is one parameter in slot 1, and its length is the only parm length the
      // header records.
      parms[1] = new ProgramParameter(data, data.length);
      return new int[] { data.length };
    }

    int[] lengths = new int[outBytes.length];
    for (int i = 0; i < outBytes.length; i++) {
      // Each argument is its own parameter from slot 1, and its byte length is kept for the
      // header.
      parms[i + 1] = new ProgramParameter(outBytes[i], outBytes[i].length);
      lengths[i] = outBytes[i].length;
    }
    return lengths;
  }

  /**
   * Perform the case when we are directly accessing the remote library. <--
   * Direct access
   * 
   * @param aName
   *          - the srv name to call
   * @param args
   *          - the parms to pass
   * @param invokingProgram
   *          to associate with any errors
   * @param system2Call
   *          the system to call
   * @param ivTrace
   *          - for tracing...
   * @throws JavartException
   */
  private void callWithoutCatcher(String aName, JavartSerializable[] args, Program invokingProgram,
      SystemEntry system2Call, Trace ivTrace) throws JavartException {

    // we need a connection to execute the args on the system.
    AS400 as400 = connect(invokingProgram, aName, system2Call);

    // convert the args to a byte stream
    ProgramParameter[] parms = new ProgramParameter[args.length];
    ByteStorage[] bss = new ByteStorage[args.length];
    byte[][] outBytes = new byte[args.length][];
    // note that now we are not making room for the catcher protocol info.
    if (args.length > 0) {
      try {
        CallerUtil.argsToBytes(args, bss, system2Call.attrs, outBytes);
      } catch (JavartException je) {
        CallerUtil.paramPassingError(aName, je, invokingProgram);
      }
    }

    // Dump this data to make sure we are converting correctly.
    if (ivTrace.traceIsOn(16)) {
      ivTrace.put("Data before the call.");
      for (int i = 0; i < outBytes.length; i++) {
        ivTrace.put("Argument Data");
        ivTrace.putBytes(outBytes[i]);
      }
    }

    // Make room for the parms
    for (int i = 0; i < outBytes.length; i++) {
      // No header here, so the parms map one to one onto the args.
      parms[i] = new ProgramParameter(outBytes[i], outBytes[i].length);
    }

    // perform the call
    executeWithoutCatcher(system2Call, as400, parms, invokingProgram, invokingProgram._runUnit());

    // Get the data off the returned request parms
    for (int i = 0; i < outBytes.length; i++) {
      outBytes[i] = parms[i].getOutputData();
    }

    // Dump this data to make sure we are converting correctly.
    if (ivTrace.traceIsOn(16)) {
      ivTrace.put("Data after the call.");
      for (int i = 0; i < outBytes.length; i++) {
        ivTrace.put("Argument Data");
        ivTrace.putBytes(outBytes[i]);
      }
    }

    // if there are some parms to pass, do it
    if (args.length > 0) {
      try {
        CallerUtil.bytesToArgs(outBytes, args, bss, invokingProgram);
      } catch (JavartException je) {
        CallerUtil.paramPassingError(aName, je, invokingProgram);
      }
    }
  }

  /**
   * Initialize the systems system entries.
   */
  protected SystemEntry initSystemEntry(Program invokingProgram, String aName, CallOptions options)
      throws JavartException {
    String opLoc = options.getLocation();
    String opUserId = CallerUtil.getRemoteUserId(options.getUserId(), invokingProgram);
    String opPass = CallerUtil.getRemotePassword(options.getPassword(), invokingProgram);

    // The alias defaults to the called name and is written back into options, which later build
    // the header and the program path.
    if (options.getAlias() == null || options.getAlias().trim().length() == 0) {
      options.setAlias(aName);
    }

    // add this one in
    SystemEntry syse = new SystemEntry();
    if (opUserId == null)
      opUserId = "";

    if (opPass == null || opPass.length() == 0) {
      opPass = "";
    } else if (!opPass.startsWith("crypto:")) {
      opPass = new StringBuffer("crypto:").append(new TeaEncrypter().encrypt(opPass)).toString();
    }
    // Need to treat a null/empty location as localhost
    if (opLoc == null || opLoc.length() == 0)
      opLoc = "localhost";
    // No user id and no password means *CURRENT
    if (opUserId.length() == 0 && opPass.length() == 0) {
      opUserId = DEF_CURRENT;
      opPass = DEF_CURRENT;
    }
    syse.user = opUserId;
    syse.pwd = opPass;
    syse.location = opLoc;
    // getConvAttrSet may also store a default conversion table into options.
    syse.attrs = getConvAttrSet(invokingProgram, options);
    syse.options = options;
    return syse;
  }

  /**
   * Connect to the remote system.
   */
  protected AS400 connect(Program invokingProgram, String aName, SystemEntry system2Call) throws JavartException {
    // Session connections apply only inside a JSF handler. All other calls use the shared pool.
    if (inJsfHandler(invokingProgram, system2Call))
      return getConnection4Session(invokingProgram, system2Call);
    else
      return getConnectFromAs400Pool(invokingProgram, aName, system2Call);
  }

  private boolean inJsfHandler(Program invokingProgram, SystemEntry system2Call) {
    // This requires a J2EE run unit and remote program type 2.
    if (invokingProgram._runUnit().getStartupInfo().isJ2EE()
        && system2Call.options.getRemotePgmType() == 2) {
      boolean jsf = false;
      try {
        // Any failure to reach the Faces context, even an Error, counts as not being in a JSF
        // handler.
        jsf = FacesUtil.getContext() != null;
      } catch (Throwable t) {
        // do nothing;
      }
      return jsf;
    } else
      return false;
  }

  /**
   * Returns the connection kept for the current session, creating and
   * validating it on first use.
   */
  protected AS400 getConnection4Session(Program invokingProgram, SystemEntry system2Call) throws JavartException {
    String sessionId = FacesUtil.getCurrentSessionId();
    AS400 as400 = (AS400) Java400Connections.sessionConnections.get(sessionId);
    if (as400 == null) {
      as400 = new AS400(system2Call.location, system2Call.user, CallerUtil.decrypt(system2Call.pwd));
      try {
        // Sign-on is checked before the connection is cached, so a failed sign-on leaves nothing
        // in the session map, because createException always throws.
        as400.validateSignon();
      }

      catch (AS400SecurityException sece) {
        // The effective user, which may be *CURRENT, is recorded so the error message names it.
        system2Call.options.setUserId(system2Call.user);
        createException(sece, system2Call.options, invokingProgram, invokingProgram._runUnit());
      } catch (IOException ioe) {
        throw new JavartException("EGL0093E", makeMessage(invokingProgram, invokingProgram._runUnit(), "EGL0093E",
            new Object[] { as400.getSystemName(), ioe.getMessage() }));
      }
      // One connection is kept per session id and reused by later calls in that session.
      Java400Connections.sessionConnections.put(sessionId, as400);
    }
    return as400;
  }

  /**
   * Obtains a connection from the shared connection pool.
   */
  protected AS400 getConnectFromAs400Pool(Program invokingProgram, String aName, SystemEntry syse)
      throws JavartException {
    // We must obtain a connection to send the request to
    AS400 as400 = null;
    try {

      try {
        as400 = connectionPool.getConnection(syse.location, syse.user, CallerUtil.decrypt(syse.pwd));
      } catch (ConnectionPoolException ae) {
        // The wrapped exception is unwrapped so the specific catches below can sort it.
        throw ae.getException();
      }

    } catch (UnknownHostException uhe) {
      throw new JavartException("EGL0087E", JavartUtil.errorMessage(invokingProgram, "EGL0087E",
          new Object[] { syse.location }));
    } catch (AS400SecurityException sece) {
      createException(sece, syse.options, invokingProgram, invokingProgram._runUnit());
    } catch (ExtendedIllegalStateException iese) {
      // Return code 4 gets its own message. Other codes report the exception class.
      if (iese.getReturnCode() == 4) {
        throw new JavartException("EGL0088E", JavartUtil.errorMessage(invokingProgram, "EGL0088E", new Object[] {
            syse.location, iese.getMessage() }));
      } else {
        throw new JavartException(getAS400_EXCEPTION_CAUGHT(), JavartUtil.errorMessage(invokingProgram,
            getAS400_EXCEPTION_CAUGHT(), new Object[] { iese.getClass().toString(), iese.getMessage(), aName,
                syse.location }));
      }
    } catch (Exception e) {
      // Check to see if we caught an iseries exception, add it to message log
      if (e.getClass().toString().startsWith("class com.ibm.as400.access")) {
        throw new JavartException(getAS400_EXCEPTION_CAUGHT(), JavartUtil.errorMessage(invokingProgram,
            getAS400_EXCEPTION_CAUGHT(), new Object[] { e.getClass().toString(), e.getMessage(), aName, syse.location }));
      } else {
        throw new JavartException("EGL0099E", JavartUtil.errorMessage(invokingProgram, "EGL0099E", new Object[] { e }));
      }
    }
    return as400;
  }

  /**
   * Create an exception based on the AS400SecurityException.
   */
  protected void createException(AS400SecurityException sece, CallOptions options, Program invokingProgram,
      RunUnit ivRunUnit) throws JavartException {
    String opLoc = options.getLocation();
    String opUserId = options.getUserId();
    // return codes of the security exception select the message
    switch (sece.getReturnCode()) {
    case 1:
    case 3:
    case 4:
    case 24:
      throw new JavartException("EGL0090E", makeMessage(invokingProgram, ivRunUnit, "EGL0090E", new Object[] { opLoc,
          opUserId, sece.getMessage() }));
    case 6:
    case 8:
    case 9:
    case 10:
    case 22:
    case 23:
    case 26:
    case 28:
    case 29:
    case 30:
    case 31:
    case 32:
      break;
    case 63:
      // Code 63 puts the user in front of the location, for example "(user:*CURRENT) localhost".
      opLoc = new StringBuffer("(user:").append(opUserId).append(") ").append(opLoc).toString();
      break;
    default:
      throw new JavartException("EGL0099E", makeMessage(invokingProgram, ivRunUnit, "EGL0099E", new Object[] { sece }));
    }
    // Every path through this method throws.
    throw new JavartException("EGL0088E", makeMessage(invokingProgram, ivRunUnit, "EGL0088E", new Object[] { opLoc,
        sece.getMessage() }));

  }

  /** Builds the message text, using the program if there is one, else the run unit. */
  protected String makeMessage(Program invokingProgram, RunUnit ivRunUnit, String aKey, Object[] someData) {
    // sendReqToServers passes a null program, so in that case the run unit supplies the message.
    if (invokingProgram != null)
      return JavartUtil.errorMessage(invokingProgram, aKey, someData);
    else
      return JavartUtil.errorMessage(ivRunUnit, aKey, someData);
  }

  /**
   * Execute the call.
   * 
   * @param syse
   *          system entry
   * @param as400
   *          the connection
   * @param parms
   *          the parameters
   * @param hasASpecialTypeParameter
   *          indicates if we are using special parm passing
   * @param invokingProgram
   *          program on which to report errors
   * @param ivRunUnit
   *          run unit on which to report errors
   * @throws JavartException
   *           on error
   */
  protected void execute(SystemEntry syse, AS400 as400, ProgramParameter[] parms, boolean hasASpecialTypeParameter,
      Program invokingProgram, RunUnit ivRunUnit) throws JavartException {
    ProgramCall programCall = new ProgramCall(as400);
    CallOptions ivData = syse.options;
    try {
      // Every catcher request runs the same server program. The header in parms[0] names the real
      // target.
      programCall.setProgram(VGEN_AS400_CATCHER_PGM, parms);

      // A false result means the program ran but issued messages. Those messages are joined into
      // the exception text.
      boolean result = programCall.run();
      if (!result) {
        String errTxt = "";
        if (programCall != null && programCall.getMessageList() != null) {
          AS400Message[] messages = programCall.getMessageList();
          for (int i = 0; i < messages.length; i++)
            errTxt = errTxt + messages[i].toString() + "    ";
        }
        // Runtime error from call to {0}@{1}: {2}
        throw new JavartException(getAS400_APPLICATION_ERROR(), makeMessage(invokingProgram, ivRunUnit,
            getAS400_APPLICATION_ERROR(), new Object[] { as400.getSystemName(), ivData.getAlias(), errTxt }));
      }
      // Succeeded, now success information from parm
      byte[] bytes = parms[0].getOutputData();
      ByteStorage bs = new ByteStorage(bytes);
      syse.attrs.apply(bs);
      // The return code is three characters read from offset 27. Anything other than three null
      // chars means the remote side reported an error.
      bs.setPosition(27); // offset of the error return area in the header
      String rc = bs.loadString(3, 1);
      if (!VALID_RCS.equals(rc)) {
        // Create date time info
        SmallNumericItem date = new SmallNumericItem("date", -2, 6, (byte) 9, "p6;"); //$NON-NLS-1$ //$NON-NLS-2$
        SmallNumericItem time = new SmallNumericItem("time", -2, 6, (byte) 9, "p6;"); //$NON-NLS-1$ //$NON-NLS-2$
        // The date and time follow the return code as 6-digit packed values and must be read in
        // this order.
        date.loadFromBuffer(bs, invokingProgram);
        time.loadFromBuffer(bs, invokingProgram);

        StringBuffer sb = new StringBuffer(date.toConcatString(invokingProgram));
        StringBuffer sb2 = new StringBuffer(time.toConcatString(invokingProgram));
        if (sb.length() < 6) {
          // This restores leading zeros that the numeric conversion dropped. zeros[n] holds 6 - n
          // digits, so "10203" (length 5) becomes "010203".
          sb.insert(0, zeros[sb.length()]);
        }

        if (sb2.length() < 6) {
          sb2.insert(0, zeros[sb2.length()]);
        }
        // The second insert uses index 5 because the first insert shifted the text: "010203"
        // becomes "01/0203", then "01/02/03".
        sb.insert(2, '/');
        sb.insert(5, '/');
        sb2.insert(2, ':');
        sb2.insert(5, ':');

        StringValue errCode = new StringItem("errorCode", -2, "S;"); //$NON-NLS-1$ //$NON-NLS-2$
        StringValue errMsg = new StringItem("message", -2, "S;"); //$NON-NLS-1$ //$NON-NLS-2$

        // The error code and message come from the returned comm area only for the single-buffer
        // form with remote program type 0. Otherwise they stay empty.
        if (parms.length > 1 && hasASpecialTypeParameter && syse.options.getRemotePgmType() == 0) {
          // report error info from the returned comm area
          CicsCallerUtil.hasErrorMsg(invokingProgram, ivData.getAlias(), parms[1].getOutputData(), 0, ivData,
              errCode, errMsg);
        }

        throwRemoteErrorException(invokingProgram, ivData.getAlias(), as400.getSystemName(), sb, sb2, errCode
            .getValue(), errMsg.getValue());
      }
    } catch (PropertyVetoException pve) {
      throw new JavartException(getAS400_EXCEPTION_CAUGHT(), makeMessage(invokingProgram, ivRunUnit,
          getAS400_EXCEPTION_CAUGHT(), new Object[] { pve.getClass().toString(), pve.getMessage(),
              ivData.getAlias(), as400.getSystemName() }));
    } catch (UnsupportedEncodingException uee) {
      throw new JavartException("EGL0145E", makeMessage(invokingProgram, ivRunUnit, "EGL0145E", new Object[] { ivData
          .getConversionTable() }));
    } catch (AS400SecurityException sece) {
      createException(sece, ivData, invokingProgram, ivRunUnit);
    } catch (ObjectDoesNotExistException odne) {
      throw new JavartException("EGL0094E", makeMessage(invokingProgram, ivRunUnit, "EGL0094E",
          new Object[] { as400.getSystemName() }));
    } catch (ErrorCompletingRequestException ecre) {
      throw new JavartException(getAS400_EXCEPTION_CAUGHT(), makeMessage(invokingProgram, ivRunUnit,
          getAS400_EXCEPTION_CAUGHT(), new Object[] { ecre.getClass().toString(), ecre.getMessage(),
              ivData.getAlias(), as400.getSystemName() }));
    } catch (ConnectionDroppedException cde) {
      throw new JavartException("EGL0093E", makeMessage(invokingProgram, ivRunUnit, "EGL0093E", new Object[] {
          as400.getSystemName(), cde.getMessage() }));
    } catch (IOException ioe) {
      throw new JavartException("EGL0093E", makeMessage(invokingProgram, ivRunUnit, "EGL0093E", new Object[] {
          as400.getSystemName(), ioe.getMessage() }));
    } catch (JavartException re) {
      // Rethrow this to avoid confusion if anything above was thrown
      throw re;
    } catch (Exception e) {
      // Note, we catch for other errors just to be safe - this should
      // stay at the end of the exception list.
      throw new JavartException(getAS400_EXCEPTION_CAUGHT(), makeMessage(invokingProgram, ivRunUnit,
          getAS400_EXCEPTION_CAUGHT(), new Object[] { e.getClass().toString(), e.getMessage(), ivData.getAlias(),
              as400.getSystemName() }));
    } finally {
      // Clean up the resources of interest
      connectionPool.returnConnectionToPool(as400);
    }
  }

  /**
   * Execute the call. The call is executed as a direct call to a specified
   * remote library.
   */
  private void executeWithoutCatcher(SystemEntry syse, AS400 as400, ProgramParameter[] parms, Program invokingProgram,
      RunUnit ivRunUnit) throws JavartException {
    ProgramCall programCall = new ProgramCall(as400);
    CallOptions ivData = syse.options;
    try {
      String pgmName = ivData.getAlias();
      String libName = ivData.getLibrary();

      String fullyStringerfiedPgmName;
      if (libName != null && libName.length() > 0) {
        // Library names are uppercased for the path. The program name is used exactly as given.
        fullyStringerfiedPgmName =
            new StringBuffer("/QSYS.LIB/").append(libName.toUpperCase()).append(".LIB/").append(pgmName).append(
                ".PGM").toString();
      } else {
        // With no library given, the program is found through the library list.
        fullyStringerfiedPgmName = new StringBuffer("/QSYS.LIB/%LIBL%.LIB/").append(pgmName).append(".PGM").toString();
      }
      programCall.setProgram(fullyStringerfiedPgmName, parms);

      boolean result = programCall.run();
      if (!result) {
        String errTxt = "";
        if (programCall != null && programCall.getMessageList() != null) {
          AS400Message[] messages = programCall.getMessageList();
          for (int i = 0; i < messages.length; i++)
            errTxt = errTxt + messages[i].toString() + "    ";
        }
        // Runtime error from call to {0}@{1}: {2}
        throw new JavartException(getAS400_APPLICATION_ERROR(), makeMessage(invokingProgram, ivRunUnit,
            getAS400_APPLICATION_ERROR(), new Object[] { as400.getSystemName(), ivData.getAlias(), errTxt }));
      }
    } catch (PropertyVetoException pve) {
      throw new JavartException(getAS400_EXCEPTION_CAUGHT(), makeMessage(invokingProgram, ivRunUnit,
          getAS400_EXCEPTION_CAUGHT(), new Object[] { pve.getClass().toString(), pve.getMessage(),
              ivData.getAlias(), as400.getSystemName() }));
    } catch (UnsupportedEncodingException uee) {
      throw new JavartException("EGL0145E", makeMessage(invokingProgram, ivRunUnit, "EGL0145E", new Object[] { ivData
          .getConversionTable() }));
    } catch (AS400SecurityException sece) {
      createException(sece, ivData, invokingProgram, ivRunUnit);
    } catch (ObjectDoesNotExistException odne) {
      throw new JavartException(getAS400_EXCEPTION_CAUGHT(), makeMessage(invokingProgram, ivRunUnit,
          getAS400_EXCEPTION_CAUGHT(), new Object[] { odne.getClass().toString(), odne.getMessage(), ivData.getAlias(),
              as400.getSystemName() }));
    } catch (ErrorCompletingRequestException ecre) {
      throw new JavartException(getAS400_EXCEPTION_CAUGHT(), makeMessage(invokingProgram, ivRunUnit,
          getAS400_EXCEPTION_CAUGHT(), new Object[] { ecre.getClass().toString(), ecre.getMessage(),
              ivData.getAlias(), as400.getSystemName() }));
    } catch (ConnectionDroppedException cde) {
      throw new JavartException("EGL0093E", makeMessage(invokingProgram, ivRunUnit, "EGL0093E", new Object[] {
          as400.getSystemName(), cde.getMessage() }));
    } catch (IOException ioe) {
      throw new JavartException("EGL0093E", makeMessage(invokingProgram, ivRunUnit, "EGL0093E", new Object[] {
          as400.getSystemName(), ioe.getMessage() }));
    } catch (JavartException re) {
      // Rethrow this to avoid confusion if anything above was thrown
      throw re;
    } catch (Exception e) {
      // Note, we catch for other errors just to be safe - this should
      // stay at the end of the exception list.
      throw new JavartException(getAS400_EXCEPTION_CAUGHT(), makeMessage(invokingProgram, ivRunUnit,
          getAS400_EXCEPTION_CAUGHT(), new Object[] { e.getClass().toString(), e.getMessage(), ivData.getAlias(),
              as400.getSystemName() }));
    } finally {
      // Clean up the resources of interest
      connectionPool.returnConnectionToPool(as400);
    }
  }

  /**
   * Helper method to report errors.
   */
  protected void throwRemoteErrorException(Program invokingProgram, String pgmName, String serverName,
      StringBuffer date, StringBuffer time, String errorCode, String errorText) throws JavartException {
    throw new JavartException("EGL0080E", makeMessage(invokingProgram, invokingProgram._runUnit(), "EGL0080E",
        new Object[] { pgmName, date, time, serverName, errorCode, errorText }));

  }

  /**
   * This method commits the LUW on the remote system (that required it).
   * 
   * @throws JavartException
   *           on error.
   */
  public void commit(RunUnit ru) throws JavartException
  {
    sendReqToServers(COMMIT_REQ, ru);
  }

  /**
   * This method rolls back the changes made on the remote system.
   * 
   * @throws JavartException
   *           on error.
   */
  public void rollback(RunUnit ru) throws JavartException
  {
    sendReqToServers(ROLLBACK_REQ, ru);
  }

  /**
   * This method exits the activation group thereby cleaning up any information
   * that should not be retained. The system removal list is then cleared.
   * 
   * @throws JavartException
   *           on error.
   */
  public void exit(RunUnit ru) throws JavartException
  {

    if (systemEntries.size() > 0) {
      ProgramParameter[] parms = new ProgramParameter[1];
      // One header serves all systems, with STOP_ACTIVATION_GROUP_REQ in byte 1.
      byte[] headerBytes = buildHeader(STOP_ACTIVATION_GROUP_REQ);
      parms[0] = new ProgramParameter(headerBytes, headerBytes.length);
      Program invokingProgram = ru.activeProgram();
      for (Iterator i = systemEntries.iterator(); i.hasNext();) {
        SystemEntry entry = (SystemEntry) i.next();
        AS400 as400 = null;
        try {
          as400 = getConnectFromAs400Pool(invokingProgram, entry.location, entry);
          execute(entry, as400, parms, false, invokingProgram, ru);
          connectionPool.returnConnectionToPool(as400);
        } catch (JavartException e) {
          // errors on exit are ignored
        }
      }
      // The set is cleared even when some systems failed, since errors on exit are ignored.
      systemEntries.clear();
    }
  }

  /**
   * In java400 the transfer cleanup uses a function similar to exit.
   * 
   * @param ru -
   *          the run unit doing this work.
   * @param cleanupOption -
   *          indicates that a cleanup is needed.
   * @throws JavartException
   *           on error.
   */
  public void transferCleanup(RunUnit ru, boolean cleanupOption) throws JavartException
  {
    // The activation groups are ended only when cleanup is requested.
    if (!cleanupOption)
      return;

    exit(ru); // Just use the platform dependent exit logic
  }

  /**
   * This method builds the header for the communications buffer for a request
   * that carries no parameters.
   * 
   * @param switchValue
   *          - the switch value indicating the type of request
   * @return the header bytes.
   */
  protected byte[] buildHeader(int switchValue) {
    byte[] headerBytes = new byte[HEADER_MIN_SIZE];
    switch (switchValue) {
    case COMMIT_REQ:
      // Only byte 1 is set. Every other byte, including the parm count, stays zero, so control
      // requests carry no parameters.
      headerBytes[1] = COMMIT_REQ;
      break;
    case ROLLBACK_REQ:
      headerBytes[1] = ROLLBACK_REQ;
      break;
    case STOP_ACTIVATION_GROUP_REQ:
      headerBytes[1] = STOP_ACTIVATION_GROUP_REQ;
      break;
    default:
      // Any other switch value is sent as a client-LUW request with no parms.
      headerBytes[1] = SERVER_REQ_CLIENT_LUW;
    }
    return headerBytes;
  }

  /**
   * This method builds the header for the communications buffer. It is
   * dependent on the platform - the result is compiled.
   * 
   * @param aName -
   *          the program name to use when there is no alias
   * @param syse -
   *          The system entry containing all pertinent information
   * @param parmLengths -
   *          the lengths (in bytes) of each parm.
   * @param maxNameLength -
   *          upper bounds on the length of the pgm name
   * @param hasASpecialTypeParameter -
   *          indicates if we are using special parm passing
   * @return the header bytes.
   */
  protected byte[] buildHeader(String aName, SystemEntry syse, int[] parmLengths, int maxNameLength,
      boolean hasASpecialTypeParameter) {
    ConversionAttributeSet attrs = syse.attrs;
    // The header is 40 bytes of fixed fields plus one 4-byte length per parm, so three parms give
    // a 52-byte header.
    ByteStorage bs = new ByteStorage(HEADER_MIN_SIZE + parmLengths.length * 4);
    // need platform info first
    attrs.apply(bs);
    // The first short is the LUW switch: 0 for a client-controlled LUW, 1 for any other setting.
    if (syse.options.getLuwControl() == SERVER_REQ_CLIENT_LUW) {
      bs.storeShort((short) SERVER_REQ_CLIENT_LUW);
    } else {
      bs.storeShort((short) SERVER_REQ_SERVER_LUW);
    }

    // figure out what the caller type is
    //
    if (syse.options.getRemotePgmType() == 0
        && !hasASpecialTypeParameter) {
      // The caller type is 3 for remote program type 0, 4 for type 0 when the args travel in one
      // buffer, and 1 for all other types.
      bs.storeShort((short) EGL_APP_V7);
    } else if (syse.options.getRemotePgmType() == 0
        && hasASpecialTypeParameter) // cso7
    {
      bs.storeShort((short) EGL_APP_V7_SPECIAL);
    } else {
      bs.storeShort((short) EXTERNALLY_DEFINED);
    }

    // Now some name info, there is a pad in this area to deal with size
    String pgmOrAlias = syse.options.getAlias();
    if (pgmOrAlias == null || pgmOrAlias.length() == 0) {
      pgmOrAlias = aName;
    }
    pgmOrAlias = pgmOrAlias.toUpperCase();
    // Note, we trim for now as this should be ok, if we need to send something
    // bigger than this
    // we should verify the length in CallOptions or earlier, hence the path
    // parameter
    if (pgmOrAlias.length() >= maxNameLength) {
      // Names of 11 or more characters are cut to 10. For example, "PAYROLLCALC1" becomes
      // "PAYROLLCAL".
      pgmOrAlias = pgmOrAlias.substring(0, maxNameLength - 1);
    }
    CallerUtil.storeStringNoBidi(bs, pgmOrAlias);
    // Move to the fixed library offset no matter how many bytes the name took, so the library
    // always starts at byte 15.
    bs.setPosition(REQ_HEADER_LIBRARY_NAME_OFFSET);
    // Need to store the library - default to QEGL if not there
    String lib = syse.options.getLibrary();
    if (lib == null || lib.trim().length() == 0) {
      lib = DEF_AS400_LIB;
    } else {
      lib = lib.toUpperCase();
      // Note, we trim for now as this should be ok, if we need to send
      // something
      // bigger than this
      // we should verify the length in CallOptions or earlier, hence the path
      // parameter
      if (lib.length() >= MAX_AS400_LIBRARY) {
        // Library names of 11 or more characters are cut to 10, like program names.
        lib = lib.substring(0, MAX_AS400_LIBRARY - 1);
      }
    }
    CallerUtil.storeStringNoBidi(bs, lib);
    // number of parms is required for all users
    bs.setPosition(REQ_HEADER_NUMBER_OF_PARMS_OFFSET);
    // The parm count goes at offset 38, and the lengths follow from offset 40 in argument order.
    bs.storeShort(parmLengths.length);
    // lengths
    for (int i = 0; i < parmLengths.length; i++) {
      bs.storeInt(parmLengths[i]);
    }

    return bs.getBytes();
  }

  /**
   * This is the method that actually sends the request (commit, rollback) to
   * the various server types. The request is sent to all systems currently
   * active; systems that handled it are removed from systemEntries.
   * 
   * @param c -
   *          the switch value
   * @param ru -
   *          the run unit doing this work.
   * @throws JavartException
   *           on error.
   */
  private void sendReqToServers(int c, RunUnit ru) throws JavartException
  {
    JavartException re = null;
    // There is nothing to send when no client-LUW system has been called.
    if (systemEntries.size() == 0) {
      return;
    }
    // Create the stdheader resolved
    ProgramParameter[] parms = new ProgramParameter[1];
    byte[] headerBytes = buildHeader(c);
    parms[0] = new ProgramParameter(headerBytes, headerBytes.length);
    // process all the entries of interest
    for (Iterator i = systemEntries.iterator(); i.hasNext();) {
      SystemEntry entry = (SystemEntry) i.next();
      AS400 as400 = null;
      try {
        as400 = getConnectFromAs400Pool(ru.activeProgram(), entry.location, entry);
        execute(entry, as400, parms, false, ru.activeProgram(), ru);
        // Entries that handled the request are removed. Failed entries stay in the set.
        i.remove();
      } catch (JavartException e) {
        // we keep going and attempt to handle the others.
        // During a commit - we will attempt to roll back these updates.
        if (re == null) {
          // Only the first failure is reported. Later failures are dropped.
          if (c == COMMIT_REQ) {
            re = new JavartException("EGL0091E", makeMessage(null, ru, "EGL0091E", new Object[] { entry.location,
                e.getMessage() }));

            // the remaining systems get a rollback request
            headerBytes = buildHeader(ROLLBACK_REQ);
            // After a failed commit, the entries that come later in iteration order get a rollback
            // instead. Entries already committed are not touched again.
            parms[0] = new ProgramParameter(headerBytes, headerBytes.length);
          } else {
            re = new JavartException("EGL0092E", makeMessage(null, ru, "EGL0092E", new Object[] { entry.location,
                e.getMessage() }));

          }

        }
      } finally {
        // The connection goes back to the pool after every entry, whether it succeeded or failed.
        if (as400 != null) {
          connectionPool.returnConnectionToPool(as400);
          as400 = null;
        }
      }
    }
    // We had some type of problem
    if (re != null) {
      // This is thrown only after every entry has been tried.
      throw re;
    }
  }

  /**
   * Helper method to get the correct conversion table.
   * 
   * @param ivData
   * @return ConversionAttributeSet
   */
  protected ConversionAttributeSet getConvAttrSet(Program invokingProgram, CallOptions ivData) throws JavartException {
    String cvt = ivData.getConversionTable();
    if (cvt == null || cvt.trim().length() == 0) {
      // With no table given, ASCII platforms use the platform default and others use CSOE037. The
      // choice is stored in options, so later reads see it.
      if (Platform.IS_ASCII) {
        // Set the conversion table to be the default table for this platform.
        ivData.setConversionTable(CallerUtil.defaultConversionTable());
      } else {
        ivData.setConversionTable(Java400Caller.DEF_AS400_CONVT);
      }
    }
    return CallerUtil.getConversionAttrs(invokingProgram, ivData.getConversionTable());
  }
  
  /**
   * Message keys for caught AS400 exceptions and remote application errors.
   */
  protected String getAS400_EXCEPTION_CAUGHT() { return "EGL0089E"; }  
  protected String getAS400_APPLICATION_ERROR() { return "EGL0095E"; } 
  
  private static boolean hasASpecialTypeParameter(JavartSerializable[] args) {
    // One special-type argument is enough to send all the arguments in the single-buffer form.
    for (int i = 0; i < args.length; i++) {
      if (ByteStorageUtil.isSpecialType(args[i]))
        return true;
    }
    return false;
  }

}
