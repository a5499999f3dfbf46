package com.ibm.javart.calls;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.AS400Message;
import com.ibm.as400.access.AS400SecurityException;
import com.ibm.as400.access.ConnectionDroppedException;
import com.ibm.as400.access.ErrorCompletingRequestException;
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
import com.ibm.javart.services.ServiceCore;
import com.ibm.javart.util.ByteStorageUtil;
import com.ibm.javart.util.FacesUtil;
import com.ibm.javart.util.JavartUtil;

import java.beans.PropertyVetoException;
import java.io.IOException;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpSession;

public class Java400Caller implements Caller, RecoverableResource {

    private static final long serialVersionUID = 70L;
    public static final String DEF_CURRENT = "*CURRENT";
    public static final String DEF_AS400_LIB = "*LIBL";
    private static final String DEF_CURLIB = "*CURLIB/";
    private static final String DEF_PGM = ".PGM";
    protected static final String DEF_SRVPGM = ".SRVPGM";
    private static final String DEF_LIB = ".LIB/";
    private static final String DEF_QSYS = "/QSYS.LIB/";
    public static final String DEF_AS400_CONVT = "CSOE037";
    public static final String VGEN_AS400_CATCHER_PGM = "/QSYS.LIB/QEGL.LIB/QVGNSRVR.PGM";

    static final short HEADER_MIN_SIZE = 40;
    /**
     * Only its length (3) is used, as the number of chars read from the error return area.
     */
    static final String CS_ERROR_CODE = new String("693");
    /**
     * Three U+0000 chars. A returned error code equal to this counts as success in execute; any
     * other value raises the remote error.
     */
    static final String VALID_RCS = new String(new char[3]);

    static final int SERVER_REQ_CLIENT_LUW = 0x00;
    static final int SERVER_REQ_SERVER_LUW = 0x01;
    static final int COMMIT_REQ = 0x02;
    static final int ROLLBACK_REQ = 0x03;
    static final int STOP_ACTIVATION_GROUP_REQ = 0x04;

    static final int EXTERNALLY_DEFINED = 0x01;
    static final int EGL_APP_V7 = 0x03;
    static final int EGL_APP_V7_SPECIAL = 0x04;
    static final int EXTERNALLY_DEFINED_SPECIAL = 0x05;

    private static final short MAX_AS400_PGMNAME = 11;
    private static final short MAX_AS400_LIBRARY = 11;

    /**
     * Request header layout by byte offset: switch short at 0, caller type short at 2, program
     * name at 4 (11 chars), library at 15 (11 chars), error return at 27 (11 chars), parameter
     * count short at 38, then one int length per parameter from 40. With three parameters the
     * header is 40 + 3 * 4 = 52 bytes.
     */
    static final short REQ_HEADER_REQ_SWITCH_OFFSET = 0; // short
    static final short REQ_HEADER_CALLER_TYPE_OFFSET = 2; // short
    static final short REQ_HEADER_PGM_NAME_OFFSET = 4; // 11 chars
    static final short REQ_HEADER_LIBRARY_NAME_OFFSET = 15; // 11 chars
    static final short REQ_HEADER_ERROR_RETURN_OFFSET = 27; // 11 chars
    static final short REQ_HEADER_NUMBER_OF_PARMS_OFFSET = 38; // short
    static final short REQ_HEADER_LENGTHS_OFFSET = 40; // integer array

    static final short REFERENCE_TYPE_FIXED = 1;
    static final short REFERENCE_TYPE_VARIABLE = 2;

    /**
     * Zero padding used to left-fill the returned date and time to six digits.
     *
     */
    protected static final String[] zeros = {"000000", "00000", "0000", "000", "00", "0"};

    /**
     * This class defines an AS/400 system and user entry.
     *
     */
    protected class SystemEntry implements Serializable {

        private static final long serialVersionUID = 70L;

        /** Options for the call **/
        public CallOptions options;
        /** The conversion attributes - initialized lazily **/
        private ConversionAttributeSet conversionAttributeSet = null;
        /** The location **/
        public String location;
        /** The user ID **/
        public String user;
        /** The user password - tea encrypted unless empty or *CURRENT **/
        public String pwd;

        /**
         * Lazy accessor for the conversion attribute set. If no conversion table was set on the call options, the
         * CCSID of the server connection is used to choose one.
         */
        public ConversionAttributeSet getConversionAttributeSet(Program program, IJava400Connection connection) throws JavartException {

            // The set is computed once per entry. If the connection reports a negative CCSID,
            // nothing is set and null is returned, so the next request tries again.
            if (conversionAttributeSet == null) {
                if (options.getConversionTable() == null || options.getConversionTable().length() == 0) {
                    AS400 connectionToolkitObj = connection.getAS400Connection(program);
                    int ccsid = connectionToolkitObj.getCcsid();

                    if (ccsid > -1) {
                        // The CCSID is left-padded to three digits after "CSOE": 5 gives
                        // "CSOE005", 37 gives "CSOE037", 500 gives "CSOE500". The chosen name is
                        // written back into the call options.
                        if (ccsid < 10) {
                            options.setConversionTable(new StringBuffer("CSOE00").append(String.valueOf(ccsid)).toString());
                        } else if (ccsid < 100) {
                            options.setConversionTable(new StringBuffer("CSOE0").append(String.valueOf(ccsid)).toString());
                        } else {
                            options.setConversionTable(new StringBuffer("CSOE").append(String.valueOf(ccsid)).toString());
                        }

                        conversionAttributeSet = CallerUtil.getConversionAttrs(program, options.getConversionTable());
                    }
                } else {
                    conversionAttributeSet = getConvAttrSet(program, options);
                }
            }

            return conversionAttributeSet;
        }

