package com.ibm.javart.resources;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.Container;
import com.ibm.javart.DataTable;
import com.ibm.javart.JavartException;
import com.ibm.javart.calls.Callers;
import com.ibm.javart.debug.LogonProvider;
import com.ibm.javart.file.FileIoObject;
import com.ibm.javart.file.JavartFile;
import com.ibm.javart.flat.FlatItemFactory;
import com.ibm.javart.mq.MQUtil;
import com.ibm.javart.services.ServiceBinder;
import com.ibm.javart.sql.DatabaseManager;
import com.ibm.javart.sql.DatabaseManagerJ2EE;
import com.ibm.javart.sql.DatabaseManagerLwi;
import com.ibm.javart.uitrans.UiDriver;
import com.ibm.javart.util.JavartUtil;
import com.ibm.javart.webtrans.VGUiDriver;

import egl.core.StrLib_Lib;
import egl.core.SysLib_Lib;
import egl.io.dli.DLILib_Lib;
import egl.io.sql.SQLLib_Lib;

import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;
import java.util.Vector;

import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * A run unit: the programs that run one after another (by call or transfer)
 * with one set of properties, one trace, one set of recoverable resources and
 * one copy of each library.
 * <p>
 * A main program is started by its host:
 * <pre>
 *	RunUnit ru = new RunUnit( new StartupInfo( "PGM", "pgm.properties", false ) );
 *	ru.start( new PGM( ru ) );
 *	System.exit( ru.getReturnCode() );
 * </pre>
 * <code>start</code> runs the program and every program it transfers to,
 * then ends the run unit.  An error that reaches the run unit ends it with
 * the runtime's message on System.err and return code 1 (unless the program
 * set another one).
 */
public class RunUnit implements Serializable, JndiResolver
{
	private static final long serialVersionUID = 70L;

	/** The libraries shared by every program of the run unit. */
	public SysLib_Lib syslib;
	public StrLib_Lib strlib;
	public SQLLib_Lib sqllib;
	public DLILib_Lib dlilib;

	/** Names of the functions being run, the innermost last. */
	public List functionStack = new ArrayList();

	/** The startup information. */
	private StartupInfo startupInfo;

	/** The properties of the run unit. */
	private JavartProperties properties;

	/** The trace; made from the properties on first use. */
	private transient Trace trace;

	/** The national language settings; made on first use. */
	private LocalizedText localizedText;

	/** The JNDI context of a J2EE run unit. */
	protected transient InitialContext initialContext;

	/** The database manager; made on the first SQL statement. */
	protected DatabaseManager databaseManager;

	/** The programs that are running, the active one last. */
	private ArrayList programStack = new ArrayList();

	/** The libraries loaded by name. */
	private HashMap libraries = new HashMap();

	/** The recoverable resources. */
	private ResourceManager resourceManager = new ResourceManager();

	/** The files in use, by logical file name. */
	private HashMap files = new HashMap();

	/** Shared data tables, by name. */
	private HashMap tables = new HashMap();

	/** Result sets and prepared statements shared by the programs. */
	private HashMap sharedResultSets = new HashMap();
	private HashMap sharedPreparedStatements = new HashMap();

	/** Errors set by the programs, for a page to show. */
	private Vector errorEntries = new Vector();

	private Callers callers;
	private ServiceBinder serviceBinder;
	private MQUtil mqUtil;
	private LogonProvider logonProvider;
	private transient FlatItemFactory flatItemFactory;
	private UiDriver uiDriver;
	private VGUiDriver vgUiDriver;
	private boolean tuiPrintingActive;

	/** The return code of the run unit. */
	private int returnCode;

	/** The error that ended the run unit, or null. */
	private Exception fatalError;

