/*
 * Builds call options for program alias strings from link-edit properties, loaded from a supplied
 * Properties object or a classpath resource, and caches each result. An alias resolves in one of
 * three ways: a "cso.application.<alias>" key that names a server linkage, attribute keys written
 * straight under "cso.serverLinkage.<alias>.", or a "cso.application.<prefix>*" wildcard key, with
 * the longest matching prefix winning. The matched linkage's attributes are read as strings, and
 * some are mapped to int codes by the resolve methods. Options for wildcard keys are built once
 * during initialization, and later lookups fall back to them.
 */
package com.ibm.javart.calls;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Properties;

/**
 * Holds CallOptions for program alias strings. The text of the alias string is
 * used as a Properties key.
 * 
 */
public class LinkageTable implements Serializable {
	
	private static final long serialVersionUID = 70L;
	/* ---- Private Attributes ---- */

	/**
	 * The link-edit properties
	 */
	private Properties properties;

	/**
	 * The cache of CallOptions objects that have been previously looked up
	 */
	private transient HashMap cache = new HashMap();

	/**
	 * The wildcard prefixes that have been defined in the link-edit properties
	 */
	private String[] wildcards;
	
	/**
	 * Only the resource-name constructor sets this; a table built from a Properties object always
	 * reports false.
	 */
	private boolean loadError;
	/**
	 * A LinkageTable initialised from link-edit properties.
	 * 
	 * @param properties
	 *            the link-edit properties
	 */
	public LinkageTable(Properties properties) {
		initialize(properties);
	}

	/**
	 * Returns true if the linkage resource could not be loaded
	 */
	public boolean hasLoadError() {
		return loadError;
	}

	/**
	 * The name is normalized to an absolute resource path, so "linkage" becomes
	 * "/linkage.properties", while "/linkage.properties" is left unchanged.
	 */
	public LinkageTable(String resourceName) {
		Properties properties = new Properties();
		if (!resourceName.startsWith("/"))
			resourceName = '/' + resourceName;
		if (!resourceName.endsWith(".properties"))
			resourceName = resourceName + ".properties";
		// The flag is preset and cleared only after a successful load, so a missing resource or a
		// read failure both leave it true.
		loadError = true;
		InputStream in = getClass().getResourceAsStream(resourceName);
		if (in != null) {
			try {
				properties.load(in);
				in.close();
				loadError = false;
				// initialize runs only after a successful load; otherwise properties and wildcards
				// stay unset.
				initialize(properties);
			} catch (IOException e) {
				try {
					in.close();
				} catch (IOException f) {
				}
			}
		}
		
	}

	/**
	 * Performs the properties initialization performed by both the String and
	 * Properties constructor.
	 */
	private void initialize(Properties properties) {
		// Wildcard options are resolved once here and cached under the starred prefix, which
		// getCallOptions relies on for its prefix fallback.
		this.properties = properties;
		// This must run before the loop, which reads the wildcards array it fills.
		findWildcards();
		for (int i = 0; i < wildcards.length; i++) {
			// For a key "cso.application.PAY*", the prefix is "PAY" and the options are cached
			// under "PAY*".
			CallOptions options = findInProperties(wildcards[i] + '*');
			if (options != null)
				this.cache.put(wildcards[i] + '*', options);
		}
	}

	/**
	 * Collects the text after "cso.application." up to the '*'. Keys without a star are exact
	 * aliases, not prefixes.
	 */
	private void findWildcards() {
		ArrayList list = new ArrayList();
		for (Enumeration enumeration = properties.propertyNames(); enumeration
				.hasMoreElements();) {
			String key = (String) enumeration.nextElement();
			int star = key.indexOf('*');
			// 16 is the length of "cso.application.", so the substring is the text between that
			// prefix and the first star.
			if (key.startsWith("cso.application.") && star >= 0)
				list.add(key.substring(16, star));
		}
		wildcards = (String[]) list.toArray(new String[list.size()]);
	}

