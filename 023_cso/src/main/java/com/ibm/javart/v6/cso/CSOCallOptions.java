/*
 * Holds the settings for a call to an external program, storing protocol, unit-of-work type,
 * application type and parameter form as the CSO codes declared below. One constructor takes the
 * integer codes used by CallOptions and maps them onto these constants; the others take CSO codes
 * directly and chain down to the sixteen-argument constructor. toCallOptions maps the CSO codes
 * back, builds a CallOptions once and caches it in options. After that, the public setters for
 * name server, package, user id, password, timeout, keystore, keystore password and wrapper JNDI
 * prefix also push the new value into the cached CallOptions; the package-private setters and
 * setRefreshScreen change only this object.
 */
package com.ibm.javart.v6.cso;

import com.ibm.javart.calls.CallOptions;

import java.io.Serializable;

public class CSOCallOptions implements Serializable{
	
	private static final long serialVersionUID = 70L;
	/**
	 * Protocol codes. For every protocol that the CallOptions-code constructor and toCallOptions
	 * list, the CSO value equals the CallOptions code, so a round trip keeps the number. For
	 * example, 19 becomes CMST_TCPIP (19) and goes back to 19. CA400, the DCE variants, PACBASE,
	 * LU2, NPIPES, IPC and EXCI are not listed in either mapping.
	 */
	public static final long CMST_RUNTIME_BIND = 0;
	public static final long CMST_ECI_CM = 8;
	public static final long CMST_CA400 = 9;
	public static final long CMST_IMSTCP = 11;
	public static final long CMST_IMSJ2C = 12;
	public static final long CMST_DCE = 13;
	public static final long CMST_DCE_SECURE = 14;
	public static final long CMST_PACBASE = 15;
	public static final long CMST_DCE_IMS = 16;
	public static final long CMST_DCE_CICS = 17;
	public static final long CMST_DCE_VM = 18;
	public static final long CMST_TCPIP = 19;
	public static final long CMST_LU2 = 20;
	public static final long CMST_NPIPES = 21;
	public static final long CMST_IPC = 22;
	public static final long CMST_DIRECT = 23;
	public static final long CMST_EXCI = 24;
	public static final long CMST_JAVA400 = 25;
	public static final long CMST_CICSJ2C = 26;
	public static final long CMST_DISTINCT = 27;
	public static final long CMST_ECI_SSL = 28;
	public static final long CMST_TCPIP_SERVICE = 29;
	
	public static final long CMST_DEBUG = 747;
	
	/**
	 * Application-type codes, stored in _AppType.
	 */
	public static final long CMLUW_CLIENT = 0;
	public static final long CMLUW_SERVER = 1;

	/**
	 * Unit-of-work codes. VG and EGL share 0, and NONVG and NATIVE share 1. The two mappings only
	 * tell NATIVE (1) apart from everything else.
	 */
	public static final long CMLUW_VG = 0;
	public static final long CMLUW_EGL = 0;
	public static final long CMLUW_NONVG = 1;
	public static final long CMLUW_NATIVE = 1;
	public static final long CMLUW_ITF = 2;
	public static final long CMLUW_VGJAVA = 3;
	
	/**
	 * Parameter-form codes, stored in _ParmForm.
	 */
	public static final long CMPF_COMMPTR = 0;
	public static final long CMPF_COMMDATA = 1;
	
	private long _Protocol;
	private long _LuwType;
	private long _AppType;
	private long _ParmForm;
	private String _ConversionTable;
	private String _Location;
	private String _ServerId;
	private String _LinkageTableName;
	private String _Library;
	private String _ExtName;
	private String _UserId;
	private String _Password;
	private String _NameServer;
	private String _Package;
	private String _CtgLocation;
	private String _CtgPort;
	private int _Timeout;
	private String _Keystore;
	private String _KeystorePassword;
	private boolean _RefreshScreen;
	private String _WrapperJndiPrefix;
	
	/**
	 * Transient, so it is not written on serialization and is null in an instance read back. The
	 * copy constructor still carries it over.
	 */
	transient Object directData;
	