	public RunUnit( StartupInfo startupInfo ) throws JavartException
	{
		this.startupInfo = startupInfo;

		if ( startupInfo.isJ2EE() )
		{
			try
			{
				createInitialContext();
				properties = new JavartPropertiesJ2EE( initialContext );
			}
			catch ( NamingException ex )
			{
				throw new JavartException( "EGL0007E",
					JavartUtil.errorMessage( this, "EGL0007E", new Object[] { ex } ) );
			}
		}
		else
		{
			// The JVM property vgj.properties.file names a properties file that
			// replaces the program's own (as for the older-generation server run unit).
			String fileName = startupInfo.getPropertiesFile();
			try
			{
				String global = System.getProperty( "vgj.properties.file" );
				if ( global != null && global.trim().length() > 0 )
				{
					fileName = global.trim();
				}
			}
			catch ( SecurityException ex )
			{
				// not allowed to read it: the program's own file
			}
			try
			{
				properties = new JavartPropertiesFile( fileName );
			}
			catch ( IOException ex )
			{
				throw new JavartException( "EGL0004E",
					JavartUtil.errorMessage( this, "EGL0004E", new Object[] { fileName } ) );
			}
		}

		if ( getTrace().traceIsOn() )
		{
			trace.put( " *** " + DateFormat.getDateInstance().format( new Date() ) + " ***" );
			trace.put( " RU Name: (" + startupInfo.getRuName() + ")" );
			trace.put( " " + properties.getInfo() );
			if ( trace.traceIsOn( Trace.PROPERTIES_TRACE ) )
			{
				traceProperties();
			}
			trace.put( " " + trace.getInfo() );
		}

		syslib = new SysLib_Lib( this );
		strlib = new StrLib_Lib( this );
		sqllib = new SQLLib_Lib( this );
		dlilib = new DLILib_Lib( this );
		unloadLibraries();
	}

	/**
	 * Writes the properties to the trace in alphabetical order, hiding
	 * passwords.
	 */
	private void traceProperties()
	{
		TreeSet names = new TreeSet( properties.getProperties().stringPropertyNames() );
		for ( Iterator it = names.iterator(); it.hasNext(); )
		{
			String name = (String)it.next();
			String value = name.endsWith( "password" ) ? "?" : properties.get( name );
			trace.put( "  > " + name + "=" + value );
		}
	}

	/**
	 * Makes the JNDI context of a J2EE run unit.
	 */
	protected void createInitialContext() throws NamingException
	{
		initialContext = new InitialContext();
	}

	public InitialContext getInitialContext()
	{
		return initialContext;
	}

	public StartupInfo getStartupInfo()
	{
		return startupInfo;
	}

	public JavartProperties getProperties()
	{
		return properties;
	}

	/**
	 * Returns the trace, made from the properties vgj.trace.type,
	 * vgj.trace.device.option and vgj.trace.device.spec.
	 */
	public Trace getTrace()
	{
		if ( trace == null )
		{
			trace = new Trace( properties.get( "vgj.trace.type" ),
				properties.get( "vgj.trace.device.option" ),
				properties.get( "vgj.trace.device.spec" ) );
		}
		return trace;
	}

	public LocalizedText getLocalizedText()
	{
		if ( localizedText == null )
		{
			localizedText = new LocalizedText( properties );
		}
		return localizedText;
	}

	/**
	 * Changes the locale of the run unit (and the default locale).
	 */
	public void switchLocale( Locale locale )
	{
		Locale.setDefault( locale );
		localizedText = new LocalizedText( properties, locale );
		if ( getTrace().traceIsOn() )
		{
			trace.put( "    Current Locale becomes : <" + locale.getDisplayName() + ">" );
		}
	}

	/* ---- programs ---- */

	public void pushProgram( Program program )
	{
		programStack.add( program );
	}

	public Program popProgram()
	{
		return programStack.isEmpty() ? null : (Program)programStack.remove( programStack.size() - 1 );
	}

	public Program peekProgram()
	{
		return programStack.isEmpty() ? null : (Program)programStack.get( programStack.size() - 1 );
	}

	/**
	 * Returns the program that is running, or null.
	 */
	public Program activeProgram()
	{
		return peekProgram();
	}

	/**
	 * Tells whether a program is running in this run unit.
	 */
	public boolean isRunning( Program program )
	{
		return programStack.contains( program );
	}

	/**
	 * Makes an instance of a program class in this run unit, through its
	 * constructor that takes a RunUnit.
	 */
	public Program loadProgramByName( String className ) throws JavartException
	{
		if ( getTrace().traceIsOn( Trace.GENERAL_TRACE ) )
		{
			trace.put( "    loading program " + className );
		}
		return (Program)construct( className, this );
	}

	/**
	 * Makes an instance of a program class in a new run unit, started with
	 * the properties file named after the class.
	 */
	public static Program loadProgramByNameInNewRU( String className ) throws JavartException
	{
		String simpleName = className.substring( className.lastIndexOf( '.' ) + 1 );
		RunUnit ru = new RunUnit( new StartupInfo( simpleName, className.replace( '.', '/' ) + ".properties", false ) );
		return ru.loadProgramByName( className );
	}

