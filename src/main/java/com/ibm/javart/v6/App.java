package com.ibm.javart.v6;

import com.ibm.javart.v6.cso.CSOAlternateCallOptions;
import com.ibm.javart.v6.cso.CSOCallOptions;
import com.ibm.javart.v6.cso.CSOException;
import com.ibm.javart.v6.cso.CSOParameter;
import com.ibm.javart.v6.cso.CSOStrConverter;
import com.ibm.javart.v6.cso.CSOUtil;
import com.ibm.javart.v6.server.sql.JavartSqlException;
import com.ibm.javart.v6.services.MethodParameterWrapper;
import com.ibm.javart.v6.services.ServiceInvocationException;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.MissingResourceException;
import java.util.Stack;

/**
 * Abstract base for a generated program or library. It holds the per-app system words (EZE items),
 * the function call stack used for tracing, and the system-library helpers. Each instance belongs
 * to one RunUnit.
 */
public abstract class App implements JavartPart, CSOAlternateCallOptions {

	// system words for numeric code
	public static final int NORMAL_MODE = 1;
	public static final int EZECLOS_MODE = 2;
	public static final int EZEFLO_MODE = 3;
	
	//relational operator code
    public static final int EQUAL              = 1;
    public static final int NOT_EQUAL          = 2;
    public static final int LESS_THAN          = 3;
    public static final int GREATER_THAN       = 4;
    public static final int LESS_OR_EQUAL      = 5;
    public static final int GREATER_OR_EQUAL   = 6;
    
    // The reference to the parent RunUnit
    private RunUnit ru;
    // Name of this program or library from the user's perspective
    private String appName;
    // Trace object for this program or library
    protected Trace appTrace;
    
    public static final String EZERT2_NORMAL_STRING = "00";
    public static final String EZERT8_NORMAL_STRING = "00000000";
    
    private Stack funcStack;
    private int funcLevel; //current function level
    /**
     * Entry i holds 2*i spaces, and there are 15 entries. getFunctionIndent uses funcLevel-1 as
     * the index and clamps it to the last entry.
     */
    private static final String[] FUNCTION_INDENTS = { "", "  ", "    ", "      ", "        ", "          ",
            "            ", "              ", "                ", "                  ", "                    ",
            "                      ", "                        ", "                          ",
            "                            " };
    
    /** records used by this app, by key */
    protected HashMap recordTableList;

	/** program state: 1 normal, 2 end, 3 exit stack */
    private int pgmState;
    
    /**
     * A single shared instance, so it carries no per-throw state.
     */
    public static final JavartHandledException EZE_HANDLED_EXCEPTION = new JavartHandledException();
    
    public boolean ezeInTryBlock;
    
    public boolean ezeBool;

    /** remote user */
    protected String ezeRemoteUser;
    /** remote password */
    protected String ezeRemotePassword;
    
    /** true if no-record-found and end-of-file are treated as exceptions */
    public boolean ezeNrfAndEofAreExceptions = true;
    
    private PowerServerSession psSession;

    // each application will have its own set of EZE words
   
    public EventKey EZEAID;
    public Cha  EZEAPP;
    public Cha  EZECONVT;
    protected NumInt EZEDAYitem; //using item name to avoid conflict with function name
    protected NumInt EZEDAYLitem; //using item name to avoid conflict with function name
    protected NumInt EZEDTEitem; //using item name to avoid conflict with function name
    protected NumInt EZEDTELitem; //using item name to avoid conflict with function name
    public NumInt EZEFEC;
    public Cha EZELOC;
    public Bin2Int EZEMNO;
    public NumInt EZEOVER;
    public NumInt EZEOVERS;
    public NumInt EZEREPLY;
    public Cha EZERT2;
    public Cha EZERT8;
    public Cha  EZESYS;
    public Cha  ezeSystemType;
    public Bin2Int EZETST;
    public Bin4Int ezeArrayIndex;
    // hidden EZE words
    // EGL date/time patterns registered
    public Cha EZEISODATEFORMAT;
    public Cha EZEUSADATEFORMAT;
    public Cha EZEEURDATEFORMAT;
    public Cha EZEJISDATEFORMAT;
    public Cha EZEISOTIMEFORMAT;
    public Cha EZEUSATIMEFORMAT;
    public Cha EZEEURTIMEFORMAT;
    public Cha EZEJISTIMEFORMAT;
    public Cha EZEDB2TIMESTAMPFORMAT;
    public Cha EZEODBCTIMESTAMPFORMAT;

    // Default date/time patterns
    public JavartString EZEDEFAULTDATEFORMAT;
    public JavartString EZESYSTEMGREGORIANDATEFORMAT;
    public JavartString EZESYSTEMJULIANDATEFORMAT;
    public JavartString EZEDEFAULTTIMEFORMAT;
    public JavartString EZEDEFAULTTIMESTAMPFORMAT;
    public JavartString EZEDEFAULTNUMERICFORMAT;
    public JavartString EZEDEFAULTMONEYFORMAT;

    private boolean itemsNullable;  //Indicates whether fields in Table objects contained in the app are nullable by default

    /**
	 * Create a new App.
	 * @param aRU The parent RunUnit
	 * @param name The name of this App within the RunUnit.
	 * @param recordsUsedInProgram initial capacity hint for the record table
	 */
	protected App(RunUnit aRU, String name, int recordsUsedInProgram) {
		// ru must be set before constructApp, because constructApp reads the trace and registers
		// the current exception through ru.
		ru=aRU;
		constructApp(name, recordsUsedInProgram);
	}

	/**
	 * @return false
	 */
	public final boolean alwaysFalse(){
		return false;
	}

	/**
	 * @return true
	 */
	public final boolean alwaysTrue(){
		return true;
	}

	/**
	 * @param CSOName - The name of the called program
	 * @param CSOParmList - An array of the parameters of the called program
	 * @param callOptions - The <code>Call Options (COD)</code>
	 * @param parmList - true if REPLY was specified, so errors are reported in the error code instead of thrown
	 * @exception JavartException - If the call fails and no REPLY was specified
	 */
	public void callCSO(String CSOName, CSOParameter[] CSOParmList, CSOCallOptions callOptions, boolean parmList) throws JavartException {
		// indicates if diagnostics are being produced
		boolean tracing = appTrace.traceIsOn(Trace.GENERAL_TRACE);

		try {
			if (tracing) {
				appTrace.put("       CALL(" + CSOName + ") REPLY(" + Boolean.valueOf(parmList) + ")");
			}

			// A timeout property that cannot be parsed as a number is reported as CSO8109E, with
			// the raw property value as the insert. That CSOException is then handled by the outer
			// catch like any call failure.
			try {
				callOptions.setTimeout(ru.getProperties().getTimeout());
			} catch (NumberFormatException nfx) {
			    Object[] inserts = { ru.getProperties().get("cso.timeout") };
				CSOException.throwException("CSO8109E", inserts);
			}

			// The app passes itself as the CSOAlternateCallOptions, so the call can pick up
			// EZECONVT, EZELOC and the remote user and password through the getAlternate* methods.
			getPowerServerSessionProxy().getPowerServer().call(CSOName, CSOParmList, callOptions, this);

			// trace a good return
			if (tracing) {
				appTrace.put("       CALL(" + CSOName + ")" + " returned OK.");
			}
			
			// if using REPLY, initialize and don't throw an exception
			if (parmList)
				EZERT8.assign(0, EZERT8_NORMAL_STRING);
		}
		catch (CSOException ex) {
			String errorCode = ex.getMessageID();
			String message = ex.getMessage();

			if (tracing) {
				appTrace.put("       CALL(" + CSOName + ")" + " failed: " + message);
			}

			// This is a non-recoverable error, so throw an exception.
			if (!parmList) {
			    String[] sub = { CSOName, errorCode + " (" + ex.getMessage() + ")" };
				throw new JavartCSOException(this, "VGJ0350E", sub, ex);
			}

			// EZERT8 is set before the exception dictionary is filled, because
			// updateCurrentExceptionRMI inserts EZERT8 as its errorCode entry.
			EZERT8.assign(0,  errorCode);
			updateCurrentExceptionRMI(message, CSOName);
		}
	}