	/**
	 * Returns the call options for the alias parameter. If the alias cannot be
	 * found then null is returned.
	 */
	public CallOptions getCallOptions(String alias) {
		// The cache is transient, so after deserialization it is null and is recreated here empty.
		if (cache == null)
			cache = new HashMap();
		CallOptions options = (CallOptions) cache.get(alias);
		if (options == null) {
			options = findInProperties(alias);
			if (options == null) {
				String prefix = null;
				// The longest wildcard that starts the alias wins: with wildcards "A" and "AB",
				// alias "ABC" picks "AB". Only options that initialize already cached under
				// "<prefix>*" can be returned.
				for (int i = 0; i < wildcards.length; i++) {
					if (alias.startsWith(wildcards[i])) {
						if (prefix == null)
							prefix = wildcards[i];
						else if (wildcards[i].length() > prefix.length())
							prefix = wildcards[i];
					}
				}
				if (prefix != null) {
					options = (CallOptions) cache.get(prefix + '*');
					if (options != null)
						this.cache.put(alias, options);
				}
			} else {
				// Only found options are cached, so an unknown alias scans the properties again on
				// every call.
				this.cache.put(alias, options);
			}

		}
		return options;
	}

	/**
	 * This method is the meat of converting from the properties to
	 * CallOptions.
	 */
	private CallOptions findInProperties(String alias) {
		CallOptions options = null;
		// The value of the application key is a linkage name, not the alias, so attributes are
		// then read under "cso.serverLinkage.<name>.".
		String pname = properties.getProperty("cso.application." + alias);
		if (pname != null)
			pname = "cso.serverLinkage." + pname;

		// Any one of these attribute keys present under the alias makes the alias its own linkage
		// name. The list leaves out wrapperJndiPrefix, so that key alone does not count as a
		// match.
		if (pname == null) {
			String[] names = { "type", "remoteComType", "luwControl",
					"remotePgmType", "parmForm", "conversionTable", "location",
					"serverID", "library", "externalName", "providerURL",
					"package", "ctgLocation", "ctgPort", "ctgKeyStore",
					"ctgKeyStorePassword" };
			for (int i = 0; i < names.length; i++) {
				String tmp = properties.getProperty("cso.serverLinkage." + alias
						+ '.' + names[i]);
				if (tmp != null) {
					pname = "cso.serverLinkage." + alias;
					break;
				}
			}
		}
		// This is the third way, using the same longest-prefix rule as getCallOptions, but it
		// reads the starred key from the properties rather than from the cache.
		if (pname == null) {
			String prefix = null;
			for (int i = 0; i < wildcards.length; i++) {
				if (alias.startsWith(wildcards[i])) {
					if (prefix == null)
						prefix = wildcards[i];
					else if (wildcards[i].length() > prefix.length())
						prefix = wildcards[i];
				}
			}
			if (prefix != null) {
				pname = properties.getProperty("cso.application." + prefix
						+ '*');
				if (pname != null)
					pname = "cso.serverLinkage." + pname;
			}
		}
		// Attributes that are absent come back as null strings; the four int fields take the
		// defaults of their resolve methods.
		if (pname != null) {
			int remoteComType;
			int luwControl;
			int remotePgmType;
			int parmForm;

			String temp;

			temp = properties.getProperty(pname + ".remoteComType");
			remoteComType = resolveRemoteComType(temp);

			temp = properties.getProperty(pname + ".luwControl");
			luwControl = resolveLuwControl(temp);

			temp = properties.getProperty(pname + ".remotePgmType");
			remotePgmType = resolveRemotePgmType(temp);

			temp = properties.getProperty(pname + ".parmForm");
			parmForm = resolveParmForm(temp);

			String conversionTable = properties.getProperty(pname
					+ ".conversionTable");
			String location = properties.getProperty(pname + ".location");
			String serverID = properties.getProperty(pname + ".serverID");
			// The user ID is never read from the properties; it is always the empty string.
			String userID = "";
			String library = properties.getProperty(pname + ".library");
			String externalName = properties.getProperty(pname
					+ ".externalName");
			String providerURL = properties.getProperty(pname + ".providerURL");
			String wrapperJndiPrefix = properties.getProperty(pname
					+ ".wrapperJndiPrefix");
			String jPackage = properties.getProperty(pname + ".package");
			String ctgLocation = properties.getProperty(pname + ".ctgLocation");
			String ctgPort = properties.getProperty(pname + ".ctgPort");
			String ctgKeyStore = properties.getProperty(pname + ".ctgKeyStore");
			String ctgKeyStorePassword = properties.getProperty(pname
					+ ".ctgKeyStorePassword");

			String serverType = properties.getProperty(pname + ".type");
			providerURL = validateProviderURL(providerURL, serverType);
			options = new CallOptions(externalName, 0, parmForm,
					jPackage, conversionTable, ctgKeyStore,
					ctgKeyStorePassword, ctgLocation, ctgPort, library,
					location, luwControl, remotePgmType, serverID, providerURL,
					wrapperJndiPrefix, userID, remoteComType);
		}
		return options;
	}