	/**
	 * Cached result of toCallOptions. It is null until that method first runs, and the public
	 * setters forward to it only when it is not null.
	 */
	private CallOptions options;

	/**
	 * Takes CallOptions integer codes. parmForm 2 becomes CMPF_COMMDATA (1); any other value, such
	 * as 0 or 1, becomes CMPF_COMMPTR (0). The timeout comes from the argument. User id and
	 * password stay null, and _RefreshScreen stays false.
	 */
	public CSOCallOptions(String externalName, int timeout, int parmForm, String pkg, String conversionTable, String keystore, String keystorePass, String ctgLocation, String ctgPort, String library, String location, int luwType, int appType, String serverId, String nameServer, String wrapperJndiPrefix, String linkageTableName, int protocol)

	{
		_ExtName = externalName;
		_Timeout = timeout;
		_Package = pkg;
		_ConversionTable = conversionTable;
		_Keystore = keystore;
		_KeystorePassword = keystorePass;
		_CtgLocation = ctgLocation;
		_CtgPort = ctgPort;
		_Library = library;
		_Location = location;
		_ServerId = serverId;
		_NameServer = nameServer;
		_LinkageTableName = linkageTableName;
		_WrapperJndiPrefix = wrapperJndiPrefix;
		// Map the CallOptions codes onto the CSO equivalents
		_ParmForm = parmForm == 2 ? CSOCallOptions.CMPF_COMMDATA : CSOCallOptions.CMPF_COMMPTR;
		// luwType 1 becomes CMLUW_NATIVE, and any other value becomes CMLUW_VG (0). appType 1
		// becomes CMLUW_SERVER, and anything else becomes CMLUW_CLIENT.
		_LuwType = luwType == 1 ? CSOCallOptions.CMLUW_NATIVE : CSOCallOptions.CMLUW_VG;
		_AppType = appType == 1 ? CSOCallOptions.CMLUW_SERVER : CSOCallOptions.CMLUW_CLIENT;
		// Unlisted codes fall to CMST_RUNTIME_BIND (0). For example, 9 gives 0 even though
		// CMST_CA400 is 9.
		switch (protocol) {
			case 8 :
				_Protocol = CSOCallOptions.CMST_ECI_CM;
				break;
			case 28 :
				_Protocol = CSOCallOptions.CMST_ECI_SSL; 
				break;
			case 19 :
				_Protocol = CSOCallOptions.CMST_TCPIP;
				break;
			case 11 :
				_Protocol = CSOCallOptions.CMST_IMSTCP;
				break;
			case 23 :
				_Protocol = CSOCallOptions.CMST_DIRECT;
				break;
			case 25 :
				_Protocol = CSOCallOptions.CMST_JAVA400;
				break;
			case 12 :
				_Protocol = CSOCallOptions.CMST_IMSJ2C;
				break;
			case 26 :
				_Protocol = CSOCallOptions.CMST_CICSJ2C;
				break;	
			case 27 :
				_Protocol = CSOCallOptions.CMST_DISTINCT;
				break;
			case 29 :
				_Protocol = CSOCallOptions.CMST_TCPIP_SERVICE;
				break;
			case 747 :
				_Protocol = CSOCallOptions.CMST_DEBUG;
				break;
			default :
				_Protocol = CSOCallOptions.CMST_RUNTIME_BIND;
				break;
		}
	}
	
	
 /**
  * Chains through the fourteen-argument constructor with user id, password, name server and
  * package null. That one ends in the sixteen-argument constructor with CTG location and port
  * null.
  */
 public CSOCallOptions(long protocol, long luwType, long appType, long parmForm, String conversionTable, String location, String serverId, String linkageTableName, String library, String extName)
 {
 	this(protocol, luwType, appType, parmForm, conversionTable, location, serverId, linkageTableName, library, extName, null, null, null, null);
 }
 
 /**
  * Goes through the fourteen-argument constructor with user id and password null.
  */
 public CSOCallOptions(long protocol, long luwType, long appType, long parmForm, String conversionTable, String location, String serverId, String linkageTableName, String library, String extName, String nameServer, String pack)
 {
 	this(protocol, luwType, appType, parmForm, conversionTable, location, serverId, linkageTableName, library, extName, null, null, nameServer, pack);
 }
 
