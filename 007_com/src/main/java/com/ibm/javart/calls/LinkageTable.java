package com.ibm.javart.calls;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;

/**
 * Maps program names to CallOptions read from cso.application.* and cso.serverLinkage.*
 * properties, with prefix wildcards ending in '*'.
 */
public class LinkageTable implements Serializable
{
	private static final long serialVersionUID = 70L;

	private Properties props;

	private transient HashMap cache = new HashMap();

	private String[] wildcards;

	private boolean loadError;

	/**
	 * Initialize instance data.
	 * @param p the Properties instance that holds the info from
	 * a <code>.properties</code> file.
	 */
	public LinkageTable( Properties p )
	{
		initialize( p );
	}

	/**
	 * Initialize instance data.
	 * @param name the resource name of the <code>.properties</code> file,
	 * searched for on the classpath.
	 * Note that if classpath search doesn't find anything this object's
	 * <code>loadError</code> flag is set to <code>true</code>.
	 */
	public LinkageTable( String name )
	{
		Properties p = new Properties();
		// Prepend the "/" if it wasn't provided.
		String loc = null;
		// "foo" becomes "/foo.properties"; the leading slash makes getResourceAsStream search from
		// the classpath root rather than this class's package.
		if ( name.startsWith( "/" ) )
		{
			loc = name;
		}
		else
		{
			loc = '/' + name;
		}
		if ( !loc.endsWith( ".properties" ) )
		{
			loc += ".properties";
		}
		// Stays true unless the resource is found and loads without IOException.
		loadError = true;
		InputStream in = getClass().getResourceAsStream( loc );
		if ( in != null )
		{
			try
			{
				p.load( in );
				in.close();
				initialize( p );
				loadError = false;
			}
			catch ( IOException ioe )
			{
				// do nothing for now.
			}
		}
	}

	/**
	 * @return <code>true</code> if there was a problem loading the
	 * <code>.properties</code> file
	 */
	public boolean hasLoadError()
	{
		return loadError;
	}

	private void readObject( ObjectInputStream in ) throws IOException, ClassNotFoundException
	{
		in.defaultReadObject();
		cache = new HashMap();
		if ( props != null )
		{
			initialize( props );
		}
	}

	/**
	 * Common Initialization
	 */
	private void initialize( Properties p )
	{
		this.props = p;
		// See if there are wildcards
		findWildcards();
		// Now pre-cache any simple properties file entries that match a wildcard.
		for ( int i = 0; i < wildcards.length; i++ )
		{
			CallOptions co = findInProperties( wildcards[i] + '*' );
			if ( co != null )
			{
				// Options for each wildcard are cached under the prefix with the star, which
				// getCallOptions looks up.
				cache.put( wildcards[i] + '*', co );
			}
		}
	}

	/**
	 * Find wildcard entries that should be searched for when looking
	 * for matching entries.
	 */
	private void findWildcards()
	{
		ArrayList saveThese = new ArrayList();
		Enumeration pnames = props.propertyNames();
		while ( pnames.hasMoreElements() )
		{
			String pname = (String)pnames.nextElement();
			if ( pname.startsWith( "cso.application." ) && pname.indexOf( '*' ) >= 0 )
			{
				saveThese.add( pname );
			}
		}
		saveThese.trimToSize();
		if ( saveThese.size() > 0 )
		{
			Iterator iter = saveThese.iterator();
			wildcards = new String[saveThese.size()];
			for ( int i = 0; iter.hasNext(); i++ )
			{
				String value = (String)iter.next();
				int starPos = value.indexOf( '*' );
				if ( starPos >= 0 )
				{
					// 16 is the length of "cso.application."; the text up to the star becomes the
					// wildcard prefix, and an entry without a star uses its whole suffix.
					wildcards[i] = value.substring( 16, starPos );
				}
				else
				{
					wildcards[i] = value.substring( 16 );
				}
			}
		}
		else
		{
			// An empty array lets the wildcard loops run with no null check.
			wildcards = new String[0];
		}
	}

