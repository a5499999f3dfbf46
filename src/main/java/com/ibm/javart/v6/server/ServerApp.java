package com.ibm.javart.v6.server;

import com.ibm.javart.v6.App;
import com.ibm.javart.v6.Bin2Int;
import com.ibm.javart.v6.Bin4Int;
import com.ibm.javart.v6.CaughtException;
import com.ibm.javart.v6.Cha;
import com.ibm.javart.v6.ChaItem;
import com.ibm.javart.v6.DataFormatException;
import com.ibm.javart.v6.EzePSBDATARECORD;
import com.ibm.javart.v6.Hex;
import com.ibm.javart.v6.InvalidIndexException;
import com.ibm.javart.v6.JavartDictionary;
import com.ibm.javart.v6.JavartException;
import com.ibm.javart.v6.JavartMissingResourceException;
import com.ibm.javart.v6.JavartUtil;
import com.ibm.javart.v6.MessageTable;
import com.ibm.javart.v6.NumInt;
import com.ibm.javart.v6.PrinterAssociation;
import com.ibm.javart.v6.StartupInfo;
import com.ibm.javart.v6.Trace;
import com.ibm.javart.v6.WorkingStorageRecord;
import com.ibm.javart.v6.cso.CSOCallOptions;
import com.ibm.javart.v6.cso.CSOException;
import com.ibm.javart.v6.cso.CSOIntConverter;
import com.ibm.javart.v6.cso.CSOParameter;
import com.ibm.javart.v6.forms.Tui3270PrintJob;
import com.ibm.javart.v6.server.sql.DatabaseManager;
import com.ibm.javart.v6.server.sql.DbConnection;
import com.ibm.javart.v6.server.sql.JavartPreparedStatement;
import com.ibm.javart.v6.server.sql.JavartResultSet;
import com.ibm.javart.v6.server.sql.JavartSqlException;
import com.ibm.javart.v6.server.sql.Sql;

import java.lang.reflect.Constructor;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Base class for programs running on the server side. It provides a run unit dedicated
 * to the server, built-in variables and SQL support.
 */
public abstract class ServerApp extends App
{
    /**
     * server run unit
     */
    protected ServerRunUnit sru;

    /**
     * message table object, loaded on first use
     */
    protected MessageTable messageTable;

    /**
     * base name of the message table
     */
    protected String messageTableName;

    /**
     * keep-after-use flag passed to the message table constructor
     */
    protected boolean messageTableIsKeepAfterUse;

    // flag showing whether we are running in a segmented transaction
    private boolean segmented;

    // Built-in variables
    public NumInt EZECNVCM;
    public Cha EZEDLPSB;
    public Cha ezeFormConversionTable;
    public Cha EZELTERM;
    public Bin4Int EZERCODE;
    public Cha EZESEGTR;
    public NumInt EZESEGM;
    public SQLCA recdSQLCA;
    public Hex EZESQLCA;
    public Bin4Int EZESQCOD;
    public Cha EZESQRRM;
    public Bin4Int ezeSqlerrd;
    public Bin4Int EZESQRD3;
    public Cha ezeSqlwarn;
    public Cha EZESQWN1;
    public Cha EZESQWN6;
    public Cha ezeSqlstate;
    public Cha EZESQSTA;
    public NumInt EZESQISL;
    public Cha EZEUSR;
    public Cha EZEUSRID;

    public NumInt ezeSegmentLevel;
    public Cha ezePcbs;
    public Cha ezeProcOptions;

    public Cha ezeCicsError;
    public NumInt ezeCicsRestart;

    public Cha ezeCicsCondition;

    public Cha ezeSegmentName;
    public Cha ezeDbdName;
    public Bin4Int ezeNumSensitiveSegs;
    public Bin2Int ezeHandleHardDliErrors;
    public Cha ezeStatusCode;
    public Cha ezeKeyArea;
    public NumInt ezeCommitOnConverse;
    public Bin4Int ezeKeyAreaLen;
    public EzePSBDATARECORD ezePsbData;

    // Miscellaneous Support
    public PrinterAssociation ezePrinterAssociation;

    // Console UI state shared by all programs; set up once by the first program.

    public static boolean consoleUIInitialized = false;
    public static com.ibm.javart.v6.forms.console.ConsoleForm ezeActiveForm;
    public static com.ibm.javart.v6.forms.console.EzeWindow ezeActiveWindow;
    public static NumInt ezeErrorWindowVisible;
    public static com.ibm.javart.v6.forms.console.EzeWindow ezeErrorWindow;
    public static Bin4Int ezeCommentLine;
    public static com.ibm.javart.v6.forms.console.EzePresentationAttributes ezeCurrentDisplayAttrs;
    public static com.ibm.javart.v6.forms.console.EzePresentationAttributes ezeCurrentRowAttrs;
    public static NumInt ezeCursorWrap;
    public static com.ibm.javart.v6.forms.console.EzePresentationAttributes ezeDefaultDisplayAttributes;
    public static com.ibm.javart.v6.forms.console.EzePresentationAttributes ezeDefaultInputAttributes;
    public static NumInt ezeDefinedFieldOrder;
    public static NumInt ezeDeferInterrupt;
    public static NumInt ezeDeferQuit;
    public static Bin4Int ezeErrorLine;
    public static Bin4Int ezeFormLine;
    public static NumInt ezeInterruptRequested;
    public static Bin4Int ezeMenuLine;
    public static Bin4Int ezeMessageLine;
    public static Cha ezeMessageResource;
    public static Bin4Int ezePromptLine;
    public static NumInt ezeQuitRequested;
    public static com.ibm.javart.v6.forms.console.EzeWindow ezeScreen;
    public static NumInt ezeSQLInterrupt;
    public static Cha ezeKeyAccept;
    public static Cha ezeKeyDeleteLine;
    public static Cha ezeKeyInsertLine;
    public static Cha ezeKeyPageDown;
    public static Cha ezeKeyPageUp;
    public static Cha ezeKeyHelp;
    public static Cha ezeKeyEdit;
    public static Cha ezeKeyInterrupt;
    public static Cha ezeKeyQuit;

    private JavartResultSet[] resultSets;
    private JavartPreparedStatement[] statements;
    private Map resultSetNamesMap;
    private Map statementNamesMap;

