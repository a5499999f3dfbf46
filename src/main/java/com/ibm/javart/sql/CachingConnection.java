/*
 * Keeps a JDBC connection's prepared and callable statements for reuse. Each prepare method builds
 * a key from a kind letter, the options and the SQL. It takes an idle statement for that key from
 * cached(), or else asks the driver, and hands the program a proxy made by wrap(). Closing the
 * proxy calls release(), which evicts the least recently used idle statements while the limit is
 * reached and then files the real statement under its key. The idle map and idleCount are the
 * state these methods share, and close() empties both before closing the connection.
 */
package com.ibm.javart.sql;

import com.ibm.javart.resources.Trace;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;

/**
 * A JDBC connection that keeps the statements it prepares (when the program
 * was generated to cache prepared statements): closing a prepared or
 * callable statement puts it aside, and preparing the same SQL (with the
 * same options) again gives it back, its parameters cleared. At most
 * maxStatements idle statements are kept; the one unused the longest is
 * really closed to make room. Closing the connection closes them all.
 * Everything else goes straight to the connection.
 */
public class CachingConnection implements Connection
{
	/** The real connection. */
	private final Connection con;

	/**
	 * Limit on idle statements across all keys together; at zero or less, release() closes every
	 * statement at once, so nothing is kept.
	 */
	private final int maxStatements;

	/**
	 * May be null; cached() then writes no trace line.
	 */
	private final Trace trace;

	/** Idle statements by key, the least recently used first. */
	private final LinkedHashMap<String, List<PreparedStatement>> idle = new LinkedHashMap<String, List<PreparedStatement>>( 16, 0.75f, true );

	/**
	 * Total of all list sizes in idle; cached(), release() and close() keep it in step, and
	 * release() compares it with maxStatements.
	 */
	private int idleCount;

	public CachingConnection( Connection con, int maxStatements, Trace trace )
	{
		this.con = con;
		this.maxStatements = maxStatements;
		this.trace = trace;
	}

	/** The real connection. */
	public Connection getConnection()
	{
		return con;
	}

	/**
	 * Returns the most recently released idle statement for a key, or null when none is idle or
	 * clearing it fails. The get() also marks the key as just used in the access-ordered map, even
	 * when its list is empty. Example: the list [s1, s2] gives s2 and leaves [s1].
	 */
	private PreparedStatement cached( String key )
	{
		List<PreparedStatement> list = idle.get( key );
		if ( list == null || list.isEmpty() )
		{
			return null;
		}
		PreparedStatement stmt = list.remove( list.size() - 1 );
		idleCount--;
		// Clearing parameters and warnings makes the reused statement look freshly prepared; if
		// the driver fails here, the statement has already left the list, and the caller prepares
		// a new one.
		try
		{
			stmt.clearParameters();
			stmt.clearWarnings();
		}
		catch ( SQLException e )
		{
			return null;
		}
		if ( trace != null && trace.traceIsOn( Trace.GENERAL_TRACE ) )
		{
			// Prints the key from just after its first '|', e.g. SELECT 1 for the key P[]|SELECT
			// 1.
			trace.put( "    reusing the prepared statement " + key.substring( key.indexOf( '|' ) + 1 ) );
		}
		return stmt;
	}

	/** Called when the program closes a statement: keep it for reuse. */
	private void release( String key, PreparedStatement real ) throws SQLException
	{
		// Nothing is kept when caching is off or the real connection is already closed.
		if ( maxStatements <= 0 || con.isClosed() )
		{
			real.close();
			return;
		}
		// Evicts from the first entry, which the access order makes the key used least recently;
		// an empty list left behind by cached() is removed without counting. Example: limit 2,
		// idle A=[s1], B=[s2]; releasing under C closes s1, drops A, then files C=[s].
		while ( idleCount >= maxStatements )
		{
			Iterator<Map.Entry<String, List<PreparedStatement>>> it = idle.entrySet().iterator();
			Map.Entry<String, List<PreparedStatement>> oldest = it.next();
			List<PreparedStatement> list = oldest.getValue();
			if ( !list.isEmpty() )
			{
				// Within a key the first element was released earliest, so it is the one closed.
				list.remove( 0 ).close();
				idleCount--;
			}
			if ( list.isEmpty() )
			{
				it.remove();
			}
		}
		// This get() also moves the key to the most recently used end.
		List<PreparedStatement> list = idle.get( key );
		if ( list == null )
		{
			list = new ArrayList<PreparedStatement>();
			idle.put( key, list );
		}
		list.add( real );
		idleCount++;
	}

