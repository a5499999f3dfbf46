package com.ibm.javart.v6;

import com.ibm.javart.v6.cso.CSOUtil;

import java.io.PrintWriter;
import java.text.DateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Stack;
import java.util.TreeSet;

import javax.naming.InitialContext;
import javax.naming.NamingException;

public class RunUnit {

    /** the version of the runtime */
    public static final String VERSION = "6.0";

    /** the unit name */
    private String ruName = null;

    /** the startup information for the run-unit */
    protected StartupInfo startupInfo = null;
  
    protected String [] commandLineArgs = null;

    /** the output stream of the run-unit */
    protected PrintWriter outputStream = null;

    /** the run-unit properties */
    private JavartProperties ruProperties = null;
    
    /** the NLS environment */
    private NlsEnvironment ruNlsEnvironment = null;
    
    /** the run-unit messages */
    private UserRTMessage ruMessages = null;
    
    /** the tracer */
    private Trace ruTrace = null;

    /** the application and library stacks */
    protected Stack appStack = new Stack();
    protected Stack libStack = new Stack();
    
    /** the table loader */
    private TableLoader tableLoader = null;
    
    /** the localized text */
    private LocalizedText ruText = null;
    
    /** the registry of Files currently being used by the run-unit*/
    private HashMap fileRegistry = null;
    
    /** the File driver factory used to create File instances for records */
    private FileIODriverFactory driverFactory = null;    

	/** the recoverable resource manager */
	private RecoverableResourceManager recoverableResourceManager = null;
	
	/** the PowerServerSession shared by the run-unit; created on first use */
	private PowerServerSession csoPowerServerSession = null;
	
    /** is this RU J2EE enabled */
    private boolean isJ2EE = false;

    /** The initialContext for this run-unit if it is J2EE enabled. */
    protected InitialContext initialContext = null;
    
    private HashMap namespace = null;

    private String errorMessage = null;
    
    private JavartDictionary currentException = null;
    
// ================================================= constructors =================================================
    /** constructors */

    public RunUnit( StartupInfo startupInfo ) throws InitException {
        
        // Kept for the life of the run-unit; the name, J2EE flag, properties and property file
        // path are all read from it below.
        this.startupInfo = startupInfo;
        
        // Set the Unit Name variable
        this.ruName = startupInfo.ruName();
        // A missing name becomes a fixed placeholder, so trace lines and the default property file
        // name never contain "null".
        if ( this.ruName == null ) this.ruName = "--unnamed RU--";
        
        // Determine if this Run Unit should operate in J2EE mode
        this.isJ2EE = startupInfo.isJ2EE();

        // If Properties have been provided use them
        if (startupInfo.properties() != null) 
        {
            // Properties supplied by the caller take precedence over both the J2EE and the
            // file-based sources.
            ruProperties = startupInfo.properties();
        }
        // If we are in a J2EE environment create a J2EE properties source
        // based on JNDI lookups            
        else if( this.isJ2EE ) 
        {
            // The initial context must exist before JavartPropertiesJ2EE is built, because the
            // properties are resolved through it.
            try {
                // Create the initial context and properties if this is a J2EE environment.
                createInitialContext();
                ruProperties = new JavartPropertiesJ2EE( getInitialContext() );
            } catch ( NamingException n ) {
                String[] strs = { n.toString() };
                // A naming failure ends construction with VGJ0770E, whose only insert is the text
                // of the NamingException.
                throw new InitException( "VGJ0770E", strs );
            }        
        } else {
            String programPropFileName = startupInfo.propertyFilePath();
            // With no explicit path the file is named after the run-unit; a run-unit named
            // "Payroll" would look for "/Payroll.properties".
            if (programPropFileName == null)
                programPropFileName = ruName + ".properties";
            // The leading slash is always prepended, so a configured path is taken from that root
            // and should not begin with one of its own.
            ruProperties = new JavartPropertiesFile( "/"+ programPropFileName );
        }
        
        // Initialize the run-unit
        initRunUnit();
        
    }

// ================================================= public methods =================================================    