    private String formgroupname = null;
    private String helpformgroupname = null;

    /**
     * Holds -10101 until setDbms is called.
     */
    private int dbms = Sql.DBMS_UNKNOWN;

    // cached class objects used for locking and reflection
    static Class serverAppClass;
    static Class appClass;
    static Class stringClass;

    /**
     * Set formgroup name.
     * 
     * @param name formgroup name
     */
    public void setFormGroupName(String name)
    {
        formgroupname = name;
    }

    /**
     * Set help formgroup name.
     * 
     * @param name helpformgroup name
     */
    public void setHelpFormGroupName(String name)
    {
        helpformgroupname = name;
    }

    /**
     * Get This programs form group, returning null if none use default
     * 
     * @return form group name
     */
    public String getFormGroupName()
    {
        return formgroupname;
    }

    /**
     * Get This programs help formgroup, returning null if none use default
     * 
     * @return helpform group name
     */
    public String getHelpFormGroupName()
    {
        return helpformgroupname;
    }

    /**
     * Constructs a ServerApp in the provided server run unit.
     * 
     * @param ru server run unit in which to place this ServerApp
     * @param name name of the server program
     * @param numRecs number of entries for table of open record locks
     */
    protected ServerApp(ServerRunUnit ru, String name, int numRecs)
    {
        this(ru, name, numRecs, false);
    }

    /**
     * Constructs a ServerApp in a ServerRunUnit based on default StartupInfo setting
     * <code>ruName</code> to the provided name, using a properties file of
     * <code>/<i>name</i>.properties</code>.
     * 
     * @param name name of the server program
     * @param isSegmented true if transaction is segmented, false if not
     * @param numRecs number of entries for table of open record locks
     */
    protected ServerApp(String name, int numRecs, boolean isSegmented) throws JavartException
    {
        this(new ServerRunUnit(new StartupInfo().ruName(name)
            .propertyFilePath("/" + name + ".properties")), name, numRecs,
            isSegmented);
    }

    /**
     * Constructs a ServerApp in a supplied ServerRunUnit.
     * 
     * @param sruTarget run unit in which to construct this ServerApp
     * @param name name of this ServerApp
     * @param numRecs number of entries for table of open record locks
     */
    protected ServerApp(ServerRunUnit sruTarget, String name, int numRecs, boolean isSegmented)
    {
        super(sruTarget, name, numRecs);
        sru = sruTarget;
        setSegmented(isSegmented);
    }

    /**
     * Constructs a ServerApp in a ServerRunUnit based on default StartupInfo setting
     * <code>ruName</code> to the provided name, using a properties file of
     * <code>/<i>name</i>.properties</code>.
     * 
     * @param name name of the server program
     * @param numRecs number of entries for table of open record locks
     */
    protected ServerApp(String name, int numRecs) throws JavartException
    {
        this(new ServerRunUnit(new StartupInfo().ruName(name)
            .propertyFilePath("/" + name + ".properties")), name, numRecs, false);
    }

    /**
     * Constructs a ServerApp in a ServerRunUnit based on startupInfo.
     * 
     * @param name name of the server program
     * @param startupInfo information for constructing a specialized ServerRunUnit
     * @param numRecs number of entries for table of open record locks
     */
    protected ServerApp(String name, StartupInfo startupInfo, int numRecs, boolean isSegmented)
        throws JavartException
    {
        this(new ServerRunUnit(startupInfo), name, numRecs, isSegmented);
    }

    /**
     * Calls a program loaded in the same JVM, passing the parameters to it as bytes.
     * 
     * @param programName name of program to call
     * @param parms parameters -- the EGL arguments
     * @param cod call options holding the external name and package
     * @param withReply true to report a failure in the return code instead of throwing it
     */
    public void callLocalServer(String programName, CSOParameter[] parms, CSOCallOptions cod,
        boolean withReply) throws com.ibm.javart.v6.JavartException
    {
        // do the callee name and fully qualify
        String cos = cod.getExternalName();
        String jrt;
        if (cos == null || cos.length() == 0) {
            jrt = programName;
        } else {
            jrt = cos;
        }
    
        boolean traceIt = appTrace.traceIsOn(Trace.GENERAL_TRACE);
        if (traceIt) {
            appTrace.put("       CALL("
                    + programName
                    + ":" + cos
                    + ")" + " REPLY(" + withReply + ")");
        }
    
        String psbName = cod.getPackage();
        String qJrt;
        if (psbName == null || psbName.length() == 0) {
            qJrt = jrt;
        } else {
            qJrt = psbName + "." + jrt;
        }
    
        try
        {
            // load the callee and transfer input argument bytes to it
            ServerApp callee = sru.loadAppByName(qJrt);
            int sz = parms.length;
    
            byte[][] inputBytes = new byte[sz][];
    
            try
            {
                for (int i = 0; i < sz; i++) {
                    // A parameter flagged invalid for calls aborts the whole call; the thrown
                    // exception is turned into VGJ0057E by the handler below.
                    if (parms[i].invalidOnCall()) {
                        CSOException.throwException("CSO8204E", new Object[0]);
                    }
                    inputBytes[i] = parms[i].getBytes(3);
                }
            } catch (Exception ex)
            {
                // A null message is replaced by an empty string so the message inserts always get
                // three values.
                String exText = ex.getMessage();
                if (exText == null) {
                    exText = "";
                }
                throw new ParameterException(this, "VGJ0057E", new Object[] { callee.getName(), ex, exText });
            }
    
            // The callee's parameters are set before it is pushed on the run unit stack, so a
            // count mismatch fails before the callee starts.
            callee.inputParameters(inputBytes);
    
            // run the callee
            sru.appPush(callee);
            try
            {
                callee.start();
            } finally
            {
                // appPop runs even if start throws; a JavartException then goes to the handler
                // below with the callee already off the stack.
                sru.appPop();
            }
    
            // update the caller's arguments
            callee.outputParameters(inputBytes);
            try
            {
                for (int i = 0; i < inputBytes.length; i++) {
                    parms[i].setFromBytes(inputBytes[i], 3);
                }
            } catch (Exception ex)
            {
                String exText = ex.getMessage();
                if (exText == null) {
                    exText = "";
                }
                throw new ParameterException(this, "VGJ0057E", new Object[] { callee.getName(), ex, exText });
            }
        }
        // handle any failure of the call
        catch (JavartException vgjx)
        {
            String errorCode = vgjx.getMessageID();
            String errorText = vgjx.getMessage();
    
            if (traceIt) {
                appTrace.put("       CALL(" + programName + ")" + " failed: " + errorText);
            }
    
            if (withReply) {
                // set the return code on the RESP expression
                EZERT8.assign(0, errorCode);
    
                updateCurrentExceptionRMI(errorText, programName);
            } else {
                throw new CaughtException(this, "VGJ0055E", new String[] { programName, errorCode, vgjx.toString() }, null,
                    vgjx);
            }
            return;
        }
    
        if (traceIt) {
            appTrace.put("       CALL(" + programName + ")" + " returned OK.");
        }
    
        if (withReply) {
            // set the return code on the RESP expression
            EZERT8.assign(0, "00000000");
        }
    }