	/**
	 * Entry point for a Service binding method invocation.
	 * @param parameterWrapper - A wrapper holding the parameters for the call.
	 * @return - An Object containing the method's return value.
	 * @throws ServiceInvocationException 
	 */
	public Object callCSOMethod(MethodParameterWrapper parameterWrapper) throws ServiceInvocationException {
		// indicates if diagnostics are being produced
		boolean tracing = appTrace.traceIsOn(Trace.GENERAL_TRACE);
		Object retVal = null;
		try {
			if (tracing) {
				appTrace.put("       invoke Service" + parameterWrapper.getServiceAppName() + "." + parameterWrapper.getMethodName() + "()");
			}
	
			// Same timeout handling as callCSO. Here the parse failure is thrown straight away,
			// wrapped as a ServiceInvocationException.
			try {
				parameterWrapper.getCallOptions().setTimeout(ru.getProperties().getTimeout());
			} catch (NumberFormatException nfx) {
				CSOException csoe = new CSOException("CSO8109E", new Object[] {ru.getProperties().get("cso.timeout") });
				throw new ServiceInvocationException(csoe);
			}
	
			retVal = getPowerServerSessionProxy().getPowerServer().callMethod(parameterWrapper);
	
			// trace a good return
			if (tracing) {
				appTrace.put("       invoke Service" + parameterWrapper.getServiceAppName() + "." + parameterWrapper.getMethodName() + "()" + " returned OK.");
			}
		} catch (CSOException csoe) {
			throw new ServiceInvocationException(csoe);
		}
		return retVal;
	}
	
	/**
	 * @param appName - The name of the called program.
	 * @param parms - The parameters to pass to the called application.
	 * @param loadModule - The external program name to run; if empty, appName is run.
	 * @param reply - true if REPLY was specified, so errors are reported in the error code instead of thrown
	 * @exception JavartException - If the call to the executable fails, with no REPLY specified.
	 */
	public void callExecutable(String appName, CSOParameter[] parms, String loadModule, boolean reply) throws JavartException {
		//set the program name
		String programName;
		// A null or empty loadModule runs appName itself. The trace line below still shows both
		// names.
		if (loadModule == null || loadModule.length() == 0)
			programName = appName;
		else
			programName = loadModule;

		boolean tracing = appTrace.traceIsOn(Trace.GENERAL_TRACE);
		if (tracing) {
			appTrace.put("       CALL(" + appName + ":" + loadModule + ")" + " REPLY(" + reply + ")");
		}
		
		// build command-line strings
		String[] command = new String[parms.length + 1];
		command[0] = programName;

		for (int i = 0; i < parms.length; i++) {
			try {
				byte[] bytes = parms[i].getBytes(3);
				// The bytes are decoded with the platform default charset.
				command[i+1] = new String(bytes);
			} catch (JavartException vx) {
				// JavartException is rethrown unchanged. Any other conversion failure leaves that
				// element null, and Runtime.exec then fails on the null element, which leads to
				// the start-failure path below.
				throw vx;
			} catch (Exception ex) {
				// the argument is left unset if it cannot be converted
			}
        }

	    String errorCode;
	    Process program = null;
		int exitValue = 0;
		boolean running = true;
		
		try
		{
			// Call the application
			program = Runtime.getRuntime().exec(command);
			// Release the child's input and read its output so it cannot block on a full pipe
			try {
				program.getOutputStream().close();
			} catch (IOException iox) { }
			drainStream(program.getInputStream());
			drainStream(program.getErrorStream());
			// Wait for the program to end, saving its exit value
			do
			{
				try {
					// The exit value is only traced. A nonzero exit still counts as success, and
					// with REPLY EZERT8 is set to normal.
					exitValue = program.waitFor();
					running = false;
					
				} catch (InterruptedException ix) { /* keep waiting */ }
			}
			while (running);
		}
		catch (Exception ex) {
		    //
		    // Cannot start the program, so there will be no return code.
		    //
		    errorCode = "00000001";
		    if( tracing ) {
		        appTrace.put("       CALL(" + appName + ")"
		                + " failed with error code " + errorCode
		                + " (" + ex.getClass().getName() + ")");
		    }
			if( reply ) {
    			// EZERT8 is assigned before updateCurrentExceptionRMI, which records EZERT8 as the
    			// errorCode entry.
    			EZERT8.assign(0,  errorCode);
    			updateCurrentExceptionRMI(ex.getMessage(), appName);
    			return;	// Continue processing
			}
		    else {
                String[] sub = { appName, errorCode, ex.toString() };
                throw new CaughtException(this, "VGJ0416E", sub, null, ex);
		    }
		}

		// Trace a good return
		if (tracing)
		    appTrace.put("       CALL(" + appName + ")" + " returned " + exitValue);
		if (reply)
			EZERT8.assign(0, EZERT8_NORMAL_STRING);
	}

	/**
	 * Reads a stream to its end on a daemon thread, then closes it.
	 */
	public static void drainStream(final InputStream in) {
		Thread t = new Thread() {
			public void run() {
				byte[] buf = new byte[4096];
				try {
					while (in.read(buf) != -1) { }
				} catch (IOException iox) {
				} finally {
					try { in.close(); } catch (IOException iox) { }
				}
			}
		};
		t.setDaemon(true);
		t.start();
	}

	/**
	 * Commits the current transaction.
	 *  
	 * @throws JavartException
	 */
	public void $eglcommit() throws JavartException {
	    commit();
	}

    public void commit()
    throws JavartException
    {
        JavartException errorException = null;        
        String messageNumber = null;
        
        // indicates if diagnostics are being produced
        boolean tracing = appTrace.traceIsOn( Trace.GENERAL_TRACE );

        // Failures from the resource manager are turned into VGJ0351E. The decision to throw or to
        // report through EZERT8 is made in the finally block.
        try
        {
            if( tracing ) { 
                appTrace.put( "   commit()" ); 
                appTrace.put( "       committing Recoverable Resources ..." ); 
            }

            getRunUnit().getRecoverableResourceManager().commit(getRunUnit());
        }
        catch( JavartException e )
        {
            String[] sub = { e.getMessage() };
            messageNumber = e.getMessageID();
            errorException = new JavartCSOException( this, "VGJ0351E", sub, null );
        }
        finally
        {                    
            if( errorException == null ) {
                
                if( tracing ) { appTrace.put( "   <-- commit()   rc = 0" ); }
                
                // On success, EZERT8 is cleared to normal only when errors are being handled by
                // the program (REPLY set or inside a try block). Otherwise it is left untouched.
                if (handleSystemLibraryErrors()) {
                   EZERT8.assign(0,  EZERT8_NORMAL_STRING);
                }
            }
            else {
                                
                if( tracing ) { appTrace.put( "   <-- commit()   rc <> 0 " ); }

                // Without error handling, VGJ0351E is thrown, and it wraps only the original
                // message text. With error handling, the original message ID is stored in EZERT8
                // instead.
                if ( !handleSystemLibraryErrors() ) {
                    throw errorException;
                }
                
                EZERT8.assign(0,  messageNumber);
            }                        
        }            
    }