    public App appPeek() {
        // An empty stack yields null instead of throwing EmptyStackException.
        if( appStack.empty() ) {
            return null;
        } else {
            return (App)appStack.peek();
        }
    }

    public App appPop() {
        if( appStack.empty() ) {
            return null;
        } else {
            return (App)appStack.pop();
        }
    }

    public void appPush(App app) {
        appStack.push(app);
    }
    
    /**
     * A library on the library stack shadows the application on top of the application stack; when
     * no library is active the current application is returned, or null if none is active either.
     */
    public App currentAppOrLib() {
        if( libStack.isEmpty() ) {
            return appPeek();
        }
        else {
            return (App) libStack.peek();
        }
    }

    public App libPop() {
        if( libStack.empty() ) {
            return null;
        } else {
            return (App)libStack.pop();
        }
    }

    public void libPush(App lib) {
        libStack.push(lib);
    }

// ================================================= protected methods =================================================    
    
    /**
     * Obtains the J2EE InitialContext for this run-unit.
     */
    protected void createInitialContext() throws NamingException 
    {
        initialContext = CSOUtil.getInitialContext();
    }
    
    /**
     * echoFreeMemory outputs the amount of free memory.
     * 
     * @param messagePrefix The text to be used as an identifier
     */
    public void echoFreeMemory( String messagePrefix )
    {
        if ( messagePrefix == null ) messagePrefix = " Free Memory ===>  ";
        
        getTrace().put( messagePrefix + " " + Runtime.getRuntime().freeMemory() );
    }
    
// ================================================= getters/setters =================================================
    
    /**
     * Returns the PowerServerSession, used for sharing session data. If the PowerServer Session does not yet exist
     * it is created. 
     */
    public PowerServerSession getCsoPowerServerSession()
    {
    	if (csoPowerServerSession == null)
    	{
    		// getTrace() is called first so that ruTrace is initialised before it is used
    		// directly.
    		if ( getTrace().traceIsOn() ) ruTrace.put( "   new PowerServerSession (null)" );
    		csoPowerServerSession = new PowerServerSession( ruTrace, getProperties().getProgramProperties() );
    		// Registered under the fixed key "CSO_POWER_SERVER" so the recoverable resource
    		// manager takes part in its cleanup.
    		getRecoverableResourceManager().register("CSO_POWER_SERVER", csoPowerServerSession);
    	}
    	return csoPowerServerSession;
    }

    /**
     * <p>getDefaultTraceDevice get the default Trace Device.</p>
     * 
     * @return The default trace device.
     */
    public String getDefaultTraceDevice() {
        // The default device is the string "0", used when vgj.trace.device.option is not set.
        return Integer.toString( 0 );
    }

