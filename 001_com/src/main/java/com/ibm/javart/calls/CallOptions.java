package com.ibm.javart.calls;

import java.io.Serializable;

/**
 * Settings for one call statement. Constructors store each value without checking it against the
 * constant groups below, and most fields can be changed later through setters.
 */
public class CallOptions implements Serializable {

	/**
	 * Fixed stream ID. Changing it stops instances serialized under the old value from
	 * deserializing.
	 */
	private static final long serialVersionUID = 70L;

	/**
	 * Types of CTG link.
	 */
	public static final int LINKTYPE_DYNAMIC 	= 0;
	public static final int LINKTYPE_STATIC		= 1;
	public static final int LINKTYPE_CICSLINK	= 2;

	/**
	 * Types of parameter passing.
	 */
	public static final int PARMFORM_OSLINK 	= 0;
	public static final int PARMFORM_COMMPTR 	= 1;
	public static final int PARMFORM_COMMDATA	= 2;
	public static final int PARMFORM_CICSOSLINK	= 3;
	public static final int PARMFORM_CHANNEL	= 4;

	/** 
	 * Unit of work types.
	 */
	public static final int LUWCONTROL_CLIENT 	= 0;
	public static final int LUWCONTROL_SERVER	= 1;

	/**
	 * Remote protocol IDs.
	 */
	public static final int REMOTECOMTYPE_RUNTIMEBIND	= 0;
	/**
	 * These IDs have gaps (0, 8, 11, 12, 19, 23, 25 to 29, 747), so a remote com type cannot be
	 * used as an array index or checked against a range.
	 */
	public static final int REMOTECOMTYPE_CICSECI		= 8;
	public static final int REMOTECOMTYPE_IMSTCP		= 11;
	public static final int REMOTECOMTYPE_IMSJ2C		= 12;
	public static final int REMOTECOMTYPE_TCPIP			= 19;
	public static final int REMOTECOMTYPE_DIRECT		= 23;
	public static final int REMOTECOMTYPE_JAVA400		= 25;
	public static final int REMOTECOMTYPE_CICSJ2C		= 26;
	public static final int REMOTECOMTYPE_DISTINCT		= 27;
	public static final int REMOTECOMTYPE_CICSSSL		= 28;
	public static final int REMOTECOMTYPE_TCPIPSERVICE	= 29;
	public static final int REMOTECOMTYPE_DEBUG			= 747;

	/**
	 * Remote program types.
	 */
	public static final int REMOTEPGMTYPE_EGL				= 0;
	public static final int REMOTEPGMTYPE_EXTERNALLYDEFINED = 1;
	public static final int REMOTEPGMTYPE_STATEFUL			= 2;
	public static final int REMOTEPGMTYPE_STATELESS			= 3;

	/**
	 * Alias for the call.
	 */
	private String 	alias;

	/**
	 * Link type (see LINKTYPE constants).
	 */
	private int linkType;	

	/**
	 * Parameter form (see PARMFORM constants).
	 */
	private int parmForm;

	/**
	 * The package name.
	 */
	private String packageName;

	/** 
	 * The conversion table used to translate the call arguments.
	 */
	private String conversionTable;
	
	/** 
	 * The CICS TG keystore.
	 */
	private String ctgKeyStore;
	
	/** 
	 * The CICS TG keystore password.
	 */
	private String ctgKeyStorePassword;

	/** 
	 * The CICS TG location.
	 */
	private String ctgLocation;

	/** 
	 * The CICS TG port.
	 */
	private String ctgPort;

	/** 
	 * The target library.
	 */
	private String library;

	/** 
	 * The target location.
	 */
	private String location;

	/** 
	 * The logical unit of work control id.
	 */
	private int luwControl;


	/** 
	 * The target remote program type.
	 */
	private int remotePgmType;

	/**
	 * The target remote communication type.
	 */
	private int remoteComType;

	/** 
	 * The target server ID.
	 */
	private String serverID;
	
	/**
	 * Provider URL for JNDI lookup
	 */
	private String providerURL;
		