        public boolean equals(Object obj) {

            if (obj instanceof SystemEntry) {

                SystemEntry seObj = (SystemEntry) obj;

                // Entries match on location and user only. The HashSet therefore keeps one entry
                // per system and user, and adding a later entry for the same pair keeps the first
                // one with its options. Location and user must be non-null, which initSystemEntry
                // ensures.
                if (seObj.location.equals(location) && seObj.user.equals(user)) {
                    return true;
                }
            }

            return false;
        }

        public int hashCode() {

            // Uses the same two fields as equals, so equal entries hash alike.
            return location.hashCode() + user.hashCode();
        }
    }

    /** The list of distinct system/user entries **/
    protected HashSet systemEntries = new HashSet();

    /**
     * Sends the request to the host as400 server.
     *
     * @param pgmName The name of the program to call.
     * @param args The arguments to the program.
     * @param options The options that apply to this call.
     * @param program The program triggering this call.
     */
    public void call(String pgmName, JavartSerializable[] args, CallOptions options, Program program) throws JavartException {

        // Registering first lets this caller receive commit, rollback and run unit cleanup for the
        // entries in systemEntries.
        program._runUnit().registerResource(this);

        // Default the options for this call.
        options = CallerUtil.finalizeOptions(options, program);

        // Only build the trace message when trace is on
        Trace traceComp = program._runUnit().getTrace();

        if (traceComp.traceIsOn(1)) {
            StringBuffer buf = new StringBuffer("    CALL java400(");

            buf.append(pgmName);
            buf.append(" @");
            buf.append(options.getLocation());
            buf.append(')');
            buf.append(JavartUtil.LINE_SEPARATOR);
            buf.append("        Remote User ID: ");
            buf.append(options.getUserId());
            buf.append(JavartUtil.LINE_SEPARATOR);
            buf.append("        Remote Password: ********");
            traceComp.put(buf.toString());

        }
        if (traceComp.traceIsOn(32)) {
            traceComp.put(options);
        }

        // Create the system entry for this call.
        SystemEntry entry = initSystemEntry(program, pgmName, options);

        // create a connection for the entry
        IJava400Connection connection = connect(program, pgmName, entry);

        try {
            // Remote program types 0 and 1 go through the catcher program with a request header.
            // Any other type calls the program directly with raw parameters.
            if (options.getRemotePgmType() != 1 && options.getRemotePgmType() != 0) {
                callWithoutCatcher(pgmName, args, program, entry, connection, traceComp);
            } else {
                callWithCatcher(pgmName, args, program, entry, connection, traceComp);
            }

            // Reached only when the call completed without a JavartException; failures are handed
            // to CallerUtil.callError instead.
            program.egl__core__SysVar.errorCode.setValue("00000000");
            if (traceComp.traceIsOn(1)) {
                StringBuffer buf = new StringBuffer("    CALL(");

                buf.append(pgmName).append(") returned OK");
                traceComp.put(buf.toString());
            }
        } catch (JavartException e) {
            CallerUtil.callError(pgmName, e, program);
        }
    }

    /**
     * Call the program.
     *
     * @param pgmName The name of the program to call.
     * @param args The arguments to the program.
     * @param program The program triggering this call.
     * @param entry The system entry.
     * @param connection The underlying connection resources.
     * @param traceComp The trace component.
     *
     * @throws JavartException
     */
    private void callWithoutCatcher(String pgmName, JavartSerializable[] args, Program program, SystemEntry entry, IJava400Connection connection, Trace traceComp)
            throws JavartException {

        // Convert the arguments to byte arrays.
        ByteStorage param[] = new ByteStorage[args.length];
        byte[] paramData[] = new byte[args.length][];

        if (args.length > 0) {
            try {

                CallerUtil.argsToBytes(args, param, entry.getConversionAttributeSet(program, connection), paramData);
            } catch (JavartException e) {
                connection.returnConnection2Pool(program);
                CallerUtil.paramPassingError(pgmName, e, program);
            }
        }

        if (traceComp.traceIsOn(16)) {
            traceComp.put("Data before the call.");
            for (int i = 0; i < paramData.length; i++) {
                traceComp.put("Argument Data");
                traceComp.putBytes(paramData[i]);
            }
        }

        // Set up the program parameters.
        ProgramParameter[] parms = new ProgramParameter[args.length];

        // Each argument is passed as a parameter sized to its converted bytes. After the call, its
        // output data replaces those bytes.
        for (int i = 0; i < paramData.length; i++)
            parms[i] = new ProgramParameter(paramData[i], paramData[i].length);

        // Invoke the call and wait for the result.
        executeWithoutCatcher(entry, connection, parms, program);

        // Pull the results out of the return and unpack it.
        for (int i = 0; i < paramData.length; i++)
            paramData[i] = parms[i].getOutputData();

        if (traceComp.traceIsOn(16)) {
            traceComp.put("Data after the call.");
            for (int i = 0; i < paramData.length; i++) {
                traceComp.put("Argument Data");
                traceComp.putBytes(paramData[i]);
            }
        }

        // Unpack the data into the host variables.
        if (args.length > 0) {
            try {

                CallerUtil.bytesToArgs(paramData, args, param, program);
            } catch (JavartException e) {
                CallerUtil.paramPassingError(pgmName, e, program);
            }
        }
    }

