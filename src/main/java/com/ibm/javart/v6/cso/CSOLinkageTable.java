/*
 * Maps application names to CSOCallOptions built from properties whose keys start with
 * cso.application. and cso.serverLinkage., caching each found result by name. A name resolves
 * through cso.application.<name> to a linkage entry, or else to cso.serverLinkage.<name> directly
 * when any of its option keys exist, or else to the longest wildcard prefix the name starts with.
 * Wildcard prefixes are gathered when properties are loaded, and their options are built and
 * cached under "<prefix>*" before any lookup. Options added through addCallOptions sit in the same
 * cache and are found before the properties are read.
 */
package com.ibm.javart.v6.cso;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;

public class CSOLinkageTable {

	/**
	 * Holds the loaded linkage entries; it is null after the no-argument constructor, and then
	 * only options added through addCallOptions can be returned.
	 */
	private Properties _properties;

	/**
	 * Maps an application name, or a wildcard prefix followed by "*", to its CSOCallOptions. Found
	 * lookups are stored here, so the properties are parsed once per name; misses are not stored
	 * and are searched again on every call.
	 */
	private HashMap _cache;

	/**
	 * Prefixes taken from wildcard cso.application keys; null until initialize runs, and
	 * afterwards an array that may be empty.
	 */
	private String[] _wildcards;

	public CSOLinkageTable() {
		_properties = null;
		_cache = new HashMap();
		_wildcards = null;
	}

	public CSOLinkageTable(String filename) throws CSOException {

		_properties = null;
		_cache = new HashMap();
		_wildcards = null;

		Properties p = new Properties();
		String resourceName;
		// "linkage" becomes "/linkage.properties", while "/cfg/linkage.properties" is used as
		// given; the leading slash makes getResourceAsStream search from the classpath root rather
		// than this class's package.
		if (filename.startsWith("/"))
			resourceName = filename;
		else
			resourceName = (new StringBuffer()).append('/').append(filename)
					.toString();
		if (!resourceName.endsWith(".properties"))
			resourceName = (new StringBuffer()).append(resourceName).append(
					".properties").toString();
		InputStream is = getClass().getResourceAsStream(resourceName);
		if (is == null)
			CSOException.throwException("CSO7015E", new Object[] { filename });
		try {
			p.load(is);
			is.close();

		} catch (IOException ioe) {
			// A read failure reports the same message as a missing resource, naming the file as
			// the caller gave it.
			CSOException.throwException("CSO7015E", new Object[] { filename });
		}
		initialize(p);

	}

	public CSOLinkageTable(Properties properties) {
		_properties = null;
		_cache = new HashMap();
		_wildcards = null;
		initialize(properties);
	}

	/**
	 * An entry put here replaces any cached entry of the same name, and getCallOptions returns it
	 * before consulting the properties.
	 */
	public void addCallOptions(String applname, CSOCallOptions cod) {
		_cache.put(applname, cod);
	}

