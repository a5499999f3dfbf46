package com.ibm.javart.calls;

import com.ibm.connector2.cics.ECIConnectionSpec;
import com.ibm.connector2.cics.ECIInteractionSpec;
import com.ibm.javart.ByteStorage;
import com.ibm.javart.JavartException;
import com.ibm.javart.JavartSerializable;
import com.ibm.javart.resources.ExitRunUnit;
import com.ibm.javart.resources.Program;
import com.ibm.javart.resources.RecoverableResource;
import com.ibm.javart.resources.RunUnit;
import com.ibm.javart.resources.Trace;
import com.ibm.javart.util.ByteStorageUtil;
import com.ibm.javart.util.JavartUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.naming.InitialContext;
import javax.resource.cci.Connection;
import javax.resource.cci.ConnectionFactory;
import javax.resource.cci.Interaction;
import javax.resource.cci.InteractionSpec;
import javax.resource.cci.LocalTransaction;

/**
 * Calls a CICS program through the CICS ECI resource adapter (J2C) that the
 * application server holds. The connection factory is looked up in JNDI under
 * the call's location (as given, then under java:comp/env/). The COMMAREA is
 * built and read back as for a cicsEci call.
 *
 * A server unit of work (luwControl 1) opens and closes a connection for each
 * call. A client unit of work keeps the connection of each location with a
 * local transaction begun on it; the run unit's commit or rollback ends them.
 */
public class CicsJ2cCaller implements Caller, RecoverableResource
{
	private static final long serialVersionUID = 70L;

	/** The connection, interaction and transaction of one location. */
	protected static class TransactionInfo
	{
		protected Connection connection;
		protected Interaction interaction;
		protected LocalTransaction transaction;
		protected String systemName;

		protected TransactionInfo( Connection connection, Interaction interaction, LocalTransaction transaction, String systemName )
		{
			this.connection = connection;
			this.interaction = interaction;
			this.transaction = transaction;
			this.systemName = systemName;
		}
	}

	/** Open client units of work by location. */
	protected transient Map<String, TransactionInfo> transactions;

	/** The connection and interaction of the call in progress. */
	protected transient Connection connection;
	protected transient Interaction interaction;
	/** True while the call in progress is a server unit of work. */
	protected transient boolean serverUOW;

	public CicsJ2cCaller()
	{
	}

	public void call( String pgmName, JavartSerializable[] args, CallOptions callOptions, Program program )
		throws JavartException, ExitRunUnit
	{
		CallOptions options = CallerUtil.finalizeOptions( callOptions, program );
		String applicationName = getServerName( pgmName, options );
		String programName = CicsCallerUtil.getProgramName( pgmName, options.getAlias() );
		Trace trace = program._runUnit().getTrace();
		if ( trace.traceIsOn( Trace.GENERAL_TRACE ) )
		{
			trace.put( "    CALL cicsJ2c(" + pgmName + " @" + options.getLocation() + ')' );
		}
		if ( trace.traceIsOn( Trace.CALL_OPTIONS_TRACE ) )
		{
			trace.put( options );
		}

		getConnection( options, pgmName, program, applicationName, trace );

		ConversionAttributeSet conversionAttrSet = CicsCallerUtil.getConvAttrSet( program, options );
		byte[][] argsBuffer = new byte[args.length][];
		ByteStorage[] byteStorageArgs = new ByteStorage[args.length];
		try
		{
			ByteStorageUtil.argsToBytesCso7( program, args, byteStorageArgs, conversionAttrSet, argsBuffer );
		}
		catch ( JavartException e )
		{
			CallerUtil.paramPassingError( pgmName, e, program );
		}
		if ( trace.traceIsOn( Trace.CALL_PARM_TRACE ) )
		{
			trace.put( "Data before the call." );
			for ( int i = 0; i < argsBuffer.length; i++ )
			{
				trace.put( "Argument Data" );
				trace.putBytes( argsBuffer[i] );
			}
		}

		CicsJ2CRecord record = getCicsJ2CRecord( args, options, program, programName, argsBuffer, conversionAttrSet );
		execute( program, applicationName, record, setupInteraction( options, program, applicationName, record ) );
		processOutputParameters( args, options, program, programName, argsBuffer, record );
	}

	/**
	 * The CICS program to run: the alias (or the name) for a COMMDATA call,
	 * the server stub otherwise (as CicsCallerUtil.getApplicationName).
	 */
	protected String getServerName( String name, CallOptions options )
	{
		return CicsCallerUtil.getApplicationName( name, options.getAlias(), options.getParmForm() );
	}

