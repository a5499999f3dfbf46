package com.ibm.javart.calls;

import java.io.Serializable;

/**
 * This class is the container for various options that are common to all forms
 * of a program/function call.
 * 
 */
public class CallOptions implements Serializable {

	/**
	 * Changing this value makes previously serialized CallOptions fail to deserialize with an
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 70L;

	/**
	 * Constant indicating that a call should be made dynamically.
	 */
	public static final int LINKTYPE_DYNAMIC = 0;

	/**
	 * Constant indicating that a call should be made statically.
	 */
	public static final int LINKTYPE_STATIC = 1;

	/**
	 * Constant indicating that a call should be made via CICS link.
	 */
	public static final int LINKTYPE_CICSLINK = 2;

	/**
	 * Constant indicating that the call is a conventional operating system link
	 */
	public static final int PARMFORM_OSLINK = 0;

	/**
	 * Constant indicating that the call passes the comm pointer.
	 */
	public static final int PARMFORM_COMMPTR = 1;

	/**
	 * Constant indicating that the call uses the comm data form.
	 */
	public static final int PARMFORM_COMMDATA = 2;

	/**
	 * Constant indicating that the call uses the CICS OS Link parm form.
	 */
	public static final int PARMFORM_CICSOSLINK = 3;

	/**
	 * Constant indicating that the call uses CICS channel lists to marshall
	 * parms.
	 */
	public static final int PARMFORM_CHANNEL = 4;

	/**
	 * Unit of work control constant indicating that the EGL runtime environment
	 * should control the start and end of the unit of work.
	 */
	public static final int LUWCONTROL_CLIENT = 0;

	/**
	 * Unit of work control constant indicating that some other application
	 * component (CICS, J2EE, etc.) should control the start and end of the unit
	 * of work.
	 */
	public static final int LUWCONTROL_SERVER = 1;

	/*
	 * Following used by information model, do not alter.
	 */
	public static final int REMOTECOMTYPE_RUNTIMEBIND = 0;

	/**
	 * These codes have gaps and are stored as plain ints, also in serialized instances, so
	 * renumbering one changes what existing values mean.
	 */
	public static final int REMOTECOMTYPE_CICSECI = 8;
	
	public static final int REMOTECOMTYPE_IMSTCP = 11;
	
	public static final int REMOTECOMTYPE_IMSJ2C = 12; //J2C connection factory

	public static final int REMOTECOMTYPE_TCPIP = 19; //TCP/IP socket

	public static final int REMOTECOMTYPE_DIRECT = 23;

	public static final int REMOTECOMTYPE_JAVA400 = 25;
	
	public static final int REMOTECOMTYPE_CICSJ2C = 26;
	
	public static final int REMOTECOMTYPE_DISTINCT = 27; //topology

	public static final int REMOTECOMTYPE_CICSSSL = 28;

	public static final int REMOTECOMTYPE_TCPIPSERVICE = 29; //topology

	public static final int REMOTECOMTYPE_JAVA400J2C = 30;
	
	public static final int REMOTECOMTYPE_STOREDPROCEDURE = 31;

	public static final int REMOTECOMTYPE_DEBUG = 747;

	public static final int REMOTEPGMTYPE_EGL = 0;
    
	public static final int REMOTEPGMTYPE_EXTERNALLYDEFINED = 1;

	public static final int REMOTEPGMTYPE_STATEFUL = 2;

	public static final int REMOTEPGMTYPE_STATELESS = 3;

	/**
	 * For regular call statements, this is the alias, for Call Library Service
	 * calls, it would be the operation name.
	 */
	private String alias;

	/**
	 * Holds the link type identifier. The GUI model is used to set these values,
	 * so they see the dynamic identifier as 0, and static as 1. These values are
	 * sent into the constructor to set this value.
	 */
	private int linkType;

	/**
	 * Holds the parameter form identifier. The GUI model is used to set these
	 * values, and we need to keep it as 0 ... 4, instead of some bit masks or
	 * something.
	 */
	private int parmForm;

	/**
	 * For DB APIs this would hold the package name.
	 */
	private String packageName;

	/**
	 * Will be a comma-delimited list of codepage/codeset conversion
	 * directives. The directive format is: SourcePage:SourceSet -
	 * TargerPage:TargetSet
	 */
	private String conversionTable;

	/**
	 * Will be keystore path for CICS when making calls.
	 */
	private String ctgKeyStore;

	/**
	 * Will be keystore password for CICS when making calls.
	 */
	private String ctgKeyStorePassword;