    /**
     * Call the program through the catcher.
     *
     * @param pgmName The name of the program to call.
     * @param args The arguments to the program.
     * @param program The program triggering this call.
     * @param entry The system entry.
     * @param connection The underlying connection resources.
     * @param traceComp The trace component.
     *
     * @throws JavartException
     */
    private void callWithCatcher(String pgmName, JavartSerializable[] args, Program program, SystemEntry entry, IJava400Connection connection, Trace traceComp)
            throws JavartException {

        CallOptions options = entry.options;

        // register present system entry with the transaction if LUW scoped
        if (options.getLuwControl() == 0) {
            // Only entries under LUW control 0 are remembered; their systems get later commit,
            // rollback and stop requests.
            systemEntries.add(entry);
        }

        // Set up the program parameters.
        boolean useSpecialReturn = hasASpecialTypeParameter(args);
        // With a special parameter, all arguments travel in one comm area, so the call has two
        // parameters: the header and that area. Otherwise slot 0 is the header and each argument
        // has its own slot from 1.
        ProgramParameter[] parms = new ProgramParameter[useSpecialReturn ? 2 : args.length + 1];

        ByteStorage[] param = new ByteStorage[args.length];
        byte[] paramData[] = new byte[args.length][];

        // Convert the arguments to byte arrays.
        if (args.length > 0) {
            try {
                if (useSpecialReturn) {
                    // Arguments packed with argsToBytesCso7 must be unpacked with the matching
                    // bytesToArgsCso7 below.
                    ByteStorageUtil.argsToBytesCso7(program, args, param, entry.getConversionAttributeSet(program, connection), paramData);
                } else {
                    CallerUtil.argsToBytes(args, param, entry.getConversionAttributeSet(program, connection), paramData);
                }
            } catch (JavartException e) {
                connection.returnConnection2Pool(program);
                CallerUtil.paramPassingError(pgmName, e, program);
            }
        }

        if (traceComp.traceIsOn(16)) {
            traceComp.put("Data before the call.");
            for (int i = 0; i < paramData.length; i++) {
                traceComp.put("Argument Data");
                traceComp.putBytes(paramData[i]);
            }
        }

        // Pack the argument byte arrays into a vgen request.

        byte[] remoteBuf = buildHeader(pgmName, entry, packBytes(program, pgmName, paramData, args, parms, options, entry.getConversionAttributeSet(program, connection), useSpecialReturn),
                                       MAX_AS400_PGMNAME, useSpecialReturn, entry.getConversionAttributeSet(program, connection));
        // The header goes into slot 0 only after packBytes has filled the other slots, because the
        // header carries their lengths.
        parms[0] = new ProgramParameter(remoteBuf, remoteBuf.length);

        // Invoke the call and wait for the result.
        execute(entry, connection, parms, useSpecialReturn, program);

        // Pull the results out of the return and unpack it.

        unpackReturnBytes(parms, paramData, entry.getConversionAttributeSet(program, connection), useSpecialReturn);

        if (traceComp.traceIsOn(16)) {
            traceComp.put("Data after the call.");
            for (int i = 0; i < paramData.length; i++) {
                traceComp.put("Argument Data");
                traceComp.putBytes(paramData[i]);
            }
        }

        // Unpack the data into the host variables.
        if (args.length > 0) {
            try {
                if (useSpecialReturn) {
                    ByteStorageUtil.bytesToArgsCso7(paramData, args, param, program, entry.getConversionAttributeSet(program, connection));
                } else {
                    CallerUtil.bytesToArgs(paramData, args, param, program);
                }
            } catch (JavartException e) {
                CallerUtil.paramPassingError(pgmName, e, program);
            }
        }
    }

    protected void unpackReturnBytes(ProgramParameter[] parms, byte[][] paramData, ConversionAttributeSet converters, boolean useSpecialReturns) throws JavartException {

        if (useSpecialReturns) {

            // The conversion attributes are applied before the returned bytes are loaded, so the
            // ints below are read with that set's byte order.
            ByteStorage buffer = new ByteStorage(0);
            converters.apply(buffer);
            buffer.reset(parms[1].getOutputData());

            // Get the lengths of the substrings.
            buffer.setPosition(56);
            // The length table starts at byte 56 of the returned comm area, one int per argument.
            // The argument data follows it back to back, in argument order.
            int[] lengths = new int[paramData.length];

            for (int i = 0; i < paramData.length; i++) {
                lengths[i] = buffer.loadInt();

                if (lengths[i] < 0) {
                    // Negative lengths are taken as their absolute value
                    lengths[i] = lengths[i] * -1;
                }
            }

            for (int i = 0; i < paramData.length; i++) {
                // An argument whose returned length differs gets a new array of that size. Because
                // data is read consecutively, each length must be right for the next argument to
                // line up.
                if (paramData[i].length != lengths[i]) {
                    // reset the array size
                    paramData[i] = new byte[lengths[i]];
                }

                buffer.loadBytes(paramData[i]);
            }

        } else {

            // Pull the results out of the return and unpack it.
            for (int i = 0; i < paramData.length; i++)
                paramData[i] = parms[i + 1].getOutputData();
        }
    }

    protected int[] packBytes(Program program, String pgmName, byte[][] paramData, Object[] args, ProgramParameter[] parms, CallOptions options, ConversionAttributeSet converters,
            boolean useSpecialReturn) throws JavartException {

        if (useSpecialReturn) {
            // The comm area holds the whole argument list and goes in slot 1. The header then
            // declares a single parameter of the comm area's length.
            byte[] bytes = CicsCallerUtil.buildCommArea(program, pgmName, "", (short) 0, args, paramData, options.getParmForm(), options, converters, converters.byteOrder, 32500);
            parms[1] = new ProgramParameter(bytes, bytes.length);

            return new int[] {bytes.length};
        } else {

            // Slot 0 is kept for the header, so argument i goes in slot i + 1.
            int[] lengths = new int[paramData.length];
            for (int i = 0; i < paramData.length; i++) {
                parms[i + 1] = new ProgramParameter(paramData[i], paramData[i].length);
                lengths[i] = paramData[i].length;
            }

            return lengths;
        }
    }