    protected void constructEZEWords()
    {
        super.constructEZEWords();

        ezeSegmentLevel = new NumInt("segmentLevel", this, null, 1, 1, 0, 0, 0, 2);
        ezePcbs = new Cha("pcbs", this, null, 1, 1, 0, 0, 0, 8);
        ezeProcOptions = new Cha("procOptions", this, null, 1, 1, 0, 0, 0, 4);
        ezeCicsError = new Cha("cicsError", this, null, 1, 1, 0, 0, 0, 2);
        ezeCicsRestart = new NumInt("cicsRestart", this, null, 1, 1, 0, 0, 0, 1);
        ezeCicsCondition = new Cha("cicsCondition", this, null, 1, 1, 0, 0, 0, 2);
        ezeSegmentName = new Cha("segmentName", this, null, 1, 1, 0, 0, 0, 8);
        ezeDbdName = new Cha("dbdName", this, null, 1, 1, 0, 0, 0, 8);
        ezeNumSensitiveSegs = new Bin4Int("numSensitiveSets", this, null, 1, 1, 0, 0, 0);
        ezeHandleHardDliErrors = new Bin2Int("handleHardDliErrors", this, null, 1, 1, 0, 0, 0);
        ezeStatusCode = new Cha("statusCode", this, null, 1, 1, 0, 0, 0, 2);
        ezeKeyArea = new Cha("keyArea", this, null, 1, 1, 0, 0, 0, 32767);
        ezeCommitOnConverse = new NumInt("commitOnConverse", this, null, 1, 1, 0, 0, 0, 1);
        ezeKeyAreaLen = new Bin4Int("keyAreaLen", this, null, 1, 1, 0, 0, 0);
        ezePsbData = new EzePSBDATARECORD(this, "psbData");

        EZECNVCM = new NumInt("commitOnConverse", this, null, 1, 1, 0, 0, 0, 1);
        EZEDLPSB = new Cha("dliPsbName", this, null, 1, 1, 0, 0, 0, 8);
        ezeFormConversionTable = new Cha("formConversionTable", this, null, 1, 1, 0, 0, 0, 8);
        EZELTERM = new Cha("terminalId", this, null, 1, 1, 0, 0, 0, 8);
        EZERCODE = new Bin4Int("returnCode", this, null, 1, 1, 0, 0, 0);
        EZESEGM = new NumInt("segmentedMode", this, null, 1, 1, 0, 0, 0, 1);
        EZESEGTR = new Cha("transactionId", this, null, 1, 1, 0, 0, 0, 8);
        EZESQISL = new NumInt("sqlIsolationLevel", this, null, 1, 1, 0, 0, 0, 1);
        EZEUSR = new Cha("sessionId", this, null, 1, 1, 0, 0, 0, 8);
        EZEUSRID = new Cha("userId", this, null, 1, 1, 0, 0, 0, 8);

        ezePrinterAssociation = new PrinterAssociation(this);

        recdSQLCA = new SQLCA(this);
        // The other SQLCA items below overlay this 136-byte block at fixed offsets: sqlcode at 12,
        // sqlerrmc at 18, sqlerrd at 96, sqlwarn at 120 and sqlstate at 131.
        EZESQLCA = new Hex("sqlca", this, recdSQLCA, 3, 1, 136, 0, 0, 272);
        EZESQCOD = new Bin4Int("sqlcode", this, recdSQLCA, 5, 1, 4, 12, 12);
        EZESQRRM = new Cha("sqlerrmc", this, recdSQLCA, 5, 1, 70, 18, 18, 70);
        ezeSqlerrd = new Bin4Int("sqlerrd", this, recdSQLCA, 5, 6, 4, 96, 96);
        // sqlerrd[3] sits at 104, the third of six four-byte entries starting at 96 (96 + 2 * 4).
        EZESQRD3 = new Bin4Int("sqlerrd[3]", this, recdSQLCA, 5, 1, 4, 104, 104);
        ezeSqlwarn = new Cha("sqlwarn", this, recdSQLCA, 5, 11, 1, 120, 120, 1);
        // The single warning flags overlay sqlwarn: index 2 is at 121 and index 7 at 126, one byte
        // each from 120.
        EZESQWN1 = new Cha("sqlwarn[2]", this, recdSQLCA, 5, 1, 1, 121, 121, 1);
        EZESQWN6 = new Cha("sqlwarn[7]", this, recdSQLCA, 5, 1, 1, 126, 126, 1);
        ezeSqlstate = new Cha("sqlstate", this, recdSQLCA, 5, 1, 5, 131, 131, 5);
        // EZESQSTA and ezeSqlstate occupy the same five bytes, so writing either one changes both.
        EZESQSTA = new Cha("EZESQSTA", this, recdSQLCA, 5, 1, 5, 131, 131, 5);

        // Must run after all fields overlaying recdSQLCA are created, since it sizes the record to
        // the 136-byte SQLCA they are placed in.
        recdSQLCA.setup(136);

        // The lock object is created lazily on first use, so two threads can each assign
        // serverAppClass; both get the same Class object, so they still synchronize on one
        // monitor.
        synchronized (serverAppClass == null
            ? (serverAppClass = classForName(
                "com.ibm.javart.v6.server.ServerApp"))
            : serverAppClass)
        {
            // The console UI variables are static and shared by every program in the JVM, so only
            // the first program to reach this point creates them; later programs reuse the same
            // objects, which stay owned by that first program.
            if (!consoleUIInitialized) {
                ezeActiveForm = null;
                ezeActiveWindow = null;
                ezeErrorWindowVisible = new NumInt("errorWindowVisible", this, null, 1, 1, 0, 0, 0, 1);
                ezeErrorWindow = null;
                ezeCommentLine = new Bin4Int("commentLine", this, null, 1, 1, 0, 0, 0);
                ezeCurrentDisplayAttrs = null;
                ezeCurrentRowAttrs = null;
                ezeCursorWrap = new NumInt("cursorWrap", this, null, 1, 1, 0, 0, 0, 1);
                ezeDefaultDisplayAttributes = null;
                ezeDefaultInputAttributes = null;
                ezeDefinedFieldOrder = new NumInt("definedFieldOrder", this, null, 1, 1, 0, 0, 0, 1);
                ezeDeferInterrupt = new NumInt("deferInterrupt", this, null, 1, 1, 0, 0, 0, 1);
                ezeDeferQuit = new NumInt("deferQuit", this, null, 1, 1, 0, 0, 0, 1);
                ezeErrorLine = new Bin4Int("errorLine", this, null, 1, 1, 0, 0, 0);
                ezeFormLine = new Bin4Int("formLine", this, null, 1, 1, 0, 0, 0);
                ezeInterruptRequested = new NumInt("interruptRequested", this, null, 1, 1, 0, 0, 0, 1);
                ezeMenuLine = new Bin4Int("menuLine", this, null, 1, 1, 0, 0, 0);
                ezeMessageLine = new Bin4Int("messageLine", this, null, 1, 1, 0, 0, 0);
                ezeMessageResource = new Cha("messageResource", this, null, 1, 1, 0, 0, 0, 255);
                ezePromptLine = new Bin4Int("promptLine", this, null, 1, 1, 0, 0, 0);
                ezeQuitRequested = new NumInt("quitRequested", this, null, 1, 1, 0, 0, 0, 1);
                ezeScreen = null;
                ezeSQLInterrupt = new NumInt("SQLInterrupt", this, null, 1, 1, 0, 0, 0, 1);
                ezeKeyAccept = new Cha("keyAccept", this, null, 1, 1, 0, 0, 0, 32);
                ezeKeyDeleteLine = new Cha("keyDeleteLine", this, null, 1, 1, 0, 0, 0, 32);
                ezeKeyInsertLine = new Cha("keyInsertLine", this, null, 1, 1, 0, 0, 0, 32);
                ezeKeyPageDown = new Cha("keyPageDown", this, null, 1, 1, 0, 0, 0, 32);
                ezeKeyPageUp = new Cha("keyPageUp", this, null, 1, 1, 0, 0, 0, 32);
                ezeKeyHelp = new Cha("keyHelp", this, null, 1, 1, 0, 0, 0, 32);
                ezeKeyEdit = new Cha("keyEdit", this, null, 1, 1, 0, 0, 0, 32);
                ezeKeyInterrupt = new Cha("keyInterrupt", this, null, 1, 1, 0, 0, 0, 32);
                ezeKeyQuit = new Cha("keyQuit", this, null, 1, 1, 0, 0, 0, 32);

                consoleUIInitialized = true;
            }
        }
    }