	/**
	 * Linkage table.
	 */
	private String linkageTable;
	
	/**
	 * User Id.
	 */
	private String userId;
	/**
	 * Password.
	 */
    private String password;
    
    /**
     * Timeout for the call.
     */
    private int timeout = 30000;
    
    /**
     * No getter or setter pairs with the constructor here. The 17-argument constructor leaves it
     * null.
     */
    private String wrapperJndiPrefix;

	/**
	 * Constructor with arg values.
	 * 
	 * @param alias				The alias.
	 * @param linkType			The linkType. See LINKTYPE_* values.
	 * @param parmForm			The parmForm. See PARMFORM_* values.
	 * @param packageName		The package.
	 * @param conversionTable	The conversion table.
	 * @param ctgKeyStore		The CTG keystore name.
	 * @param ctgKeyStorePassword	The CTG keystore password.
	 * @param ctgLocation		The CTG location.
	 * @param ctgPort			The CTG port.
	 * @param library			The library.
	 * @param location			The location.
	 * @param luwControl		The luwControl. See LUWCONTROL_* values.
	 * @param remotePgmType		The remotePgmType. See REMOTEPGMTYPE_* values.
	 * @param serverID			The serverId.
	 * @param providerURL		JNDI Provider URL.
	 */
	public CallOptions(
		String 	alias,
		int 	linkType,
		int 	parmForm,
		String 	packageName,
		String 	conversionTable,
		String 	ctgKeyStore,
		String	ctgKeyStorePassword,
		String	ctgLocation,
		String	ctgPort,
		String	library,
		String	location,
		int 	luwControl,
		int 	remotePgmType,
		String 	serverID,
		String 	providerURL,
		String 	wrapperJndiPrefix,
		String 	linkageTable,
		int 	remoteComType
	) {
		// Every argument is stored as given. Null strings and out-of-range codes are kept and
		// returned unchanged by the getters.
		this.alias  	   	  	  = alias;
		this.linkType 	   	  	  = linkType;
		this.parmForm 	  	  	  = parmForm;
		this.packageName 	   	  = packageName;
		this.conversionTable	  = conversionTable;
		this.ctgKeyStore		  = ctgKeyStore;
		this.ctgKeyStorePassword  = ctgKeyStorePassword;
		this.ctgLocation 	   	  = ctgLocation;
		this.ctgPort 	   	  	  = ctgPort;
		this.library	   	   	  = library;
		this.location 	   	  	  = location;
		this.luwControl   	  	  = luwControl;
		this.remotePgmType 	   	  = remotePgmType;
		this.serverID 	   	  	  = serverID;
		this.providerURL 	   	  = providerURL;		
		this.wrapperJndiPrefix = wrapperJndiPrefix;
		this.linkageTable         = linkageTable;
		this.remoteComType 	      = remoteComType;
	}
	
	/**
	 * Same as the full constructor except that wrapperJndiPrefix is null.
	 */
	public CallOptions(
		    String 	alias,
			int 	linkType,
			int 	parmForm,
			String 	packageName,
			String 	conversionTable,
			String 	ctgKeyStore,
			String	ctgKeyStorePassword,
			String	ctgLocation,
			String	ctgPort,
			String	library,
			String	location,
			int 	luwControl,
			int 	remotePgmType,
			String 	serverID,
			String 	providerURL,
			String 	linkageTable,
			int 	remoteComType
		    ) {
		// The null goes in the wrapperJndiPrefix slot, between providerURL and linkageTable.
		// Moving it would shift linkageTable into the wrong parameter.
		this (
				alias,
		    	linkType,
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
				null,
		    	linkageTable,
		    	remoteComType
			);
	}
	