    /**
     * Initializes and returns the system entry.
     *
     * @param program The calling program.
     * @param alias The alias for this call.
     * @param options The call options.
     * @throws JavartException
     */
    protected SystemEntry initSystemEntry(Program program, String alias, CallOptions options) throws JavartException {
        // This changes the shared options: a blank alias defaults to the called name, which is
        // later used in the header and in messages.
        String systemName = options.getLocation();
        String userId = CallerUtil.getRemoteUserId(options.getUserId(), program);
        String password = CallerUtil.getRemotePassword(options.getPassword(), program);

        // Fill in an alias if one wasn't assigned.
        if (options.getAlias() == null || options.getAlias().trim().length() == 0)
            options.setAlias(alias);

        // Create the connection information.
        SystemEntry e = new SystemEntry();

        // Null user and password become empty strings, so equals, hashCode and the *CURRENT check
        // below can rely on them.
        if (userId == null)
            userId = "";

        // Encrypt the password if needed.
        if (password == null || password.length() == 0) {
            password = "";
        } else {
            // A password that already has the "crypto:" prefix is kept as is, so it is never
            // encrypted twice.
            if (!password.startsWith("crypto:")) {
                password = new StringBuffer("crypto:").append((new TeaEncrypter()).encrypt(password)).toString();
            }
        }

        // With no location given, the call goes to localhost.
        if (systemName == null || systemName.length() == 0)
            systemName = "localhost";

        // set both to *CURRENT if user & password blank
        if (options.getRemoteComType() != 30 && userId.length() == 0 && password.length() == 0) {
            userId = DEF_CURRENT;
            password = DEF_CURRENT;
        }
        e.user = userId;
        e.pwd = password;
        e.location = systemName;
        e.options = options;

        return e;
    }

    private static boolean inStatefulRestService(Program program, SystemEntry entry) {
        boolean inRestServ = false;

        // Requires J2EE startup, remote program type 2, a ServiceCore program, and an HTTP session
        // in the naming environment.
        if (program._runUnit().getStartupInfo().isJ2EE() && entry.options.getRemotePgmType() == 2 && program instanceof ServiceCore) {
            if (getSessionId(program._runUnit()) != null) {
                inRestServ = true;
            }
        }

        return inRestServ;
    }

    private static String getSessionId(RunUnit ru) {
        String localId = null;

        // Any failure reading the session counts as no session, so the caller falls back to a new
        // connection.
        try {
            javax.naming.Context context = ru.getInitialContext();
            Map m = context.getEnvironment();
            HttpSession hs = (HttpSession) m.get("com.ibm.javart.services.Rest.restfulService.session");

            if (hs != null) {
                localId = hs.getId();
            }
        } catch (Exception e) //do not throw exception from here, just set the session id to null
        {
        }

        return localId;
    }

    protected IJava400Connection connect(Program program, String name, SystemEntry entry) throws JavartException {

        IJava400Connection result = null;

        // Only JSF handlers and stateful REST services with a session reuse a session-held
        // connection. Every other call creates a new connection.
        if (inJsfHandler(program, entry)) {
            result = getConnection4Session(program, entry, name, FacesUtil.getCurrentSessionId());
        } else if (inStatefulRestService(program, entry)) {
            result = getConnection4Session(program, entry, name, getSessionId(program._runUnit()));
        } else {
            result = createNewConnection(program, entry, name, null);
        }

        return result;
    }

    private IJava400Connection getConnection4Session(Program program, SystemEntry entry, String name, String id) throws JavartException {
        IJava400Connection result = null;
        // Session connections are keyed by location and user, e.g. "SYS1_USER1", so one session
        // reuses one connection per system and user.
        String connectionKey = new StringBuffer(String.valueOf(entry.location)).append('_').append(entry.user).toString();
        result = (IJava400Connection) Java400Connections.getConnectionFromSession(id, connectionKey);

        if (result == null) {
            result = createNewConnection(program, entry, name, id);
            Java400Connections.addConnectionToSession(id, connectionKey, result);
        }

        return result;
    }

    protected IJava400Connection createNewConnection(Program program, SystemEntry entry, String name, String id) throws JavartException {
        return new Java400Connection(entry, name, id);
    }

    private static boolean inJsfHandler(Program program, SystemEntry entry) {
        boolean result = false;

        // only manage connections for j2ee startup and remote program types and required j2ee classes are present
        if (program._runUnit().getStartupInfo().isJ2EE() && entry.options.getRemotePgmType() == 2) {
            // Throwable is caught so that a missing class or context error simply means not in a
            // JSF handler.
            try
            {
                result = FacesUtil.getContext() != null;
            } catch (Throwable e) {}
        }

        return result;
    }

