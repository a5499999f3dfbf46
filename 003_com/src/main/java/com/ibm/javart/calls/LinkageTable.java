package com.ibm.javart.calls;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;

/**
 * LinkageTable is a map of callto name-wrapped by runtime properties.
 */
public class LinkageTable implements Serializable {
private static final long serialVersionUID = 70L;

/**
 * The hash cache is intended to avoid the cost of string
 * concatenation needed to process a call to a program.  Think of it
 * as a function value cache, although normally the function values would
 * be object references.
 */
private transient HashMap cache = new HashMap();

/**
 * If at least one linkage entry exists in the property file,
 * wildcards will contain an array of callto-name substrings.
 */
private String[] wildcards;

/** The properties, where entries are wrapper names or call-to names. */
private Properties properties;

/** If this is true, the construction of this table failed. */
private boolean loadError;

/**
 * @param properties the given properties
 */
public LinkageTable(Properties properties) {
	// Both constructors end in initialize, so wildcards is never null after construction and the
	// lookups can index it directly.
	initialize(properties);
}

/**
 * Construct using a specific properties file.
 * 
 * @param diskName the properties file given by the user
 */
public LinkageTable(String diskName) {
	Properties temp = new Properties();
	
	String fileName;
	// A leading slash makes getResourceAsStream resolve from the classpath root instead of this
	// class's package; for example "myTable" becomes "/myTable.properties".
	if (diskName.startsWith("/")) {
		fileName = diskName;
	} else {
		fileName = ('/' + diskName);
	}
	if (!fileName.endsWith(".properties")) {
		fileName = (fileName + ".properties");
	}
	
	// Set before loading so that a missing resource or a failed load leaves the flag raised; only
	// a complete load and initialize clears it.
	this.loadError = true;

	InputStream istream = getClass().getResourceAsStream(fileName);
	if (istream != null) {
		try {
			temp.load(istream);
			istream.close();
			// The stream is closed only when load succeeds; on IOException it is left open and the
			// error is swallowed, leaving loadError true.
			initialize(temp);
			this.loadError = false;
		} catch (IOException ioe) {
			// silent
		}
	}
}

/**
 * This method should be called after construction,
 * to determine whether exceptions occurred when processing the table.
 * 
 * @return whether construction failed, or not.
 */
public boolean hasLoadError() {
    return loadError;
}

/**
 * Initialize the hash cache with the linkage options of every wildcard entry.
 *
 * @param properties the properties
 */
private void initialize(Properties properties) {
	// findWildcards reads this.properties, so it must be assigned first.
	this.properties = properties;
	findWildcards();
	/*
	 * For every wildcard, create a mapping from wildcard name
	 * to its linkage options in the hashcache.
	 */
	for (int i = 0; i < wildcards.length; i++) {
		// findInProperties sees the wildcards array built just above, so a "prefix*" key that has
		// no direct match can still resolve through the longest matching wildcard.
		CallOptions element = findInProperties(wildcards[i] + '*');
		if (element != null) {
			cache.put(wildcards[i] + '*', element);
		}
	}	
}

/**
 * Find all wildcards in the properties, as strings, and store them in an array.
 */
private void findWildcards() {
	ArrayList entries = new ArrayList();
	for (Enumeration e = properties.propertyNames(); e.hasMoreElements();) {
		String element = (String) e.nextElement();
		//Accept any properties beginning within this namespace.
		//This will filter out properties of other runtime components
		//and any users may have inserted, besides actual linkage options.
		//Only entries with a star are wildcards.
		if (!element.startsWith("cso.application.") || element.indexOf('*') < 0) {
			continue;
		}
		entries.add(element);
	}
	entries.trimToSize();
	if (entries.size() > 0) {
	    Iterator iter = entries.iterator();
		wildcards = new String[entries.size()];
		int i = 0;
		while (iter.hasNext()) {
			String element = (String) iter.next();
			// For "cso.application.PAY*" the prefix is "PAY", and an entry of just "*" gives the
			// empty prefix, which matches every call
			// name.
			int wildcardPos = element.indexOf('*');
			if (wildcardPos >= 0) {
				wildcards[i] = element.substring("cso.application.".length(), wildcardPos);
			} else {
				wildcards[i] = element.substring("cso.application.".length());
			}
			++i;
		}
	} else {
		wildcards = new String[0];
	}
}

/**
 * Find CallOptions corresponding to a program.
 * An exact entry is used if there is one, otherwise the longest matching wildcard.
 * 
 * @param callName call to name
 * @return a CallOptions or <b>null</b>, if the call-to name was not found
 */
public CallOptions getCallOptions(String callName) {
	// The cache holds exact names and starred wildcard keys, so a call name equal to a prefix is
	// not served from the prefix's entry.
	if (cache == null) {
		cache = new HashMap();
	}
	CallOptions result = (CallOptions) cache.get(callName);
	if (result == null) {
		result = findInProperties(callName);
		if (result != null) {
			cache.put(callName, result);
		}
	}
	// Fallback to the longest wildcard prefix that starts the call name; of equal-length prefixes,
	// the first one in enumeration order wins.
	if (result == null) {
		String match = null;
		for (int i = 0; i < wildcards.length; ++i) {
			if (callName.startsWith(wildcards[i])) {
				if (match == null) {
					match = wildcards[i];
				} else {
					if (wildcards[i].length() > match.length()) {
						match = wildcards[i];
					}
				}
			}
		}
		if (match != null) {
			// The chosen prefix is looked up in the cache, not the properties, so only prefixes
			// that initialize resolved can match here.
			result = (CallOptions) cache.get(match + '*');
			if (result != null) {
				// Caching under the call name lets later calls for the same name skip both the
				// property search and the prefix scan.
				cache.put(callName, result);
			}
		}
	}
	return result;
}

/**
 * Find CallOptions corresponding to a program.
 * 
 * @param callToName this is either the final name of the callee (internal name),
 *                    or its "external name" (allowed to be different, for flexibility).
 * @return a CallOptions or <b>null</b>, if the call-to name was not found
 */
private CallOptions findInProperties(String callToName) {
	// An application entry names a wrapper, so "cso.application.X=W" leads to the attributes under
	// "cso.serverLinkage.W.".
	String wrapperName = properties.getProperty("cso.application." + callToName);
	if (wrapperName != null) {
		wrapperName = "cso.serverLinkage." + wrapperName;
	}
	// With no application entry, the call name itself counts as a wrapper when at least one of
	// these attributes exists under cso.serverLinkage.<name>.
	if (wrapperName == null) {
		//check that this is a wrapper property
	    String[] specialKeys = new String[] {
		"type", "remoteComType", "luwControl", "remotePgmType", "parmForm", 
		"conversionTable", "location", "serverID", "library", "externalName", 
		"providerURL", "package", "ctgLocation", "ctgPort", "ctgKeyStore", "ctgKeyStorePassword"};

	    for (int i = 0; i < specialKeys.length; ++i) {
	    	String probe = properties.getProperty("cso.serverLinkage." + callToName + '.' + specialKeys[i]);
		    if (probe != null) {
		    	wrapperName = "cso.serverLinkage." + callToName; 
		    	break;
		    }
	    }
	}
	// wildcards is still null while findWildcards has not yet run.
	if (wrapperName == null && wildcards != null) {
		/*
		 * No exact match found, try wildcard search on the call-to name.
		 */
		String match = null;
		for (int i = 0; i < wildcards.length; ++i) {
			if (callToName.startsWith(wildcards[i])) {
				if (match == null) {
					match = wildcards[i];
				} else {
					if (wildcards[i].length() > match.length()) {
						match = wildcards[i];
					}
				}
			}
		}
		if (match != null) {
			wrapperName = properties.getProperty("cso.application." + match + '*');
			if (wrapperName != null) {
				wrapperName = "cso.serverLinkage." + wrapperName;
			} 
		}
	}
	CallOptions result = null;
	if (wrapperName != null) {
		int remoteComType;
		int luwControl;
		int remotePgmType;
		int parmForm;
		String conversionTable;
		String location;
		String serverID;
		String library;
		String externalName;
		String providerURL;
		// The empty default is overwritten unconditionally below, so jndiPrefix may end up null.
		String jndiPrefix = "";
		String packageName;
		String ctgLocation;
		String ctgPort;
		String ctgKeyStore;
		String ctgKeyStorePassword;

		remoteComType = resolveRemoteComType(properties.getProperty(wrapperName + ".remoteComType"));		
		luwControl = resolveLuwControl(properties.getProperty(wrapperName + ".luwControl"));
		remotePgmType = resolveRemotePgmType(properties.getProperty(wrapperName + ".remotePgmType"));
		parmForm = resolveParmForm(properties.getProperty(wrapperName + ".parmForm"));
		conversionTable = properties.getProperty(wrapperName + ".conversionTable");
		location = properties.getProperty(wrapperName + ".location");
		serverID = properties.getProperty(wrapperName + ".serverID");
		library = properties.getProperty(wrapperName + ".library");
		externalName = properties.getProperty(wrapperName + ".externalName");
		providerURL = properties.getProperty(wrapperName + ".providerURL");
		jndiPrefix = properties.getProperty(wrapperName + ".wrapperJndiPrefix");
		packageName = properties.getProperty(wrapperName + ".package");
		ctgLocation = properties.getProperty(wrapperName + ".ctgLocation");
		ctgPort = properties.getProperty(wrapperName + ".ctgPort");
		ctgKeyStore = properties.getProperty(wrapperName + ".ctgKeyStore");
		ctgKeyStorePassword = properties.getProperty(wrapperName + ".ctgKeyStorePassword");
		// Must run after providerURL is read; it clears the URL for types other than ejbCall and
		// supplies a default for ejbCall.
		providerURL = validateProviderURL(providerURL, properties.getProperty(wrapperName + ".type"));
		// The second argument is always 0 and the user id always empty here; RuntimeBindCaller
		// copies the caller's user id and password in afterwards.
		result = new CallOptions(externalName, 
				0, 
                parmForm,
                packageName,
                conversionTable,
                ctgKeyStore,
                ctgKeyStorePassword,
                ctgLocation,
                ctgPort,
                library,
                location,
                luwControl,
                remotePgmType,
                serverID,
                providerURL,
                jndiPrefix,
                "", //user id
                remoteComType);
	}
	return result;
}

/**
 * @param remotePgmTypeString a capitalized string or null
 * @return an integer code for the parameter
 */
private int resolveRemotePgmType(String remotePgmTypeString) {
	if (remotePgmTypeString != null) {
		String s = remotePgmTypeString.trim().toUpperCase();
		if (s.equals("EGL")) {
			return 0;
		} else if (s.equals("EXTERNALLYDEFINED")) {
			return 1;
		} else if (s.equals("STATEFUL")) {
			return 2;
		} else if (s.equals("STATELESS")) {
			return 3;
		}
	}
	// A missing or unrecognized value gives the same code as EGL.
	return 0;
}

/**
 * @param luwControlString a capitalized string value or null
 * @return an integer code for the parameter 
 */
private int resolveLuwControl(String luwControlString) {
	if (luwControlString != null) {
		String s = luwControlString.trim().toUpperCase();
		if (s.equals("SERVER")) {
			return 1;
		} else if (s.equals("CLIENT")) {
			return 0;
		}
	}
	return 0;
}

private int resolveParmForm(String parmFormString) {
	if (parmFormString != null) {
		String s = parmFormString.trim().toUpperCase();
		if (s.equals("OSLINK")) {
			return 0;
		} else if (s.equals("COMMPTR")) {
			return 1;
		} else if (s.equals("COMMDATA")) {
			return 2;
		} else if (s.equals("CICSOSLINK")) {
			return 3;
		} else if (s.equals("CHANNEL")) {
			return 4;
		}
	}
	// A missing or unrecognized value gives COMMDATA's code, 2, not the first code in the list.
	return 2;
}
/**
 * @param remoteComTypeString a capitalized string value or null
 * @return an integer code for the parameter, or -1 if it is not recognized
 */
private int resolveRemoteComType(String remoteComTypeString) {
	if (remoteComTypeString != null) {
		String remoteComType = remoteComTypeString.trim().toUpperCase();
		if (remoteComType.equals("CICSECI")) {						
			return 8;
		} else if (remoteComType.equals("IMSTCP")) {
			return 11;
		} else if (remoteComType.equals("IMSJ2C")) {
			return 12;
		} else if (remoteComType.equals("TCPIP")) {
			return 19;
		} else if (remoteComType.equals("DIRECT")) {
			return 23;
		} else if (remoteComType.equals("JAVA400")) {
			return 25;
		} else if (remoteComType.equals("CICSJ2C")) {
			return 26;
		} else if (remoteComType.equals("DISTINCT")) {
			return 27;
		} else if (remoteComType.equals("CICSSSL")) {
			return 28;
		} else if (remoteComType.equals("DEBUG")) {
			return 747;
		} else if (remoteComType.equals("JAVA400J2C")) {
			return 30;
		} else if (remoteComType.equals("STOREDPROCEDURE")) {
			return 31;
		} 
	}
    // A missing or unrecognized value gives -1, which the callers' switch statements send to their
    // default error branch.
    return -1;
}

/**
 * @param providerURL the configured provider URL, or null
 * @param type the configured linkage type, or null
 * @return a default URL for an EJB call without one, null when the type is not an EJB call,
 *         otherwise the given URL
 */
private String validateProviderURL(String providerURL, String type) {
	if ((providerURL == null || providerURL.trim().length() == 0) && type != null && type.equalsIgnoreCase("ejbCall")) {
		return "iiop:///";
	}
	else if (providerURL != null && (type == null || !type.equalsIgnoreCase("ejbCall"))) {
		return null;
	} else {
		return providerURL;
	}
}


}