	/**
	 * Each resolver trims and upper-cases the value, so " stateless " gives 3. A missing or
	 * unknown value returns the starting value; here that is 0, the same code as EGL.
	 */
	private int resolveRemotePgmType(String key) {
		int i = 0;

		if (key != null) {
			key = key.trim().toUpperCase();
			if (key.equals("EGL"))
				i = 0;
			else if (key.equals("EXTERNALLYDEFINED"))
				i = 1;
			else if (key.equals("STATEFUL"))
				i = 2;
			else if (key.equals("STATELESS"))
				i = 3;
		}
		return i;
	}

	private int resolveLuwControl(String key) {
		int i = 0;

		if (key != null) {
			key = key.trim().toUpperCase();
			if (key.equals("SERVER"))
				i = 1;
			else if (key.equals("CLIENT"))
				i = 0;
		}
		return i;
	}

	private int resolveParmForm(String key) {
		// The default 2 equals COMMDATA, so a missing parmForm behaves like COMMDATA.
		int i = 2;

		if (key != null) {
			key = key.trim().toUpperCase();
			if (key.equals("OSLINK"))
				i = 0;
			else if (key.equals("COMMPTR"))
				i = 1;
			else if (key.equals("COMMDATA"))
				i = 2;
			else if (key.equals("CICSOSLINK"))
				i = 3;
			else if (key.equals("CHANNEL"))
				i = 4;
		}
		return i;
	}

	private int resolveRemoteComType(String key) {
		// -1 is returned for a missing or unrecognized communication type.
		int i = -1;

		if (key != null) {
			key = key.trim().toUpperCase();
			if (key.equals("CICSECI"))
				i = 8;
			else if (key.equals("JCICS"))
				i = 32;
			else if (key.equals("IMSTCP"))
				i = 11;
			else if (key.equals("IMSJ2C"))
				i = 12;
			else if (key.equals("TCPIP"))
				i = 19;
			else if (key.equals("DIRECT"))
				i = 23;
			else if (key.equals("JAVA400"))
				i = 25;
			else if (key.equals("CICSJ2C"))
				i = 26;
			else if (key.equals("DISTINCT"))
				i = 27;
			else if (key.equals("CICSSSL"))
				i = 28;
			else if (key.equals("DEBUG"))
				i = 747;
			else if (key.equals("JAVA400J2C"))
				i = 30;
			else if(key.equals("STOREDPROCEDURE"))
                i=31;
		}
		return i;
	}

	/*
	 * Validate the provider URL for various types of call.
	 */
	private String validateProviderURL(String providerURL, String serverType) {
		if ((providerURL == null || providerURL.trim().length() == 0)
				&& serverType != null && serverType.equalsIgnoreCase("ejbCall"))
			providerURL = "iiop:///";
		else if (providerURL != null && (serverType == null
				|| !serverType.equalsIgnoreCase("ejbCall")))
			providerURL = null;
		return providerURL;
	}
}