    /**
     * Converts an AS400SecurityException into a more appropriate JavartException.
     *
     * @param as400Exception The AS400SecurityException
     * @param options The caller options
     * @param program The calling program
     */
    static void createException(AS400SecurityException as400Exception, CallOptions options, Program program) throws JavartException {
        String location = options.getLocation();
        String userName = options.getUserId();

        // Each listed return code maps to EGL0088E or EGL0090E. Code 63 also puts the user into
        // the location text. Any unlisted code gives EGL0099E carrying the whole exception. Every
        // path throws.
        switch (as400Exception.getReturnCode()) {
        case 6:
        case 9:
        case 8:
        case 30:
        case 22:
        case 32:
        case 10:
        case 23:
        case 29:
        case 28:
        case 31:
        case 26:
            throw new JavartException("EGL0088E", JavartUtil.errorMessage(program, "EGL0088E", new Object[] {location, as400Exception.getMessage()}));
        case 1:
        case 3:
        case 4:
        case 24:
            throw new JavartException("EGL0090E", JavartUtil.errorMessage(program, "EGL0090E", new Object[] {location, userName, as400Exception.getMessage()}));
        case 63:
            // build new location with user
            StringBuffer locBuf = new StringBuffer("(user:");
            locBuf.append(userName);
            locBuf.append(") ");
            locBuf.append(location);
            throw new JavartException("EGL0088E", JavartUtil.errorMessage(program, "EGL0088E", new Object[] {locBuf.toString(), as400Exception.getMessage()}));
        default:
            throw new JavartException("EGL0099E", JavartUtil.errorMessage(program, "EGL0099E", new Object[] {as400Exception}));
        }
    }

    /**
     * Executes the request
     *
     * @param entry The connection information.
     * @param connection The underlying connection resources.
     * @param parms The program parameters, the request header first.
     * @param useSpecialReturn Whether the special return area is used.
     * @param program The calling program.
     * @throws JavartException
     */
    protected void execute(SystemEntry entry, IJava400Connection connection, ProgramParameter[] parms, boolean useSpecialReturn, Program program) throws JavartException {
        // The catcher program is always the one run here; the real target is named in the header
        // passed in parms[0].
        ProgramCall pgmCall = null;
        AS400 as400Connection = connection.getAS400Connection(program);
        String msgs = "";
        pgmCall = new ProgramCall(as400Connection);
        CallOptions options = entry.options;
        try {
            // Assign the catcher program to the call

            // Build the call
            pgmCall.setProgram(VGEN_AS400_CATCHER_PGM, parms);

            // Issue the call

            // call returns result
            boolean success = pgmCall.run();

            // Did the call succeed?
            if (!success) {
                if (pgmCall != null && pgmCall.getMessageList() != null) {
                    AS400Message[] messages = pgmCall.getMessageList();

                    for (int i = 0; i < messages.length; i++)
                        msgs = new StringBuffer(msgs).append(messages[i].toString()).append("    ").toString();
                }
                throw new JavartException(getAS400_APPLICATION_ERROR(), JavartUtil.errorMessage(program, getAS400_APPLICATION_ERROR(),
                        new Object[] {as400Connection.getSystemName(), options.getAlias(), msgs}));
            }

            byte[] xd = parms[0].getOutputData();

            ByteStorage bd = new ByteStorage(xd);
            entry.getConversionAttributeSet(program, connection).apply(bd);
            // The server fills the header's error return area: a 3-char code followed by the
            // packed date and time read below.
            bd.setPosition(REQ_HEADER_ERROR_RETURN_OFFSET);

            // Get the error code and return message.
            String rcString = bd.loadString(CS_ERROR_CODE.length(), 1);

            if (!VALID_RCS.equals(rcString)) {
                // Get the date and time for the return.
                SmallNumericItem dateItem = new SmallNumericItem("date", -2, 6, (byte) 9, "p6;");
                SmallNumericItem timeItem = new SmallNumericItem("time", -2, 6, (byte) 9, "p6;");

                dateItem.loadFromBuffer(bd, program);
                timeItem.loadFromBuffer(bd, program);

                StringBuffer date = new StringBuffer(dateItem.toConcatString(program));
                StringBuffer time = new StringBuffer(timeItem.toConcatString(program));

                // zeros[n] holds 6 - n zeros, so an n-digit value is left-padded to six, e.g.
                // 10203 becomes "010203". An empty string gets all six.
                if (date.length() < 6)
                    date.insert(0, zeros[date.length()]);
                if (time.length() < 6)
                    time.insert(0, zeros[time.length()]);

                // Each insert shifts the later chars, hence positions 2 then 5: "010203" becomes
                // "01/02/03", and the time is formatted the same way with colons.
                date.insert(2, '/');
                date.insert(5, '/');
                time.insert(2, ':');
                time.insert(5, ':');

                // Format the error information and throw it up the chain.
                StringValue errorCode = new StringItem("errorCode", -2, "S;");
                StringValue errorMsg = new StringItem("message", -2, "S;");

                // Pull out the extra error info only from the special return area of remote program type 0.
                if (parms.length > 1 && useSpecialReturn && entry.options.getRemotePgmType() == 0) {
                    CicsCallerUtil.hasErrorMsg(program, options.getAlias(), parms[1].getOutputData(), 0, options, errorCode, errorMsg);
                }
                throwRemoteErrorException(program, options.getAlias(), as400Connection.getSystemName(), date, time, errorCode.getValue(), errorMsg.getValue());

            }
        } catch (PropertyVetoException pve) {
            throw new JavartException(getAS400_EXCEPTION_CAUGHT(), JavartUtil.errorMessage(program, getAS400_EXCEPTION_CAUGHT(),
                    new Object[] {pve.getClass().toString(), pve.getMessage(), options.getAlias(), as400Connection.getSystemName()}));
        } catch (UnsupportedEncodingException uee) {
            throw new JavartException("EGL0145E", JavartUtil.errorMessage(program, "EGL0145E", new Object[] {options.getConversionTable()}));
        } catch (AS400SecurityException e) {
            // createException throws on every path, so this branch never falls through.
            createException(e, options, program);
        } catch (ObjectDoesNotExistException e) {
            throw new JavartException("EGL0094E", JavartUtil.errorMessage(program, "EGL0094E", new Object[] {as400Connection.getSystemName()}));
        } catch (ErrorCompletingRequestException ece) {
            throw new JavartException(getAS400_EXCEPTION_CAUGHT(), JavartUtil.errorMessage(program, getAS400_EXCEPTION_CAUGHT(),
                    new Object[] {ece.getClass().toString(), ece.getMessage(), options.getAlias(), as400Connection.getSystemName()}));
        } catch (ConnectionDroppedException cde) {
            throw new JavartException("EGL0093E", JavartUtil.errorMessage(program, "EGL0093E", new Object[] {as400Connection.getSystemName(), cde.getMessage()}));
        } catch (IOException ioe) {
            throw new JavartException("EGL0093E", JavartUtil.errorMessage(program, "EGL0093E", new Object[] {as400Connection.getSystemName(), ioe.getMessage()}));
        } catch (JavartException je) {
            throw je;
        } catch (Exception e) {
            throw new JavartException(getAS400_EXCEPTION_CAUGHT(), JavartUtil.errorMessage(program, getAS400_EXCEPTION_CAUGHT(),
                    new Object[] {e.getClass().toString(), e.getMessage(), options.getAlias(), as400Connection.getSystemName()}));

        }

        finally {
            // The connection goes back to the pool on every path, success or failure.
            connection.returnConnection2Pool(program);
        }
    }