	/**
	 * Calls the (RunUnit) constructor of a class; any failure is reported as
	 * EGL0006E.
	 */
	private static Object construct( String className, RunUnit ru ) throws JavartException
	{
		Throwable error;
		try
		{
			Class cls = Class.forName( className, true, Thread.currentThread().getContextClassLoader() != null
				? Thread.currentThread().getContextClassLoader() : RunUnit.class.getClassLoader() );
			Constructor ctor = cls.getConstructor( new Class[] { RunUnit.class } );
			return ctor.newInstance( new Object[] { ru } );
		}
		catch ( InvocationTargetException ex )
		{
			error = ex.getTargetException();
			if ( error instanceof JavartException )
			{
				throw (JavartException)error;
			}
		}
		catch ( Exception ex )
		{
			error = ex;
		}
		catch ( LinkageError ex )
		{
			error = ex;
		}
		throw new JavartException( "EGL0006E",
			JavartUtil.errorMessage( ru, "EGL0006E", new Object[] { className, error } ) );
	}

	/**
	 * Runs a program, and each program it transfers to, then ends the run
	 * unit.  Errors are not thrown: they end the run unit with a message (see
	 * getFatalError and getReturnCode).
	 */
	public void start( Program program )
	{
		Program current = program;
		try
		{
			while ( true )
			{
				pushProgram( current );
				try
				{
					if ( getTrace().traceIsOn( Trace.GENERAL_TRACE ) )
					{
						trace.put( "  START PROGRAM " + current._name() );
					}
					current._finishTransfer();
					current._start();
				}
				catch ( EglExit exit )
				{
					// the program ended itself
				}
				catch ( Transfer transfer )
				{
					popProgram();
					current = transferTo( current, transfer );
					continue;
				}
				break;
			}
			endRunUnit( current );
		}
		catch ( ExitRunUnit exit )
		{
			endRunUnit( current );
		}
		catch ( Exception ex )
		{
			endRunUnit( activeProgram() != null ? activeProgram() : current, ex );
		}
		catch ( StackOverflowError er )
		{
			endRunUnit( current, new JavartException( "EGL0100E",
				JavartUtil.errorMessage( this, "EGL0100E", new Object[] { er } ) ) );
		}
	}

	/**
	 * Runs a program like start, but throws the error that ended the run
	 * unit.
	 */
	public void startWrapped( Program program ) throws JavartException
	{
		start( program );
		if ( fatalError instanceof JavartException )
		{
			throw (JavartException)fatalError;
		}
		else if ( fatalError != null )
		{
			throw new JavartException( "EGL0100E",
				JavartUtil.errorMessage( this, "EGL0100E", new Object[] { fatalError } ) );
		}
	}

	/**
	 * Starts a UI program in its run unit, with the driver that talks to its
	 * user.
	 */
	public static void startUIProgram( Program program, UiDriver driver )
	{
		program._runUnit().uiDriver = driver;
		program._runUnit().start( program );
	}

	/**
	 * Starts a web transaction in its run unit, with the driver that talks to
	 * its browser.
	 */
	public static void startWebTransaction( Program program, VGUiDriver driver )
	{
		program._runUnit().vgUiDriver = driver;
		program._runUnit().start( program );
	}

	/**
	 * Makes the program that a Transfer names and hands the record to it:
	 * the record's bytes are loaded into the new program's input record.
	 */
	private Program transferTo( Program from, Transfer transfer ) throws JavartException
	{
		if ( getTrace().traceIsOn( Trace.GENERAL_TRACE ) )
		{
			trace.put( "  TRANSFER from " + from._name() + " to " + transfer.programName );
		}
		Program next = loadProgramByName( transfer.programName );
		Container record = transfer.dataRecord;
		Container input = next._inputRecord();
		if ( record != null && input != null )
		{
			ByteStorage buffer = new ByteStorage( Math.max( record.sizeInBytes(), 64 ) );
			record.storeInBuffer( buffer );
			buffer.setPosition( 0 );
			input.loadFromBuffer( buffer, next );
		}
		return next;
	}