	/**
	 * Opens (or, for a client unit of work, reuses) the connection and the
	 * interaction of the call's location.
	 */
	protected void getConnection( CallOptions options, String applicationId, Program program, String applicationName, Trace trace )
		throws JavartException
	{
		String location = options.getLocation();
		// serverUOW and the connection fields are reset on each call, and execute, failCall and
		// getCicsJ2CRecord read the values set here.
		serverUOW = options.getLuwControl() == CallOptions.LUWCONTROL_SERVER;
		// A client unit of work reuses the open connection for its location. The user ID and
		// password of later calls to that location are then not applied.
		if ( !serverUOW && transactions != null && transactions.get( location ) != null )
		{
			TransactionInfo info = transactions.get( location );
			connection = info.connection;
			interaction = info.interaction;
			return;
		}

		ConnectionFactory cf = lookupFactory( location, applicationId, program );

		String userId = CallerUtil.getRemoteUserId( options.getUserId(), program );
		String password = CallerUtil.getRemotePassword( options.getPassword(), program );
		ECIConnectionSpec spec = null;
		// With neither a user ID nor a password, the factory's default getConnection() is used.
		if ( userId != null || password != null )
		{
			spec = new ECIConnectionSpec();
			if ( userId != null )
			{
				spec.setUserName( userId );
			}
			if ( password != null )
			{
				spec.setPassword( password );
			}
			if ( trace.traceIsOn( Trace.GENERAL_TRACE ) )
			{
				trace.put( "        Remote User ID: " + userId + JavartUtil.LINE_SEPARATOR + "        Remote Password: ********" );
			}
		}
		connection = null;
		interaction = null;
		try
		{
			connection = spec == null ? cf.getConnection() : cf.getConnection( spec );
		}
		catch ( Exception e )
		{
			CallerUtil.callError( applicationId, "EGL0153E", new Object[] { e }, program );
		}
		try
		{
			interaction = connection.createInteraction();
		}
		catch ( Exception e )
		{
			// Close failures are not reported here, so EGL0154E is the error raised.
			closeConnection( connection, null, false, applicationId, program );
			CallerUtil.callError( applicationId, "EGL0154E", new Object[] { e }, program );
		}
		if ( !serverUOW )
		{
			LocalTransaction transaction = null;
			try
			{
				transaction = connection.getLocalTransaction();
				transaction.begin();
			}
			catch ( Exception e )
			{
				// This closes the interaction as well, without reporting close failures, so
				// EGL0160E is the error raised.
				closeConnection( connection, interaction, false, applicationId, program );
				CallerUtil.callError( applicationId, "EGL0160E", new Object[] { e }, program );
			}
			if ( transactions == null )
			{
				transactions = new HashMap<String, TransactionInfo>();
			}
			// The caller registers once for all locations. endTransactions empties the map and
			// unregisters it, so the next client call registers it again.
			if ( transactions.isEmpty() )
			{
				program._runUnit().registerResource( this );
			}
			// The map is keyed by location. The application name is kept so errors on the later
			// close can name the program.
			transactions.put( location, new TransactionInfo( connection, interaction, transaction, applicationName ) );
		}
	}

	private ConnectionFactory lookupFactory( String location, String applicationId, Program program ) throws JavartException
	{
		Exception first = null;
		try
		{
			InitialContext ctx = new InitialContext();
			try
			{
				return (ConnectionFactory)ctx.lookup( location );
			}
			catch ( Exception ex )
			{
				// The failure of the plain-name lookup is kept so that EGL0151E reports it rather
				// than the failure under java:comp/env/.
				first = ex;
				return (ConnectionFactory)ctx.lookup( "java:comp/env/" + location );
			}
		}
		catch ( Exception ex )
		{
			// first is null only if the failure happened before the first lookup, for example when
			// building the InitialContext.
			CallerUtil.callError( applicationId, "EGL0151E", new Object[] { first != null ? first : ex }, program );
		}
		return null;
	}

	/**
	 * The COMMAREA record: header, argument lengths and data (args are
	 * JavartSerializables or MethodParameters).
	 */
	protected CicsJ2CRecord getCicsJ2CRecord( Object[] args, CallOptions options, Program program, String programName,
		byte[][] argsBuffer, ConversionAttributeSet conversionAttrSet ) throws JavartException
	{
		byte[] commArea = null;
		try
		{
			commArea = CicsCallerUtil.buildCommArea( program, programName, args, argsBuffer, options, conversionAttrSet );
		}
		catch ( JavartException e )
		{
			// Only a server unit of work closes here. A client unit of work keeps its connection
			// and transaction for the run unit.
			if ( serverUOW )
			{
				closeConnection( connection, interaction, false, programName, program );
			}
			throw e;
		}
		return new CicsJ2CRecord( commArea );
	}