    /**
     * Executes the request from the externally defined parm form
     *
     * @param entry The connection information.
     * @param connection The underlying connection resources.
     * @param parms The program parameters.
     * @param program The calling program.
     * @throws JavartException
     */
    private void executeWithoutCatcher(SystemEntry entry, IJava400Connection connection, ProgramParameter[] parms, Program program) throws JavartException {
        ProgramCall pgmCall = null;
        AS400 as400Connection = connection.getAS400Connection(program);

        pgmCall = new ProgramCall(as400Connection);
        CallOptions options = entry.options;
        try {
            // The target is called by its qualified path, e.g. "/QSYS.LIB/%LIBL%.LIB/PROG1.PGM", with no request
            // header.
            pgmCall.setProgram(getQualifiedProgramName(options, DEF_PGM), parms);

            // Did the call succeed?
            if (!pgmCall.run()) {
                String msgs = "";

                if (pgmCall != null && pgmCall.getMessageList() != null) {
                    AS400Message[] messages = pgmCall.getMessageList();

                    for (int i = 0; i < messages.length; i++)
                        msgs = new StringBuffer(msgs).append(messages[i].toString()).append("    ").toString();
                }

                throw new JavartException(getAS400_APPLICATION_ERROR(), JavartUtil.errorMessage(program, getAS400_APPLICATION_ERROR(),
                        new Object[] {as400Connection.getSystemName(), options.getAlias(), msgs}));
            }
        } catch (PropertyVetoException pve) {
            throw new JavartException(getAS400_EXCEPTION_CAUGHT(), JavartUtil.errorMessage(program, getAS400_EXCEPTION_CAUGHT(),
                    new Object[] {pve.getClass().toString(), pve.getMessage(), options.getAlias(), as400Connection.getSystemName()}));
        } catch (UnsupportedEncodingException uee) {
            throw new JavartException("EGL0145E", JavartUtil.errorMessage(program, "EGL0145E", new Object[] {options.getConversionTable()}));
        } catch (AS400SecurityException e) {
            createException(e, options, program);
        } catch (ObjectDoesNotExistException e) {
            throw new JavartException(getAS400_EXCEPTION_CAUGHT(), JavartUtil.errorMessage(program, getAS400_EXCEPTION_CAUGHT(),
                    new Object[] {e.getClass().toString(), e.getMessage(), options.getAlias(), as400Connection.getSystemName()}));
        } catch (ErrorCompletingRequestException ece) {
            throw new JavartException(getAS400_EXCEPTION_CAUGHT(), JavartUtil.errorMessage(program, getAS400_EXCEPTION_CAUGHT(),
                    new Object[] {ece.getClass().toString(), ece.getMessage(), options.getAlias(), as400Connection.getSystemName()}));
        } catch (ConnectionDroppedException cde) {
            throw new JavartException("EGL0093E", JavartUtil.errorMessage(program, "EGL0093E", new Object[] {as400Connection.getSystemName(), cde.getMessage()}));
        } catch (IOException ioe) {
            throw new JavartException("EGL0093E", JavartUtil.errorMessage(program, "EGL0093E", new Object[] {as400Connection.getSystemName(), ioe.getMessage()}));
        } catch (JavartException je) {
            throw je;
        } catch (Exception e) {
            throw new JavartException(getAS400_EXCEPTION_CAUGHT(), JavartUtil.errorMessage(program, getAS400_EXCEPTION_CAUGHT(),
                    new Object[] {e.getClass().toString(), e.getMessage(), options.getAlias(), as400Connection.getSystemName()}));
        }

        finally {
            connection.returnConnection2Pool(program);
        }
    }

