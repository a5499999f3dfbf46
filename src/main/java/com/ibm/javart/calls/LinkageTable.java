/*
 * Resolves call options for a program name from linkage properties, given directly or loaded as a
 * classpath resource. A key "cso.application.<program>" names a linkage whose
 * "cso.serverLinkage.<linkage>.<attribute>" keys supply the option values. Application keys
 * containing a star act as prefix wildcards, and the longest matching prefix wins. Resolved
 * options are cached per program name, and wildcard entries are pre-cached under their starred key
 * when the table is initialized.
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
 * Provides access to the Hashtable of entity specific linkage info.
 * 
 */
public class LinkageTable implements Serializable {

	private static final long serialVersionUID = 70L;
	/**
	 * Set only by initialize, so it stays null when loading by file name fails.
	 */
	private Properties properties;
	/**
	 * Maps program names and wildcard prefixes (with the '*') to resolved options. Successful
	 * lookups are stored so later calls skip the property scan.
	 */
	private transient HashMap cache = new HashMap();
	/**
	 * Wildcard prefixes with the star and any text after it removed; filled by findWildcards
	 * before any lookup uses it.
	 */
	private String[] wildcards;
	/**
	 * True when the named resource could not be found or read; the Properties constructor leaves
	 * it false.
	 */
	private boolean loadError;

	public LinkageTable(Properties props) {
		initialize(props);
	}

	/**
	 * Normalizes the name to an absolute resource path with a .properties suffix, e.g. "link"
	 * becomes "/link.properties", while "/a/b.properties" is left unchanged.
	 */
	public LinkageTable(String filename) {
		Properties props = new Properties();
		String resourceName;
		if (filename.startsWith("/")) {
			resourceName = filename;
		}
		else {
			resourceName = '/' + filename;
		}
		if (!resourceName.endsWith(".properties")) {
			resourceName += ".properties";
		}
		// Raised up front so that a missing resource or a failed load leaves the flag set; it is
		// cleared only after a successful load.
		loadError = true;
		InputStream is = getClass().getResourceAsStream(resourceName);
		if (is != null) {
			try {
				props.load(is);
				is.close();
				loadError = false;
				initialize(props);
			}
			catch (IOException iox) {
				try {
					is.close();
				}
				catch (IOException iox2) {}
			}
		}
	}

	public boolean hasLoadError() {
		return loadError;
	}

	private void initialize(Properties properties) {
		this.properties = properties;
		// Wildcards must be computed before the preload loop below reads them.
		findWildcards();
		// pre load the cache with any wildcard properties
		for (int i = 0; i < wildcards.length; i++) {
			// Looking up "AB*" matches the literal key "cso.application.AB*", so each wildcard
			// resolves to its own linkage here.
			CallOptions options = findInProperties(wildcards[i] + '*');
			if (options != null) {
				cache.put(wildcards[i] + '*', options);
			}
		}
	}

	/**
	 * "cso.application." is 16 characters. "cso.application.AB*" yields "AB"; only entries with
	 * a star are wildcards.
	 */
	private void findWildcards() {
		ArrayList wildcardList = new ArrayList();
		Enumeration names = properties.propertyNames();
		while (names.hasMoreElements()) {
			String elem = (String) names.nextElement();
			int index = elem.indexOf('*');
			if (elem.startsWith("cso.application.") && index >= 0) {
				// Only the first star counts, so any text after it is dropped from the prefix.
				wildcardList.add(elem.substring(16, index));
			}
		}
		wildcards = (String[]) wildcardList.toArray(new String[wildcardList.size()]);
	}