	/**
	 * Will be server path for CICS when making calls.
	 */
	private String ctgLocation;

	/**
	 * Will be server port for CICS when making calls.
	 */
	private String ctgPort;

	/**
	 * For ILE programs the library hold the library name. Will be null for other
	 * platforms.
	 */
	private String library;

	/**
	 * For DB APIs this would hold the location name (URL)
	 */
	private String location;

	/**
	 * Holds a constant indicating whether the EGL runtime environment or the
	 * server controls the start and end of the unit of work. Constants will be
	 * LUWCONTROL_CLIENT or LUWCONTROL_SERVER
	 */
	private int luwControl;

	/**
	 * Holds a constant indicating from the RemoteComType enumeration indicating
	 * what type of connection to use (e.g. direct, CICS ECI, Distinct IO, etc.).
	 */
	private int remoteComType;

	/**
	 * Holds a value indicating what the destination pgm type is. This is the
	 * same as FFType in the original EGL, so we might implement a map in the
	 * compiler to map the new strings to old values.
	 */
	private int remotePgmType;

	/**
	 * Was CICSRemoteID in the gen and really appears to be "Server ID" in the
	 * GUI, so implemented this way. Can mean any kind of server.
	 */
	private String serverID;

	/**
	 * Will be naming context provider URL. For example, "iiop://localhost:2809".
	 */
	private String providerURL;

	/**
	 * Will be the linkage (version) table location. This is used for MQ operations.
	 */
	private String linkageTable;

	/**
	 * Will be the prefix to use for looking up a JCA wrapper
	 */
	private String wrapperJndiPrefix;

	/**
	 * Will be remote application user ID when making calls.
	 */
	private String userId;

	/**
	 * Will be remote application password when making calls.
	 */
	private String password;

	/**
	 * Will be remote application timeout.
	 */
	private int timeout = 30000;
	
	/**
	 * Will be the name of the stored procedure to be displayed on the generated jsp
	 */
	private String storedProcedure;

	/**
	 * All the String parameters sit side by side, so swapping two of them still compiles. Here the
	 * String before linkageTable is the wrapper JNDI prefix, and storedProcedure is left null.
	 */
	public CallOptions(String alias, int linkType, int parmForm, String packageName, String conversionTable, String ctgKeyStore, String ctgKeyStorePassword, String ctgLocation, String ctgPort, String library,
			String location, int luwControl, int remotePgmType, String serverID, String providerURL, String wrapperJndiPrefix, String linkageTable, int remoteComType) {
		this(alias, linkType, parmForm, packageName, conversionTable, ctgKeyStore, ctgKeyStorePassword, ctgLocation, ctgPort, library, location, luwControl, remotePgmType, serverID, providerURL,
				wrapperJndiPrefix, linkageTable, null, remoteComType);
	}
	
	/**
	 * This form is one argument shorter and has no wrapper JNDI prefix. The String before
	 * linkageTable is the linkage table, and both wrapperJndiPrefix and storedProcedure end up
	 * null.
	 */
	public CallOptions(String alias, int linkType, int parmForm, String packageName, String conversionTable, String ctgKeyStore, String ctgKeyStorePassword, String ctgLocation, String ctgPort, String library,
			String location, int luwControl, int remotePgmType, String serverID, String providerURL, String linkageTable, int remoteComType) {
		this(alias, linkType, parmForm, packageName, conversionTable, ctgKeyStore, ctgKeyStorePassword, ctgLocation, ctgPort, library, location, luwControl, remotePgmType, serverID, providerURL, null, linkageTable, remoteComType);
	}

	/**
	 * Every other constructor delegates here. No value is checked, so linkType, parmForm and
	 * luwControl take any int and not just their constants. userId and password stay null and
	 * timeout stays 30000; only setters and the copy constructor change them.
	 */
	public CallOptions(String alias, int linkType, int parmForm, String packageName, String conversionTable, String ctgKeyStore, String ctgKeyStorePassword, String ctgLocation, String ctgPort, String library,
			String location, int luwControl, int remotePgmType, String serverID, String providerURL, String wrapperJndiPrefix, String linkageTable, String storedProcedure, int remoteComType) {
		this.alias = alias;
		this.linkType = linkType;
		this.parmForm = parmForm;
		this.packageName = packageName;
		this.conversionTable = conversionTable;
		this.ctgKeyStore = ctgKeyStore;
		this.ctgKeyStorePassword = ctgKeyStorePassword;
		this.ctgLocation = ctgLocation;
		this.ctgPort = ctgPort;
		this.library = library;
		this.location = location;
		this.luwControl = luwControl;
		this.remotePgmType = remotePgmType;
		this.serverID = serverID;
		this.providerURL = providerURL;
		this.wrapperJndiPrefix = wrapperJndiPrefix;
		this.linkageTable = linkageTable;
		this.remoteComType = remoteComType;
		this.storedProcedure = storedProcedure;
	}
	