	/**
	 * Construct an App.
	 */
    protected void constructApp(String name, int recordsUsedInProgram) {
        // initialize appTrace.
        appTrace = ru.getTrace();

        if (appTrace.traceIsOn()) {
            appTrace.put(" --> " + name + " (" + this.getTypeInString() + ")");
        }

        // initialize fields
        this.setName(name);
        funcLevel = 0;
        funcStack = new Stack();
        // A zero or negative hint is raised to 1, because HashMap rejects a negative initial
        // capacity.
        recordTableList = new HashMap(Math.max(recordsUsedInProgram, 1));

        // State 1 is normal; pgmStateIsNormal tests for this value.
        this.setPgmState(NORMAL_MODE);

        // initialize EZE words
        this.constructEZEWords();
        // constructEZEWords must run first. Both init methods assign into the items it creates,
        // and they would hit null fields otherwise.
        this.initSavedEZEWords();
        this.initUnsavedEZEWords();

        // register the default exception
        ru.getCurrentException(this);
    }

    // creates the EZE words
    protected void constructEZEWords() {
        
        EZEAID = new EventKey();
        EZEAPP = new Cha("transferName", this, null, 1, 1, 0, 0, 0, 8);
        EZECONVT = new Cha("callConversionTable", this, null, 1, 1, 0, 0, 0, 8);
        EZEDAYitem = new NumInt("currentShortJulianDate", this, null, 1, 1, 0, 0, 0, 5);
		EZEDAYLitem = new NumInt("currentJulianDate", this, null, 1, 1, 0, 0, 0, 7);
		EZEDTEitem = new NumInt("currentShortGregorianDate", this, null, 1, 1, 0, 0, 0, 6);
		EZEDTELitem = new NumInt("currentGregorianDate",this,null, 1, 1, 0, 0, 0, 8);
		EZEFEC = new NumInt("handleHardIOErrors", this, null, 1, 1, 0, 0, 0, 1);
		EZELOC = new Cha("remoteSystemId", this, null, 1, 1, 0, 0, 0, 8);
		EZEMNO = new Bin2Int("validationMsgNum",this,null, 1, 1, 0, 0, 0);
		EZEOVER = new NumInt("handleOverflow", this, null, 1, 1, 0, 0, 0, 1);
		EZEOVERS = new NumInt("overflowIndicator", this, null, 1, 1, 0, 0, 0, 1);
		EZEREPLY = new NumInt("handleSysLibraryErrors", this, null, 1, 1, 0, 0, 0, 1);
		EZERT2 = new Cha("mqConditionCode", this, null, 1, 1, 0, 0, 0, 2);
		EZERT8 = new Cha("errorCode", this, null, 1, 1, 0, 0, 0, 8);
		EZESYS = new Cha("getVAGSysType", this, null, 1, 1, 0, 0, 0, 8);
		ezeSystemType = new Cha("systemType", this, null, 1, 1, 0, 0, 0, 8);
		EZETST = new Bin2Int("arrayIndex", this, null, 1, 1, 0, 0, 0);
		ezeArrayIndex = new Bin4Int("arrayIndex", this, null, 1, 1, 0, 0, 0);
        EZEISODATEFORMAT = new Cha("isoDateFormat", this, null, 1, 1, 0, 0, 0, 10);
        EZEUSADATEFORMAT = new Cha("usaDateFormat", this, null, 1, 1, 0, 0, 0, 10);
        EZEEURDATEFORMAT = new Cha("eurDateFormat", this, null, 1, 1, 0, 0, 0, 10);
        EZEJISDATEFORMAT = new Cha("jisDateFormat", this, null, 1, 1, 0, 0, 0, 10);
        EZEISOTIMEFORMAT = new Cha("isoTimeFormat", this, null, 1, 1, 0, 0, 0, 8);
        EZEUSATIMEFORMAT = new Cha("usaTimeFormat", this, null, 1, 1, 0, 0, 0, 8);
        EZEEURTIMEFORMAT = new Cha("eurTimeFormat", this, null, 1, 1, 0, 0, 0, 8);
        EZEJISTIMEFORMAT = new Cha("jisTimeFormat", this, null, 1, 1, 0, 0, 0, 8);
        EZEDB2TIMESTAMPFORMAT = new Cha("db2TimeStampFormat", this, null, 1, 1, 0, 0, 0, 26);
        EZEODBCTIMESTAMPFORMAT = new Cha("odbcTimeStampFormat", this, null, 1, 1, 0, 0, 0, 26);
        EZEDEFAULTDATEFORMAT = new JavartString("defaultDateFormat", this, null, 1, 1, 0, 0, 0, 0);
        EZESYSTEMGREGORIANDATEFORMAT = new JavartString("systemGregorianDateFormat", this, null, 1, 1, 0, 0, 0, 0);
        EZESYSTEMJULIANDATEFORMAT = new JavartString("systemJulianDateFormat", this, null, 1, 1, 0, 0, 0, 0);
        EZEDEFAULTTIMEFORMAT = new JavartString("defaultTimeFormat", this, null, 1, 1, 0, 0, 0, 0);
        EZEDEFAULTTIMESTAMPFORMAT = new JavartString("defaultTimestampFormat", this, null, 1, 1, 0, 0, 0, 0);
        EZEDEFAULTNUMERICFORMAT = new JavartString("defaultNumericFormat", this, null, 1, 1, 0, 0, 0, 0);
        EZEDEFAULTMONEYFORMAT = new JavartString("defaultMoneyFormat", this, null, 1, 1, 0, 0, 0, 0);
    }

    /* (non-Javadoc)
     * @see com.ibm.javart.v6.JavartPart#convert(com.ibm.javart.v6.JavartRecord, boolean, java.lang.String)
     */
    public void convert(JavartRecord rec, boolean toLocal, String contable) throws JavartException {
        convert((Container) rec, toLocal, contable);
    }

    /* (non-Javadoc)
     * @see com.ibm.javart.v6.JavartPart#$eglconvert(com.ibm.javart.v6.Container, com.ibm.javart.v6.JavartString, int, com.ibm.javart.v6.Cha, int)
     */
    public void $eglconvert(Container cont, JavartString direction, int directionIndex, Cha contable, int contableIndex)
    throws JavartException
    {
        // A direction of "L", in any case, passes toLocal=false. Every other value, including an
        // empty one, passes toLocal=true.
        convert(cont, !direction.toString(directionIndex).equalsIgnoreCase("L"), contable.toString(contableIndex));
    }

    /* (non-Javadoc)
     * @see com.ibm.javart.v6.JavartPart#$eglconvert(com.ibm.javart.v6.Container, com.ibm.javart.v6.JavartString, int, java.lang.String)
     */
    public void $eglconvert(Container cont, JavartString direction, int directionIndex, String contable)
    throws JavartException
    {
        convert(cont, !direction.toString(directionIndex).equalsIgnoreCase("L"), contable);
    }
    