	private CSOCallOptions findInProperties(String applName) {
		CSOCallOptions opts = null;
		// First choice: cso.application.<name> gives a linkage name, so
		// cso.application.PAYROLL=LINK1 leads to the keys under cso.serverLinkage.LINK1.
		String prefix = _properties.getProperty((new StringBuffer())
				.append("cso.application.").append(applName).toString());
		if (prefix != null)
			prefix = (new StringBuffer()).append("cso.serverLinkage.").append(
					prefix).toString();
		if (prefix == null) {

			// Second choice: the name is itself a linkage name if at least one of these option
			// keys is set for it; for example, cso.serverLinkage.PAYROLL.location alone is enough.
			String[] props = { "type", "remoteComType", "luwControl",
					"remotePgmType", "parmForm", "conversionTable", "location",
					"serverID", "library", "externalName", "providerURL",
					"package", "ctgLocation", "ctgPort", "ctgKeyStore",
					"ctgKeyStorePassword", "refreshScreen" };

			for (int i = 0; i < props.length; i++) {
				prefix = _properties.getProperty((new StringBuffer())
						.append("cso.serverLinkage.").append(applName).append(
								".").append(props[i]).toString());
				if (prefix == null)
					continue;
				prefix = (new StringBuffer()).append("cso.serverLinkage.")
						.append(applName).toString();
				break;
			}

		}

		if (prefix == null && _wildcards != null) {

			String bestmatch = null;
			// Longest prefix wins: with wildcards PAY and PAYROLL, the name PAYROLL01 matches both
			// and takes PAYROLL, which leads to the key cso.application.PAYROLL*.
			for (int i = 0; i < _wildcards.length; i++) {

				if (!applName.startsWith(_wildcards[i]))
					continue;
				if (bestmatch == null)
					bestmatch = _wildcards[i];
				else if (_wildcards[i].length() > bestmatch.length())
					bestmatch = _wildcards[i];

			}

			if (bestmatch != null) {
				prefix = _properties.getProperty((new StringBuffer())
						.append("cso.application.").append(bestmatch).append(
								"*").toString());
				if (prefix != null)
					prefix = (new StringBuffer()).append(
							"cso.serverLinkage.").append(prefix).toString();
			}
		}

		if (prefix != null) {

			// Each setting is read under the chosen prefix; unset or unrecognised enumerated
			// settings become -1, and unset strings stay null.
			long protocol = resolveProtocol(_properties
					.getProperty((new StringBuffer()).append(prefix).append(
							".remoteComType").toString()));
			long luwType = resolveLuwType(_properties
					.getProperty((new StringBuffer()).append(prefix).append(
							".luwControl").toString()));
			long appType = resolveAppType(_properties
					.getProperty((new StringBuffer()).append(prefix).append(
							".remotePgmType").toString()));
			long parmForm = resolveParmForm(_properties
					.getProperty((new StringBuffer()).append(prefix).append(
							".parmForm").toString()));
			String conversionTable = _properties.getProperty((new StringBuffer())
					.append(prefix).append(".conversionTable").toString());
			String location = _properties.getProperty((new StringBuffer())
					.append(prefix).append(".location").toString());
			String serverId = _properties.getProperty((new StringBuffer())
					.append(prefix).append(".serverID").toString());
			String linkageTableName = "";
			String library = _properties.getProperty((new StringBuffer())
					.append(prefix).append(".library").toString());
			String extName = _properties.getProperty((new StringBuffer())
					.append(prefix).append(".externalName").toString());
			String nameServer = _properties.getProperty((new StringBuffer())
					.append(prefix).append(".providerURL").toString());
			String packageName = _properties.getProperty((new StringBuffer())
					.append(prefix).append(".package").toString());
			String ctgLocation = _properties.getProperty((new StringBuffer())
					.append(prefix).append(".ctgLocation").toString());
			String ctgPort = _properties.getProperty((new StringBuffer())
					.append(prefix).append(".ctgPort").toString());
			String keystore = _properties.getProperty((new StringBuffer())
					.append(prefix).append(".ctgKeyStore").toString());
			String keystorePassword = _properties.getProperty((new StringBuffer()).append(prefix).append(".ctgKeyStorePassword").toString());
			boolean refresh = resolveRefreshScreen(_properties
					.getProperty((new StringBuffer()).append(prefix).append(
							".refreshScreen").toString()));
			String type = _properties.getProperty((new StringBuffer()).append(prefix).append(".type").toString());
			// The provider URL survives only for the ejbCall type; see validateNameServer.
			nameServer = validateNameServer(nameServer, type);
			opts = new CSOCallOptions(protocol, luwType, appType, parmForm,
					conversionTable, location, serverId, linkageTableName,
					library, extName, null, null, nameServer, packageName, ctgLocation, ctgPort);
			opts.setKeystore(keystore);
			opts.setKeystorePassword(keystorePassword);
			opts.setRefreshScreen(refresh);
		}
		return opts;
	}

	public CSOCallOptions getCallOptions(String applName) {

		// Lookup order is the cache, then the properties, then the cached options of the longest
		// matching wildcard prefix; whatever is found is cached under the exact name.
		CSOCallOptions ret = (CSOCallOptions) _cache.get(applName);
		if (ret == null && _properties != null) {
			ret = findInProperties(applName);
			if (ret != null)
				_cache.put(applName, ret);
		}

		if (ret == null && _wildcards != null) {
			String bestMatch = null;

			for (int i = 0; i < _wildcards.length; i++) {
				if (!applName.startsWith(_wildcards[i]))
					continue;

				if (bestMatch == null)
					bestMatch = _wildcards[i];

				else if (_wildcards[i].length() > bestMatch.length())
					bestMatch = _wildcards[i];

			}

			if (bestMatch != null) {
				// Reads the "<prefix>*" entries stored by initialize or by addCallOptions.
				ret = (CSOCallOptions) _cache.get(bestMatch + "*");
				if (ret != null)
					_cache.put(applName, ret);
			}
		}
		return ret;
	}

	/**
	 * Collects every cso.application.* key that has a "*", minus the 16-character
	 * "cso.application." and anything from the "*" on, so "cso.application.PAY*" gives "PAY".
	 * Leaves _wildcards empty rather than null when there are no such keys.
	 */
	private void getWildcards(Properties properties) {

		Enumeration enumeration = properties.propertyNames();
		ArrayList wildcards = new ArrayList();
		String elem = null;

		while (enumeration.hasMoreElements()) {

			elem = (String) enumeration.nextElement();
			if (elem.startsWith("cso.application.") && elem.indexOf("*") > 0)
				wildcards.add(elem);
		}

		wildcards.trimToSize();

		if (wildcards.size() > 0) {
			
			Iterator wilds = wildcards.iterator();

			_wildcards = new String[wildcards.size()];
			int i = 0;
			while (wilds.hasNext()) {
				elem = (String) wilds.next();
				if (elem.indexOf("*") > 0)
					_wildcards[i] = elem.substring(16, elem.indexOf("*"));
				else
					_wildcards[i] = elem.substring(16);
				i++;
			}
		} else

			_wildcards = new String[0];

	}