 /**
  * Calls the sixteen-argument constructor directly, with user id, password and CTG port null.
  */
 public CSOCallOptions(long protocol, long luwType, long appType, long parmForm, String conversionTable, String location, String serverId, String linkageTableName, String library, String extName, String nameServer, String pack, String CTGLocation)
 {
 	this(protocol, luwType, appType, parmForm, conversionTable, location, serverId, linkageTableName, library, extName, null, null, nameServer, pack, CTGLocation, null);
 }
 
 public CSOCallOptions(long protocol, long luwType, long appType, long parmForm, String conversionTable, String location, String serverId, String linkageTableName, String library, String extName, String userid, String password, String nameServer, String pack)
 {
 	this(protocol, luwType, appType, parmForm, conversionTable, location, serverId, linkageTableName, library, extName, userid, password, nameServer, pack, null, null);
 }
	
	/**
	 * Stores the codes as given, with no check that they match a declared constant. Keystore,
	 * keystore password and wrapper JNDI prefix stay null.
	 */
	public CSOCallOptions(long protocol, long luwType, long appType, long parmForm, String conversionTable, String location, String serverId, String linkageTableName, String library, String extName, String userid, String password, String nameServer, String pack, String CTGLocation, String CTGPort)
	
	{
		_Protocol = protocol;
		_LuwType = luwType;
		_AppType = appType;
		_ParmForm = parmForm;
		_ConversionTable = conversionTable;
		_Location = location;
		_ServerId = serverId;
		_LinkageTableName = linkageTableName;
		_Library = library;
		_ExtName = extName;
		_UserId = userid;
		_Password = password;
		_NameServer = nameServer;
		_Package = pack;
		_CtgLocation = CTGLocation;
		_CtgPort = CTGPort;
		
		// Only constructors that end up in this one get this default. The CallOptions-code
		// constructor takes _Timeout from its timeout argument.
		_Timeout = 30000;
	}
	
	/**
	 * Copies field by field. _RefreshScreen, _WrapperJndiPrefix and options are not copied, so the
	 * copy keeps their defaults and builds its own CallOptions on its first toCallOptions call.
	 */
	CSOCallOptions(CSOCallOptions cso) {
		_Protocol = cso._Protocol;
		_LuwType = cso._LuwType;
		_AppType = cso._AppType;
		_ParmForm = cso._ParmForm;
		_ConversionTable = cso._ConversionTable;
		_Location = cso._Location;
		_ServerId = cso._ServerId;
		_LinkageTableName = cso._LinkageTableName;
		_Library = cso._Library;
		_ExtName = cso._ExtName;
		_UserId = cso._UserId;
		_Password = cso._Password;
		_NameServer = cso._NameServer;
		_Package = cso._Package;
		_CtgLocation = cso._CtgLocation;
		_CtgPort = cso._CtgPort;
		_Timeout = cso._Timeout;
		_Keystore = cso._Keystore;
		_KeystorePassword = cso._KeystorePassword;
		directData = cso.directData;
	}
	
	/**
	 * Uses the library as both library and external name, with runtime bind, NONVG, client and
	 * COMMDATA. The timeout comes out as 30000.
	 */
	public CSOCallOptions(String library, String linkageTableName) {
		this(CMST_RUNTIME_BIND, CMLUW_NONVG, CMLUW_CLIENT, CMPF_COMMDATA, null, null, null, linkageTableName, library, library);
	}

	/**
	 * Same defaults as the two-argument form, plus the package string as _Package.
	 */
	public CSOCallOptions(String library, String linkageTableName, String packageString) {
		this(CMST_RUNTIME_BIND, CMLUW_NONVG, CMLUW_CLIENT, CMPF_COMMDATA, null, null, null, linkageTableName, library, library, null, null, null, packageString);
	}

	public long getAppType() {
		return _AppType;
	}
	
	/**
	 * Delegates to CSOUtil with the current conversion table, so the result follows whichever
	 * conversion-table setter ran last.
	 */
	int getByteOrder() {
		return CSOUtil.getByteOrder(_ConversionTable);
	}

