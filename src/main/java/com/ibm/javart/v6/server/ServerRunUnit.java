package com.ibm.javart.v6.server;

import com.ibm.javart.v6.App;
import com.ibm.javart.v6.ConversionException;
import com.ibm.javart.v6.InitException;
import com.ibm.javart.v6.InternalErrorException;
import com.ibm.javart.v6.JavartException;
import com.ibm.javart.v6.JavartMissingResourceException;
import com.ibm.javart.v6.JavartPropertiesFile;
import com.ibm.javart.v6.JavartUtil;
import com.ibm.javart.v6.RunUnit;
import com.ibm.javart.v6.StartupInfo;
import com.ibm.javart.v6.Trace;
import com.ibm.javart.v6.VGUiRecord;
import com.ibm.javart.v6.forms.TextForm;
import com.ibm.javart.v6.forms.Tui3270PrintJob;
import com.ibm.javart.v6.server.sql.DatabaseManager;
import com.ibm.javart.v6.server.sql.DatabaseManagerJ2EE;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;

public class ServerRunUnit extends RunUnit {

    // exit status returned to JVM
    private int returnCode = 0;

    // used by programs that access SQL
    protected DatabaseManager databaseManager;

    // used for gaining access to SQL databases
    private DatabaseLogonProvider logonProvider;

    // an object representing the interface of the current JSF
    private Object jsfInterfaceObject = null;

    // used by programs that CALL library parts
    private HashMap libraries;
    private boolean tuiPrintingActive = false;
    
    // shared result set names
    private HashMap sharedResultSetNamesMap = new HashMap();	
    
    // shared prepared statement names
    private HashMap sharedPreparedStatementNamesMap = new HashMap();	
    
    private VGUiDriver uiDriver = null;
    
    private boolean isWebTrans = false;
    
    private Object _jsfSessionData = null;

    /**
     * Constructor. Don't create an application. Wait for setup before doing app.
     */
    public ServerRunUnit(StartupInfo startupInfo) throws InitException, JavartMissingResourceException {
        super(startupInfo);
    }

    /**
     * appPop() Override pops the program's stack. If the last program is popped, its SQL resources are cleaned up.
     */
    public App appPop() {
        // If last program is popping, do SQL cleanup
        if (appStack.size() == 1) {
            // Only the bottom program is cleaned up here, before the pop, because once the stack
            // is empty no program is left to release the SQL resources it still holds.
            ServerApp app = (ServerApp) appStack.peek();
            app.cleanupSql();
        }
        return super.appPop();
    }
    
	public boolean isTuiPrintingActive() {
		return this.tuiPrintingActive;
	}

	public void setTuiPrintingActive() {
		this.tuiPrintingActive = true;
	}
    
    /**
     * endRunUnit Normal end of run unit
     */
    public void endRunUnit() {
        Trace trace = getTrace();
        if (trace.traceIsOn(Trace.GENERAL_TRACE))
            trace.put(" endRunUnit (normal termination)");
        // Set returnCode from program and commit
        ServerApp app = (ServerApp) appPeek();
        if (app != null) {
            try  {
                app.commit();
                // EZERCODE becomes the exit status that exit() later passes to System.exit.
                setReturnCode(app.EZERCODE.intValue(0));
                if (isWebTrans())
                    getUiDriver().terminate(this);
            }
            catch (JavartException vgjx) {
                // A failed commit or UI termination switches to the error path, which rolls back
                // and sets return code 693, so the normal cleanup below must not run as well.
                endRunUnit(vgjx);
                return;
            }
        }
        // Do cleanup
        try {
        	// Cleanup failures are swallowed so the trace is still closed and the return code
        	// already set is kept.
        	if (tuiPrintingActive) Tui3270PrintJob.closeAll();
        	getRecoverableResourceManager().exitCleanup(this);
		}
        catch (JavartException vgjx) {
        }
        trace.close();
    }

/**
     * endRunUnit Abnormal end of run unit
     
     * @param error original exception
     */
    public void endRunUnit(JavartException error) {
        Trace trace = getTrace();
        if (trace.traceIsOn(Trace.GENERAL_TRACE))
            trace.put(" endRunUnit (error termination)");
        // Issue error message
        System.out.println(error.getMessage());
        // Set error return code
        setReturnCode(693);
        // Do cleanup
        ServerApp app = (ServerApp) appPeek();
        if (app != null) {
            try  {
                // Rollback errors are ignored; the original error has already been reported and
                // its return code set.
                app.rollBack();
            }
            catch (JavartException vgjx) {
            }
        }
        try {
        	if (tuiPrintingActive) Tui3270PrintJob.closeAll();
        	getRecoverableResourceManager().exitCleanup(this);
		}
        catch (JavartException vgjx) {
        }
        trace.close();
    }