    /* (non-Javadoc)
     * @see com.ibm.javart.v6.JavartPart#convert(com.ibm.javart.v6.Container, boolean, java.lang.String)
     */
    public void convert(Container cont, boolean toLocal, String contable)
    throws JavartException
    {
        boolean tracing = appTrace.traceIsOn( Trace.GENERAL_TRACE );

        if( tracing ) {
            appTrace.put("   --> convert " + cont.getName());
        }
        
        try {
            //See if the conversion table exists.
            String encoding = CSOUtil.getCodePage(contable);
            // The conversion table name must map to an encoding known to the converter, or
            // CSO7966E is raised.
            if(! CSOStrConverter.isEncodingKnown(encoding)) {
                CSOException.throwException("CSO7966E", new Object[] {encoding, contable});
            }

            int byteOrder = CSOUtil.getByteOrder(contable);
            // A byte order of -1 means the table name gives no byte order, and CSO7957E is raised.
            if(byteOrder == -1) {
                CSOException.throwException("CSO7957E", new Object[] {contable});
            }
            
            // toLocal reads the bytes in local byte order and re-reads them as remote data with
            // the table's byte order and encoding. The other direction writes them out in the
            // remote form and re-reads them in local order.
            if (toLocal) {
                byte[] remoteData = cont.getBytes(CSOUtil.getLocalByteOrder());
                cont.setFromBytes(remoteData, byteOrder, encoding);
            } else {
                byte[] localData = cont.getBytes(byteOrder, encoding);
                cont.setFromBytes(localData, CSOUtil.getLocalByteOrder());
            }
            
            if ( handleSystemLibraryErrors() ) {
                EZERT8.assign(0, EZERT8_NORMAL_STRING);
            }
            
            if( tracing ) {
                appTrace.put("   <-- convert OK");
            }
        }
        catch( Exception ex)
        {
            if( tracing ) {
                appTrace.put("   X-- convert " + ex);
            }
        
            // Every failure, including the CSO checks above, is reported as VGJ0217E. It is thrown
            // only when the program is not handling system library errors.
            if ( !handleSystemLibraryErrors() ) {        
                throw new ConversionException( cont, "VGJ0217E", new Object[] { cont.getName(), ex } );
            }
            
            EZERT8.assign(0,  "VGJ0217E");
        }
    }
    
    /**
     * @param item
     * @param index
     * @param direction
     * @param directionIndex
     * @param contable
     * @param contableIndex
     * @throws JavartException
     */
    public void $eglconvert(JavartDataItem item, int index, JavartString direction, int directionIndex, Cha contable, int contableIndex)
    throws JavartException
    {
        // Same direction rule as the container form: "L" means toLocal=false.
        convert(item, index, !direction.toString(directionIndex).equalsIgnoreCase("L"), contable.toString(contableIndex));
    }

    public void $eglconvert(JavartDataItem item, int index, JavartString direction, int directionIndex, String contable)
    throws JavartException
    {
        convert(item, index, !direction.toString(directionIndex).equalsIgnoreCase("L"), contable);
    }
    
	/**
	 * Returns the current date formatted with the long Julian date mask.
	 * @return Cha - the formatted date
	 * @throws EZEException
	 * @throws ResourceAccessException
	 * @throws InvalidIndexException
	 */
    public Cha $eglcurrentFormattedJulianDate()
	throws EZEException, InvalidIndexException, ResourceAccessException
    {
    	Cha target = new Cha("currentFormattedJulianDate", this, null, 1, 1, 0, 0, 0, 8);
    	target.assign(0, EZEDAYLC());
    	return target;
    }

	/**
	 * Returns the current date formatted with the long Gregorian date mask.
	 * @return Cha - the formatted date
	 * @throws EZEException
	 * @throws ResourceAccessException
	 * @throws InvalidIndexException
	 */
    public Cha $eglcurrentFormattedGregorianDate()
	throws EZEException, InvalidIndexException, ResourceAccessException
    {
    	Cha target = new Cha("currentFormattedGregorianDate", this, null, 1, 1, 0, 0, 0, 10);
    	target.assign(0, EZEDTELC());
    	return target;
    }
    
    /**
     * @see com.ibm.javart.v6.JavartPart#convert(JavartDataItem, int, boolean, String)
     */
    public void convert(JavartDataItem item, int index, boolean toLocal, String contable) throws JavartException {
        boolean tracing = appTrace.traceIsOn( Trace.GENERAL_TRACE );

        if( tracing ) {
            appTrace.put("   --> convert " + item.getName());
        }

        try {
          //See if the conversion table exists.
          String encoding = CSOUtil.getCodePage(contable);
          if(! CSOStrConverter.isEncodingKnown(encoding)) {
              CSOException.throwException("CSO7966E", new Object[] {encoding, contable});
          }

          int byteOrder = CSOUtil.getByteOrder(contable);
          if(byteOrder == -1) {
              CSOException.throwException("CSO7957E", new Object[] {contable});
          }
            
          // copy the interested element to buffer and convert for it
          byte[] data = item.toByteArray(index);    
            
          if (toLocal) {
              item.convertToLocal(data, 0, data, 0, byteOrder, encoding);
          } else {
              item.convertFromLocal(data, 0, data, 0, byteOrder, encoding);
          }
            
          item.setElementFromBytes(index, data, 0);
            
          if ( handleSystemLibraryErrors() ) {
              EZERT8.assign(0, EZERT8_NORMAL_STRING);
          }

          if( tracing ) {
              appTrace.put("   <-- convert OK");
          }
        }
        catch( Exception ex )
        {
            if( tracing ) {
                appTrace.put("   X-- convert " + ex);
            }
        
            // As in the container form, every failure collapses to VGJ0217E. The error code is set
            // only when the failure is not thrown.
            if ( !handleSystemLibraryErrors() ) {        
                throw new ConversionException( item, "VGJ0217E", new Object[] { item.getName(), ex } );
            }
            
            EZERT8.assign(0,  "VGJ0217E");
        }
    }

    /** 
     * errorInfoMessage
     *
     * @return String
     */
    public String errorInfoMessage() {
        // the detailed prefix, begin with a line break
        String currentFunction = this.getCurrentFunction();
        String msg;
        // With an empty function stack, getCurrentFunction returns "". The message then names only
        // the app (VGJ0005I) instead of the app and function (VGJ0004I).
        if (currentFunction.length() == 0) {
            Object[] subs = new Object[] { this.getName() };
            msg = JavartUtil.buildMessage(this.getRunUnit(), "VGJ0005I", subs);
        } else {
            Object[] subs = { this.getName(), currentFunction };
            msg = JavartUtil.buildMessage(this.getRunUnit(), "VGJ0004I", subs);
        }
        return getLineBreak() + msg;
    }

