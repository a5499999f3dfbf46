package egl.java;

import java.io.Serializable;
import java.util.AbstractMap;
import java.util.Collections;
import java.util.Set;

/**
 * Where J2EELib finds the attributes of the application, the request and
 * the session, and the user: the servlet request (ServletContext), the JSF
 * external context (FacesContext) or the endpoint context of a web service
 * (ServiceEndpointContext).
 */
public abstract class JEEContext implements Serializable
{
	private static final long serialVersionUID = 70L;

	/**
	 * Transient, so these are not written when the context is serialized.
	 */
	protected transient JEEAplicationContext applicationContext;

	protected transient JEERequestContext requestContext;

	protected transient JEESessionContext sessionContext;

	/** The application's attributes. */
	abstract JEEAplicationContext getApplicationContext();

	/** The request's attributes and parameters. */
	public abstract JEERequestContext getRequestContext();

	/** The session's attributes. */
	public abstract JEESessionContext getSessionContext();

	/** The authentication scheme of the request (BASIC, FORM ...) or null. */
	public abstract String getAuthType();

	/** The name of the authenticated user, or null. */
	public abstract String getRemoteUser();

	public abstract boolean isUserInRole( String role );

	/** The underlying context object (request, external context ...). */
	public abstract Object getContext();

	/**
	 * The attributes of one scope, as a Map (J2EELib reads and writes them
	 * through Map). Keys are strings; put and remove may return null instead
	 * of the former value. The entries cannot be listed.
	 */
	abstract static class AttributeMap extends AbstractMap<Object, Object>
	{
		public abstract boolean containsKey( String key );

		public abstract Object get( String key );

		public abstract Object put( String key, Object value );

		public abstract Object remove( String key );

		public boolean containsKey( Object key )
		{
			// A key that is not a String is never present.
			return key instanceof String && containsKey( (String)key );
		}

		public Object get( Object key )
		{
			return key instanceof String ? get( (String)key ) : null;
		}

		/**
		 * Unlike the other lookups this casts without checking, so a key that is not a String
		 * throws ClassCastException.
		 */
		public Object put( Object key, Object value )
		{
			return put( (String)key, value );
		}

		public Object remove( Object key )
		{
			return key instanceof String ? remove( (String)key ) : null;
		}

		/**
		 * Nothing can be listed, so the size(), isEmpty(), containsValue(), equals() and iteration
		 * inherited from AbstractMap all see an empty map, even when attributes are set.
		 */
		public Set<Entry<Object, Object>> entrySet()
		{
			return Collections.emptySet();
		}
	}
}
