/*
 * Looks up call options for a transaction or program name in a properties set of
 * "cso.application." and "cso.serverLinkage." keys, and caches each result in a map. The
 * constructors load the properties, either from a classpath resource or from a given object, and
 * then initialize. Initialize gathers the wildcard prefixes and pre-caches the options for each
 * starred prefix. getCallOptions checks the cache, then findInProperties, then the cached entry of
 * the longest matching wildcard prefix. The resolve helpers turn text property values into the
 * numeric codes passed to CSOCallOptions.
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
	 * Stays null with the no-argument constructor, and getCallOptions then skips the property
	 * lookup.
	 */
	private Properties _properties 				= null;
	/**
	 * Keys are exact transaction IDs, starred prefixes such as "AB*", or keys passed to
	 * addCallOptions. Only found results are stored, so a miss is searched again on every call.
	 */
	private HashMap _cache 						= new HashMap();	
	/**
	 * Holds the text before the '*' of each wildcard application key, such as "AB" for
	 * "cso.application.AB*".
	 */
	private String[] _wildcards 				= null;
	
	/**
	 * Leaves _properties and _wildcards null, so getCallOptions finds only entries added through
	 * addCallOptions.
	 */
	public CSOLinkageTable()
	{
		super();
	}
	
	/**
	 * The name is made into a classpath-root resource, so "linkage" becomes "/linkage.properties".
	 * A missing resource or a load failure goes to CSOException.throwException with code CSO7015E
	 * and the name as given.
	 */
	public CSOLinkageTable(String name) throws CSOException {
		super();
		
		Properties propertiesLocal 	= new Properties();
		String resourceName = name;
		
        //make sure we have a starting /
        if (!resourceName.startsWith("/"))
            resourceName = '/' + resourceName;
        
        // must end in .properties
        if (!resourceName.endsWith(".properties"))
            resourceName += ".properties";
        
		InputStream input = this.getClass().getResourceAsStream(resourceName);
		

		if (input == null)
			CSOException.throwException("CSO7015E", new Object[]{name});
		
		try {
			propertiesLocal.load(input);
			input.close();
		}
		catch (IOException ioExc)
		{
			CSOException.throwException("CSO7015E", new Object[]{name});			
		}
		
		initialize(propertiesLocal);
	}
	
	
	public CSOLinkageTable(Properties propertiesLocal) {
		super();
		
		initialize(propertiesLocal);
	}
	
	
	/**
	 * Replaces any cached entry for the key, including one found in the properties. A key ending
	 * in "*" also serves the wildcard fallback in getCallOptions if its prefix is in _wildcards.
	 */
	public void addCallOptions(String key, CSOCallOptions callOptionsLocal)	{
		_cache.put(key, callOptionsLocal);
	}
	

	/**
	 * Picks a linkage key prefix in this order: first an alias "cso.application.<name>=<linkage>",
	 * then the name itself if it has a listed serverLinkage attribute, then the alias of the
	 * longest wildcard prefix. Returns null if none applies. userID is always empty and
	 * connectionId and serverName are always null.
	 */
	private CSOCallOptions findInProperties(String name)	{
		CSOCallOptions newCallOptions 	= null;
		String serverLinkageName 		= null;
		long remoteComType 				= -1L;
		long luwType 					= 0L;
		long remotePgmType 				= 0L;
		long parmForm 					= 1L;
		
		String conversionTable 			= null;
		String serverLocation 			= null;
		String server 					= null;
		String userID 					= ""; 
		String library 					= null;
		String package_ 				= null;
		String externalName 			= null;
		String connectionId 			= null;
		String serverName 				= null;
		String nameServer 				= null;
		String ctgLocation 				= null;
		String ctgPort 					= null;
		String ctgKeyStore 				= null;
		String ctgKeyStorePassword 		= null;
		
		boolean refreshScreen			= false;
				
		
		serverLinkageName = _properties.getProperty("cso.application." + name);
		if (serverLinkageName != null)
			serverLinkageName = "cso.serverLinkage." + serverLinkageName;
		
		if (serverLinkageName == null)
		{
			// Only these attribute suffixes make a name count as its own server linkage; any other
			// "cso.serverLinkage.<name>.x" key alone does not.
			String[] entries = new String[] {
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
					"ctgKeyStorePassword",
					"refreshScreen"					
			};
			
			for (int i = 0; i < entries.length; i++)
			{
				if (_properties.getProperty("cso.serverLinkage." + name + "." + entries[i]) != null)
				{
					serverLinkageName = "cso.serverLinkage." + name;
					break;
				}
			}
		}
			
		// Example: with _wildcards {"A","AB"} and name "ABC", both prefixes match and "AB" wins,
		// so the alias comes from "cso.application.AB*".
		if (serverLinkageName == null && this._wildcards != null) {
			// now let's deal with wildcards: find the longest possible match
			//
			String matchingSubstring = null;
			for (int i=0; i<this._wildcards.length; i++) {
				if (name.startsWith(this._wildcards[i])) {
					if (matchingSubstring == null) {
						matchingSubstring = this._wildcards[i];
						continue;
					}
					// The test is strictly greater, so of two equal-length matches the earlier one
					// in the array is kept.
					if (this._wildcards[i].length() > matchingSubstring.length()) {
						matchingSubstring = this._wildcards[i];
					}
				}
			}
			
			// we got a matching substring
			//
			if (matchingSubstring != null) {
				serverLinkageName = _properties.getProperty("cso.application." + matchingSubstring + "*");
				if (serverLinkageName != null)
					serverLinkageName = "cso.serverLinkage." + serverLinkageName;
			}
		}
		

		if (serverLinkageName != null)
		{
			// Every attribute is read under the chosen prefix. A missing attribute gives null, or
			// the resolve helper's default.
			remoteComType = resolveProtocol(_properties.getProperty(serverLinkageName + ".remoteComType"));
			luwType = resolveLuwType(_properties.getProperty(serverLinkageName + ".luwControl"));
			remotePgmType = resolveAppType(_properties.getProperty(serverLinkageName + ".remotePgmType"));
			
			parmForm = resolveParmForm(_properties.getProperty(serverLinkageName + ".parmForm"));
			conversionTable = _properties.getProperty(serverLinkageName + ".conversionTable");
			serverLocation = _properties.getProperty(serverLinkageName + ".location");
			server = _properties.getProperty(serverLinkageName + ".serverID");
			library = _properties.getProperty(serverLinkageName + ".library");
			externalName = _properties.getProperty(serverLinkageName + ".externalName");
			nameServer =_properties.getProperty(serverLinkageName + ".providerURL");
			
			package_ 				= _properties.getProperty(serverLinkageName + ".package");
			ctgLocation 			= _properties.getProperty(serverLinkageName + ".ctgLocation");
			ctgPort  				= _properties.getProperty(serverLinkageName + ".ctgPort");			
			ctgKeyStore 			= _properties.getProperty(serverLinkageName + ".ctgKeyStore");
			ctgKeyStorePassword 	= _properties.getProperty(serverLinkageName + ".ctgKeyStorePassword");
			
			refreshScreen			= resolveRefreshScreen(_properties.getProperty(serverLinkageName + ".refreshScreen"));
						
			// The providerURL value survives only for linkages whose type is "ejbCall".
			nameServer = validateNameServer(nameServer, _properties.getProperty(serverLinkageName + ".type"));
			
			newCallOptions = new CSOCallOptions(remoteComType, luwType, remotePgmType, parmForm,
					conversionTable, serverLocation, server, userID, library, externalName,
					connectionId, serverName, nameServer, package_, ctgLocation, ctgPort);
			
			// The keystore values and the refresh flag are set on the new object rather than
			// passed to the constructor.
			newCallOptions.setKeystore(ctgKeyStore);
			newCallOptions.setKeystorePassword(ctgKeyStorePassword);
			newCallOptions.setRefreshScreen(refreshScreen);
			
		}
		
		return newCallOptions;
	}

	
	/**
	 * A hit from the properties is cached under the exact transactionID, so later calls for that
	 * ID return the same object without searching again.
	 */
	public CSOCallOptions getCallOptions(String transactionID)
	{
		CSOCallOptions callOptionsLocal = 
			(CSOCallOptions) _cache.get(transactionID);
		
		if (callOptionsLocal == null && _properties != null) {
			// try to find it in the properties
			callOptionsLocal = findInProperties(transactionID);
			if (callOptionsLocal != null) {
				_cache.put(transactionID, callOptionsLocal);
			}
		}
		
		// nothing found: 
		if (callOptionsLocal == null && _wildcards != null) {
			// now let's deal with wildcards: find the longest possible match
			//
			String matchingSubstring = null;
			// Second chance that reads only the cache: the longest matching prefix is looked up as
			// "<prefix>*". This finds entries pre-cached by initialize or added by addCallOptions,
			// and a hit is then cached under the full transactionID.
			for (int i=0; i<this._wildcards.length; i++) {
				if (transactionID.startsWith(this._wildcards[i])) {
					if (matchingSubstring == null) {
						matchingSubstring = this._wildcards[i];
						continue;
					}
					if (this._wildcards[i].length() > matchingSubstring.length()) {
						matchingSubstring = this._wildcards[i];
					}
				}
			}
			
			// we got a matching substring
			//
			if (matchingSubstring != null) {
				callOptionsLocal = (CSOCallOptions) _cache.get(matchingSubstring + "*");
				if (callOptionsLocal != null) {
					_cache.put(transactionID, callOptionsLocal);
				}	
			}
		}
		
		return callOptionsLocal;
	}


	/**
	 * Collects every property name that starts with "cso.application." and contains '*'. Several
	 * keys can give the same prefix, such as "AB*" and "AB*X". With no wildcard keys the array is
	 * empty rather than null.
	 */
	private void getWildcards(Properties aProperties) {
		Enumeration nameList = 	aProperties.propertyNames();
		ArrayList wildcards = new ArrayList();
		Iterator iter = null;
		int cnt = 0;
		for (;nameList.hasMoreElements() ;) {
			String name = (String) nameList.nextElement();
			if (name.startsWith("cso.application.") && name.indexOf("*") > 0) {
				wildcards.add(name);
			}
		}
		
		wildcards.trimToSize();
		if (wildcards.size() > 0) {
			iter = wildcards.iterator();
			this._wildcards = new String[wildcards.size()];
			while (iter.hasNext()) {
				String wildcardName = (String) iter.next();
				if (wildcardName.indexOf("*") > 0) {
					// Takes the text between the 16-character "cso.application." prefix and the
					// first '*', e.g. "cso.application.AB*" gives "AB".
					this._wildcards[cnt] = wildcardName.substring(16, wildcardName.indexOf("*"));
				} else {
					this._wildcards[cnt] = wildcardName.substring(16);
				}					
				cnt += 1;
			}
		} else {
			this._wildcards = new String[0];
		}
		
		
	}
	/**
	 * _properties must be set before the loop, because findInProperties reads it. getWildcards
	 * must run first so that _wildcards is not null.
	 */
	private void initialize(Properties propertiesLocal) {
		CSOCallOptions newOptions = null;
		this._properties = propertiesLocal;
		
		// for optimized lookup: find the possible wildcard values existing
		// in the property file
		//
		getWildcards(propertiesLocal);		
		
		// test if the wildcard match and cache them
		//
		for (int i=0; i<this._wildcards.length; i++) {
			// Runs at construction, after _wildcards is set, so each wildcard's options are cached
			// under its starred prefix; getCallOptions depends on these entries for its prefix
			// fallback.
			newOptions = findInProperties(this._wildcards[i] + "*" );
			if (newOptions != null)
				_cache.put(this._wildcards[i] + "*", newOptions);
		}
	}

	
	/**
	 * Only the text "true", in any case, gives true. A null or any other value gives false.
	 */
	private boolean resolveRefreshScreen(String refreshScreen)
	{
		boolean newRefreshScreen	= false;
		
		if (refreshScreen != null && refreshScreen.equalsIgnoreCase("true"))
			newRefreshScreen = true;
		
		return newRefreshScreen;
	}
	
	/**
	 * The value is trimmed and upper-cased, so " native " maps to 1. EGL, VGJAVA and VG give 0;
	 * EXTERNALLYDEFINED, NATIVE and NONVG give 1; ITF gives 2; null or an unknown value gives 0.
	 */
	private long resolveAppType(String value)
	{
		long appType = 0;
		
		if (value != null) {
			value = value.trim().toUpperCase();
			if (value.equals("EGL"))
				appType = 0;
			else if (value.equals("EXTERNALLYDEFINED"))
				appType = 1;						
			else if (value.equals("NATIVE"))
				appType = 1;
			else if (value.equals("VGJAVA"))
				appType = 0;
			else if (value.equals("VG"))
				appType = 0;
			else if (value.equals("NONVG"))
				appType = 1;				
			else if (value.equals("ITF"))
				appType = 2;
		}
		
		return appType;
	}
	
	/**
	 * After trimming and upper-casing, SERVER gives 1. CLIENT, null or any other value gives 0.
	 */
	private long resolveLuwType(String value)
	{
		long luwType = 0;
		
		if (value != null) {
			value = value.trim().toUpperCase();			
			if (value.equals("CLIENT"))
				luwType = 0;
			else if (value.equals("SERVER"))
				luwType = 1;
		}

		return luwType;
	}
	
	
	/**
	 * COMMPTR gives 0. COMMDATA, null and unrecognised values all give 1.
	 */
	private long resolveParmForm(String value)
	{
		// default is COMMDATA
		long parmForm = 1;
				
		if (value != null) {
			value = value.trim().toUpperCase();			
			if (value.equals("COMMPTR"))
				parmForm = 0;
			else if (value.equals("COMMDATA"))
				parmForm = 1;
		}
		
		return parmForm;
	}
	
	
	/**
	 * A null or unrecognised protocol gives -1, the same value findInProperties starts with.
	 * Matching ignores case and surrounding spaces.
	 */
	private long resolveProtocol(String protocol)
	{
		long remoteComType = -1; 
		
		if (protocol != null) {
			protocol = protocol.trim().toUpperCase();
			if (protocol.equals("CICSECI"))
				remoteComType = 8;
			else if (protocol.equals("CICSSSL"))
				remoteComType = 28;					
			else if (protocol.equals("CA400"))
				remoteComType = 9;
			else if (protocol.equals("DCE"))
				remoteComType = 13;
			else if (protocol.equals("DCESECURE"))
				remoteComType = 14;
			else if (protocol.equals("IMSTCP"))
				remoteComType = 11;		
			else if (protocol.equals("LU2"))
				remoteComType = 20;
			else if (protocol.equals("TCPIP"))
				remoteComType = 19;
			else if (protocol.equals("IPC"))
				remoteComType = 22;
			else if (protocol.equals("DIRECT"))
				remoteComType = 23;
			else if (protocol.equals("DISTINCT"))
				remoteComType = 27;						
			else if (protocol.equals("EXCI"))
				remoteComType = 24;
			else if (protocol.equals("JAVA400"))
				remoteComType = 25;
			else if (protocol.equals("CICSJ2C"))
				remoteComType = 26;
			else if (protocol.equals("IMSJ2C"))
				remoteComType = 12;				
			else if (protocol.equals("DEBUG"))
				remoteComType = 747;
			else if (protocol.equals("RUNTIME"))
				remoteComType = 0;													
		}
		
		return remoteComType;
	}
	
	
	private String validateNameServer(String nameServer, String linkType)
	{
		// for all EJB calls we need either a nameserver defined
		// or one hardwired based on the type
		if (nameServer != null && nameServer.trim().length() != 0
				&& linkType != null && linkType.equalsIgnoreCase("ejbCall"))
			return nameServer;
		
		if (linkType != null && linkType.equalsIgnoreCase("ejbCall"))
			return "iiop:///";
		
		// for local &  csoCall, we need to return null
		return null;
	}	
	
	
}