    /**
     * endRunUnit End of run unit due to a transfer to a UI record
     
     * @param ui User interface transaction was transferred to
     */
    public void endRunUnit(VGUiRecord ui) {
        Trace trace = getTrace();
        if (trace.traceIsOn(Trace.GENERAL_TRACE))
            trace.put(" endRunUnit (XFER to UI " + ui.getName() + ")");
        // The app is used without a null check, so this variant assumes a program is still on the
        // stack.
        ServerApp app = (ServerApp) appPeek();
        // Signal segmented mode in EZE words
        try { app.EZESEGM.assign(0, 1L); }
        catch (JavartException vgjx) {
        }
        // End the segment
        try {
            app.endSegment();
        }
        catch (JavartException vgjx) {
            // Only a failure to end the segment counts as a run unit error; UI termination and
            // resource cleanup failures are ignored. The trace is not closed on this path.
            endRunUnit(vgjx);
            return;
        }
        // Terminate the UI driver
        try {
            getUiDriver().terminate(ui);
        }
        catch (JavartException vgjx) {
        }
        try {
            getRecoverableResourceManager().exitCleanup(this);
        }
        catch (JavartException vgjx) {
        }
    }

    /** * exit Exit the run unit. */
    public void exit() {
        // Ends the whole JVM, so this must only run after one of the endRunUnit variants has set
        // the return code.
        System.exit(getReturnCode());
    }

    /**
     * Get a default output device
     
     * @return Device as a string
     */
    public String getDefaultTraceDevice() {
        return Integer.toString(2);
    }

    /**
     * getDatabaseManager Lazy create the database manager, if SQL is used
     
     * @return the database manager for this run unit
     */
    public DatabaseManager getDatabaseManager() throws SqlIOSetupErrorException {
        // Created once per run unit and registered with the recoverable resource manager, so
        // commit, rollback and exit cleanup reach it. J2EE run units get a JNDI based manager, the
        // others use the logon provider.
        if (databaseManager == null) {
            if (isJ2EE())
                databaseManager = new DatabaseManagerJ2EE(getProperties().getProgramProperties(), getInitialContext());
            else
                databaseManager = new DatabaseManager(getProperties().getProgramProperties(), getLogonProvider());
            try  {
                databaseManager.loadJdbcDrivers();
            }
            catch (ClassNotFoundException cnfx) {
                // Both a missing driver class and a linkage failure while loading it are reported
                // as the same setup error, VGJ0708E.
                throw new SqlIOSetupErrorException(this, "VGJ0708E", new Object[] {cnfx}, null);
            }
            catch (LinkageError le) {
                throw new SqlIOSetupErrorException(this, "VGJ0708E", new Object[] {le}, null);
            }
            getRecoverableResourceManager().register("JDBC_DBM", databaseManager);
        }
        return databaseManager;
    }

    /** * getReturnCode accessor. */
    public int getReturnCode() {
        return returnCode;
    }