	/**
	 * Ends the run unit normally: commits, lets the resources end, and takes
	 * the return code of the program.
	 */
	public void endRunUnit( Program program )
	{
		if ( getTrace().traceIsOn( Trace.GENERAL_TRACE ) )
		{
			trace.put( " endRunUnit (normal termination)" );
		}
		if ( program != null && program.egl__core__SysVar != null )
		{
			returnCode = program.egl__core__SysVar.returnCode.getValue();
		}
		try
		{
			commit();
		}
		catch ( JavartException ex )
		{
			endRunUnit( program, ex );
			return;
		}
		try
		{
			// a UI program has ended: its gateway stops waiting for it
			if ( uiDriver != null )
			{
				uiDriver.terminate( this );
			}
			if ( vgUiDriver != null )
			{
				// a web transaction's end goes back to its gateway with no page
				vgUiDriver.terminate( this );
			}
		}
		catch ( JavartException ex )
		{
			// the run unit ends anyway
		}
		exitResources();
		programStack.clear();
	}

	/**
	 * Ends the run unit because of an error: writes the error's message
	 * (and where it occurred) to System.err and the trace, rolls back, and
	 * sets the return code (1 unless the program set another).
	 */
	public void endRunUnit( Program program, Exception error )
	{
		fatalError = error;
		String message = errorText( error );
		String where = null;
		if ( program != null )
		{
			try
			{
				where = functionStack.isEmpty()
					? JavartUtil.errorMessage( this, "EGL0001I", new Object[] { program._name() } )
					: JavartUtil.errorMessage( this, "EGL0002I",
						new Object[] { program._name(), functionStack.get( functionStack.size() - 1 ) } );
			}
			catch ( RuntimeException ex )
			{
				where = null;
			}
		}
		if ( getTrace().traceIsOn() )
		{
			trace.put( " endRunUnit (error termination)" );
			trace.put( message );
			if ( where != null )
			{
				trace.put( where );
			}
		}
		System.err.println( message );
		if ( where != null )
		{
			System.err.println( where );
		}

		returnCode = 1;
		if ( program != null && program.egl__core__SysVar != null )
		{
			int rc = program.egl__core__SysVar.returnCode.getValue();
			if ( rc != 0 )
			{
				returnCode = rc;
			}
		}
		try
		{
			rollback();
		}
		catch ( JavartException ex )
		{
			// the run unit ends anyway
		}
		try
		{
			if ( uiDriver != null && program != null )
			{
				uiDriver.terminate( program, error );
			}
			if ( vgUiDriver != null && program != null )
			{
				// a web transaction sends its gateway the error page (CSOERRORUIR)
				vgUiDriver.terminate( program, error instanceof JavartException
					? (JavartException)error : new JavartException( "EGL0100E", message ) );
			}
		}
		catch ( JavartException ex )
		{
			// the run unit ends anyway
		}
		exitResources();
		programStack.clear();
		functionStack.clear();
	}

	/**
	 * The text of an error: a runtime error's message already begins with its
	 * ID; other errors are reported as EGL0100E.
	 */
	private String errorText( Exception error )
	{
		if ( error instanceof JavartException && error.getMessage() != null )
		{
			return error.getMessage();
		}
		try
		{
			return JavartUtil.errorMessage( this, "EGL0100E", new Object[] { error } );
		}
		catch ( RuntimeException ex )
		{
			return String.valueOf( error );
		}
	}

	private void exitResources()
	{
		try
		{
			resourceManager.exit( this );
		}
		catch ( JavartException ex )
		{
			if ( getTrace().traceIsOn() )
			{
				trace.put( "    " + ex.getMessage() );
			}
		}
		files.clear();
		databaseManager = null;
		if ( trace != null && trace.traceIsOn() )
		{
			trace.put( " *** end of run unit " + startupInfo.getRuName() + ", return code " + returnCode + " ***" );
		}
	}

	public int getReturnCode()
	{
		return returnCode;
	}

	public Exception getFatalError()
	{
		return fatalError;
	}

	/* ---- libraries ---- */

	/**
	 * Returns the library of a class, making it on first use.
	 */
	public Program loadLibrary( String className ) throws JavartException
	{
		Program library = (Program)libraries.get( className );
		if ( library == null )
		{
			try
			{
				library = (Program)construct( className, this );
			}
			catch ( JavartException ex )
			{
				throw new JavartException( "EGL0005E",
					JavartUtil.errorMessage( this, "EGL0005E", new Object[] { className, ex.getMessage() } ) );
			}
			libraries.put( className, library );
		}
		return library;
	}

	/**
	 * Registers a library (a library does it while it is being made).
	 */
	public void addLibrary( String className, Program library )
	{
		libraries.put( className, library );
	}