    /**
     * Returns the qualified program name.
     *
     * @param options The call options.
     * @param suffix The program name suffix (.PGM or .SRVPGM).
     */
    protected static String getQualifiedProgramName(CallOptions options, String suffix) {
        // A library "paylib" with alias PROG1 gives "/QSYS.LIB/PAYLIB.LIB/PROG1.PGM"; no library,
        // or a library containing ':', gives "/QSYS.LIB/%LIBL%.LIB/PROG1.PGM". The alias is
        // not uppercased here.
        String localProgramName = options.getAlias();
        String libName = options.getLibrary() == null ? null : options.getLibrary().trim();
        StringBuffer localLibraryName;

        // Check to be sure there's a library name.
        if (libName != null && libName.length() != 0) {
            // If there's a substitution parm - use %LIBL% as the library instead
            if (libName.indexOf(':') == -1) {
                // We have library name (no parm substitution)
                localLibraryName = new StringBuffer(DEF_QSYS).append(libName.toUpperCase()).append(DEF_LIB);
            } else {
                localLibraryName = new StringBuffer(DEF_QSYS).append("%LIBL%").append(DEF_LIB);
            }
        }

        // %LIBL%: the library list
        else {
            localLibraryName = new StringBuffer(DEF_QSYS).append("%LIBL%").append(DEF_LIB);
        }

        return new StringBuffer(localLibraryName.toString()).append(localProgramName).append(suffix).toString();

    }

    /**
     * Creates an exception indicating that an error occurred in the called program.
     *
     * @param program The calling program.
     * @param alias The program alias.
     * @param connectionId The system name.
     * @param date The date of the error.
     * @param time The time of the error.
     * @param cs The remote error code.
     * @param message The remote error message.
     * @throws JavartException
     */
    protected void throwRemoteErrorException(Program program, String alias, String connectionId, StringBuffer date, StringBuffer time, String cs, String message)
            throws JavartException {

        throw new JavartException("EGL0080E", JavartUtil.errorMessage(program, "EGL0080E", new Object[] {alias, date, time, connectionId, cs, message}));

    }

    /**
     * Requests a commit from all connected systems.
     *
     * @param ru The run unit.
     * @throws JavartException
     */
    public void commit(RunUnit ru) throws JavartException {

        sendReqToServers(COMMIT_REQ, ru);
    }

    /**
     * Requests a rollback for all connected systems.
     *
     * @param ru The run unit.
     * @throws JavartException
     *
     */
    public void rollback(RunUnit ru) throws JavartException {

        sendReqToServers(ROLLBACK_REQ, ru);
    }

    /**
     * Requests an exit for all connected systems.
     *
     * @param ru The run unit.
     * @throws JavartException
     */
    public void exit(RunUnit ru) throws JavartException {

        // Errors for each system are ignored, and the whole set is cleared afterwards, so a failed
        // system is not retried.
        if (systemEntries.size() > 0) {

            // Serialize the stop activation group request.
            ProgramParameter[] argArray = new ProgramParameter[1];

            byte[] remoteBuf = buildHeader(STOP_ACTIVATION_GROUP_REQ);
            argArray[0] = new ProgramParameter(remoteBuf, remoteBuf.length);

            // Send the serialized request to the servers. Ignore any errors.
            Program program = ru.activeProgram();

            for (Iterator i = systemEntries.iterator(); i.hasNext();) {
                SystemEntry entry = (SystemEntry) i.next();

                try {
                    IJava400Connection connection = connect(program, entry.location, entry);

                    execute(entry, connection, argArray, false, program);
                    connection.returnConnection2Pool(program);
                } catch (JavartException e) {}

            }

            systemEntries.clear();
        }
    }

    /**
     * The run unit is changing. When it is being removed, an exit is requested for all connected systems.
     *
     */
    public void transferCleanup(RunUnit runUnit, boolean remove) throws JavartException {

        // If we are not removing this run unit, just return
        if (!remove)
            return;

        exit(runUnit);
    }

    /**
     * Builds a VA Generation header with a given request type.
     *
     * @param reqType The request type.
     */
    protected static byte[] buildHeader(int reqType) {

        // Only byte 1 is set; the other 39 bytes stay zero, so commit, rollback and stop requests
        // carry no program name, library or parameters. An unknown request type is sent as
        // SERVER_REQ_CLIENT_LUW.
        byte[] hdr = new byte[HEADER_MIN_SIZE];

        // The request type is at offset 01 of the header.
        switch (reqType) {
        case SERVER_REQ_CLIENT_LUW:
            hdr[1] = SERVER_REQ_CLIENT_LUW;
            break;
        case COMMIT_REQ:
            hdr[1] = COMMIT_REQ;
            break;
        case ROLLBACK_REQ:
            hdr[1] = ROLLBACK_REQ;
            break;
        case STOP_ACTIVATION_GROUP_REQ:
            hdr[1] = STOP_ACTIVATION_GROUP_REQ;
            break;
        default:
            hdr[1] = SERVER_REQ_CLIENT_LUW;
        }

        return hdr;
    }