	/**
	 * @param name a program name to find in the properties file
	 * @return the call options for this program.
	 */
	public CallOptions getCallOptions( String name )
	{
		// Exact-name hits, including earlier wildcard results, come from the cache first.
		CallOptions answer = (CallOptions)cache.get( name );
		if ( answer == null )
		{
			answer = findInProperties( name );
			if ( answer != null )
			{
				cache.put( name, answer );
			}
		}
		if ( answer == null )
		{
			// There is no exact match, possible there is a wildcard entry
			String theWildcard = null;
			// Longest matching prefix wins; for "PAYROLL1", prefix "PAY" loses to "PAYROLL". On a
			// tie the first one found stays.
			for ( int i = 0; i < wildcards.length; i++ )
			{
				if ( name.startsWith( wildcards[i] ) )
				{
					if ( theWildcard == null )
					{
						theWildcard = wildcards[i];
					}
					else
					{
						if ( wildcards[i].length() > theWildcard.length() )
						{
							theWildcard = wildcards[i];
						}
					}
				}
			}
			if ( theWildcard != null )
			{
				answer = (CallOptions)cache.get( theWildcard + '*' );
				if ( answer != null )
				{
					// The wildcard result is cached under the exact name so later lookups skip the
					// scan.
					cache.put( name, answer );
				}
			}
		}
		return answer;
	}

	/**
	 * Find the matching call options for the target name.  Search first for
	 * an exact match, then for a wildcard match.
	 * @param target the value to search for a match
	 * @return the call options for the target name
	 */
	private CallOptions findInProperties( String target )
	{
		CallOptions answer = null;
		String parmNumberPrefix = "cso.application." + target;
		// A cso.application.<name> value names the serverLinkage group whose options apply.
		String x = props.getProperty( parmNumberPrefix );
		if ( x != null )
		{
			x = "cso.serverLinkage." + x;
		}
		else
		{
			// There is no cso.application entry for the target.  Search for serverLinkage entries named after it.
			String[] optionNames = new String[] {
				"type",
				"remoteComType",
				"luwControl",
				"remotePgmType",
				"parmForm",
				"conversionTable",
				"location",
				"serverID",
				"library",
				"externalName",
				"providerURL",
				"package",
				"ctgLocation",
				"ctgPort",
				"ctgKeyStore",
				"ctgKeyStorePassword" };
			for ( int i = 0; i < optionNames.length; i++ )
			{
				// Without that, a group named after the target exists if any listed option is set
				// for it.
				String propName = "cso.serverLinkage." + target + '.' + optionNames[ i ];
				x = props.getProperty( propName );
				if ( x != null )
				{
					x = "cso.serverLinkage." + target;
					break;
				}
			}
		}
		// An exact match wins; wildcards are tried only when neither form is found.
		if ( x == null && wildcards != null )
		{
			// There was no exact match.  Try to find any matching wildcards.
			String theWildcard = null;
			for ( int i = 0; i < wildcards.length; i++ )
			{
				if ( target.startsWith( wildcards[i] ) )
				{
					if ( theWildcard == null )
					{
						theWildcard = wildcards[i];
					}
					else
					{
						if ( wildcards[i].length() > theWildcard.length() )
						{
							theWildcard = wildcards[i];
						}
					}
				}
			}
			if ( theWildcard != null )
			{
				// Found a matching wildcard.
				x = props.getProperty( "cso.application." + theWildcard + '*' );
				if ( x != null )
				{
					x = "cso.serverLinkage." + x;
				}
			}
		}
		if ( x != null )
		{
			// Missing option properties stay null; the resolve methods turn missing or unknown
			// constants into defaults.
			String remoteComTypeConstant = props.getProperty( x + ".remoteComType" );
			int remoteComType = resolveRemoteComType( remoteComTypeConstant );
			String luwControlConstant = props.getProperty( x + ".luwControl" );
			int luwControl = resolveLuwControl( luwControlConstant );
			String remotePgmTypeConstant = props.getProperty( x + ".remotePgmType" );
			int remotePgmType = resolveRemotePgmType( remotePgmTypeConstant );
			String parmFormConstant = props.getProperty( x + ".parmForm" );
			int parmForm = resolveParmForm( parmFormConstant );
			String convTable = props.getProperty( x + ".conversionTable" );
			String location = props.getProperty( x + ".location" );
			String serverID = props.getProperty( x + ".serverID" );
			// libraryName is always passed as empty; library holds the configured value.
			String libraryName = "";
			String library = props.getProperty( x + ".library" );
			String externalName = props.getProperty( x + ".externalName" );
			String providerURL = props.getProperty( x + ".providerURL" );
			String wrapperJndiPrefix = props.getProperty( x + ".wrapperJndiPrefix" );
			String packageName = props.getProperty( x + ".package" );
			String ctgLocation = props.getProperty( x + ".ctgLocation" );
			String ctgPort = props.getProperty( x + ".ctgPort" );
			String ctgKeyStore = props.getProperty( x + ".ctgKeyStore" );
			String ctgKeyStorePassword = props.getProperty( x + ".ctgKeyStorePassword" );
			String type = props.getProperty( x + ".type" );
			String newProvURL = validateProviderURL( providerURL, type );
			answer = new CallOptions(
				externalName,
				0,
				parmForm,
				packageName,
				convTable,
				ctgKeyStore,
				ctgKeyStorePassword,
				ctgLocation,
				ctgPort,
				library,
				location,
				luwControl,
				remotePgmType,
				serverID,
				newProvURL,
				wrapperJndiPrefix,
				libraryName,
				remoteComType );
		}
		return answer;
	}