	/**
	 * Wraps a real statement so that close() gives it back to the cache and
	 * isClosed() tells whether the program closed it.
	 */
	private PreparedStatement wrap( final String key, final PreparedStatement real, Class<? extends PreparedStatement> type )
	{
		// One handler per proxy: its closed flag belongs to this handle only, so a later proxy for
		// the same real statement starts open.
		InvocationHandler handler = new InvocationHandler()
		{
			private boolean closed;

			public Object invoke( Object proxy, Method method, Object[] args ) throws Throwable
			{
				String name = method.getName();
				if ( name.equals( "close" ) && method.getParameterCount() == 0 )
				{
					// The flag makes a second close a no-op; without it the same real statement
					// would be filed twice and could be handed to two callers.
					if ( !closed )
					{
						closed = true;
						real.clearParameters();
						release( key, real );
					}
					return null;
				}
				// True once this handle is closed, even though the real statement may be open and
				// lent to another proxy.
				if ( name.equals( "isClosed" ) && method.getParameterCount() == 0 )
				{
					return Boolean.valueOf( closed || real.isClosed() );
				}
				// Serves CachingPreparedStatement.unwrap(); the JDBC unwrap(Class) takes a
				// parameter and falls through to the real statement.
				if ( name.equals( "unwrap" ) && method.getParameterCount() == 0 )
				{
					return real;
				}
				if ( name.equals( "getConnection" ) && method.getParameterCount() == 0 )
				{
					return CachingConnection.this;
				}
				// Any other call on a closed handle fails, so an old handle cannot drive a
				// statement now reused elsewhere.
				if ( closed )
				{
					throw new SQLException( "The statement is closed." );
				}
				try
				{
					return method.invoke( real, args );
				}
				catch ( InvocationTargetException e )
				{
					// Rethrows the driver's own exception instead of the reflection wrapper, so
					// callers catch SQLException as usual.
					throw e.getTargetException();
				}
			}
		};
		// The proxy implements the requested JDBC type, so prepareCall can cast it to
		// CallableStatement, and CachingPreparedStatement for its unwrap().
		return (PreparedStatement)Proxy.newProxyInstance( CachingPreparedStatement.class.getClassLoader(), new Class<?>[] { type, CachingPreparedStatement.class }, handler );
	}

	/**
	 * Builds the cache key: kind letter, the options printed by Arrays.deepToString, '|', then the
	 * SQL. Example: key('P', sql, 1003, 1007) gives P[1003, 1007]| followed by sql; with no
	 * options it is P[]| and sql.
	 */
	private static String key( char kind, String sql, Object... options )
	{
		return kind + Arrays.deepToString( options ) + '|' + sql;
	}

	public PreparedStatement prepareStatement( String sql ) throws SQLException
	{
		String key = key( 'P', sql );
		PreparedStatement stmt = cached( key );
		return wrap( key, stmt != null ? stmt : con.prepareStatement( sql ), PreparedStatement.class );
	}

	public PreparedStatement prepareStatement( String sql, int resultSetType, int resultSetConcurrency ) throws SQLException
	{
		String key = key( 'P', sql, resultSetType, resultSetConcurrency );
		PreparedStatement stmt = cached( key );
		return wrap( key, stmt != null ? stmt : con.prepareStatement( sql, resultSetType, resultSetConcurrency ), PreparedStatement.class );
	}

	public PreparedStatement prepareStatement( String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability )
		throws SQLException
	{
		String key = key( 'P', sql, resultSetType, resultSetConcurrency, resultSetHoldability );
		PreparedStatement stmt = cached( key );
		return wrap( key, stmt != null ? stmt
			: con.prepareStatement( sql, resultSetType, resultSetConcurrency, resultSetHoldability ), PreparedStatement.class );
	}