	/**
	 * Copy constructor.
	 */
	public CallOptions(CallOptions src) {
		// The copy takes every field from src, userId, password and timeout included.
		this.alias  	   	   	  	 = src.alias;
		this.linkType 	   	   	 	 = src.linkType;
		this.parmForm 	   	   	 	 = src.parmForm;
		this.packageName 	   	 	 = src.packageName;
		this.conversionTable	 	 = src.conversionTable;
		this.ctgKeyStore		 	 = src.ctgKeyStore;
		this.ctgKeyStorePassword	 = src.ctgKeyStorePassword;
		this.ctgLocation 	   	 	 = src.ctgLocation;
		this.ctgPort 	   	 	  	 = src.ctgPort;
		this.library	   	   	  	 = src.library;
		this.location 	   	   	 	 = src.location;
		this.luwControl   	   	  	 = src.luwControl;
		this.remotePgmType 	   	     = src.remotePgmType;
		this.serverID 	   	   	     = src.serverID;
		this.providerURL 	   	     = src.providerURL;
		this.wrapperJndiPrefix       = src.wrapperJndiPrefix;
		this.linkageTable	      	 = src.linkageTable;
		this.remoteComType 	   	     = src.remoteComType;
		this.userId 	   	   	     = src.userId;
		this.password 	   	   	     = src.password;
		this.timeout 	   	   	     = src.timeout;
	}

	public String getAlias() {
		return this.alias;
	}
	
	public String getConversionTable() {
		return this.conversionTable;
	}

	public String getCtgKeyStore() {
		return this.ctgKeyStore;
	}

	public String getCtgKeyStorePassword() {
		return this.ctgKeyStorePassword;
	}

	public String getCtgLocation() {
		return this.ctgLocation;
	}

	public String getCtgPort() {
		return this.ctgPort;
	}
	
	public String getLibrary() {
		return this.library;
	}

	public int getLinkType() {
		return this.linkType;
	}

	public String getLocation() {
		return this.location;
	}

	public int getLuwControl() {
		return this.luwControl;
	}

	public String getPackageName() {
		return this.packageName;
	}

	public int getParmForm() {
		return this.parmForm;
	}
	
	public String getProviderURL() {
		return this.providerURL;
	}

	public int getRemoteComType() {
		return this.remoteComType;
	}
	
	public int getRemotePgmType() {
		return this.remotePgmType;
	}

	public String getServerID() {
		return this.serverID;
	}
	
	public void setConversionTable(String conversionTable) {
		this.conversionTable = conversionTable;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	/**
	 * The setter names differ from the field names. setKeystore writes ctgKeyStore, and
	 * getCtgKeyStore reads it back.
	 */
	public void setKeystore(String ctgKeyStore ) {
		this.ctgKeyStore = ctgKeyStore;
	}
	
	public void setKeystorePassword(String ctgKeyStorePassword ) {
		this.ctgKeyStorePassword = ctgKeyStorePassword;
	}
	
	/**
	 * setNameServer writes providerURL, which getProviderURL returns.
	 */
	public void setNameServer(String providerURL) {
		this.providerURL = providerURL;
	}

	/**
	 * setPackage writes packageName, which getPackageName returns.
	 */
	public void setPackage(String packageName) {
		this.packageName = packageName;
	}
	/**
	 * No range check is made, so zero or negative values are stored as given. The default before
	 * any call is 30000.
	 */
	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}
	public void setPassword(String password){
		this.password = password;
	}
	
	public void setUserId(String userID){
		this.userId = userID;
	}
	
	public void setAlias (String alias){
		this.alias = alias;
	}
	public String getPassword(){
		return this.password;
	}
	public String getUserId(){
		return this.userId;
	}
	public int getTimeout(){
		return this.timeout;
	}
	public String getLinkageTable() {
		return this.linkageTable;
	}
	
	/**
	 * @param serverID The serverID to set.
	 */
	public void setServerID(String serverID) {
		this.serverID = serverID;
	}

	/**
	 * @return the wrapperJndiPrefix
	 */
	public String getWrapperJndiPrefix() {
		return this.wrapperJndiPrefix;
	}

	/**
	 * @param wrapperJndiPrefix the wrapperJndiPrefix to set
	 */
	public void setWrapperJndiPrefix( String wrapperJndiPrefix ) {
		this.wrapperJndiPrefix = wrapperJndiPrefix;
	}
	
}