    /**
     * Commits updates at the end of a segment and resets the segmented mode.
     */
    public void endSegment() throws com.ibm.javart.v6.JavartException
    {
    
        // commit when segmented or when committing on converse
        //
        if ((EZESEGM.intValue(0) != 0) || (EZECNVCM.intValue(0) != 0))
        {
            // Only segmented mode resets unsaved built-in variables, releases non-resident tables
            // and closes print jobs; commit-on-converse alone only commits.
            if (EZESEGM.intValue(0) != 0) {
                // Initialize all the specified/unsaved built-in variables
                this.initUnsavedEZEWords();
	        // release the loaded non-resident tables
                this.releaseTables(this.tablesToDelete());

                // Close all print jobs if TUI printing is active.

                if (sru.isTuiPrintingActive()) {
                    Tui3270PrintJob.closeAll();
                }
            }
            commit();
        }
	
        // set the segmented mode into EZESEGM
        if (this.isSegmented()) {
            this.EZESEGM.assign(0, 1L);
        } else {
            this.EZESEGM.assign(0, 0L);
        }
    
    }

    public void EZECONCT( String userId, String password, String inResName, ChaItem outResName, int outResNameIdx,
						     ChaItem outVersionName, int outVersionNameIdx, String uow )
        throws com.ibm.javart.v6.JavartException
    {
	Trace trc = sru.getTrace();

	if (trc.traceIsOn(Trace.JDBC_TRACE)) {
	    trc.put("    >>> EZECONCT()   srv<"+ inResName +">   id<"+
		    userId + ">   uow<"+ uow +">");
	}

        DatabaseManager dbmObj = getServerRunUnit().getDatabaseManager();

        // With no unit-of-work option given, the default "D1E" connect branch is used.
        if ( uow == null) {
            uow = new String("D1E");
        }
        try {
            inResName = inResName.trim();
            uow = uow.trim();

            if ( uow.equals( "DALL" ) ) {
                dbmObj.disconnectAll();
            }
            else if ( uow.equals( "DCURRENT" ) ) {
                DbConnection oldConn = dbmObj.getCurrentConnection();
                if ( oldConn != null) {
                    oldConn.close();
                    dbmObj.closed(oldConn);
                    dbmObj.removeClosedConnections();
                }
            }
            else if ( uow.equals( "DISC" ) ) {
                DbConnection oldConn = dbmObj.getConnection(inResName);
                if ( oldConn != null) {
                    oldConn.close();
                    dbmObj.closed(oldConn);
                    dbmObj.removeClosedConnections();
                }
            }
            else if ( uow.equals( "SET" ) ) {
                if ( dbmObj.getConnection(inResName) == null ) {
                    String[] str = { inResName };
                    throw new JavartSqlException(this,"VGJ0706E",str,null);
                }
                dbmObj.setCurrentConnection( dbmObj.getConnection(inResName) );

            }
	    else {
                // An empty server name connects to the default only when there is no current
                // connection, so an existing connection is kept.
                if ((inResName.length()) != 0) {
                    // Only the all-upper or all-lower spelling of "reset" selects the default
                    // connection; any other spelling is taken as a server name.
                    if ((inResName.equals("RESET")) ||
                        (inResName.equals("reset")) ) {
                        dbmObj.getDefaultConnection(this, Sql.COMMIT_TYPE2, Sql.DISCONNECT_EXPLICIT, -1 );
                    }
                    else {
                        dbmObj.connect(inResName, userId, password, Sql.COMMIT_TYPE2, Sql.DISCONNECT_EXPLICIT, -1, Sql.COMMITCONTROL_NO_AUTO_COMMIT, this);
                    }
                }
                else {
                    if (dbmObj.getCurrentConnection() == null ) {
                        dbmObj.getDefaultConnection(this, Sql.COMMIT_TYPE2, Sql.DISCONNECT_EXPLICIT, -1 );
                    }
                }
	    }
            if ((dbmObj.getCurrentConnection() != null) &&
		(dbmObj.getCurrentConnection() != null) &&
		(dbmObj.getCurrentConnection().getMetaData() != null)) {
		if (outResName != null) {
                    outResName.assign(
				      outResNameIdx, dbmObj.getCurrentConnection().getMetaData().getDatabaseProductName());
		}
		if (outVersionName != null) {
                    outVersionName.assign(
					  outVersionNameIdx, dbmObj.getCurrentConnection().getMetaData().getDatabaseProductVersion());
		}
            }
        }
        catch(Exception e) {
	    if (trc.traceIsOn(Trace.JDBC_TRACE)) {
                trc.put("    <-- EZECONCT()  fails: " + e.toString());
	    }
            // When EZEFEC is zero every failure becomes a VGJ0700E exception; otherwise it is
            // reported only through the SQL code.
            if (getEZEFEC() == 0){
                String strArr[] = {e.toString()};
                throw new JavartSqlException(this,"VGJ0700E",strArr,null);
            }
            else if (e instanceof SQLException) {
                
                int newErrorCode = ((SQLException)e).getErrorCode();
                
                // A driver error code of zero is replaced by -99999 so a failed connect never
                // reports a zero SQL code.
                if (newErrorCode == 0){
                    newErrorCode = -99999; 
                }

                setEZESQCOD(newErrorCode);
            }
            else {
                setEZESQCOD(-99999);
            }
        }
    }