	/**
	 * Gets the call options for a program
	 * @param program the program to get call options for
	 * @return the call options.
	 */
	public CallOptions getCallOptions(String program) {
		// The cache is transient, so after deserialization it is null and is recreated here on
		// first use.
		if (cache == null) {
			cache = new HashMap();
		}
		CallOptions ret = (CallOptions) cache.get(program);
		if (ret == null) {
			ret = findInProperties(program);
			if (ret == null) {
				// The longest matching prefix wins: with wildcards "A" and "AB", the program "ABC"
				// picks "AB".
				String bestMatch = null;
				for (int i = 0; i < wildcards.length; i++) {
					if (program.startsWith(wildcards[i])) {
						if (bestMatch == null) {
							bestMatch = wildcards[i];
						}
						else if (wildcards[i].length() > bestMatch.length()) {
							bestMatch = wildcards[i];
						}
					}
				}
				if (bestMatch != null) {
					// Uses only the options pre-cached under the starred key; on a hit the program
					// is cached under its own name so the next lookup is a single map get.
					ret = (CallOptions) cache.get(bestMatch + '*');
					if (ret != null) {
						cache.put(program, ret);
					}
				}
			}
			else {
				cache.put(program, ret);
			}
		}
		return ret;
	}

	/**
	 * Tries three sources in order: an application mapping for the exact name, then serverLinkage
	 * keys named after the program itself, then the longest wildcard prefix. Returns null if none
	 * of them applies.
	 */
	private CallOptions findInProperties(String program) {
		CallOptions opts = null;
		String prefix = properties.getProperty("cso.application." + program);
		if (prefix != null) {
			prefix = "cso.serverLinkage." + prefix;
		}

		if (prefix == null) {
			String[] props = new String[] {"type", "remoteComType", "luwControl", "remotePgmType",
				"parmForm", "conversionTable", "location", "serverID", "library", "externalName",
				"providerURL", "package", "ctgLocation", "ctgPort", "ctgKeyStore",
				"ctgKeyStorePassword"};

			// The first listed attribute that is present makes the program name its own linkage
			// name. A program that has only keys outside this list, such as wrapperJndiPrefix, is
			// not found this way.
			for (int i = 0; i < props.length; i++) {
				prefix = properties
					.getProperty("cso.serverLinkage." + program + "." + props[i]);
				if (prefix != null) {
					prefix = "cso.serverLinkage." + program;
					break;
				}
			}
		}
		if (prefix == null) {
			String bestmatch = null;
			for (int i = 0; i < wildcards.length; i++) {
				if (program.startsWith(wildcards[i])) {
					if (bestmatch == null || wildcards[i].length() > bestmatch.length()) {
						bestmatch = wildcards[i];
					}
				}
			}
			if (bestmatch != null) {
				prefix = properties.getProperty("cso.application." + bestmatch + '*');
				if (prefix != null) {
					prefix = "cso.serverLinkage." + prefix;
				}
			}
		}

		// Each attribute is read under the chosen prefix; an absent key gives a null string or the
		// resolver's default value.
		if (prefix != null) {
			int remoteComType = resolveRemoteComType(properties.getProperty(prefix
				+ ".remoteComType"));
			int luwControl = resolveLuwControl(properties.getProperty(prefix + ".luwControl"));
			int remotePgmType = resolveRemotePgmType(properties.getProperty(prefix
				+ ".remotePgmType"));
			int parmForm = resolveParmForm(properties.getProperty(prefix + ".parmForm"));
			String conversionTable = properties.getProperty(prefix + ".conversionTable");
			String location = properties.getProperty(prefix + ".location");
			String serverID = properties.getProperty(prefix + ".serverID");
			String linkageTable = "";
			String library = properties.getProperty(prefix + ".library");
			String alias = properties.getProperty(prefix + ".externalName");
			String providerURL = properties.getProperty(prefix + ".providerURL");
			String wrapperJndiPrefix = properties.getProperty(prefix + ".wrapperJndiPrefix");
			String packageName = properties.getProperty(prefix + ".package");
			String ctgLocation = properties.getProperty(prefix + ".ctgLocation");
			String ctgPort = properties.getProperty(prefix + ".ctgPort");
			String ctgKeyStore = properties.getProperty(prefix + ".ctgKeyStore");
			String ctgKeyStorePassword = properties.getProperty(prefix + ".ctgKeyStorePassword");
			String type = properties.getProperty(prefix + ".type");

			providerURL = validateProviderURL(providerURL, type);

			opts = new CallOptions(alias,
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
			                       wrapperJndiPrefix,
			                       linkageTable,
			                       remoteComType);
		}
		return opts;
	}

