package com.ibm.javart.calls;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

/**
 * The iSeries connections kept for HTTP sessions: a java400 call made for a
 * session (in a JSF handler, or a J2EE run unit with a session) reuses the
 * connection of its session, system and user. CallerHttpSessionListener
 * drops a session's connections when the session ends; all are closed when
 * the JVM ends.
 */
public class Java400Connections
{
	/** Session id to a Map of connection key (location_user) to connection. */
	public static final Hashtable<String, Object> sessionConnections = new Hashtable<String, Object>();

	/**
	 * Only static members are used, so no instances are made.
	 */
	private Java400Connections()
	{
	}

	/** The connection kept for the session under the key, or null. */
	public static synchronized IJava400Connection getConnectionFromSession( String sessionId, String key )
	{
		// A missing session, or a value that is not a Map, yields null just as a missing key does.
		Object connections = sessionConnections.get( sessionId );
		if ( connections instanceof Map )
		{
			Object conn = ((Map)connections).get( key );
			if ( conn instanceof IJava400Connection )
			{
				return (IJava400Connection)conn;
			}
		}
		return null;
	}

	/** Keeps the connection for the session under the key. */
	public static synchronized void addConnectionToSession( String sessionId, String key, IJava400Connection conn )
	{
		Object connections = sessionConnections.get( sessionId );
		// A missing entry, or one that is not a Map, is replaced by a new table. An existing key
		// is overwritten without closing the old connection.
		if ( !(connections instanceof Map) )
		{
			connections = new Hashtable<String, Object>();
			sessionConnections.put( sessionId, connections );
		}
		((Map<String, Object>)connections).put( key, conn );
	}

	/** Closes every kept connection and forgets them (at JVM end). */
	public static synchronized void clearConnections()
	{
		// One failing close does not stop the rest. Only IJava400Connection and AS400 values are
		// closed; other values are skipped.
		for ( Iterator<Object> sessions = sessionConnections.values().iterator(); sessions.hasNext(); )
		{
			Object connections = sessions.next();
			if ( connections instanceof Map )
			{
				for ( Object conn : ((Map<?, ?>)connections).values() )
				{
					try
					{
						if ( conn instanceof IJava400Connection )
						{
							((IJava400Connection)conn).close( null );
						}
						else if ( conn instanceof com.ibm.as400.access.AS400 )
						{
							((com.ibm.as400.access.AS400)conn).disconnectAllServices();
						}
					}
					catch ( Exception e )
					{
						// closing at the end: nothing more to do
					}
				}
			}
		}
		// Runs even if some closes failed, so every session is forgotten.
		sessionConnections.clear();
	}
}