    /**
     * setupTransfer Setup Run Unit from transfer request
     
     * @param pt Transfer information
     */
    protected ServerApp setupTransfer(ProgramTransfer pt) throws JavartException {
        // for server environments (not J2EE), a transfer to a transaction
        // with a different program name replaces the properties file
        if (!isJ2EE() && pt.isTransferToTransaction()) {
            String newAppName = JavartUtil.removePackageName(pt.getAppName());
            String oldAppName = appPeek().getName();
            if (!newAppName.equals(oldAppName)) {
                // load the properties file derived from the target program name
                String newPropFile = pt.getAppName().replace('.', '/') + ".properties";
                newPropFile = "/" + newPropFile;
                setProperties(new JavartPropertiesFile(newPropFile)); 	
            }
        }
        
        // Load the target application
        ServerApp app = loadAppByName(pt.getAppName());
        // Cleanup and pop current application, then push new application
        ServerApp oldApp = (ServerApp) appPop();
        oldApp.cleanupSql();
        appPush(app);

        // Transfer input record, if any
        byte[] inputData = pt.getInputRecordData();
        if (inputData != null)
            app.setInputRecordData(inputData);
        VGUiRecord ui = pt.getInputRecord();
        // A UI record can only be passed to a VGWebTransaction; any other target is reported as
        // VGJ0051E.
        if (ui != null) try  {
            VGWebTransaction webApp = (VGWebTransaction) app;
            webApp.setFirstUI(ui);
            webApp.setTransferOp(1);
        }
        catch (ClassCastException ccx) {
            Object[] subs = {app.getName()};
            throw new ConversionException(app, "VGJ0051E", subs);
        }
        TextForm inputForm = pt.getInputForm();
        if (inputForm != null)
            ((MainApp) app).setInputTextForm(inputForm);

        // Transfer transaction ID, if any
        String transName = pt.getTransaction();
        if (transName != null)
            app.EZESEGTR.assign(0, transName);
        return app;
    }

    /**
     * loadAppByName Load the named program into this run unit.
     
     * @param appName Program to load
     * @return app
     */
    public ServerApp loadAppByName(String appName) throws JavartException {
        try  {
            // The program class must have a declared constructor that takes exactly one
            // ServerRunUnit.
            Class appClass = Class.forName(appName, true, JavartUtil.classLoader);
            Class[] classes = {ServerRunUnit.class};
            Constructor cons = appClass.getDeclaredConstructor(classes);
            Object[] args = {this};
            return (ServerApp) cons.newInstance(args);
        }
        catch (Throwable e) {
            // Every failure, including errors thrown inside the constructor (unwrapped from
            // InvocationTargetException), becomes VGJ0050E with the name, the exception and its
            // message.
            Throwable ex = e;
            if (ex instanceof InvocationTargetException)
                ex = ((InvocationTargetException) ex).getTargetException();
            String msg = ex.getMessage();
            if (msg == null)
                msg = ""; // Don't allow a null message in the exception
            Object[] subs = {appName, ex.toString(), msg};
            throw new JavartMissingResourceException(this, "VGJ0050E", subs);
        }
    }

    /**
     * loadAppByNameInNewSRU Load the named program into a new, separate run unit.
     
     * @param appName Program to load
     * @return app
     */
    public static ServerApp loadAppByNameInNewSRU(String appName) throws JavartException {
        // Builds a separate run unit whose J2EE flag comes from the program class's static
        // isJ2EE(). Its properties path comes from the class name, so "a.b.Prog" gives
        // "a/b/Prog.properties".
        ServerRunUnit sru = null;
        String ruName = JavartUtil.removePackageName(appName);
        try  {
            Class appClass = Class.forName(appName, true, JavartUtil.classLoader);
            // isJ2EE is looked up on the program class and invoked statically
            Method j2eeMethod = appClass.getMethod("isJ2EE");
            Boolean j2ee = (Boolean) j2eeMethod.invoke(null);
            StartupInfo startupInfo = new StartupInfo().ruName(ruName).isJ2EE(j2ee);
            // property file path derived from the program name
            startupInfo.propertyFilePath(appName.replace('.', '/') + ".properties");
            sru = new ServerRunUnit(startupInfo);
            Class[] classes = {ServerRunUnit.class};
            Constructor cons = appClass.getDeclaredConstructor(classes);      
            Object[] args = {sru};
            return (ServerApp) cons.newInstance(args);
        }
        catch (Throwable e) {
            Throwable ex = e;
            if (ex instanceof InvocationTargetException)
                ex = ((InvocationTargetException) ex).getTargetException();
            // The exception needs a run unit, so a bare one is created if the failure happened
            // before sru existed.
            if (sru == null)
                sru = new ServerRunUnit(new StartupInfo());
            String msg = ex.getMessage();
            if (msg == null)
                msg = ""; // Don't allow a null message in the exception
            Object[] subs = {appName, ex.toString(), msg};
            throw new JavartMissingResourceException(sru, "VGJ0050E", subs);
        }
    }