	public PreparedStatement prepareStatement( String sql, int autoGeneratedKeys ) throws SQLException
	{
		// 'G' keeps this overload apart from the plain one with the same SQL, since the driver
		// prepares it to return generated keys.
		String key = key( 'G', sql, autoGeneratedKeys );
		PreparedStatement stmt = cached( key );
		return wrap( key, stmt != null ? stmt : con.prepareStatement( sql, autoGeneratedKeys ), PreparedStatement.class );
	}

	public PreparedStatement prepareStatement( String sql, int[] columnIndexes ) throws SQLException
	{
		// An int[] is not an Object[], so varargs wraps it and deepToString prints e.g. I[[1, 2]]|
		// before the SQL.
		String key = key( 'I', sql, columnIndexes );
		PreparedStatement stmt = cached( key );
		return wrap( key, stmt != null ? stmt : con.prepareStatement( sql, columnIndexes ), PreparedStatement.class );
	}

	public PreparedStatement prepareStatement( String sql, String[] columnNames ) throws SQLException
	{
		// The cast keeps the String[] from being taken as the varargs array itself, giving e.g.
		// N[[ID]]| rather than N[ID]|.
		String key = key( 'N', sql, (Object)columnNames );
		PreparedStatement stmt = cached( key );
		return wrap( key, stmt != null ? stmt : con.prepareStatement( sql, columnNames ), PreparedStatement.class );
	}

	public CallableStatement prepareCall( String sql ) throws SQLException
	{
		// 'C' gives callable statements their own keys, so prepareCall never gets back a statement
		// the driver made with prepareStatement.
		String key = key( 'C', sql );
		PreparedStatement stmt = cached( key );
		return (CallableStatement)wrap( key, stmt != null ? stmt : con.prepareCall( sql ), CallableStatement.class );
	}

	public CallableStatement prepareCall( String sql, int resultSetType, int resultSetConcurrency ) throws SQLException
	{
		String key = key( 'C', sql, resultSetType, resultSetConcurrency );
		PreparedStatement stmt = cached( key );
		return (CallableStatement)wrap( key, stmt != null ? stmt
			: con.prepareCall( sql, resultSetType, resultSetConcurrency ), CallableStatement.class );
	}

	public CallableStatement prepareCall( String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability )
		throws SQLException
	{
		String key = key( 'C', sql, resultSetType, resultSetConcurrency, resultSetHoldability );
		PreparedStatement stmt = cached( key );
		return (CallableStatement)wrap( key, stmt != null ? stmt
			: con.prepareCall( sql, resultSetType, resultSetConcurrency, resultSetHoldability ), CallableStatement.class );
	}

	/** Closes the kept statements, then the connection. */
	public void close() throws SQLException
	{
		// Only the idle statements are closed here; statements the program still holds are not in
		// idle. The first failure is kept and rethrown after the connection is closed, so one
		// failing statement does not stop the rest.
		SQLException first = null;
		for ( List<PreparedStatement> list : idle.values() )
		{
			for ( PreparedStatement stmt : list )
			{
				try
				{
					stmt.close();
				}
				catch ( SQLException e )
				{
					if ( first == null )
					{
						first = e;
					}
				}
			}
		}
		idle.clear();
		idleCount = 0;
		con.close();
		if ( first != null )
		{
			throw first;
		}
	}

	/**
	 * Asking for CachingConnection (or Connection) returns this wrapper; other types are passed to
	 * the driver's connection.
	 */
	public <T> T unwrap( Class<T> iface ) throws SQLException
	{
		return iface.isInstance( this ) ? iface.cast( this ) : con.unwrap( iface );
	}

	public boolean isWrapperFor( Class<?> iface ) throws SQLException
	{
		return iface.isInstance( this ) || con.isWrapperFor( iface );
	}

	/**
	 * Plain statements are not cached; only the prepare methods go through the cache.
	 */
	public Statement createStatement() throws SQLException
	{
		return con.createStatement();
	}

	public String nativeSQL(String a0) throws SQLException
	{
		return con.nativeSQL(a0);
	}

	public void setAutoCommit(boolean a0) throws SQLException
	{
		con.setAutoCommit(a0);
	}