    public NumInt EZEDAY() {
        GregorianCalendar calendar = JavartUtil.getCalendar();
        calendar.setTime(new Date());
        int year = calendar.get(Calendar.YEAR);
        int day = calendar.get(Calendar.DAY_OF_YEAR);
        // Short Julian date YYDDD. For example, the 45th day of 2024 gives 24*1000+45 = 24045.
        int ezeday = year % 100 * 1000 + day;
        // Assignment failures are ignored, and the item is returned either way.
        try {
	    	EZEDAYitem.assign(0, ezeday);
	    } catch (InvalidIndexException iie) {
	    } catch (ResourceAccessException rae) {
	    } catch (UserOverflowException uoe) {
        } 
        return EZEDAYitem;
    }
    public NumInt EZEDAYL() {
        GregorianCalendar calendar = JavartUtil.getCalendar();
        calendar.setTime(new Date());
        int year = calendar.get(Calendar.YEAR);
        int day = calendar.get(Calendar.DAY_OF_YEAR);
        // Long Julian date YYYYDDD. For example, the 45th day of 2024 gives 2024045.
        int ezedayl = year * 1000 + day;
        try {
	    	EZEDAYLitem.assign(0, ezedayl);
	    } catch (InvalidIndexException iie) {
	    } catch (ResourceAccessException rae) {
	    } catch (UserOverflowException uoe) {
        } 
        return EZEDAYLitem;
    }
    public String EZEDAYLC() throws EZEException {
        JavartSimpleDateFormat f = JavartUtil.getJavartSimpleDateFormat();

        // use the RunUnit's localized pattern
        f.applyPattern(getRunUnit().getLocalizedText().getLongJulianDateMask());

        // The format uses the RunUnit's long Julian mask, applied to the formatter just above.
        return f.format(Calendar.getInstance().getTime());
    }
    public NumInt EZEDTE() {
        GregorianCalendar calendar = JavartUtil.getCalendar();
        calendar.setTime(new Date());
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, hence the +1.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // Short Gregorian date YYMMDD. For example, 7 March 2024 gives 24*10000+3*100+7 = 240307.
        int ezedte = year % 100 * 10000 + month * 100 + day;
        try {
	    	EZEDTEitem.assign(0, ezedte);
	    } catch (InvalidIndexException iie) {
	    } catch (ResourceAccessException rae) {
	    } catch (UserOverflowException uoe) {
        } 
        return EZEDTEitem;
    }
    public NumInt EZEDTEL() {
        GregorianCalendar calendar = JavartUtil.getCalendar();
        calendar.setTime(new Date());
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // Long Gregorian date YYYYMMDD. For example, 7 March 2024 gives 20240307.
        int ezedtel = year * 10000 + month * 100 + day;
        try {
	    	EZEDTELitem.assign(0, ezedtel);
	    } catch (InvalidIndexException iie) {
	    } catch (ResourceAccessException rae) {
	    } catch (UserOverflowException uoe) {
        } 
        return EZEDTELitem;
    }
    public String EZEDTELC() throws EZEException {
        JavartSimpleDateFormat f = JavartUtil.getJavartSimpleDateFormat();
        // use the RunUnit's localized pattern
        f.applyPattern(getRunUnit().getLocalizedText().getLongGregorianDateMask());
        return f.format(Calendar.getInstance().getTime());
    }

    public boolean handleSystemLibraryErrors() {
        // Inside a try block, errors are always handled by the program, whatever EZEREPLY holds.
        if( ezeInTryBlock )
        {
            return true;
        }
        
        int ezereply = 0;
        
        try
        {
	        // If EZEREPLY cannot be read, it counts as 0, so errors are thrown.
	        ezereply = EZEREPLY.intValue(0);
	    } catch (DataFormatException dfe) {
	    } catch (InvalidIndexException iie) {
	    } catch (ResourceAccessException rae) {
	    }
        
        return ezereply != 0;
    }
    
    /**
     * Unlike handleSystemLibraryErrors, this method ignores ezeInTryBlock and looks only at
     * EZEREPLY.
     */
    public boolean EZEREPLYIsTrue() {
        int ezereply = 0;
        try {
	        ezereply = EZEREPLY.intValue(0);
	    } catch (DataFormatException dfe) {
	    } catch (InvalidIndexException iie) {
	    } catch (ResourceAccessException rae) {
	    }
        return ezereply != 0;
    }

    public void EZEUIERR(JavartDataItem uiItem, int index, String msgKey, Object[] msgInserts)
    throws InvalidIndexException, ResourceAccessException
    {
        uiItem.setInputError(index, msgKey, msgInserts);
    }

    public void EZEUIERR(JavartDataItem uiItem, String msgKey, Object[] msgInserts) 
    throws InvalidIndexException, ResourceAccessException
    {
        EZEUIERR(uiItem, 0, msgKey, msgInserts);
    }
    
    /**
     * log old function name when funcPop()
     */
    public void funcPop() {
        // trace the old function name
    	Object func = funcStack.pop();
        if( appTrace.traceIsOn( Trace.GENERAL_TRACE ) )
        {
        	String funcName = func.toString();
            appTrace.put( "   " + getFunctionIndent() + "<-- (" + funcLevel + ") " + this.getName() + "." + funcName);
        }

        // now pop func stack
        funcLevel--;
    }

    /**
     * Entering a function resets the program state to normal and clears ezeInTryBlock. funcLevel
     * is incremented before the trace so the indent matches the new level.
     */
    public void funcPush(String funcName) {
        // reset pgmState
        this.setPgmState(NORMAL_MODE);

        // increase the function indent level
        ++funcLevel;
        // push function name into the funcStack
        funcStack.push(funcName);
        // end the in try block
        ezeInTryBlock=false;
        if( appTrace.traceIsOn( Trace.GENERAL_TRACE ) )
        {
            appTrace.put( "   " + getFunctionIndent() + "--> (" + funcLevel + ") " + this.getName() + "." + funcName);
        }
    }

    /**
     * @see com.ibm.javart.v6.cso.CSOAlternateCallOptions#getAlternateConversionTable()
     */
    public String getAlternateConversionTable(){
        try {
        	// The alternate conversion table name is returned in upper case. Null is returned if
        	// EZECONVT cannot be read.
        	return EZECONVT.toString(0).toUpperCase();
        } catch (InvalidIndexException iix) {
        	return null;
        } catch (ResourceAccessException rax) {
            return null;
        }
    }

    /**
     * @see com.ibm.javart.v6.cso.CSOAlternateCallOptions#getAlternateLocation()
     */
    public String getAlternateLocation(){
		try {
			return EZELOC.toString(0);
		} catch (InvalidIndexException iix) {
			return null;
		} catch (ResourceAccessException rax) {
			return null;
		}
	}

    /**
     * @see com.ibm.javart.v6.cso.CSOAlternateCallOptions#getAlternatePassword()
     */
    public String getAlternatePassword() {
        // A non-empty password from the session takes precedence over the one from setRemoteUser.
        String pwd = getPowerServerSessionProxy().getPassword();
        if( pwd != null && pwd.length() > 0 ) {
        	return pwd;
        }
        
        // fall back to the value from setRemoteUser()
        return ezeRemotePassword;
    }

    /**
     * @see com.ibm.javart.v6.cso.CSOAlternateCallOptions#getAlternateUserId()
     */
    public String getAlternateUserId() {
        // A non-empty user ID from the session takes precedence over the one from setRemoteUser.
        String uid = getPowerServerSessionProxy().getUserId();
        if( uid != null && uid.length() > 0 ) {
        	return uid;
        }
        
        // fall back to the value from setRemoteUser()
        return ezeRemoteUser;
    }
    
    public Object getDirectData() {
        // the default implementation
        return null;
    }

    public App getApp() {
        return this;
    }

    /**
     * @return String - the name of the current function, or an empty string if there is none
     */
    public String getCurrentFunction() {
        if( funcStack.isEmpty() ) {
            return "";
        }
        // Returns the innermost function, which is the most recently pushed name.
        return funcStack.peek().toString();
    }
    
    public int getEZEFEC() {
        int rc = 0;
        try {
        	rc = EZEFEC.intValue(0);
        } catch (JavartException e) {
        }
        return rc;
    }
    
    public JavartFile getFileResource(FileRecord fileObject) throws ResourceAccessException {
        return getRunUnit().getFile(fileObject);
    }
    
    /**
     * @return String - the trace indent for the current function level
     */
    String getFunctionIndent() {
    	// Requires funcLevel >= 1. Level 1 gets no indent, and levels above 15 share the deepest
    	// indent.
    	int index = funcLevel-1;
    	if (index >= FUNCTION_INDENTS.length)
    	    index = FUNCTION_INDENTS.length-1;
        return FUNCTION_INDENTS[ index];
    }
    