    /**
     * lookupLibrary Load library, if needed.
     
     * @param libraryName Library to load
     * @return library (new or existing)
     */
    public CalledApp lookupLibrary(String libraryName) throws JavartException {
        // Libraries are cached only through addLibrary; a freshly loaded library is not stored
        // here. On the first call the map is created, so a later addLibrary does not hit a null
        // map.
        CalledApp lib = null;
        if (libraries == null) {
            libraries = new HashMap();
        }
        else {
            lib = (CalledApp) libraries.get(libraryName);
        }
        if (lib == null) {
            lib = (CalledApp) loadAppByName(libraryName);
        }
        return lib;
    }

    /**
     * addLibrary Register a library with this run unit
     
     * @param libraryName Library name
     * @param lib Library instance
     */
    public void addLibrary(String libraryName, CalledApp lib) {
        libraries.put(libraryName, lib);
    }

    /** * setReturnCode mutator. */
    public void setReturnCode(int rc) {
        returnCode = rc;
    }

    /**
     * startApp Start the passed application
     
     * @param app Program to start
     */
    public void startApp(ServerApp app) {
        try  {
            // Loops once per non-forward transfer, and each iteration runs the target program. The
            // loop ends through one of the endRunUnit variants.
            for (;;) {
                try  {
                    // Load and finish pending transfer
                    app.finishTransfer();
                    app.start();
                    endRunUnit();
                    return;
                }
                catch (ProgramTransfer pt) {
                    if (pt.isFORWARD()) {
                        endRunUnit();
                        return;
                    }
                    // Can only transfer to other EGL programs
                    if (!pt.isEGL()) {
                        Object[] inserts = {"SRU01"};
                        throw new InternalErrorException(app, "VGJ0003E", inserts);
                    }
                    // If UI transfer, pass control back to transaction handling code
                    String appName = pt.getAppName();
                    VGUiRecord ui = pt.getInputRecord();
                    // An empty program name together with a UI record means a transfer to a UI
                    // rather than to a program.
                    if (ui != null && appName.length() == 0) {
                        endRunUnit(ui);
                        return;
                    }
                    app = setupTransfer(pt);
                }
            }
        }
        catch (JavartException vgjx) {
            endRunUnit(vgjx);
            return;
        }
    }

    /**
     * startMainApp Start a main program and catch possible exceptions
     
     * @param appName Program to Start
     * @param ws Working storage to pass
     */
    public void startMainApp(String appName, byte[] ws) {
        ServerApp app;
        try  {
            app = loadAppByName(appName);
            if (ws != null)
                app.setInputRecordData(ws);
        }
        catch (JavartException vgjx) {
            endRunUnit(vgjx);
            return;
        }
        // The push happens only after a successful load. A load failure calls endRunUnit with
        // nothing on the stack, so no rollback or commit is attempted.
        appPush(app);
        startApp(app);
    }

    /**
     * startWebApp Start a Web transaction and catch possible exceptions
     
     * @param appName Program to Start
     * @param ws Working storage to pass
     */
    public void startWebApp(String appName, byte[] ws) {
        try  {
            ServerApp app = loadAppByName(appName);
            if (ws != null)
                app.setInputRecordData(ws);
            EGLWebProgram webapp = (EGLWebProgram) app;
            // A true result means an error, and the program is then neither pushed nor started.
            boolean hasError = webapp.setInputPageRecord(null);
            if (!hasError) {
                appPush(app);
                startApp(app);
            }
            return;
        }
        catch (JavartException exc) {
            endRunUnit(exc);
            return;
        }
    }