    public void finishTransfer() throws com.ibm.javart.v6.JavartException
    {
    }

    /**
     * Represents the parameters passed to this program. This method is here so that it can be
     * overridden by generated ServerApps.
     * 
     * @return array of parameters to this program.
     */
    public CSOParameter[] getCalledParameters()
    {
        // generated programs override this
        return new CSOParameter[0];
    }
    
    /**
     * @return the server run unit of this program
     */
    public Object getDirectData() {
        return sru;
    }
    
    protected String getLineBreak()
    {
        return super.getLineBreak();
    }
    
    /**
     * Provides the ServerRunUnit associated with this program.
     * 
     * @return ServerRunUnit associated with this program.
     */
    public ServerRunUnit getServerRunUnit()
    {
        return sru;
    }
    
    /**
     * Provides working storage record of this program. This method is here so that it can be
     * overridden by generated ServerApps.
     * 
     * @return working storage record of this program or null
     */
    public WorkingStorageRecord getWorkingStorage()
    {
        // generated programs override this
        return null;
    }
    
    /**
     * Looks up a library through the server run unit.
     * 
     * @param libraryName name of library to find
     * @return the library found by the server run unit
     */
    public CalledApp lookupLibrary(String libraryName) throws com.ibm.javart.v6.JavartException
    {
        return getServerRunUnit().lookupLibrary(libraryName);
    }
    
    /** Initializes saved built-in variables. */
    protected void initSavedEZEWords()
    {
        super.initSavedEZEWords();

        // get the environment name
        // try to get "user.name"; default to an empty string when not allowed
        String userName = "";
        try
        {
            // user.name is read with an empty default, and a SecurityException also leaves the
            // name empty; it fills the terminal, session and user id variables.
            userName = System.getProperty("user.name", "");
        } catch (SecurityException sx)
        {
        }

        try
        {
            // Commit-on-converse starts out equal to the segmented flag.
            if (this.isSegmented()) {
                this.EZECNVCM.assign(0, 1L);
            } else {
                this.EZECNVCM.assign(0, 0L);
            }
        
            EZEDLPSB.assign(0, "        ");
            ezePsbData.setup(0);
            ezeFormConversionTable.assign(0, "        ");
            this.EZELTERM.assign(0, userName);
            this.EZERCODE.assign(0, 0L);
            this.EZESEGTR.assign(0, "        ");
            this.EZESQCOD.assign(0, 0L);
            this.EZESQRD3.assign(0, 0L);
            ezeSqlstate.assign(0, "00000");
            ezeSqlwarn.assign(0, " ");
            ezeSqlwarn.assign(1, " ");
            ezeSqlwarn.assign(2, " ");
            ezeSqlwarn.assign(3, " ");
            ezeSqlwarn.assign(4, " ");
            ezeSqlwarn.assign(5, " ");
            ezeSqlwarn.assign(6, " ");
            ezeSqlwarn.assign(7, " ");
            ezeSqlwarn.assign(8, " ");
            ezeSqlwarn.assign(9, " ");
            ezeSqlwarn.assign(10, " ");
            EZESQSTA.assign(0, "00000");
            this.EZESQISL.assign(0, 0L);
            this.EZEUSR.assign(0, userName);
            this.EZEUSRID.assign(0, userName);
        
            // get the default print association information
            ezePrinterAssociation.assign(0,
                                         ((ServerRunUnit) getRunUnit())
                                             .getPrintFileAssociation().getProperty("systemName", " "));
            ezeHandleHardDliErrors.assign(0, 0L);
        
        } catch (InvalidIndexException iix)
        {
            // won't happen
            
        } catch (com.ibm.javart.v6.ResourceAccessException rax)
        {
            // won't happen
            
        } catch (com.ibm.javart.v6.UserOverflowException uoe)
        {      
            // won't happen
        }
        
    }