	public String getConversionTable() {
		return _ConversionTable;
	}
	
	/**
	 * Chooses a table name from the platform number that CSOUtil returns. Platforms 4 and 5 share
	 * a table, and any number outside 1 to 5 falls through to CSOJ1252.
	 */
	static String getDefaultConversionTableForSystem() {
		switch (CSOUtil.getPlatform()) {
			case 1 :
				return "CSOJ1252";
			case 2 :
				return "CSOJ437";
			case 3 :
				return "CSOJ850";
			case 4 :
				return "CSOJ037";
			case 5 :
				return "CSOJ037";
		}
		
		return "CSOJ1252";
	}
	
	/**
	 * Asks CSOUtil for the code page of the current conversion table.
	 */
	String getEncoding() {
		return CSOUtil.getCodePage(_ConversionTable);
	}

	public String getExternalName() {
		return _ExtName;
	}

	public String getLibrary() {
		return _Library;
	}
	
	public String getLinkageTableName() {
		return _LinkageTableName;
	}
	
	public String getLocation() {
		return _Location;
	}

	public long getLuwType() {
		return _LuwType;
	}
	
	public String getNameServer() {
		return _NameServer;
	}
	
	public String getPackage() {
		return _Package;
	}

	public String getCtgLocation() {
		return _CtgLocation;
	}
	
	public String getCtgPort() {
		return _CtgPort;
	}
	
	public long getParmForm() {
		return _ParmForm;
	}

	public String getPassword() {
		return _Password;
	}
	
	public long getProtocol() {
		return _Protocol;
	}
	
	public String getServerID() {
		return _ServerId;
	}
	
	public int getTimeout() {
		return _Timeout;
	}
	
	public String getUserId() {
		return _UserId;
	}
	
	/**
	 * The package-private setters from here to setLocation change only this object. Once
	 * toCallOptions has cached a CallOptions, values set through them no longer reach it.
	 */
	void setConversionTable(String conversionTable) {
		_ConversionTable = conversionTable;
	}
	
	void setConversionTableNull() {
		_ConversionTable = null; 
	}
	
	void setConversionTableToDefaultForSystem() {
		_ConversionTable = getDefaultConversionTableForSystem();
	}
	
	void setCtgLocation(String CTGLocation) {
		this._CtgLocation = CTGLocation;
	}
	
	void setCtgPort(String port) {
		this._CtgPort = port;
	}
	
	void setExternalName(String extName) {
		_ExtName = extName;
	}
	
	void setLinkageTableName(String linkageTableName) {
		_LinkageTableName = linkageTableName;
	}
	
	void setLocation(String location) {
		this._Location = location;
	}

	/**
	 * Also updates the cached CallOptions when one exists, so the change is seen through an object
	 * already returned by toCallOptions.
	 */
	public void setNameServer(String serverName) {
		_NameServer = serverName;
		if(options != null) {
			options.setNameServer(_NameServer);
		}
	}
	
	public void setPackage(String pkg) {
		_Package = pkg;
		if(options != null) {
			options.setPackage(_Package);
		}
	}
	
	public void setPassword(String password) {
		this._Password = password;
		if(options != null) {
			options.setPassword(_Password);
		}
	}
	
	public void setUserId(String userId) {
		this._UserId = userId;
		if(options != null) {
			options.setUserId(_UserId);
		}
	}

	/**
	 * Forwards like setNameServer, so a timeout set after toCallOptions still reaches the returned
	 * CallOptions.
	 */
	public void setTimeout(int timeout) {
		this._Timeout = timeout;
		if(options != null) {
			options.setTimeout(_Timeout);
		}
	}	

	public String getKeystore() {
		return this._Keystore;
	}
	
	public String getKeystorePassword() {
		return this._KeystorePassword;
	}

	public void setKeystore(String keystore) {
		this._Keystore = keystore;
		if(options != null) {
			options.setKeystore(_Keystore);
		}
	}

	public void setKeystorePassword(String password) {
		this._KeystorePassword = password;
		if(options != null) {
			options.setKeystorePassword(_KeystorePassword);
		}
	}
	
	public boolean getRefreshScreen(){
		return this._RefreshScreen;
	}
	