    /**
     * getFile returns the file associated with the logical file name of the record passed in.
     * 
     * @param fileObject - The record passed in.
     * @return JavartFile - the File associated with the logical file name
     */
    public JavartFile getFile(FileRecord fileObject) throws ResourceAccessException {
        JavartFile file;

        // Get the file from the file registry.
        App app = fileObject.getApp();
        Trace trc = getTrace();
        String logicalFileName = fileObject.getLogicalFileName();
        if ( trc.traceIsOn(Trace.FILE_TRACE) ) {
            trc.put("   " + app.getFunctionIndent() + "Looking up file object for record " + fileObject.getName() + " using logical file name \"" + logicalFileName + "\"...");
        }
        // Files are cached by logical file name, so every record sharing a logical name shares one
        // JavartFile and its state.
        file = ( JavartFile )fileRegistry.get(logicalFileName);

        if (file == null) {
            // Create a new file and add it to our table.
            Properties resourceAssociations = getProperties().getResourceAssociations(logicalFileName);
            if ( trc.traceIsOn(Trace.FILE_TRACE) ) {
                trc.put("   " + app.getFunctionIndent() + "File object for record " + fileObject.getName() + " could not be found." );
                trc.put("   " + app.getFunctionIndent() + "Creating new file object for record " + fileObject.getName() + " using logical file name \"" + logicalFileName + "\"...");
            }

            try {
                file = fileObject.createFile(driverFactory, resourceAssociations);
            } catch (JavartException vx) {
                Object[] subs = {logicalFileName, vx.getMessage()};
                // Every creation failure, checked or not, is reported as VGJ0750E with the logical
                // file name and the cause text as inserts.
                throw new ResourceAccessException (appPeek(), "VGJ0750E", subs);
            } catch (Throwable t) {
                Object[] subs = {logicalFileName, t.toString()};
                throw new ResourceAccessException (appPeek(), "VGJ0750E", subs);
            }

            // Only a successfully created file is cached; after a failure the next call tries
            // again.
            fileRegistry.put(logicalFileName,file);
        }

        if ( trc.traceIsOn(Trace.FILE_TRACE) ) {
            trc.put("   " + app.getFunctionIndent() + "Mapping logical file " + logicalFileName + " to physical file \"" + file.getPhysicalName() + "\" for record " + fileObject.getName() + ".");
        }

        return file;
    }


    
    /**
     *  getInfo returns information about the run-unit; currently always null.
     *  
     *  @return null
     */
    public String getInfo() {
        return null;
    }
  
    public InitialContext getInitialContext() 
    {
        return initialContext;
    }

    /**
     * Returns a LocalizedText instance for this RunUnit. 
     */    
	public LocalizedText getLocalizedText() {
		if ( ruText == null ) ruText = new LocalizedText( getNlsEnvironment(), getProperties() );
		return ruText;
	}

    /**
     * Returns the name of this RunUnit.
     */	
    public String getName() {
        return ruName;
    }
    
    /**
     * Returns the NlsEnvironment for this RunUnit.
     */    
	public NlsEnvironment getNlsEnvironment() {
		if ( ruNlsEnvironment == null ) {
			// Built lazily from vgj.nls.code; setProperties and setNlsEnvironment reset or replace
			// this value.
			ruNlsEnvironment = new NlsEnvironment( getProperties().get("vgj.nls.code") );
		}
		return ruNlsEnvironment;
	}

    /**
     * Returns the run-unit properties for the run-unit.
     */
    public JavartProperties getProperties() {
        return ruProperties;
    }

    /**
     * Returns the main RecoverableResourceManager for this RunUnit.
     */	
	public RecoverableResourceManager getRecoverableResourceManager() {
		if ( recoverableResourceManager == null ) {
			recoverableResourceManager = new RecoverableResourceManager();
		}
		return recoverableResourceManager;
	}

    /**
     * getRTMessage gets the runtime message for the given id, with the passed in inserts inserted into it, if applicable.
     * 
     * @param messageID - The message ID.
     * @param inserts   - The values to be inserted in the message with that ID.
     * @return The replaced string from the RTMessage.
     */
    public String getRTMessage(String messageID, Object inserts[]) throws MissingResourceException {
        // The message source is chosen once and then cached until the NLS environment or the
        // properties change.
        if (ruMessages == null) {
            ResourceBundle bundle = null;
            String userMessageFile = getProperties().get("vgj.messages.file");

            if( userMessageFile != null ) {
                userMessageFile = userMessageFile.trim();
            
                try {
                    bundle = UserRTMessage.loadBundle( userMessageFile, getNlsEnvironment().getLocale() );
                }
                catch (MissingResourceException mrx) {
                    // A user bundle that cannot be loaded is dropped from the properties so it is
                    // not tried again, and the caller receives VGJ0058E naming the missing file
                    // instead of the requested message.
                    ruProperties.remove("vgj.messages.file");
                    messageID = "VGJ0058E";
                    Object[] msgInserts = {userMessageFile + ".properties"};
                    inserts = msgInserts;
                }
            }
            
            // A null bundle here means only the runtime's own messages are used.
            ruMessages = new UserRTMessage(getNlsEnvironment().getLocale(), bundle);
        }

        return ruMessages.getLocalizedMessage(messageID, inserts);
    }
    