	public boolean getAutoCommit() throws SQLException
	{
		return con.getAutoCommit();
	}

	public void commit() throws SQLException
	{
		con.commit();
	}

	public void rollback() throws SQLException
	{
		con.rollback();
	}

	/**
	 * Reports the real connection, which release() also checks before keeping a statement.
	 */
	public boolean isClosed() throws SQLException
	{
		return con.isClosed();
	}

	public DatabaseMetaData getMetaData() throws SQLException
	{
		return con.getMetaData();
	}

	public void setReadOnly(boolean a0) throws SQLException
	{
		con.setReadOnly(a0);
	}

	public boolean isReadOnly() throws SQLException
	{
		return con.isReadOnly();
	}

	public void setCatalog(String a0) throws SQLException
	{
		con.setCatalog(a0);
	}

	public String getCatalog() throws SQLException
	{
		return con.getCatalog();
	}

	public void setTransactionIsolation(int a0) throws SQLException
	{
		con.setTransactionIsolation(a0);
	}

	public int getTransactionIsolation() throws SQLException
	{
		return con.getTransactionIsolation();
	}

	public SQLWarning getWarnings() throws SQLException
	{
		return con.getWarnings();
	}

	public void clearWarnings() throws SQLException
	{
		con.clearWarnings();
	}

	public Statement createStatement(int a0, int a1) throws SQLException
	{
		return con.createStatement(a0, a1);
	}

	public Map<String, Class<?>> getTypeMap() throws SQLException
	{
		return con.getTypeMap();
	}

	public void setTypeMap(Map<String, Class<?>> a0) throws SQLException
	{
		con.setTypeMap(a0);
	}

	public void setHoldability(int a0) throws SQLException
	{
		con.setHoldability(a0);
	}

	public int getHoldability() throws SQLException
	{
		return con.getHoldability();
	}

	public Savepoint setSavepoint() throws SQLException
	{
		return con.setSavepoint();
	}

	public Savepoint setSavepoint(String a0) throws SQLException
	{
		return con.setSavepoint(a0);
	}

	public void rollback(Savepoint a0) throws SQLException
	{
		con.rollback(a0);
	}

	public void releaseSavepoint(Savepoint a0) throws SQLException
	{
		con.releaseSavepoint(a0);
	}

	public Statement createStatement(int a0, int a1, int a2) throws SQLException
	{
		return con.createStatement(a0, a1, a2);
	}

	public Clob createClob() throws SQLException
	{
		return con.createClob();
	}

	public Blob createBlob() throws SQLException
	{
		return con.createBlob();
	}

	public NClob createNClob() throws SQLException
	{
		return con.createNClob();
	}

	public SQLXML createSQLXML() throws SQLException
	{
		return con.createSQLXML();
	}

	public boolean isValid(int a0) throws SQLException
	{
		return con.isValid(a0);
	}

	public void setClientInfo(String a0, String a1) throws SQLClientInfoException
	{
		con.setClientInfo(a0, a1);
	}

	public void setClientInfo(Properties a0) throws SQLClientInfoException
	{
		con.setClientInfo(a0);
	}

	public String getClientInfo(String a0) throws SQLException
	{
		return con.getClientInfo(a0);
	}

	public Properties getClientInfo() throws SQLException
	{
		return con.getClientInfo();
	}

	public Array createArrayOf(String a0, Object[] a1) throws SQLException
	{
		return con.createArrayOf(a0, a1);
	}

	public Struct createStruct(String a0, Object[] a1) throws SQLException
	{
		return con.createStruct(a0, a1);
	}

	public void setSchema(String a0) throws SQLException
	{
		con.setSchema(a0);
	}

	public String getSchema() throws SQLException
	{
		return con.getSchema();
	}

	/**
	 * Goes straight to the driver, so this class does not close the idle statements here as
	 * close() does.
	 */
	public void abort(Executor a0) throws SQLException
	{
		con.abort(a0);
	}

	public void setNetworkTimeout(Executor a0, int a1) throws SQLException
	{
		con.setNetworkTimeout(a0, a1);
	}

	public int getNetworkTimeout() throws SQLException
	{
		return con.getNetworkTimeout();
	}
}