	private int resolveRemotePgmType( String constant )
	{
		if ( constant != null )
		{
			// Case and surrounding blanks are ignored; unknown or missing values give 0.
			constant = constant.trim().toUpperCase();
			if ( constant.equals( "EGL" ) )
			{
				return 0;
			}
			if ( constant.equals( "EXTERNALLYDEFINED" ) )
			{
				return 1;
			}
			if ( constant.equals( "STATEFUL" ) )
			{
				return 2;
			}
			if ( constant.equals( "STATELESS" ) )
			{
				return 3;
			}
		}

		// default value if not found
		return 0;
	}

	private int resolveLuwControl( String constant )
	{
		if ( constant != null )
		{
			constant = constant.trim().toUpperCase();
			if ( constant.equals( "SERVER" ) )
			{
				return 1;
			}
			if ( constant.equals( "CLIENT" ) )
			{
				return 0;
			}
		}

		// default value if not found
		return 0;
	}

	private int resolveParmForm( String constant )
	{
		if ( constant != null )
		{
			// Unknown or missing parmForm defaults to 2, the COMMDATA value.
			constant = constant.trim().toUpperCase();
			if ( constant.equals( "OSLINK" ) )
			{
				return 0;
			}
			if ( constant.equals( "COMMPTR" ) )
			{
				return 1;
			}
			if ( constant.equals( "COMMDATA" ) )
			{
				return 2;
			}
			if ( constant.equals( "CICSOSLINK" ) )
			{
				return 3;
			}
		}

		// default value if not found
		return 2;
	}

	private int resolveRemoteComType( String constant )
	{
		if ( constant != null )
		{
			// Unknown or missing remoteComType gives -1.
			constant = constant.trim().toUpperCase();
			if ( constant.equals( "CICSECI" ) )
			{
				return 8;
			}
			if ( constant.equals( "IMSTCP" ) )
			{
				return 11;
			}
			if ( constant.equals( "IMSJ2C" ) )
			{
				return 12;
			}
			if ( constant.equals( "TCPIP" ) )
			{
				return 19;
			}
			if ( constant.equals( "DIRECT" ) )
			{
				return 23;
			}
			if ( constant.equals( "JAVA400" ) )
			{
				return 25;
			}
			if ( constant.equals( "CICSJ2C" ) )
			{
				return 26;
			}
			if ( constant.equals( "DISTINCT" ) )
			{
				return 27;
			}
			if ( constant.equals( "CICSSSL" ) )
			{
				return 28;
			}
			if ( constant.equals( "DEBUG" ) )
			{
				return 747;
			}
		}

		// default value if not found
		return -1;
	}

	/**
	 * Insure that a provider URL has been provided on an ejbCall.
	 */
	private String validateProviderURL( String providerURL, String type )
	{
		// If there was a provider URL or this is not an ejbCall, return the provider URL
		// for an ejbCall and null otherwise.
		if ( ( providerURL != null && providerURL.trim().length() != 0 )
			|| ( type == null || !type.equalsIgnoreCase( "ejbCall" ) ) )
		{
			// Only an ejbCall keeps its provider URL; any other type returns null even when one is
			// set.
			if ( providerURL != null
				&& ( type == null || !type.equalsIgnoreCase( "ejbCall" ) ) )
			{
				return null;
			}
			return providerURL;
		}

		// We are dealing with an ejbCall and there was no provider URL.  Return a default value.
		return "iiop:///";
	}

}