    /**
     * @return the system line separator, or "\n" if it cannot be read.
     */
    protected String getLineBreak() {
        String lineBreak;
        try {
            // The "\n" default covers an unset property, and the catch covers a security manager
            // that denies the read.
            lineBreak = System.getProperty("line.separator", "\n");
        } catch (SecurityException sx) {
            lineBreak = "\n";
        }
        return lineBreak;
    }
    
    /**
     * @return String - The name of this App.
     */
    public String getName() {
    	return appName; 
	}

    /**
     * @return PowerServerSession   
     */
    public PowerServerSession getPowerServerSession(){
        if( ru.getTrace().traceIsOn() ) {
            ru.getTrace().put( "   new PowerServerSession (null)" );
        }
        // Each call builds a new session from the program properties. The proxy getter below
        // returns the RunUnit's shared session instead.
        return new PowerServerSession(appTrace, 
                getRunUnit().getProperties().getProgramProperties() );
    }
    
    /**
     * @return PowerServerSession
     */
    public PowerServerSession getPowerServerSessionProxy() {
        return ru.getCsoPowerServerSession();
    }
    
    // return the RunUnit
    public RunUnit getRunUnit() {
    	return ru;
    }
   
    /**
     * @return int - the type of this App.
     */
    public abstract int getType();

    /**
     * @return String - the type of this App as text.
     */
    public abstract String getTypeInString();

    public void initApp(int key, String value) {
    }

    protected void initSavedEZEWords() {
        // The assignments run in order, and the first failure skips all the rest, because the
        // catches only swallow.
        try {
            EZEAPP.setEmpty();
            EZECONVT.setEmpty();
            EZEFEC.assign(0, 0L);
            EZELOC.setEmpty();
            EZEOVER.assign(0, 0L);
            EZEOVERS.assign(0, 0L);
            EZERT2.assign(0,  EZERT2_NORMAL_STRING);
            EZERT8.assign(0,  EZERT8_NORMAL_STRING);

            // EZESYS depends on whether getType() is 501. ezeSystemType comes from the OS alone.
            EZESYS.assign(0, JavartSystem.getVgOS( this.getType()==501) );
            ezeSystemType.assign(0, JavartSystem.getOS());

            EZEISODATEFORMAT.assign(0, "yyyy-MM-dd");
            EZEUSADATEFORMAT.assign(0, "MM/dd/yyyy");
            EZEEURDATEFORMAT.assign(0, "dd.MM.yyyy");
            EZEJISDATEFORMAT.assign(0, "yyyy-MM-dd");
            EZEISOTIMEFORMAT.assign(0, "HH.mm.ss");
            EZEUSATIMEFORMAT.assign(0, "hh:mm a");
            EZEEURTIMEFORMAT.assign(0, "HH.mm.ss");
            EZEJISTIMEFORMAT.assign(0, "HH:mm:ss");
            EZEDB2TIMESTAMPFORMAT.assign(0, "yyyy-MM-dd-HH.mm.ss.SSSSSS");
            EZEODBCTIMESTAMPFORMAT.assign(0, "yyyy-MM-dd HH:mm:ss.SSSSSS");
            
            // Set the one to be used in pattern matching
            EZESYSTEMGREGORIANDATEFORMAT.assign(0, getRunUnit().getLocalizedText().getLongGregorianDateMask());
            EZESYSTEMJULIANDATEFORMAT.assign(0, getRunUnit().getLocalizedText().getLongJulianDateMask());
            // The default time and date formats come from the JVM's default locale patterns.
            setDefaultTimeFormat(); // based on system locale
            setDefaultDateFormat(); // based on system locale

            String str;
            
            // Set the initial values from the run unit properties
            str = getProperty("vgj.default.timestampFormat");
            // A missing or empty property keeps the current value of the default format.
            if( str != null && str.length() > 0 ) {
            	EZEDEFAULTTIMESTAMPFORMAT.assign(0, str);
            }
            str = getProperty("vgj.default.numericFormat");
            if( str != null && str.length() > 0 ) {
            	EZEDEFAULTNUMERICFORMAT.assign(0, str);
            }
            str = getProperty("vgj.default.moneyFormat");
            if( str != null && str.length() > 0 ) {
            	EZEDEFAULTMONEYFORMAT.assign(0, str);
            }
        } catch (InvalidIndexException ioobe) {
        } catch (ResourceAccessException rae) {
        } catch (UserOverflowException uoe) {
        }
    }

    protected void initUnsavedEZEWords() {
        try {
            // These words are reset by initialization, separately from the saved words above.
            EZEAID.setKey(0);
            EZEMNO.assign(0, 0L);

            EZEREPLY.assign(0, 0L);
            EZETST.assign(0, 0L);
            ezeArrayIndex.assign(0, 0L);
        } catch (InvalidIndexException ioobe) {
        } catch (ResourceAccessException rae) {
        } catch (UserOverflowException uoe) {
        }
    }

    /**
     * @return boolean <code>false</code> by default
     */
    public static boolean isJ2EE(){
        return false; 
    }

	/**
	 * Called when an item changes; does nothing by default.
	 * @param item the changed item
	 */
    public void notifyChangeForItem(JavartDataItem item) {
    }

    /**
     * @return true if the program state is end
     */
    public boolean pgmStateIsEnd() {
    	return this.pgmState==EZECLOS_MODE;
    }

    /**
     * @return true if the program state is normal
     */
    public boolean pgmStateIsNormal() {
    	return this.pgmState==NORMAL_MODE;
    }

    /**
     * @return <code>true</code> if the program state is exit stack
     */
    public boolean pgmStateIsExitStack() {
    	return this.pgmState==EZEFLO_MODE;
    }

    public void putRecord(String appID, ItemContainer anElement) {
        recordTableList.put(appID, anElement);
    }

    /**
     * reset the members that need to be reset for this App when restarting.
     */
    public void reset() {
        // reset func stack, func level, pgmState
        this.resetFuncStack();
        // Restarting clears the function stack and returns the program state to normal. EZE words
        // are not reinitialized here.
        this.setPgmState(NORMAL_MODE);
    }

    /** used to reset the gen code, by reseting the func stack */
    public void resetFuncStack() {
        funcLevel = 0;
        funcStack.removeAllElements();
    }

    /**
     * @throws JavartException
     */
	public void $eglrollback()
	throws JavartException
	{
	    rollBack();
	}

	public void rollBack()
	throws JavartException
    {
        JavartException errorException = null;
        
        String messageNumber = null;
        
        // indicates if diagnostics are being produced
        boolean tracing = appTrace.traceIsOn( Trace.GENERAL_TRACE );
        
        // Same pattern as commit. Failures become VGJ0352E, or the original message ID goes into
        // EZERT8 when errors are handled.
        try
        {
            if( tracing ) { 
                appTrace.put( "   rollBack()" ); 
                appTrace.put( "       resetting Recoverable Resources ..." ); 
            }

            getRunUnit().getRecoverableResourceManager().rollBack(getRunUnit());
        }
        catch( JavartException e )
        {
            String[] sub = { e.getMessage() };
            messageNumber = e.getMessageID();            
            errorException = new JavartCSOException( this, "VGJ0352E", sub, null );
        }
        finally
        {                    
            if( errorException == null ) {
                
                if( tracing ) { appTrace.put( "   <-- rollBack()   rc = 0" ); }
                
                if (handleSystemLibraryErrors()) {
                   EZERT8.assign(0, EZERT8_NORMAL_STRING);
                }
            }
            else {
                
                if( tracing ) { appTrace.put( "   <-- rollBack()   rc <> 0" ); }
                
                if ( !handleSystemLibraryErrors() ) {
                    throw errorException;
                }
                
                EZERT8.assign(0,  messageNumber);
            }            
        }
    }