	/**
	 * This delegates to the 19-argument constructor, then copies userId, password and timeout.
	 * Reads fields directly, so a null argument throws NullPointerException.
	 */
	public CallOptions( CallOptions callOptions ) {
		this(callOptions.alias, callOptions.linkType, callOptions.parmForm, callOptions.packageName, callOptions.conversionTable, 
				callOptions.ctgKeyStore, callOptions.ctgKeyStorePassword, callOptions.ctgLocation, callOptions.ctgPort, 
				callOptions.library, callOptions.location, callOptions.luwControl, callOptions.remotePgmType, callOptions.serverID, 
				callOptions.providerURL, callOptions.wrapperJndiPrefix, callOptions.linkageTable, callOptions.storedProcedure, callOptions.remoteComType );
		this.userId = callOptions.userId;
		this.password = callOptions.password;
		this.timeout = callOptions.timeout;
	}

	public String getAlias() {
		return alias;
	}

	public String getConversionTable() {
		return conversionTable;
	}

	public String getCtgKeyStore() {
		return ctgKeyStore;
	}

	public String getCtgKeyStorePassword() {
		return ctgKeyStorePassword;
	}

	public String getCtgLocation() {
		return ctgLocation;
	}

	public String getCtgPort() {
		return ctgPort;
	}

	public String getLibrary() {
		return library;
	}

	public int getLinkType() {
		return linkType;
	}

	public String getLocation() {
		return location;
	}

	public int getLuwControl() {
		return luwControl;
	}

	public String getPackageName() {
		return packageName;
	}

	public int getParmForm() {
		return parmForm;
	}

	public String getProviderURL() {
		return providerURL;
	}

	public int getRemoteComType() {
		return remoteComType;
	}

	public int getRemotePgmType() {
		return remotePgmType;
	}

	public String getServerID() {
		return serverID;
	}

	public void setConversionTable(String conversionTable) {
		this.conversionTable = conversionTable;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	/**
	 * The setter name differs from the field: this sets ctgKeyStore, which getCtgKeyStore returns.
	 */
	public void setKeystore(String ctgKeyStore) {
		this.ctgKeyStore = ctgKeyStore;
	}

	/**
	 * This sets ctgKeyStorePassword, which getCtgKeyStorePassword returns.
	 */
	public void setKeystorePassword(String ctgKeyStorePassword) {
		this.ctgKeyStorePassword = ctgKeyStorePassword;
	}

	/**
	 * This sets providerURL, which getProviderURL returns.
	 */
	public void setNameServer(String providerURL) {
		this.providerURL = providerURL;
	}

	/**
	 * This sets packageName, which getPackageName returns.
	 */
	public void setPackage(String packageName) {
		this.packageName = packageName;
	}

	/**
	 * No range check is made; zero and negative values are stored as given.
	 */
	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}
	public void setPassword(String password) {
		this.password = password;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	/**
	 * This is null unless setPassword was called or it was copied by the copy constructor.
	 */
	public String getPassword() {
		return password;
	}
	/**
	 * This is null unless setUserId was called or it was copied by the copy constructor.
	 */
	public String getUserId() {
		return userId;
	}
	public int getTimeout() {
		return timeout;
	}

	/**
	 * Getter method for linkageTable.
	 * 
	 * @return the linkageTable
	 */
	public String getLinkageTable() {
		return linkageTable;
	}

	/**
	 * @param serverID
	 *            Sets the server ID
	 */
	public void setServerID(String serverID) {
		this.serverID = serverID;
	}

	public String getWrapperJndiPrefix() {
		return wrapperJndiPrefix;
	}
	
	public void setWrapperJndiPrefix(String wrapperJndiPrefix) {
		this.wrapperJndiPrefix = wrapperJndiPrefix;
	}

	/**
	 * Only the 19-argument constructor sets this, and there is no setter, so it is null for
	 * objects built any other way.
	 */
	public String getStoredProcedure() {
		return storedProcedure;
	}
	
	/**
	 * The value is stored without a check against the PARMFORM constants 0 to 4.
	 */
	public void setParmForm(int parmForm) {
		this.parmForm = parmForm;		
	}

}