	/**
	 * _properties and _wildcards must be set before the loop because findInProperties reads both.
	 * Each prefix's options are looked up and cached as "<prefix>*", which
	 * is what getCallOptions falls back to.
	 */
	private void initialize(Properties properties) {

		_properties = properties;
		getWildcards(properties);
		

		// Passing "PAY*" as the name makes findInProperties hit cso.application.PAY* directly
		// through its first lookup.
		for (int i = 0; i < _wildcards.length; i++) {
			
			CSOCallOptions cod = findInProperties((new StringBuffer())
					.append(_wildcards[i]).append("*").toString());
			
			if (cod != null)

				_cache.put(_wildcards[i] + "*", cod);

		}
	}

	private boolean resolveRefreshScreen(String refresh) {
		// Only "true", in any case, yields true; null or any other text gives false.
		return refresh != null && refresh.equalsIgnoreCase("true");
	}

	private long resolveAppType(String appType) {
		if (appType != null) {
			// Input is trimmed and upper-cased, so " native " maps to 1. EGL, VGJAVA and VG give
			// 0; EXTERNALLYDEFINED, NATIVE and NONVG give 1; ITF gives 2.
			String value = appType.trim().toUpperCase();
			if (value.equals("EGL"))
				return 0L;
			if (value.equals("EXTERNALLYDEFINED"))
				return 1L;
			if (value.equals("NATIVE"))
				return 1L;
			if (value.equals("VGJAVA"))
				return 0L;
			if (value.equals("VG"))
				return 0L;
			if (value.equals("NONVG"))
				return 1L;
			if (value.equals("ITF"))
				return 2L;
			else
				return -1L;
		} else {
			return -1L;
		}
	}

	private long resolveLuwType(String luwType) {
		if (luwType != null) {
			// Matching ignores case and surrounding spaces; anything other than CLIENT or SERVER,
			// or null, gives -1.
			String value = luwType.trim().toUpperCase();
			if (value.equals("CLIENT"))
				return CSOCallOptions.CMLUW_CLIENT;
			if (value.equals("SERVER"))
				return CSOCallOptions.CMLUW_SERVER;
			else
				return -1L;
		} else {
			return -1L;
		}
	}

	private long resolveParmForm(String parmForm) {
		if (parmForm != null) {
			// Matching ignores case and surrounding spaces; anything other than COMMPTR or
			// COMMDATA, or null, gives -1.
			String value = parmForm.trim().toUpperCase();
			if (value.equals("COMMPTR"))
				return CSOCallOptions.CMPF_COMMPTR;
			if (value.equals("COMMDATA"))
				return CSOCallOptions.CMPF_COMMDATA;
			else
				return -1L;
		} else {
			return -1L;
		}
	}

	private long resolveProtocol(String protocol) {
		if (protocol != null) {
			// Matching ignores case and surrounding spaces, so " tcpip" gives CMST_TCPIP; an
			// unlisted or null value gives -1.
			String value = protocol.trim().toUpperCase();
			if (value.equals("CICSECI"))
				return CSOCallOptions.CMST_ECI_CM;
			if (value.equals("CICSSSL"))
				return CSOCallOptions.CMST_ECI_SSL;
			if (value.equals("CA400"))
				return CSOCallOptions.CMST_CA400;
			if (value.equals("DCE"))
				return CSOCallOptions.CMST_DCE;
			if (value.equals("DCESECURE"))
				return CSOCallOptions.CMST_DCE_SECURE;
			if (value.equals("IMSTCP"))
				return CSOCallOptions.CMST_IMSTCP;
			if (value.equals("LU2"))
				return CSOCallOptions.CMST_LU2;
			if (value.equals("TCPIP"))
				return CSOCallOptions.CMST_TCPIP;
			if (value.equals("IPC"))
				return CSOCallOptions.CMST_IPC;
			if (value.equals("DIRECT"))
				return CSOCallOptions.CMST_DIRECT;
			if (value.equals("DISTINCT"))
				return CSOCallOptions.CMST_DISTINCT;
			if (value.equals("EXCI"))
				return CSOCallOptions.CMST_EXCI;
			if (value.equals("JAVA400"))
				return CSOCallOptions.CMST_JAVA400;
			if (value.equals("CICSJ2C"))
				return CSOCallOptions.CMST_CICSJ2C;
			if (value.equals("IMSJ2C"))
				return CSOCallOptions.CMST_IMSJ2C;
			if (value.equals("DEBUG"))
				return CSOCallOptions.CMST_DEBUG;
			if (value.equals("RUNTIME"))
				return CSOCallOptions.CMST_RUNTIME_BIND;
			else
				return -1L;
		} else {
			return -1L;
		}
	}

	private String validateNameServer(String nameServer, String type) {
		if (nameServer == null || nameServer.trim().length() == 0) {
			if (type != null && type.equalsIgnoreCase("ejbCall"))
				return "iiop:///";
		}
		// The provider URL is only used for EJB calls
		if (nameServer != null)
			if (type == null || !type.equalsIgnoreCase("ejbCall"))
				return null;
		return nameServer;
	}

}