    public void setName(String s) {
    	appName = s;
    }

    public void $eglsetRemoteUser(JavartString user, int userIndex, JavartString password, int passwordIndex) 
    throws JavartException
    {
        setRemoteUser(user.toString(userIndex), password.toString(passwordIndex));
    }
    
    public void setRemoteUser(String user, String password) 
    throws JavartException
    {
        ezeRemoteUser = user;
        ezeRemotePassword = password;
        
        // Storing credentials always reports success through EZERT8.
        EZERT8.assign(0,  EZERT8_NORMAL_STRING);
    }
    
    public void setPgmState(int state) {
    	this.pgmState = state;
    }
    
    public void setErrorCode( String value )
    {
        try
        {
        	EZERT8.assign(0,  value);
        }
        catch( JavartException e ) {}
    }

    /**
     * Assign a PowerServerSession object.
     */
    public void setPowerServerSession(PowerServerSession ps) {
        psSession = ps;
    }


	public HashMap getRecordTableList() {
		return this.recordTableList;
	}
	
	// may be overridden by subclasses
	protected DataTable[] tablesToDelete() {
		return null;
	}
	
	// may be overridden by subclasses
	protected DataTable[] tablesToKeep() {
		return null;
	}

	// v6 EGL functions
	
	public JavartDate EZECURRENTDATE() {
		return new JavartDate("currentDate", this, null, 1, 1, 0, 0, 0, 8);
	}
	
	public JavartTime EZECURRENTTIME() {
		return new JavartTime("currentTime", this, null, 1, 1, 0, 0, 0, 6);
	}

	public JavartTimestamp EZECURRENTTIMESTAMP() throws JavartSqlException {
		return new JavartTimestamp("currentTimestamp", this, null, 1, 1, 0, 0, 0, 20);
	}
	
	/**
	 * Update the current EGLException instance with current EXCEPTION RMI info.
	 * @param message
	 * @param calledApp
	 */
    public void updateCurrentExceptionRMI(String message, String calledApp) {
       	JavartDictionary currentException = this.getCurrentException();
       	
        // The dictionary is cleared first so fields from an earlier exception type do not remain.
        // If an insert fails, the dictionary stays partly filled.
        currentException.removeAll();
    	try {
    		// type name of the current exception record
    		currentException.insert("code", "com.ibm.egl.InvocationException");
    		// then assign the opt common data with the proper info
			currentException.insert("description", message);
			currentException.insert("name", calledApp);
			// errorCode takes the EZERT8 item itself, so EZERT8 must already hold the code when
			// this runs.
			currentException.insertItem("errorCode", EZERT8);
    	} catch (JavartException ignore) {
    	}        
    }
    
    /**
     * Update the current EGLException instance with current EXCEPTION FIO info.
     * @param message
     * @param fileName
     */
    protected void updateCurrentExceptionFIO(String message, String fileName) {
       	JavartDictionary currentException = this.getCurrentException();
    	
        // Cleared first, as in the other updateCurrentException methods.
        currentException.removeAll();
    	try {
    		// type name of the current exception record
    		currentException.insert("code", "com.ibm.egl.FileIOException");
    		// then assign the opt common data with the proper info
			currentException.insert("description", message);
			currentException.insert("fileName", fileName);
			currentException.insertItem("errorCode", EZERT8);
    	} catch (JavartException ignore) {
    	}        
    }
        
	/**
	 * Update the current EGLException instance with current EXCEPTION ServiceBindingException info.
	 * @param description
	 */
    public void updateCurrentExceptionSBE(String description) {
       	JavartDictionary currentException = this.getCurrentException();
       	
        // Cleared first. Only code and description are set for this type.
        currentException.removeAll();
    	try {
    		// type name of the current exception record
    		currentException.insert("code", "com.ibm.egl.ServiceBindingException");
    		// then assign the opt common data with the proper info
			currentException.insert("description", description);
    	} catch (JavartException ignore) {
    	}        
    }
    
	/**
	 * Update the current EGLException instance with current EXCEPTION JavaObject info.
	 * @param description
	 * @param excName
	 */
    public void updateCurrentExceptionJO(String description, String excName) {
       	JavartDictionary currentException = this.getCurrentException();
       	
        currentException.removeAll();
    	try {
    		// type name of the current exception record
    		currentException.insert("code", "com.ibm.egl.JavaObjectException");
    		// then assign the opt common data with the proper info
			currentException.insert("description", description);
			currentException.insert("exceptionName", excName);
    	} catch (JavartException ignore) {
    	}        
    }
    
	/**
	 * Update the current EGLException instance with current EXCEPTION ServiceInvocationException info.
	 * @param description
	 * @param faultcode
	 * @param source
	 * @param location
	 * @param diagnostic
	 */
    public void updateCurrentExceptionSIE(String description, String faultcode, String source, String location, String diagnostic) {
       	JavartDictionary currentException = this.getCurrentException();
       	
        currentException.removeAll();
    	try {
    		// type name of the current exception record
    		currentException.insert("code", "com.ibm.egl.ServiceInvocationException");
    		// then assign the opt common data with the proper info
			currentException.insert("description", description);
			currentException.insert("faultcode", faultcode);
			currentException.insert("source", source);
			currentException.insert("location", location);
			currentException.insert("diagnostic", diagnostic);
    	} catch (JavartException ignore) {
    	}        
    }
    
    /**
     * Update the current EGLException instance with current EXCEPTION MQIO info.
     *
     * @param message 
     * @param queueName
     */
    protected void updateCurrentExceptionMQIO(String message, String queueName) {
       	JavartDictionary currentException = this.getCurrentException();
       	
        // Cleared first. This type records both EZERT8 and EZERT2.
        currentException.removeAll();
    	try {
    		// type name of the current exception record
    		currentException.insert("code", "com.ibm.egl.MQIOException");
    		// then assign the opt common data with the proper info
			currentException.insert("description", message);
			currentException.insert("name", queueName);
			currentException.insertItem("errorCode", EZERT8);
			currentException.insertItem("mqConditionCode", EZERT2);
    	} catch (JavartException ignore) {
    	} 
    }
    
    /**
     * Update current EGLException with LobProcessingException info.
     */
    protected void updateCurrentExceptionLOB(String message, String task, String itemName, String resourceName ) {
      	JavartDictionary currentException = this.getCurrentException();

        // Cleared first. The trace below runs even if an insert failed.
        currentException.removeAll();
    	try {
    		// type name of the current exception record
    		currentException.insert("code", "com.ibm.egl.LobProcessingException");
    		// then assign the opt common data with the proper info
			currentException.insert("description", message);
			currentException.insert("operation", task);
			currentException.insert("resource", resourceName);
			currentException.insert("itemName", itemName);

        } catch (JavartException ignore) {
    	}
    	
    	Trace trc = this.getRunUnit().getTrace();
        if (trc.traceIsOn()) {
            trc.put("    ---> LobProcessingException created :");
            trc.put("         description : "  + message );
            trc.put("         operation : " + task);
            trc.put("         itemName : " + itemName);
            trc.put("         resourceName : "+ resourceName);
        }

    }
	/*
	 *  for V6 system functions
	 */
	