    /** Initializes all unsaved built-in variables. */
    protected void initUnsavedEZEWords()
    {
        super.initUnsavedEZEWords();
        
        try
        {
            if (isSegmented()) {
                this.EZESEGM.assign(0, 1L);
            } else {
                this.EZESEGM.assign(0, 0L);
            }
        } catch (InvalidIndexException ioobe)
        {
            // won't happen
            
        } catch (com.ibm.javart.v6.ResourceAccessException rae)
        {
            // won't happen
            
        } catch (com.ibm.javart.v6.UserOverflowException uoe)
        {      
            // won't happen
        }
    }
    
    /**
     * Sets the parameters of this program from the bytes passed by the caller.
     * 
     * @param inputBytes one byte array per parameter; the count must match this program's parameters
     */
    public void inputParameters(byte[][] inputBytes) throws com.ibm.javart.v6.JavartException
    {
        CSOParameter[] progParms = getCalledParameters();
        // The byte array count must match the program's declared parameter count exactly; a
        // mismatch reports both counts in VGJ0056E.
        if (inputBytes.length != progParms.length)
        {
            throw new ParameterException(this, "VGJ0056E", new Object[] { getName(),
                Integer.toString(progParms.length), Integer.toString(inputBytes.length) });
        }
    
        try
        {
            for (int i = 0; i < inputBytes.length; i++) {
                progParms[i].setFromBytes(inputBytes[i], 3);
            }
        } catch (Exception ex)
        {
            String exText = ex.getMessage();
            if (exText == null) {
                exText = "";
            }
            throw new ParameterException(this, "VGJ0057E", new Object[] { getName(), ex, exText });
        }
    }

    /**
     * Determines whether we are in the segmented mode.
     * 
     * @return true if segmented, false otherwise
     */
    public boolean isSegmented()
    {
        return segmented;
    }
    
    /** Stores the program parameters as bytes into the given array. */
    public void outputParameters(byte[][] outputBytes) throws com.ibm.javart.v6.JavartException
    {
        CSOParameter[] progParms = getCalledParameters();
        // The caller's array must already be sized to the parameter count; its slots are replaced,
        // not reused.
        if (outputBytes.length != progParms.length)
        {
            throw new ParameterException(this, "VGJ0056E", new Object[] { getName(),
                Integer.toString(progParms.length), Integer.toString(outputBytes.length) });
        }
    
        try
        {
            for (int i = 0; i < outputBytes.length; i++) {
                outputBytes[i] = progParms[i].getBytes(3);
            }
        } catch (Exception ex)
        {
            String exText = ex.getMessage();
            if (exText == null) {
                exText = "";
            }
            throw new ParameterException(this, "VGJ0057E", new Object[] { getName(), ex, exText });
        }
    }
    
    /**
     * Sets the SQL code in the SQLCA.
     */
    public void setEZESQCOD(int sqlCode)
    {
        try {
            EZESQCOD.assign(0, sqlCode);
        } catch (JavartException jx) {
            // won't happen
        }
    }

    /**
     * Sets the third SQLERRD entry in the SQLCA.
     * @param nativeError value to store
     */

    public void setEZESQRD3(int nativeError)
    {
        try {
            EZESQRD3.assign(0, nativeError);
        } catch (JavartException jx) {
            // won't happen
        }
    }

    /**
     * Sets the SQL error message in the SQLCA.
     * @param message value to store
     */

    public void setEZESQRRM(String message)
    {
        try {
            EZESQRRM.assign(0, message);
        } catch (JavartException jx) {
            // won't happen
        }
    }

    /**
     * Sets the SQL state in the SQLCA.
     * @param sqlState value to store
     */

    public void setEzeSqlstate(String sqlState)
    {
        try {
            ezeSqlstate.assign(0, sqlState);
        } catch (JavartException jx) {
            // won't happen
        }
    }

    /**
     * Sets EZESQSTA in the SQLCA.
     * @param anInterpretOfSqlCode value to store
     */

    public void setEZESQSTA(String anInterpretOfSqlCode)
    {
        try {
            EZESQSTA.assign(0, anInterpretOfSqlCode);
        } catch (JavartException jx) {
            // won't happen
        }
    }
    
    /**
     * Sets the second SQL warning flag in the SQLCA.
     * @param value value to store
     */

    public void setEZESQWN1(String value)
    {
        try {
            EZESQWN1.assign(0, value);
        } catch (JavartException jx) {
            // won't happen
        }
    }
    
    /**
     * Sets the state of whether we are in a segmented transaction, and set the segmented mode
     * accordingly.
     * 
     * @param newSegmented true if transaction is segmented, false otherwise
     */
    protected void setSegmented(boolean newSegmented)
    {
        // The flag is stored first so isSegmented is current even if assigning the built-in
        // variables fails.
        segmented = newSegmented;
        try
        {
            if (segmented) {
                // Segmented mode sets both commit-on-converse and segmented mode to 1, and
                // non-segmented sets both to 0.
                EZECNVCM.assign(0, 1L);
                EZESEGM.assign(0, 1L);
            } else {
                EZECNVCM.assign(0, 0L);
                EZESEGM.assign(0, 0L);
            }
        } catch (InvalidIndexException ioobe)
        {
            // won't happen
            
        } catch (com.ibm.javart.v6.ResourceAccessException rae)
        {
            // won't happen
            
        } catch (com.ibm.javart.v6.UserOverflowException uoe)
        {      
            // won't happen
        }
    }
    
    public void setInputRecordData(byte[] buf) throws DataFormatException
    {
        WorkingStorageRecord dr = getWorkingStorage();
        if (dr != null)
        {
            // A short buffer is laid over the record's current bytes, so the bytes past its end
            // keep their present values instead of being cleared.
            if (buf.length < dr.getLengthInBytes())
            {
                byte[] paddedBuf = dr.getBytes(3);
                System.arraycopy(buf, 0, paddedBuf, 0, buf.length);
                buf = paddedBuf;
            }
            dr.setFromBytes(buf, 3);
        }
    }
    
    public void setWorkingStorage(byte[] buf) throws DataFormatException
    {
        WorkingStorageRecord dr = getWorkingStorage();
        if (dr != null)
        {
            if (buf.length < dr.getLengthInBytes())
            {
                byte[] paddedBuf = dr.getBytes(3);
                System.arraycopy(buf, 0, paddedBuf, 0, buf.length);
                buf = paddedBuf;
            }
            dr.setFromBytes(buf, 3);
        }
    }

    public abstract void start() throws JavartException;