    /**
     * startWebApp Start the a Web application
     
     * @param appName Program to start
     * @param driver UI driver for the transaction
     */
    public void startWebApp(String appName, VGUiDriver driver) {
        // Must be set before startApp, because the normal endRunUnit terminates the driver only
        // when isWebTrans is set.
        isWebTrans = true;
        setUiDriver(driver);
        VGWebTransaction app = null;
        try  {
            // Set up for transaction
            ServerApp serverApp = loadAppByName(appName);
            try {
                app = (VGWebTransaction) serverApp;
            }
            catch (ClassCastException ccx) {
                Object[] subs = {serverApp.getName()};
                throw new ConversionException(serverApp, "VGJ0051E", subs);
            }
            appPush(app);

            // check UI consistency, and if so, transfer UI segment to record
            app.updateWebTransEZEWords();
            VGUiRecord ui = app.getFirstUI();
            String beanName = driver.getBeanName();
            // An empty bean name from the driver skips both the consistency check and the segment
            // copy.
            if (ui != null && beanName.length() != 0) {
                if (!beanName.equals(ui.getRecordBeanName())) {
                    Object[] inserts = {
                        beanName,
                        ui.getName() + "(" + ui.getRecordBeanName() + ")"};
                    throw new VGUiException(app, "VGJ0061E", inserts);
                }
                driver.updateRecordFromSegments(ui);
                // implicit update unless edits are bypassed
                if (!driver.getBypassEdit())
                    app.setTransferOp(2);
            }
        }
        catch (JavartException jrtx) {
            // endRunUnit expects a ServerApp on the stack, so a stub with an empty start() stands
            // in when loading or casting failed.
            if (app == null) {
                // this call stack needs a going-away stub to allow pop and call SRU.endRunUnit(JavartException)
                app = new VGWebTransaction(this, JavartUtil.removePackageName(appName), 0) {
                    public void start() {}
                };
            }
            // Avoids pushing twice when the failure came after appPush.
            if (appPeek() == null)
                appPush(app);
            endRunUnit(jrtx);
            return;
        }

        // Continue processing the transaction
        startApp(app);
    }

    /** setJsfInterfaceObject
     * Sets the jsfInterfaceObject variable for this SRU
     * @param jio Object which implements the interface functions of the current JSF */
    public void setJsfInterfaceObject(Object jio) {
        jsfInterfaceObject = jio;
    }

    /**
     * getJsfInterfaceObject
     * Gets the jsfInterfaceObject variable for this SRU
     * @return jsfInterfaceObject */
    public Object getJsfInterfaceObject() {
        return jsfInterfaceObject;
    }
    public void setJsfSessionData(Object sd)
    {
        _jsfSessionData = sd;
    }
    
    public Object getJsfSessionData()
    {
        return _jsfSessionData;
    }

    /*
     * Get the logonProvider
     */
	public DatabaseLogonProvider getLogonProvider() {
		return logonProvider;
	}

	/*
	 * Set the logonProvider
	 */
	public void setLogonProvider(DatabaseLogonProvider logonProvider) {
		this.logonProvider = logonProvider;
	}
	
	/*
	 * get the resource associations for printer files
	 */
	public Properties getPrintFileAssociation() {
		return getProperties().getResourceAssociations("printer");
	}

    /**
	 * transferCleanup
	 * @param operation transfer operation
	 * @throws JavartException
	 */
	public void transferCleanup(int operation) throws JavartException {
		super.transferCleanup(operation);
		// Libraries are unloaded only for operation 1; other transfer operations keep them cached.
		if (operation == 1) {
			unloadLibraries();
		}
	}
	
	public void unloadLibraries() throws JavartException {
		if (libraries != null && libraries.size() >0) {
			Iterator iterator = libraries.values().iterator();
	        while (iterator.hasNext()) {
	            CalledApp lib = (CalledApp) iterator.next();
	            // Each library releases its SQL resources before the cache is cleared, so the next
	            // lookup loads fresh instances.
	            lib.cleanupSql();
	        }
	        libraries.clear();
		}
	}

	/**
	 * @return the sharedPreparedStatementNamesMap
	 */
	public HashMap getSharedPreparedStatementNamesMap() {
		return sharedPreparedStatementNamesMap;
	}

	
	/**
	 * @return the sharedResultSetNamesMap
	 */
	public HashMap getSharedResultSetNamesMap() {
		return sharedResultSetNamesMap;
	}

	/**
	 * @return the uiDriver
	 */
	public VGUiDriver getUiDriver() {
		return uiDriver;
	}

	/**
	 * @return the isWebTrans
	 */
	public boolean isWebTrans() {
		return isWebTrans;
	}

	/**
	 * @param isWebTrans the isWebTrans to set
	 */
	public void setIsWebTrans(boolean isWebTrans) {
		this.isWebTrans = isWebTrans;
	}

	/**
	 * @param newUiDriver -- setUiDriver
	 */
	public void setUiDriver(VGUiDriver newUiDriver) {
		uiDriver = newUiDriver;
	}
}