	/**
	 * Returns the value of a run unit property, for sysLib.getProperty(propertyName).
	 * @param propertyName - name of the property
	 * @return JavartString - the property value, or null if not found
	 * @throws InvalidIndexException
	 * @throws ResourceAccessException
	 */
	public JavartString $eglgetProperty( JavartString propertyName, int index ) 
    throws DataFormatException, InvalidIndexException, ResourceAccessException
    { 
        SqlJavartString returnVal = new SqlJavartString( "getProperty", this, null );

        String value = ru.getProperties().get(propertyName.toString(index));

        // A missing property is returned as a SQL-null string rather than an empty one.
        if (value == null) {
            returnVal.setNull(0, true);
        }
        else {
            returnVal.assign(value);
        }
        
        return returnVal;
    }

	/**
	 * Returns the value of a run unit property as a simple Java String.
	 * @param propertyName - name of the property
	 * @return String - the property value, or an empty string if not found
	 */  
	public String getProperty( String propertyName ) {
        // The name is trimmed before lookup, and a missing property yields "". A null name throws
        // NullPointerException at trim.
        return ru.getProperties().get(propertyName.trim(), "");
    } 
    
	/**
	 * This method will get a message string from the message resources for a given message key
	 * @param messageKey
	 * @return JavartString message
	 */
	public JavartString $eglgetMessage( JavartString messageKey, int index )
	throws JavartException
	{
	    // The key is trimmed. A key with no message becomes VGJ0218E, which names the trimmed key.
	    String str = messageKey.toString(index).trim();
	    try {
	    	String msg = ru.getRTMessage(str, new Object[0]);
	    	JavartString ret = JavartString.create("getMessage()", this, null);
	    	ret.assign(msg);
	    	return ret;
	    } catch (MissingResourceException mrx) {
            throw new JavartMissingResourceException( this, "VGJ0218E", new String[] { str } ); 
	    }
	}

	/**
	 * This method will get a message string from the message resources for a given message key
	 * and message parameters
	 * @param messageKey
	 * @param messageParms
	 * @return JavartString message
	 */
	public JavartString $eglgetMessage( JavartString messageKey, int index, DynamicArray messageParms )
    throws JavartException
    {
	    String msg = getMessage(messageKey.toString(index), messageParms);
	    
    	JavartString ret = JavartString.create("getMessage()", this, null);
    	ret.assign(msg);
    	return ret;
	}

	
	public String getMessage( String messageKey, DynamicArray messageParms )
	throws JavartException 
	{
       // convert to String[]
       int size = messageParms.size();
       String[] insertStrings = new String[ size ];
       for( int i = 0; i < size; i++ ) {
           // Every parameter must be a JavartString, or the cast throws ClassCastException.
           insertStrings[ i ] = ((JavartString) messageParms.getAt( i )).toString();
       } 

       messageKey = messageKey.trim();
       
       try {
       	   return ru.getRTMessage(messageKey, insertStrings);
       } catch (MissingResourceException mrx) {
           throw new JavartMissingResourceException( this, "VGJ0218E", new String[] { messageKey } );
       }
	}
	
    /**
     * @return the current exception dictionary of the run unit
     */
	public JavartDictionary getCurrentException() {
        return ru.getCurrentException(this);
    }
    
    
    /**
     * $eglwriteStdout prints a message to standard output
     * @param message
     * @throws JavartException
     */
    public void $eglwriteStdout(JavartString message, int index)
    throws JavartException {
	    System.out.println(message.toString(index));  
    }
    
    /**
     * $eglwriteStderr prints an error message to standard error
     * @param message
     * @throws JavartException
     */
    public void $eglwriteStderr(JavartString message, int index)
    throws JavartException {
	    System.err.println(message.toString(index));
    }    
    
	public void $eglstartLog(JavartString filename, int filenameIndex)
	  throws JavartException
	{
	    startLog(filename.toString(filenameIndex));
	} 
	
    public void startLog(String filename) throws JavartException {
		// A null file name leaves the current output stream unchanged.
		if (filename == null)
			return;
        boolean append = true;
        boolean autoFlush = true;
        try {
			// The file is opened in append mode with auto-flush, so each println reaches the file.
			// If the open fails with IOException, it is ignored and the previous stream stays in
			// use.
			getRunUnit().setOutputStream(new PrintWriter(new BufferedWriter(new FileWriter(filename,append)), autoFlush));
        } catch (IOException e) {
        }
    }

    public void $eglerrorLog(JavartString errorMsg, int errorMsgIndex) throws JavartException {
	    errorLog(errorMsg.toString(errorMsgIndex));
    }

    public void errorLog(String errorMsg) throws JavartException {
    	PrintWriter out = this.getRunUnit().getOutputStream();
        // Without a log started, this method does nothing.
        if (out == null)
            return;
        // Each entry is written as two lines: a default-locale timestamp, then the message.
        out.println(DateFormat.getDateTimeInstance().format(Calendar.getInstance().getTime()));
        out.println(errorMsg);
	}

    /**
     * conditionAsInt returns an int representation of a boolean condition.
     * @param condition
     * @return Bin2Int int representation of a boolean condition 1 if true 0 otherwise
     * @throws JavartException 
     */
    public Bin2Int $eglconditionAsInt(boolean condition)
    throws JavartException
    {
        Bin2Int result = new Bin2Int("conditionAsInt()", this, null, 1, 1, 0, 0, 0);
        result.assign(0, (condition ? 1L : 0L));
        return result;
    }

    /**
     * Returns whether a data item contained in this app should be nullable by default.
     * 
     * @return True if the default is nullability, false otherwise.
     */
    public boolean itemsNullable()
    {
        return itemsNullable;
    }

    /**
     * Sets whether a data item contained in this app should be nullable by default.
     * 
     * @param itemsNullable sets whether items in this app should be nullable by default
     */
    public void setItemsNullable(boolean itemsNullable)
    {
        this.itemsNullable = itemsNullable;
    }
    
    /**
     * Set default date format
     * @throws InvalidIndexException
     * @throws ResourceAccessException
     */
    public void setDefaultDateFormat()
    throws InvalidIndexException, ResourceAccessException
    {
    	DateFormat df = DateFormat.getDateInstance();
    	// The localized pattern is used only when the JVM returns a SimpleDateFormat. Otherwise
    	// the fixed pattern MM/dd/yyyy is used.
    	if (df instanceof SimpleDateFormat) {
    		SimpleDateFormat sdf = (SimpleDateFormat)df;
    		String dp = sdf.toLocalizedPattern();
    		EZEDEFAULTDATEFORMAT.assign(0, dp);
    	} 
    	else {
    		EZEDEFAULTDATEFORMAT.assign(0, "MM/dd/yyyy");
    	}
    }
    
    /**
     * Set default time format
     * @throws InvalidIndexException
     * @throws ResourceAccessException
     */
    public void setDefaultTimeFormat()
    throws InvalidIndexException, ResourceAccessException
    {
    	DateFormat tf = DateFormat.getTimeInstance();
    	// Same fallback rule as for the date format, with HH:mm:ss as the fixed pattern.
    	if (tf instanceof SimpleDateFormat) {
    		SimpleDateFormat stf = (SimpleDateFormat)tf;
    		String tp = stf.toLocalizedPattern();
    		EZEDEFAULTTIMEFORMAT.assign(0, tp);
    	} 
    	else {
    		EZEDEFAULTTIMEFORMAT.assign(0, "HH:mm:ss");
    	}
    }

}