	/**
	 * Neither forwarded to the cached CallOptions nor passed on by toCallOptions.
	 */
	public void setRefreshScreen(boolean refreshScreen) {
		_RefreshScreen = refreshScreen;
	}

	/**
	 * Set only by the CallOptions-code constructor or the setter below. The other constructors
	 * leave it null.
	 */
	public String getWrapperJndiPrefix() {
		return _WrapperJndiPrefix;
	}
	
	public void setWrapperJndiPrefix(String wrapperJndiPrefix) {
		this._WrapperJndiPrefix = wrapperJndiPrefix;
		if(options != null) {
			options.setWrapperJndiPrefix(_WrapperJndiPrefix);
		}
	}
	
	
	/**
	 * Builds the CallOptions on the first call only and returns the cached object afterwards.
	 * parmForm does not always round-trip: CallOptions code 0 becomes CMPF_COMMPTR in the
	 * constructor and comes back here as 1, while CMPF_COMMDATA maps to 2.
	 */
	public CallOptions toCallOptions()
	{
		if(options == null)
		{
			String extName = getExternalName();
			String pkg = getPackage();
			String conversionTable = getConversionTable();
			String keystore = getKeystore();
			String password = getKeystorePassword();
			String CTGLocation = getCtgLocation();
			String port = getCtgPort();
			String library = getLibrary();
			String location = getLocation();
			String serverID = getServerID();
			String nameServer = getNameServer();
			String linkageTable = getLinkageTableName();
			String wrapperJndiPrefix = getWrapperJndiPrefix();
			int timeout = getTimeout();
			int parmForm, luwType, appType, protocol;
			long tempVar;
			// Map the CSO codes back onto the CallOptions equivalents
			parmForm = getParmForm() == CSOCallOptions.CMPF_COMMDATA ? 2 : 1;
			// Only CMLUW_NATIVE (1) gives 1. CMLUW_ITF (2) and CMLUW_VGJAVA (3) both give 0.
			luwType = getLuwType() == CSOCallOptions.CMLUW_NATIVE ? 1 : 0;
			tempVar = getAppType();
			// Only CMLUW_SERVER (1) gives 1; CMLUW_CLIENT and any other value give 0.
			appType = (tempVar == CSOCallOptions.CMLUW_SERVER || tempVar == CSOCallOptions.CMLUW_SERVER) ? 1 : 0;
			// Chain covering the same protocols as the constructor's switch. Anything else, such
			// as CMST_CA400 (9) or CMST_RUNTIME_BIND, yields 0.
			tempVar = getProtocol();
			if(tempVar == CSOCallOptions.CMST_CICSJ2C) protocol = 26;
			else if(tempVar == CSOCallOptions.CMST_ECI_CM) protocol = 8;
			else if(tempVar == CSOCallOptions.CMST_ECI_SSL) protocol = 28;
			else if(tempVar == CSOCallOptions.CMST_IMSTCP) protocol = 11;
			else if(tempVar == CSOCallOptions.CMST_IMSJ2C) protocol = 12;
			else if(tempVar == CSOCallOptions.CMST_TCPIP) protocol = 19;
			else if(tempVar == CSOCallOptions.CMST_DIRECT) protocol = 23;
			else if(tempVar == CSOCallOptions.CMST_DISTINCT) protocol = 27;
			else if(tempVar == CSOCallOptions.CMST_TCPIP_SERVICE) protocol = 29;
			else if(tempVar == CSOCallOptions.CMST_DEBUG) protocol = 747;
			else if(tempVar == CSOCallOptions.CMST_JAVA400) protocol = 25;
			else protocol = 0;
			// The keystore password fills the keystore-password slot. The user password and user
			// id are applied separately below, since the constructor takes neither.
			options = new CallOptions(extName, timeout, parmForm, pkg, conversionTable, keystore, password, CTGLocation, port, library, location, luwType, appType, serverID, nameServer, wrapperJndiPrefix, linkageTable, protocol);
			options.setPassword(getPassword());
			options.setUserId(getUserId());
		}
		// Later calls return this same instance, so callers share one CallOptions per
		// CSOCallOptions.
		return options;
	}
}