	/**
	 * Drops the loaded libraries; they are made again on their next use.
	 * The libraries held by the run unit itself stay.
	 */
	public void unloadLibraries()
	{
		libraries.clear();
		addLibrary( SysLib_Lib.class.getName(), syslib );
		addLibrary( StrLib_Lib.class.getName(), strlib );
		addLibrary( SQLLib_Lib.class.getName(), sqllib );
		addLibrary( DLILib_Lib.class.getName(), dlilib );
	}

	/**
	 * Drops the loaded libraries, for a run unit that is used again.
	 */
	public void resetLibrary()
	{
		unloadLibraries();
	}

	/* ---- recoverable resources ---- */

	public ResourceManager getResourceManager()
	{
		return resourceManager;
	}

	public void registerResource( RecoverableResource resource )
	{
		resourceManager.register( resource );
	}

	public void unregisterResource( RecoverableResource resource )
	{
		resourceManager.unregister( resource );
	}

	public void commit() throws JavartException
	{
		resourceManager.commit( this );
	}

	public void rollback() throws JavartException
	{
		resourceManager.rollback( this );
	}

	/**
	 * Cleans the resources up before a transfer (or show).  A transfer to a
	 * transaction also closes the files.
	 */
	public void transferCleanup( boolean toTransaction ) throws JavartException
	{
		resourceManager.transferCleanup( this, toTransaction );
		if ( toTransaction )
		{
			closeFiles();
		}
	}

	/**
	 * Returns the file of a record, made from the resource associations of
	 * its logical file name on first use.
	 */
	public JavartFile getFile( Program program, FileIoObject record ) throws JavartException
	{
		String name = record.logicalFileName();
		JavartFile file = (JavartFile)files.get( name );
		if ( file == null )
		{
			file = record.createFile( program, properties.getResourceAssociations( name ) );
			files.put( name, file );
			registerResource( file );
		}
		return file;
	}

	public void unregisterFile( String logicalFileName )
	{
		files.remove( logicalFileName );
	}

	/**
	 * Ends every file of the run unit.
	 */
	public void closeFiles() throws JavartException
	{
		for ( Iterator it = new ArrayList( files.values() ).iterator(); it.hasNext(); )
		{
			JavartFile file = (JavartFile)it.next();
			unregisterResource( file );
			file.exit( this );
		}
		files.clear();
	}

	/* ---- SQL ---- */

	/**
	 * Returns the database manager, made and registered on first use.
	 */
	public DatabaseManager getDatabaseManager( Program program ) throws JavartException
	{
		if ( databaseManager == null )
		{
			if ( startupInfo.isLwi() )
			{
				databaseManager = new DatabaseManagerLwi( properties.getProperties(), program, getJndiResolver() );
			}
			else if ( startupInfo.isJ2EE() )
			{
				databaseManager = new DatabaseManagerJ2EE( properties.getProperties(), getJndiResolver(), getLogonProvider() );
			}
			else
			{
				databaseManager = new DatabaseManager( properties.getProperties(), getLogonProvider() );
			}
			try
			{
				databaseManager.loadJdbcDrivers( program );
			}
			catch ( JavartException ex )
			{
				databaseManager = null;
				throw ex;
			}
			catch ( Throwable t )
			{
				databaseManager = null;
				JavartUtil.throwRuntimeException( "EGL0507E",
					JavartUtil.errorMessage( program, "EGL0507E", new Object[] { t } ), program );
			}
			registerResource( databaseManager );
		}
		return databaseManager;
	}

	/**
	 * Tells whether a program of the run unit has run SQL.
	 */
	public boolean hasDoneSQL()
	{
		return databaseManager != null;
	}

	/**
	 * Adds a JDBC connection made outside the runtime.
	 */
	public void addConnection( Connection connection, String name, int commitControl, Program program )
		throws JavartException
	{
		getDatabaseManager( program ).addConnection( connection, name, commitControl, this );
	}

	public HashMap getSharedResultSets()
	{
		return sharedResultSets;
	}

	public HashMap getSharedPreparedStatements()
	{
		return sharedPreparedStatements;
	}

	/* ---- data tables ---- */