    public void startSegment() throws com.ibm.javart.v6.JavartException
    {
        return;
    }
        
    

    public void creatx(WorkingStorageRecord parm, String pTermid, CreatxLinkage lnkg, boolean useReturnCode) throws JavartException
    {
        boolean traceIt = appTrace.traceIsOn();
        if ( traceIt )
        {
            appTrace.put("   --> startTransaction(" + parm.getName() + "," + pTermid + ")");
        }
    
        // the first two bytes hold the length, the next eight the transaction name
        byte[] opData = parm.getBytes(3);
        int panelLen = CSOIntConverter.intFrom2Bytes( opData, 0, CSOIntConverter.JAVA_ORDER );
        // The two-byte length counts the whole record including its own two bytes and the
        // eight-byte name, so ten is taken off to get the panel data length; a prefix of 50 leaves
        // 40 panel bytes.
        panelLen -= 10;
        
        String target;
        
        pTermid = pTermid.trim();
        if ( pTermid.length() > 0)
        {
            target = pTermid;
            int qPos = target.lastIndexOf('.');
            if (qPos != -1 )
            {
                // Only the qualifier before the last dot is lowercased; the final name keeps its
                // case, so "PKG.Prog" becomes "pkg.Prog".
                target = target.substring(0,qPos+1).toLowerCase() + target.substring(qPos + 1);
            }
            else
            {
                String pn = lnkg.getPackageName();
                if (pn.length() > 0)
                {
                    target = pn + '.' + target;
                }
            }
        }
        else
        {
            // With no terminal id given, the target is the eight-byte name that follows the
            // two-byte length, trimmed of padding.
            target = new String(opData, 2, 8).trim();
            String name = target;
            if ( lnkg.foldName() )
            {
                name = name.toUpperCase();
            }
            String pn = lnkg.getPackageName();
            if ( pn.length() > 0) {
                name = pn + "." + name;
            }
            target = name;
        }
    
        if ( traceIt )
        {
    
            appTrace.put("       " + panelLen + " bytes to " + target);
        }

        // The length prefix may claim more bytes than the record holds, or fewer than the ten
        // header bytes; clamping to [0, opData.length - 10] keeps the copy in bounds. For example,
        // a 40-byte record whose prefix says 100 yields 30 panel bytes, and a prefix of 4 yields
        // 0.
        panelLen = Math.min( panelLen, opData.length - 10 );
        panelLen = Math.max( panelLen, 0 );
        
        byte[] panelData = new byte[ panelLen ];
        System.arraycopy( opData, 10, panelData, 0, panelLen );
            
            String pRetCode;
            String javaCmd = sru.getProperties().get( "vgj.java.command", "java");
            
            // assume failure until it works
            pRetCode = "00000001";
    
            try
            {
                Invoker.creatx(javaCmd, target, panelData );
    
                // assume success
                pRetCode = "00000000";
            }
            catch (Exception vgjx)
            {    
                if (!useReturnCode)
                {
                    if (!handleSystemLibraryErrors())
                    {
                        throw new CaughtException( this, "VGJ0060E", new String[] { target, vgjx.toString() }, null, vgjx );
                    }
                }
            }
        
        EZERT8.assign( 0, pRetCode );
        
        if ( traceIt )
        {
            appTrace.put( "   <-- startTransaction rc=" + pRetCode );
        }
    }

    public void creatx(WorkingStorageRecord parm, CreatxLinkage lnkg, boolean useReturnCode) throws JavartException {
        creatx(parm, "", lnkg, useReturnCode);
    }

    /**
     * Gets the MessageTable object of this program, loading it on first use.
     * 
     * @return the MessageTable object
     * @throws JavartException if the generated MessageTable cannot be instantiated
     */
    public MessageTable getMessageTable() throws JavartException
    {
        // The class name is the table base name plus the current NLS code; it is built on every
        // call, but only the first successful load is cached, so a later change of language does
        // not reload the table.
        String fullName = messageTableName + this.getRunUnit().getNlsEnvironment().getNlsCode();
    
        if (this.messageTable == null)
        {
            // load the generated message table class for the current language
            Class nextGenerated;
    
            try
            {
                // The table class is loaded through the runtime class loader; a missing class and
                // a failing constructor both report VGJ0331E with the full name.
                nextGenerated = Class.forName(fullName, true, JavartUtil.classLoader);
            }
            catch (Exception ex) {
                throw new JavartMissingResourceException(this, "VGJ0331E", new Object[] { fullName });
            }
            
            try
            {
                Class[] parmTypes = new Class[] { appClass == null
                                                                ? (appClass = classForName( "com.ibm.javart.v6.App" ))
                                                                : appClass,
                    stringClass == null ?    (stringClass =  classForName( "java.lang.String" ) )
                                      : stringClass,
                    Boolean.TYPE};
                Constructor nextConstructor = nextGenerated.getConstructor(parmTypes);
    
                Object[] parmValues = new Object[] { this, fullName, new Boolean(this.messageTableIsKeepAfterUse) };
    
                this.messageTable = (MessageTable) nextConstructor.newInstance(parmValues);
            } catch (Exception ex)
            {
                throw new JavartMissingResourceException(this, "VGJ0331E", new Object[] { fullName });
            }
        }
    
        return this.messageTable;
    }
    
    /**
     * @return Returns the messageTableName;
     */
    public String getMessageTableName()
    {
        return this.messageTableName;
    }
    
    /**
     * @param name The messageTableName to set.
     * @param isKeep true if it is a "keep after use" table
     */
    public void setMessageTableName(String name, boolean isKeep)
    {
        this.messageTableName = name;
        this.messageTableIsKeepAfterUse = isKeep;
    }

    // for use at run start time
    public void setupSql(int resultSetCount, int statementCount, String[] resultSetNames, String[] statementNames) {
	// Slot zero is left unused so the one-based indexes from the name maps index these arrays
	// directly; index 0 is also what an unknown name returns.
	resultSets = new JavartResultSet[resultSetCount + 1];
	statements = new JavartPreparedStatement[statementCount + 1];

	if (resultSetNames != null) {
	    // The initial capacity is at least 11 and slightly above the name count.
	    resultSetNamesMap = new HashMap(Math.max(11, resultSetNames.length + 3));
	    for (int loop = 0; loop < resultSetNames.length; loop++) {
                resultSetNamesMap.put(resultSetNames[loop], new Integer(loop + 1));
	    }
	}
	if (statementNames != null) {
	    statementNamesMap = new HashMap(Math.max(11, statementNames.length + 3));
	    for (int loop = 0; loop < statementNames.length; loop++) {
                statementNamesMap.put(statementNames[loop], new Integer(loop + 1));
	    }
	}
    }