    /**
     * Returns the TableLoader for this RunUnit.
     */ 
    public TableLoader getTableLoader() {
        if( tableLoader == null ) tableLoader = new TableLoader();            
        return tableLoader;
    }

    /**
     * Gets the Trace for this runUnit.
     */ 
    public Trace getTrace() {
        // Trace settings are read from the current properties on first use; setProperties clears
        // this so the new settings take effect.
        if (ruTrace == null) {
            String traceType = getProperties().get("vgj.trace.type");
            String traceDevice = getProperties().get("vgj.trace.device.option");
            String traceSpec = getProperties().get("vgj.trace.device.spec");
            
            // If no device option is set, fall back to the default trace device.
            if (traceDevice == null) {
                traceDevice = getDefaultTraceDevice();
            }
            
            ruTrace = new Trace( traceType, traceDevice, traceSpec );
        }           
            
        return ruTrace;
    }

// ================================================= private methods =================================================    
    
    /**
     * initRunUnit traces the startup information and creates the file registry and driver factory.
     */
    private void initRunUnit() {

        // getTrace() creates the trace on first use; the direct ruTrace calls below depend on it
        // having run.
        if (getTrace().traceIsOn()) {
            ruTrace.put(" *** " + DateFormat.getDateInstance().format(new Date()) + " ***");
            ruTrace.put(" ");
            ruTrace.put(" RU Name: (" + ruName + ")");
            ruTrace.put(" " + getProperties().getInfo());
            // Trace level 512 also lists every program property.
            if (ruTrace.traceIsOn(Trace.PROPERTIES_TRACE)) traceProperties();
            ruTrace.put(" " + getNlsEnvironment().getInfo());
            ruTrace.put(" Version: (" + VERSION + ")");
            ruTrace.put(" " + getTrace().getInfo());
            ruTrace.put(" ");
        }

        // Create the registry to hold the file objects used by this run-unit.
        fileRegistry = new HashMap(10);

        // Create the File driver factory used to create File instances.
        driverFactory = new FileIODriverFactory();
             
    }
    
    /**
     * Tells whether this is running in J2EE or not.
     * @return true if the run-unit is J2EE enabled
     */
    public boolean isJ2EE() 
    {
        return isJ2EE;
    }
    
    /**
     * Unregisters all the Files used by a run-unit and clears the file registry.
     */
    public void removeFiles() {
        
        // Unregister each file from the recoverable resource manager.
        Iterator fileNames = fileRegistry.keySet().iterator();
        while ( fileNames.hasNext() ) {
            String fileName = (String) fileNames.next();
            // Files are registered under their logical name (see SerialFileRecord.createFile), so
            // the registry keys also unregister them.
            recoverableResourceManager.unregister( fileName );
        }
                
        fileRegistry.clear();
    }
    
    /**
     * Setup the NLS environment (Locale) for this RunUnit
     * 
     * @param language - the language code
     * @param country - the country code
     * @param variant - the variant code
     */
	public void setNlsEnvironment( String language, String country, String variant ) {
        Locale locale = new Locale( language, country, variant );
        // Changes the JVM-wide default locale, not only this run-unit's locale.
        Locale.setDefault( locale );
        if ( getTrace().traceIsOn() ) ruTrace.put( "    Current Locale becomes : <" + locale.getDisplayName() + ">"  );
        ruNlsEnvironment = new NlsEnvironment( locale );
        // Cached messages and localized text depend on the locale, so they are cleared and rebuilt
        // lazily.
        ruMessages = null;
        ruText = null;
    }

    /**
     * Sets the NLS environment from a language and country, with an empty variant.
     *
     * @param language - the language code
     * @param country - the country code
     */
    public void setNlsEnvironment( String language, String country ) {
        setNlsEnvironment(language, country, "" );
    }