	/**
	 * Matches case-insensitively after trimming; null or unknown values give 0, the same as EGL.
	 */
	private int resolveRemotePgmType(String remotePgmType) {
		if (remotePgmType != null) {
			remotePgmType = remotePgmType.trim().toUpperCase();
			if (remotePgmType.equals("EGL")) {
				return 0;
			}
			if (remotePgmType.equals("EXTERNALLYDEFINED")) {
				return 1;
			}
			if (remotePgmType.equals("STATEFUL")) {
				return 2;
			}
			if (remotePgmType.equals("STATELESS")) {
				return 3;
			}
		}
		return 0;
	}

	/**
	 * Null or unknown values give 0, the same as CLIENT.
	 */
	private int resolveLuwControl(String luwControl) {
		if (luwControl != null) {
			luwControl = luwControl.trim().toUpperCase();
			if (luwControl.equals("SERVER")) {
				return 1;
			}
			if (luwControl.equals("CLIENT")) {
				return 0;
			}
		}
		return 0;
	}

	/**
	 * Null or unknown values give 2, the same as COMMDATA.
	 */
	private int resolveParmForm(String parmForm) {
		if (parmForm != null) {
			parmForm = parmForm.trim().toUpperCase();
			if (parmForm.equals("OSLINK")) {
				return 0;
			}
			if (parmForm.equals("COMMPTR")) {
				return 1;
			}
			if (parmForm.equals("COMMDATA")) {
				return 2;
			}
			if (parmForm.equals("CICSOSLINK")) {
				return 3;
			}
			if (parmForm.equals("CHANNEL")) {
				return 4;
			}
		}
		return 2;
	}

	/**
	 * Matches case-insensitively after trimming; null or unknown values give -1.
	 */
	private int resolveRemoteComType(String comType) {
		if (comType != null) {
			comType = comType.trim().toUpperCase();
			if (comType.equals("CICSECI")) {
				return 8;
			}
			if (comType.equals("IMSTCP")) {
				return 11;
			}
			if (comType.equals("IMSJ2C")) {
				return 12;
			}
			if (comType.equals("TCPIP")) {
				return 19;
			}
			if (comType.equals("DIRECT")) {
				return 23;
			}
			if (comType.equals("JAVA400")) {
				return 25;
			}
			if (comType.equals("CICSJ2C")) {
				return 26;
			}
			if (comType.equals("DISTINCT")) {
				return 27;
			}
			if (comType.equals("CICSSSL")) {
				return 28;
			}
			if (comType.equals("DEBUG")) {
				return 747;
			}
			if (comType.equals("JAVA400J2C")) {
				return 30;
			}
			if (comType.equals("STOREDPROCEDURE")) {
				return 31;
			}
		}
		return -1;
	}

	/**
	 * 
	 * NULL/ZERO LENGTH  EJBCALL       | "iiop:///"
	 * NULL/ZERO LENGTH NOT EJBCALL    | NULL PROVIDER URL
	 * NOT NULL         EJBCALL        | NO CHANGE
	 * NOT NULL         NOT EJBCALL    | NULL URL
	 * @param providerURL url to negotiate
	 * @param type original type value for either Call or ejbCall
	 * @return the negotiated value
	 *        
	 */
	private String validateProviderURL(String providerURL, String type) {
		if ((providerURL == null || providerURL.trim().length() == 0)
			&& type != null
			&& type.equalsIgnoreCase("ejbCall")) {
			return "iiop:///";
		}

		// Any URL, blank or not, is dropped unless the type is ejbCall.
		if (providerURL != null && (type == null || !type.equalsIgnoreCase("ejbCall"))) {
			return null;
		}

		// Reached only for a non-blank URL with type ejbCall, or a null URL with a type that is
		// not ejbCall, which stays null.
		return providerURL;

	}

}