	/**
	 * Returns a data table: a shared one already loaded, or a new instance of
	 * the table's class (in the package of the program when the name is not
	 * qualified), initialized for the program.
	 *
	 * @param mustExist  whether a missing table is an error (otherwise null
	 *                   is returned).
	 */
	public DataTable lookupTable( Program program, String name, boolean mustExist ) throws JavartException
	{
		DataTable table = (DataTable)tables.get( name );
		if ( table != null )
		{
			table.incrementUseCount();
			return table;
		}
		String className = name;
		if ( name.indexOf( '.' ) < 0 )
		{
			String pgmClass = program.getClass().getName();
			int dot = pgmClass.lastIndexOf( '.' );
			if ( dot > 0 )
			{
				className = pgmClass.substring( 0, dot + 1 ) + name;
			}
		}
		try
		{
			table = (DataTable)Class.forName( className ).getDeclaredConstructor().newInstance();
		}
		catch ( Exception ex )
		{
			if ( !mustExist )
			{
				return null;
			}
			throw new JavartException( "EGL0006E",
				JavartUtil.errorMessage( program, "EGL0006E", new Object[] { className, ex } ) );
		}
		table.init( program );
		if ( table.isShared() )
		{
			tables.put( name, table );
		}
		return table;
	}

	/**
	 * Releases data tables: their use counts go down, and shared tables that
	 * no one uses and that are not resident are dropped.
	 *
	 * @param all  release every shared table, resident or not.
	 */
	public void releaseTables( Program program, DataTable[] toRelease, boolean all )
	{
		if ( toRelease != null )
		{
			for ( int i = 0; i < toRelease.length; i++ )
			{
				if ( toRelease[ i ] != null )
				{
					toRelease[ i ].decrementUseCount();
				}
			}
		}
		for ( Iterator it = tables.values().iterator(); it.hasNext(); )
		{
			DataTable table = (DataTable)it.next();
			if ( all || (table.useCount() == 0 && !table.isResident()) )
			{
				it.remove();
			}
		}
	}

	/* ---- errors set for a page ---- */

	public Vector getErrorEntries()
	{
		return errorEntries;
	}

	public void createErrorEntry( String message )
	{
		errorEntries.add( new ErrorEntry( null, message, false ) );
	}

	public void createErrorEntry( String name, String messageKey, String[] inserts, boolean nameIsComponentId )
	{
		errorEntries.add( new ErrorEntry( name, null, messageKey, inserts, nameIsComponentId ) );
	}

	/* ---- services of the run unit ---- */

	public Callers getCallers()
	{
		if ( callers == null )
		{
			callers = new Callers();
		}
		return callers;
	}

	public ServiceBinder getServiceBinder()
	{
		if ( serviceBinder == null )
		{
			serviceBinder = new ServiceBinder( this );
		}
		return serviceBinder;
	}

	public MQUtil getMQUtil()
	{
		if ( mqUtil == null )
		{
			mqUtil = new MQUtil( this );
		}
		return mqUtil;
	}

	/**
	 * Returns what asks the user for a database logon, or null.
	 */
	public LogonProvider getLogonProvider()
	{
		return logonProvider;
	}

	public void setLogonProvider( LogonProvider logonProvider )
	{
		this.logonProvider = logonProvider;
	}

	public FlatItemFactory getFlatItemFactory()
	{
		if ( flatItemFactory == null )
		{
			flatItemFactory = new FlatItemFactory();
		}
		return flatItemFactory;
	}

	public UiDriver getUiDriver()
	{
		return uiDriver;
	}

	public VGUiDriver getVGUiDriver()
	{
		return vgUiDriver;
	}

	/**
	 * Returns what looks JNDI names up: the UI driver that started the
	 * program if it does that, else the run unit's own context.
	 */
	public JndiResolver getJndiResolver()
	{
		if ( uiDriver instanceof JndiResolver )
		{
			return (JndiResolver)uiDriver;
		}
		if ( vgUiDriver instanceof JndiResolver )
		{
			return (JndiResolver)vgUiDriver;
		}
		return this;
	}

	public Object jndiLookup( String name ) throws NamingException
	{
		if ( initialContext == null )
		{
			createInitialContext();
		}
		return initialContext.lookup( name );
	}

	public boolean isTuiPrintingActive()
	{
		return tuiPrintingActive;
	}

	public void setTuiPrintingActive()
	{
		tuiPrintingActive = true;
	}

	/**
	 * Sets the unsaved system variables of the active program back to their
	 * defaults (at the end of a segment).
	 */
	public void initUnsavedSysVars() throws JavartException
	{
		Program program = activeProgram();
		if ( program != null )
		{
			program._initUnsavedSysVars();
		}
	}
}