    /**
     * Builds a VG header containing the program name, library name, and number/length of the arguments.
     *
     * @param alias The default program name.
     * @param entry The connection information.
     * @param lengths The lengths of the call parameters.
     * @param maxStringLength The maximum string length for the client.
     * @param specTrans Whether we're doing special translation.
     * @param conversionAttributeSet The conversion attributes.
     * @return The bytes containing the header.
     */
    protected static byte[] buildHeader(String alias, SystemEntry entry, int[] lengths, int maxStringLength, boolean specTrans, ConversionAttributeSet conversionAttributeSet) {

        ByteStorage barr = new ByteStorage(HEADER_MIN_SIZE + (lengths.length * 4));

        // Determine the catcher program format.
        conversionAttributeSet.apply(barr);

        // The request switch depends on the LUW control
        if (entry.options.getLuwControl() == 0) {
            // This matches callWithCatcher, which records the entry for later commit and rollback
            // only when LUW control is 0.
            barr.storeShort(SERVER_REQ_CLIENT_LUW);
        } else {
            barr.storeShort(SERVER_REQ_SERVER_LUW);
        }

        // Indicate the return type - externally defined or EGL generated
        if (entry.options.getRemotePgmType() == 0 && !specTrans) {
            // Program type 0 maps to 3, or to 4 with the comm area. Type 1 with the comm area maps
            // to 5. Every other case, including type 1 without the comm area, maps to 1.
            barr.storeShort(EGL_APP_V7);
        } else if (entry.options.getRemotePgmType() == 0 && specTrans) {
            barr.storeShort(EGL_APP_V7_SPECIAL);
        } else if (entry.options.getRemotePgmType() == 1 && specTrans) {
            barr.storeShort(EXTERNALLY_DEFINED_SPECIAL);
        } else {
            barr.storeShort(EXTERNALLY_DEFINED);
        }

        // If there is an alias part of the entry, use it as the program name
        // otherwise, use the default program name.
        String targetProgramName = entry.options.getAlias();

        if (targetProgramName == null || targetProgramName.length() == 0) {
            targetProgramName = alias;
        }

        targetProgramName = targetProgramName.toUpperCase();
        // Names of 11 or more chars are cut to maxStringLength - 1. With 11 that keeps 10 chars,
        // e.g. "ABCDEFGHIJKL" becomes "ABCDEFGHIJ".
        if (targetProgramName.length() >= maxStringLength) {
            // Truncate the program name if too long.
            targetProgramName = targetProgramName.substring(0, maxStringLength - 1);
        }

        CallerUtil.storeStringNoBidi(barr, targetProgramName);

        // The library name for the called program.

        // Use the library from the call options, *LIBL if none.
        String thisLibrary = entry.options.getLibrary();

        if (thisLibrary == null || thisLibrary.trim().length() == 0) {
            thisLibrary = "*LIBL";
        } else {
            thisLibrary = thisLibrary.toUpperCase();
            if (thisLibrary.length() >= MAX_AS400_LIBRARY) {
                // Truncate the library name if too long.
                thisLibrary = thisLibrary.substring(0, MAX_AS400_LIBRARY - 1);
            }
        }

        // The explicit position makes the library always start at offset 15, however short the
        // program name is.
        barr.setPosition(REQ_HEADER_LIBRARY_NAME_OFFSET);

        CallerUtil.storeStringNoBidi(barr, thisLibrary);

        // The number of return parameters
        barr.setPosition(REQ_HEADER_NUMBER_OF_PARMS_OFFSET);
        // The count sits after the error return area, which the request leaves unwritten for the
        // server to fill.
        barr.storeShort(lengths.length);

        // The byte count of each of the parms.
        for (int i = 0; i < lengths.length; i++)
            barr.storeInt(lengths[i]);

        return barr.getBytes();
    }

    /**
     * Sends the given request to the connected servers.
     *
     * @throws JavartException
     */
    private void sendReqToServers(int reqType, RunUnit ru) throws JavartException {

        if (systemEntries.size() == 0)
            return;

        // Serialize the request.
        JavartException exception = null;
        ProgramParameter[] argArray = new ProgramParameter[1];

        byte[] remoteBuf = buildHeader(reqType);
        argArray[0] = new ProgramParameter(remoteBuf, remoteBuf.length);

        Program program = ru.activeProgram();

        // Send the serialized request to the servers.
        for (Iterator i = systemEntries.iterator(); i.hasNext();) {
            SystemEntry entry = (SystemEntry) i.next();

            try {
                execute(entry, connect(ru.activeProgram(), entry.location, entry), argArray, false, program);

                // As successfully notified the server, remove the entry.
                i.remove();
            } catch (JavartException e) {
                // Only the first failure is reported; later failures are dropped. A failed commit
                // switches every remaining system to a rollback, while systems already sent the
                // commit stay committed.
                if (exception == null) {
                    if (reqType == COMMIT_REQ) {
                        exception = new JavartException("EGL0091E", JavartUtil.errorMessage(program, "EGL0091E", new Object[] {entry.location, e.getMessage()}));
                        // Now change the request to a rollback.
                        remoteBuf = buildHeader(ROLLBACK_REQ);
                        argArray[0] = new ProgramParameter(remoteBuf, remoteBuf.length);
                    } else {
                        exception = new JavartException("EGL0092E", JavartUtil.errorMessage(program, "EGL0092E", new Object[] {entry.location, e.getMessage()}));
                    }
                }
            }
        }

        if (exception != null)
            throw exception;
    }

    protected ConversionAttributeSet getConvAttrSet(Program program, CallOptions options) throws JavartException {
        String cName = options.getConversionTable();
        if (cName == null || cName.trim().length() == 0) {
            // Without a conversion table, ASCII platforms use the CallerUtil default and others
            // use CSOE037. The choice is written back to the options.
            if (Platform.IS_ASCII) {
                options.setConversionTable(CallerUtil.defaultConversionTable());
            } else {
                options.setConversionTable(Java400Caller.DEF_AS400_CONVT);
            }
        }
        return CallerUtil.getConversionAttrs(program, options.getConversionTable());
    }

    protected String getAS400_EXCEPTION_CAUGHT() {
        return "EGL0089E";
    }

    protected String getAS400_APPLICATION_ERROR() {
        return "EGL0095E";
    }

    private static boolean hasASpecialTypeParameter(JavartSerializable[] args) {
        // More than 35 arguments forces the comm area form even when no argument is of a special
        // type.
        if (args.length > 35) {
            return true;
        } else {
            for (int i = 0; i < args.length; i++) {
                if (ByteStorageUtil.isSpecialType(args[i]))
                    return true;
            }

            return false;

        }

    }
}