    // for use at end of run
    public void cleanupSql() {
	if (resultSets != null) {
	    for (int loop = 0; loop < resultSets.length; loop++) {
		JavartResultSet setObject = resultSets[loop];
		if (setObject != null) {
                    try {
                        setObject.close();
                    }
                    catch(SQLException e) {
                        // ignore errors
                    }
		}
	    }
	}

	if (statements != null) {
	    for (int loop = 0; loop < statements.length; loop++) {
		JavartPreparedStatement statementObject = statements[loop];
		if (statementObject != null) {
                    try {
                        statementObject.close();
                    }
                    catch(SQLException e) {
                        // ignore errors
                    }
		}
	    }
	}
    }

    // access
    public JavartResultSet[] getResultSets() {
	return resultSets;
    }

    public JavartPreparedStatement[] getStatements() {
	return statements;
    }

    public void setResultSet(JavartResultSet rs, int setNumber) {
	resultSets[setNumber] = rs;
    }

    public void setPreparedStatement(JavartPreparedStatement stat, int statementIndex) {
        statements[statementIndex] = stat;
    }


    public int resultSetIndex(String setName) {
        // Names are uppercased before lookup, so the names stored by setupSql must be uppercase to
        // be found; an unknown name gives 0. The map must have been set up, or this throws
        // NullPointerException.
        Integer i = (Integer)resultSetNamesMap.get(setName.toUpperCase());
        if (i != null) return i.intValue();
        return 0;
    }

    /**
     * Reverse lookup by a linear scan of the map; an index with no name, or a missing map, gives
     * "?".
     */
    public String resultSetName(int index) {
        String foundName = null;

        if (resultSetNamesMap != null) {
            Iterator it = resultSetNamesMap.keySet().iterator();
            Integer searchInteger = new Integer(index);

            while(it.hasNext()) {
                  Object key = it.next();
                  Object value = resultSetNamesMap.get(key);
                  if (value.equals(searchInteger)) {
                      foundName = (String)key;
                      break;
                  }
            }
        }

        if (foundName == null) {
            foundName = "?";
        }

        return foundName;
    }

    public int statementIndex(String statementName) {
        Integer i = (Integer)statementNamesMap.get(statementName.toUpperCase());
        if (i != null) return i.intValue();
        return 0;
    }

    public String statementName(int index) {
        String foundName = null;

        if (statementNamesMap != null) {
            Iterator it = statementNamesMap.keySet().iterator();
            Integer searchInteger = new Integer(index);

            while(it.hasNext()) {
                  Object key = it.next();
                  Object value = statementNamesMap.get(key);
                  if (value.equals(searchInteger)) {
                      foundName = (String)key;
                      break;
                  }
            }
        }

        if (foundName == null) {
            foundName = "?";
        }

        return foundName;
    }

    public int getDbms() {
        return dbms;
    }

    public void setDbms(int newDbms) {
        dbms = newDbms;
    }

    /**
     * Releases the tables that are loaded but not resident.
     * 
     * @param tables array of Table objects; may be null
     */ 
    public void releaseTables(com.ibm.javart.v6.DataTable[] tables)
        throws com.ibm.javart.v6.ResourceAccessException
    {
        if (tables == null)
        {
            return;
        }
        for (int i = 0; i < tables.length; i++)
        {
            com.ibm.javart.v6.DataTable t = tables[i];
            // Only tables that are loaded and not resident are released; a null entry in the array
            // would throw NullPointerException.
            if (t.isLoaded() && !t.isResident())
            {
                t.release(false);
            }
        }
    }

    /**
     * @return Returns the resultSetNamesMap.
     */
    public Map getResultSetNamesMap() {
        return resultSetNamesMap;
    }

    /**
     * @param resultSetNamesMap The resultSetNamesMap to set.
     */
    public void setResultSetNamesMap(Map resultSetNamesMap) {
        this.resultSetNamesMap = resultSetNamesMap;
    }

    /**
     * @return Returns the statementNamesMap.
     */
    public Map getStatementNamesMap() {
        return statementNamesMap;
    }

    /**
     * @param statementNamesMap The statementNamesMap to set.
     */
    public void setStatementNamesMap(Map statementNamesMap) {
        this.statementNamesMap = statementNamesMap;
    }

    /**
     * Updates current exception to contain information about a JDBC exception
     */
    public void updateCurrentExceptionSQL(String descr) {
        JavartDictionary currentException = getCurrentException();
        // All previous entries are cleared so the exception holds only the SQL fields set below.
        currentException.removeAll();

        try {
            currentException.insert("code", "com.ibm.egl.SQLException");
            currentException.insert("description", descr);
            currentException.insertItem("sqlCa", EZESQLCA);
            currentException.insertItem("sqlCode", EZESQCOD);
            currentException.insertItem("sqlErrd", ezeSqlerrd);
            currentException.insertItem("sqlErrmc", EZESQRRM);
            currentException.insertItem("sqlWarn", ezeSqlwarn);
            currentException.insertItem("sqlState", ezeSqlstate);
        }
        catch(JavartException e) {
            // won't happen
        }

        // Trace the exception if tracing is enabled.
        Trace trc = getRunUnit().getTrace();
        if (trc.traceIsOn()) {
            trc.put("    ---> eglSQLIOException Created:");
            trc.put("         message: " + descr);
            try {
                trc.put("         sqlcode: " + EZESQCOD.toString(0));
                trc.put("         sqlstate: " + ezeSqlstate.toString(0));
            }
            catch(JavartException e) {
            }
        }
    }

    // Loads a class by name, turning a missing class into a NoClassDefFoundError
    static Class classForName(String toFind)
    {
        try {
            return Class.forName(toFind);
        }
        catch(ClassNotFoundException cnfe) {
            // A missing class is turned into an unchecked error, so static initialization and lock
            // setup need not declare ClassNotFoundException.
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }

}