	/** The interaction spec: a synchronous send/receive of the whole COMMAREA. */
	protected InteractionSpec setupInteraction( CallOptions options, Program program, String applicationName, CicsJ2CRecord record )
		throws JavartException
	{
		ECIInteractionSpec spec = new ECIInteractionSpec();
		// The reply length equals the sent length, which matches CicsJ2CRecord.read taking at most
		// that many bytes.
		spec.setCommareaLength( record.getContents().length );
		spec.setReplyLength( record.getContents().length );
		spec.setFunctionName( applicationName );
		try
		{
			spec.setInteractionVerb( ECIInteractionSpec.SYNC_SEND_RECEIVE );
		}
		catch ( Exception e )
		{
			failCall( program, applicationName, "EGL0155E", e );
		}
		try
		{
			// A timeout of zero or less leaves the adapter's own execute timeout in place.
			if ( options.getTimeout() > 0 )
			{
				spec.setExecuteTimeout( options.getTimeout() );
			}
		}
		catch ( Exception e )
		{
			failCall( program, applicationName, "EGL0161E", e );
		}
		return spec;
	}

	/**
	 * Runs the interaction with the record as input and output; a server unit
	 * of work closes its connection after it.
	 */
	protected void execute( Program program, String applicationName, CicsJ2CRecord record, InteractionSpec spec )
		throws JavartException
	{
		boolean success = false;
		try
		{
			// The same record is both input and output, so the reply overwrites the sent COMMAREA
			// in place.
			success = interaction.execute( spec, record, record );
		}
		catch ( Exception e )
		{
			failCall( program, applicationName, "EGL0124E", e );
		}
		if ( !success )
		{
			// EGL0125E is raised with no inserts, because no exception caused it.
			failCall( program, applicationName, "EGL0125E", null );
		}
		if ( serverUOW )
		{
			// After a successful execute, a failure to close is reported as EGL0152E.
			closeConnection( connection, interaction, true, applicationName, program );
		}
	}

	/** Moves the reply in the record back into the arguments. */
	protected void processOutputParameters( Object[] args, CallOptions options, Program program, String programName,
		byte[][] argsBuffer, CicsJ2CRecord record ) throws JavartException
	{
		CicsCallerUtil.outputParameters( program, programName, record.getContents(), args, argsBuffer, (byte)1, options );
	}

	private void failCall( Program program, String applicationName, String messageId, Exception e ) throws JavartException
	{
		if ( serverUOW )
		{
			closeConnection( connection, interaction, false, applicationName, program );
		}
		CallerUtil.callError( applicationName, messageId, e == null ? null : new Object[] { e }, program );
	}

	private void closeConnection( Connection conn, Interaction inter, boolean report, String name, Program program )
		throws JavartException
	{
		try
		{
			if ( inter != null )
			{
				// The interaction is closed before its connection. Either one may be null after a
				// partial open.
				inter.close();
			}
			if ( conn != null )
			{
				conn.close();
			}
		}
		catch ( Exception e )
		{
			// With report false, close failures are ignored so that the error that caused the
			// close is the one raised.
			if ( report )
			{
				CallerUtil.callError( name, "EGL0152E", new Object[] { e }, program );
			}
		}
	}

	/**
	 * Ends every open client unit of work; the first error is thrown after
	 * all have been tried.
	 */
	private void endTransactions( RunUnit ru, boolean commit ) throws JavartException
	{
		if ( transactions == null || transactions.isEmpty() )
		{
			return;
		}
		JavartException first = null;
		// The active program is only used to raise close errors with a message.
		Program program = ru.activeProgram();
		for ( Iterator<TransactionInfo> it = transactions.values().iterator(); it.hasNext(); )
		{
			TransactionInfo info = it.next();
			try
			{
				if ( commit )
				{
					// A commit or rollback failure is recorded, and the connection is still closed
					// afterwards.
					info.transaction.commit();
				}
				else
				{
					info.transaction.rollback();
				}
			}
			catch ( Exception e )
			{
				// Only the first failure is kept. Failures at later locations are dropped, but
				// those locations are still ended and closed.
				if ( first == null )
				{
					first = new JavartException( "EGL0124E", JavartUtil.errorMessage( ru, "EGL0124E", new Object[] { e } ) );
				}
			}
			try
			{
				closeConnection( info.connection, info.interaction, true, info.systemName, program );
			}
			catch ( JavartException e )
			{
				if ( first == null )
				{
					first = e;
				}
			}
			// Every entry is removed even after a failure, so the map is always empty when the
			// loop ends.
			it.remove();
		}
		ru.unregisterResource( this );
		if ( first != null )
		{
			throw first;
		}
	}

	public void commit( RunUnit ru ) throws JavartException
	{
		endTransactions( ru, true );
	}

	public void rollback( RunUnit ru ) throws JavartException
	{
		endTransactions( ru, false );
	}

	public void exit( RunUnit ru ) throws JavartException
	{
		// Exiting the run unit commits open client units of work rather than rolling them back.
		endTransactions( ru, true );
	}

	public void transferCleanup( RunUnit ru, boolean toTransaction ) throws JavartException
	{
		// Only a transfer to a transaction ends the open units of work, and it commits them. Any
		// other transfer leaves them open.
		if ( toTransaction )
		{
			endTransactions( ru, true );
		}
	}
}