    /**
     * Setter to allow explicitly setting the JavartProperties for this RunUnit
     * 
     * @param newProps - The new values for the RunUnit properties
     */
    public void setProperties( JavartProperties newProps ) {
        if ( getTrace().traceIsOn() ) ruTrace.put(" Switch to: " + newProps.getInfo());
        ruProperties = newProps;
        
        // Now, clean up by closing the trace and setting the various properties to null, so that they
        // are re-established when they are needed, using the new properties as a base.
        if ( ruTrace != null ) ruTrace.close();
        
        ruTrace = null;
        ruMessages = null;
        ruText = null;
        ruNlsEnvironment = null;
	    // This getTrace() call rebuilds the trace straight away so the property dump, if enabled,
	    // uses the new settings.
	    if ( getTrace().traceIsOn(Trace.PROPERTIES_TRACE) ) 
	        traceProperties();  
    }
        
    /**
     * traceProperties - internal method to record the run-unit's properties in the trace file.
     */
    protected void traceProperties() {

        // Obtain all the program properties and present them in alphabetical order.
        Properties props = getProperties().getProgramProperties();
        if (props != null) {
            Enumeration names = props.propertyNames();
            // A TreeSet sorts the property names, giving the trace a fixed alphabetical order.
            TreeSet keySet = new TreeSet();

            while (names.hasMoreElements()) {
                Object key = names.nextElement();
                keySet.add(key);
            }

            Iterator sortedKeys = keySet.iterator();
            while (sortedKeys.hasNext()) {
                String key = (String) sortedKeys.next();
                String val = props.getProperty(key);
                
                // Don't show a password on the trace.
                if (key.equals("vgj.jdbc.default.database.user.password"))
                    val = "?";
                getTrace().put("  > " + key + "=" + val);
            }
        }
    }    
    
    /**
     *  Performs the transfer cleanup of the recoverable resources. With option 1 the
     *  files are also removed and the PowerServer session is dropped.
     * 
     * @param selectionOption - the cleanup option
     */
    public void transferCleanup(int selectionOption) throws JavartException {
        // Resources are cleaned up first; only option 1 then empties the file registry and drops
        // the PowerServer session so they are re-created when next needed.
        getRecoverableResourceManager().transferCleanup(selectionOption,this);
        if( selectionOption == 1 ) {
            removeFiles();
            csoPowerServerSession = null;
        }
    }

	public HashMap getNamespace() {
		if(namespace == null) {
			namespace = new HashMap();
		}
		return namespace;
	}

    /**
     * Returns the errorMessage.
     * @return String
     */
    public String getErrorMessage()
    {
        return errorMessage;
    }
    
    /**
     * Sets the errorMessage.
     */
    public void setErrorMessage(String message)
    {
        this.errorMessage = message;
    }
    
    /**
     * Returns the commandLineArgs
     * @return String[]
     */
    public String[] getCommandLineArgs()
    {
        return commandLineArgs;
    }
    
    /**
     * Sets the commandLineArgs
     * @param commandLineArgs
     */
    public void setCommandLineArgs(String[] commandLineArgs)
    {
        this.commandLineArgs = commandLineArgs;
    }

    /**
     * Returns the outputStream
     * @return PrintWriter
     */
    public PrintWriter getOutputStream()
    {
        return this.outputStream;
    }
    
    /**
     * Sets the outputStream
     * @param outputStream
     */
    public void setOutputStream(PrintWriter outputStream)
    {
        this.outputStream = outputStream;
    }



	/**
	 * Returns the current exception dictionary, creating it on first use.
	 * @return JavartDictionary
	 */
	public JavartDictionary getCurrentException(App app) {
		if(currentException == null) {
			// Created on first use with the first caller's app; later calls return the same
			// dictionary whatever app they pass.
			currentException = new JavartDictionary(app, "currentException", 0,
				false, null);
		}
		return currentException;
	}
	
	public void setCurrentException(JavartDictionary d) {
		currentException = d;
	}




    
}
