package com.ibm.javart.v6.cso;

import java.io.Serializable;

/**
 * Used to define the options that are passed to the  CSO callMethod method 
 */
public class CSOCallOptions implements Serializable {
	// cm service the cso will branch to at run-time
    public static final long CMST_RUNTIME_BIND    = 0;

	// protocol types
    public static final long CMST_ECI_CM           = 8;
    /**
     * _Protocol stores whatever value it is given; nothing in this class checks that it is one of
     * these codes.
     */
    public static final long CMST_CA400            = 9;
    public static final long CMST_IMSTCP          = 11;
    public static final long CMST_IMSJ2C          = 12;
    public static final long CMST_DCE             = 13;
    public static final long CMST_DCE_SECURE       = 14;
    public static final long CMST_PACBASE          = 15;
    public static final long CMST_DCE_IMS         = 16;
    public static final long CMST_DCE_CICS        = 17;
    public static final long CMST_DCE_VM          = 18;
    public static final long CMST_TCPIP           = 19;
    public static final long CMST_LU2             = 20;
    public static final long CMST_NPIPES          = 21;
    public static final long CMST_IPC             = 22;
    public static final long CMST_DIRECT          = 23;
    public static final long CMST_EXCI            = 24;
    public static final long CMST_JAVA400         = 25;
    public static final long CMST_CICSJ2C         = 26;
    public static final long CMST_DISTINCT        = 27;
    public static final long CMST_ECI_SSL         = 28;
    public static final long CMST_TCPIP_SERVICE   = 29;

    public static final long CMST_DEBUG           = 747;


	// unit of work types: CMLUW_CLIENT and CMLUW_SERVER
    public static final long CMLUW_CLIENT         = 0;
    public static final long CMLUW_SERVER         = 1;

	// run types: CMLUW_VG, CMLUW_NONVG, CMLUW_NATIVE,
	// CMLUW_ITF, CMLUW_VGJAVA
    public static final long CMLUW_VG             = 0;
    /**
     * CMLUW_EGL has the same value as CMLUW_VG, and CMLUW_NATIVE the same as CMLUW_NONVG. Code
     * reading _AppType cannot tell the names of a pair apart, and a switch cannot use both names
     * of a pair as case labels.
     */
    public static final long CMLUW_EGL            = 0;
    public static final long CMLUW_NONVG          = 1;
    public static final long CMLUW_NATIVE         = 1;
    public static final long CMLUW_ITF            = 2;
    public static final long CMLUW_VGJAVA         = 3;

	// parameter forms: CMPF_COMMPTR and CMPF_COMMDATA
    public static final long CMPF_COMMPTR         = 0;
    public static final long CMPF_COMMDATA        = 1;

    private long     _Protocol;
    private long     _LuwType;
    private long     _AppType;
    private long     _ParmForm;
    
    private String   _ConversionTable;
	private String   _Location;
	private String   _ServerId;
	private String   _LinkageTableName;
	private String   _Library;
	private String   _ExtName;

	/**
	 * The comment beside these fields says empty strings mean no credentials, yet the two-name
	 * constructors and the shorter delegating constructors store null here. Both null and empty
	 * strings therefore occur.
	 */
	private String   _UserId;      // user credentials,
	private String   _Password;    // empty strings for no credentials

    private String   _NameServer;
    private String   _Package;

    private String   _CtgLocation;
    private String   _CtgPort;

    /**
     * Set to 30000 by the main constructor; the existing comment there calls that 30 seconds.
     */
    private int      _Timeout;
    private String   _Keystore;
    private String   _KeystorePassword;
    
    /**
     * No constructor sets this, so it starts false; only setRefreshScreen changes it.
     */
    private boolean	  _RefreshScreen;

    /**
     * Transient, so it is not written when the object is serialized and is null in a deserialized
     * copy. Package-private, and set only by the copy constructor here.
     */
    transient Object directData;

    /**
     * Leaves every field at its Java default, including _Timeout at 0, unlike the public
     * constructors, which set 30000.
     */
    private CSOCallOptions() 
    {
    }
	
	/**
	 * CSOCallOptions constructor comment.
	 * @param Protocol The method to use for communicating to the remote server
	 * @param LuwType  Used to indicate if this can be used for client or server unit of work
	 * @param AppType  Used to select whether to run in VG or non-VG runtime environment.
	 * @param ParmForm   References either COMMDATA or COMMPTR parm form
	 * @param ConversionTable To override the current byte ordering at generation time.
	 * Note that this has no effect when running dynamic link,
	 * since byte ordering is resolved at run-time
	 * @param Location For the name and or ip address of the server
	 *                 NULL if server is the localhost 
     * @param ServerId String representing the server-id for the call at runtime.
     *                 The entries in the server-id should match those defined
     *                 in the server mnf.dat file.
     * @param LinkageTableName The name of the linkage table specified for the program called.
     *                         If running a direct call this should be the actual entry point to call 
     *                         and not a linkage table name.                   	
     * @param Library The library name on the remote system that contains the program called 
     * @param ExtName The external name for the program called
	 */
	public CSOCallOptions(long Protocol
                        , long LuwType  
						, long AppType
						, long ParmForm 
						, String ConversionTable 
						, String Location	
						, String ServerId
						, String LinkageTableName
						, String Library
						, String ExtName)
	{
		// Delegates to the 14-argument form with user id, password, name server and package all
		// null. That form in turn leaves the gateway location and port null.
		this(Protocol, LuwType, AppType, ParmForm, ConversionTable, Location	
						, ServerId, LinkageTableName, Library, ExtName, null, null, null, null);
	}
    
	/**
	 * CSOCallOptions constructor comment.
     * <p>This constructor supports DCE calls 
	 * @param Protocol The method to use for communicating to the remote server
	 * @param LuwType  Used to indicate if this can be used for client or server unit of work
	 * @param AppType  Used to select whether to run in VG or non-VG runtime environment.
	 * @param ParmForm   References either COMMDATA or COMMPTR parm form
	 * @param ConversionTable To override the current byte ordering at generation time.
	 * Note that this has no effect when running dynamic link,
	 * since byte ordering is resolved at run-time
	 * @param Location For the name and or ip address of the server
	 *                 NULL if server is the localhost 
     * @param ServerId String representing the server-id for the call at runtime.
     *                 The entries in the server-id should match those defined
     *                 in the server mnf.dat file.
     * @param LinkageTableName The name of the linkage table specified for the program called.
     *                         If running a direct call this should be the actual entry point to call 
     *                         and not a linkage table name.                   	
     * @param Library The library name on the remote system that contains the program called 
     * @param ExtName The external name for the program called
	 * @param NameServer DCE specific name server address
     * @param Package DCE specific package name
	 */
	public CSOCallOptions(long Protocol
                        , long LuwType  
						, long AppType
						, long ParmForm 
						, String ConversionTable 
						, String Location	
						, String ServerId
						, String LinkageTableName
						, String Library
						, String ExtName
						, String NameServer
						, String Package)
	{
		// User id and password are null here, not empty strings.
		this(Protocol, LuwType, AppType, ParmForm, ConversionTable, Location	
		     , ServerId, LinkageTableName, Library, ExtName, null, null, NameServer, Package);
	}

	/**
	 * CSOCallOptions constructor comment.
     * <p>This constructor supports ECI calls 
	 * @param Protocol The method to use for communicating to the remote server
	 * @param LuwType  Used to indicate if this can be used for client or server unit of work
	 * @param AppType  Used to select whether to run in VG or non-VG runtime environment.
	 * @param ParmForm   References either COMMDATA or COMMPTR parm form
	 * @param ConversionTable To override the current byte ordering at generation time.
	 * Note that this has no effect when running dynamic link,
	 * since byte ordering is resolved at run-time
	 * @param Location For the name and or ip address of the server
	 *                 NULL if server is the localhost 
     * @param ServerId String representing the server-id for the call at runtime.
     *                 The entries in the server-id should match those defined
     *                 in the server mnf.dat file.
     * @param LinkageTableName The name of the linkage table specified for the program called.
     *                         If running a direct call this should be the actual entry point to call 
     *                         and not a linkage table name.                   	
     * @param Library The library name on the remote system that contains the program called 
     * @param ExtName The external name for the program called
	 * @param UserId User id credential, empty string if not used
	 * @param Password User password credential, empty string if not used
	 * @param NameServer DCE specific name server address
	 */
	public CSOCallOptions(long Protocol
                        , long LuwType  
						, long AppType
						, long ParmForm 
						, String ConversionTable 
						, String Location	
						, String ServerId
						, String LinkageTableName
						, String Library
						, String ExtName
						, String UserId
						, String Password
						, String NameServer)
	{
		// Differs from the DCE form only in the number of trailing strings. With 12 arguments the
		// last two are NameServer and Package; with 13 the last three are UserId, Password and
		// NameServer, so the argument count alone decides what each string means. Package is null
		// here.
		this(Protocol, LuwType, AppType, ParmForm, ConversionTable, Location	
		     , ServerId, LinkageTableName, Library, ExtName, UserId, Password, NameServer, null);
	}

	/**
	 * CSOCallOptions constructor comment.
	 * @param Protocol The method to use for communicating to the remote server
	 * @param LuwType  Used to indicate if this can be used for client or server unit of work
	 * @param AppType  Used to select whether to run in VG or non-VG runtime environment.
	 * @param ParmForm   References either COMMDATA or COMMPTR parm form
	 * @param ConversionTable To override the current byte ordering at generation time.
	 * Note that this has no effect when running dynamic link,
	 * since byte ordering is resolved at run-time
	 * @param Location For the name and or ip address of the server
	 *                 NULL if server is the localhost 
     * @param ServerId String representing the server-id for the call at runtime.
     *                 The entries in the server-id should match those defined
     *                 in the server mnf.dat file.
     * @param LinkageTableName The name of the linkage table specified for the program called.
     *                         If running a direct call this should be the actual entry point to call 
     *                         and not a linkage table name.                   	
     * @param Library The library name on the remote system that contains the program called 
     * @param ExtName The external name for the program called
	 * @param UserId User id credential, empty string if not used
	 * @param Password User password credential, empty string if not used
	 * @param NameServer DCE specific name server address
     * @param Package DCE specific package name
	 */
	public CSOCallOptions(long Protocol
                        , long LuwType  
						, long AppType
						, long ParmForm 
						, String ConversionTable 
						, String Location	
						, String ServerId
						, String LinkageTableName
						, String Library
						, String ExtName
						, String UserId
						, String Password
						, String NameServer
						, String Package)
	{
		// Adds null gateway location and port.
		this(Protocol, LuwType, AppType, ParmForm, ConversionTable, Location	
		     , ServerId, LinkageTableName, Library, ExtName, UserId, Password, NameServer
			 , Package, null, null);
	}

    /**
	 * CSOCallOptions constructor comment.
	 * @param Protocol The method to use for communicating to the remote server
	 * @param LuwType  Used to indicate if this can be used for client or server unit of work
	 * @param AppType  Used to select whether to run in VG or non-VG runtime environment.
	 * @param ParmForm   References either COMMDATA or COMMPTR parm form
	 * @param ConversionTable To override the current byte ordering at generation time.
	 * Note that this has no effect when running dynamic link,
	 * since byte ordering is resolved at run-time
	 * @param Location For the name and or ip address of the server
	 *                 NULL if server is the localhost 
     * @param ServerId String representing the server-id for the call at runtime.
     *                 The entries in the server-id should match those defined
     *                 in the server mnf.dat file.
     * @param LinkageTableName The name of the linkage table specified for the program called.
     *                         If running a direct call this should be the actual entry point to call 
     *                         and not a linkage table name.                   	
     * @param Library The library name on the remote system that contains the program called 
     * @param ExtName The external name for the program called
	 * @param UserId User id credential, empty string if not used
	 * @param Password User password credential, empty string if not used
	 * @param NameServer DCE specific name server address
     * @param Package DCE specific package name
     * @param CtgLocation Location of IBM ECI gateway
     * @param CtgPort CTG Port
	 */
	public CSOCallOptions(long Protocol
                        , long LuwType  
						, long AppType
						, long ParmForm 
						, String ConversionTable 
						, String Location	
						, String ServerId
						, String LinkageTableName
						, String Library
						, String ExtName
						, String UserId
						, String Password
						, String NameServer
						, String Package
                        , String CtgLocation
                        , String CtgPort)
    {
        // Every public constructor ends here. Keystore and keystore password stay null, and the
        // refresh-screen flag stays false.
        _Protocol = Protocol;
        _LuwType = LuwType;
        _AppType = AppType;
        _ParmForm = ParmForm;
        _ConversionTable = ConversionTable;
        _Location = Location;
        _ServerId = ServerId;
        _LinkageTableName = LinkageTableName;
        _Library = Library;
        _ExtName = ExtName;
        _UserId = UserId;
        _Password = Password;
        _NameServer = NameServer;
        _Package = Package;
        _CtgLocation = CtgLocation;
        _CtgPort = CtgPort;
        _Timeout = 30000; // default 30 seconds
	}
    
    /**
     * Create new instance copied from original
     * @param callOptions the original
     */
    CSOCallOptions( CSOCallOptions callOptions ) 
    {
        // Copies field by field. The strings are shared as references, and directData refers to
        // the same object as in the original rather than to a copy of it.
        _Protocol = callOptions._Protocol;
        _LuwType = callOptions._LuwType;
        _AppType = callOptions._AppType;
        _ParmForm = callOptions._ParmForm;
        _ConversionTable = callOptions._ConversionTable;
        _Location = callOptions._Location;
        _ServerId = callOptions._ServerId;
        _LinkageTableName = callOptions._LinkageTableName;
        _Library = callOptions._Library;
        _ExtName = callOptions._ExtName;
        _UserId = callOptions._UserId;
        _Password = callOptions._Password;
        _NameServer = callOptions._NameServer;
        _Package = callOptions._Package;
        _CtgLocation = callOptions._CtgLocation;
        _CtgPort = callOptions._CtgPort;
        _Timeout = callOptions._Timeout;
        _Keystore = callOptions._Keystore;
        _KeystorePassword = callOptions._KeystorePassword;
        directData = callOptions.directData;            
    }

    /**
     * Constructs a CSOCallOptions with default values, bound at run time.
     * <p>The application location string will be set to null.
     * <p>The external name of the application, as well as the library name,
     * will be set to the value of the applName parameter
     * @param applName The external name and library name for the program
     * @param linkageTableName The linkage table name for the program
     */
	public CSOCallOptions(String applName, String linkageTableName) 
    {
		// Runtime-bound defaults: server unit of work, VG run type and COMMDATA parm form, with no
		// conversion table, location, server id or credentials. applName is used as both the
		// library and the external name.
		this( CMST_RUNTIME_BIND
              , CMLUW_SERVER
              , CMLUW_VG
              , CMPF_COMMDATA
              , null
              , null                // Location
              , null                // Server id
              , linkageTableName
              , applName            // library
              , applName            // external name
              , null                // user id
              , null                // password
              , null               // name server
              , null                // package name 
              );
    }
    
	/**
	 * CSOCallOptions constructor comment.
	 * @param applName The external name and library name for the program
	 * @param linkageTableName The linkage table name for the program
	 * @param packageName The package name
	 */
	public CSOCallOptions(String applName, String linkageTableName, String packageName)
	{
		// Same defaults as the two-name constructor, with packageName as the package.
		this( CMST_RUNTIME_BIND
              , CMLUW_SERVER
              , CMLUW_VG
              , CMPF_COMMDATA
              , null
              , null                // Location
              , null                // Server id
              , linkageTableName
              , applName            // library
              , applName            // external name
              , null                // user id
              , null                // password
              , null                // NameServer
              , packageName         // package name 
              );
	}
    
    /**
     * @return the AppType
     */
    public long getAppType() {
        return _AppType;
    }
	
	/**
	 * Depends only on the conversion table name, which is null after the runtime-bind constructors
	 * until it is set.
	 */
	int getByteOrder()
	{
		return CSOUtil.getByteOrder(_ConversionTable);
	}

    /**
     * Fetch the conversion table name
     * @return the conversionTable
     */
    public String getConversionTable() {
        return _ConversionTable;
    }

    /**
     * Select or return the default conversion table for the system
     * @return the default conversion table for the system
     */
    static String getDefaultConversionTableForSystem() {
        // Maps the platform code from CSOUtil to a default table name. Codes 4 and 5 share
        // CSOJ037, and any code outside 1 to 5 falls back to CSOJ1252, the same as code 1.
        switch (CSOUtil.getPlatform())
        {
            case CSOUtil.CSO_PLATFORM_WINDOWS:
                return "CSOJ1252";
            case CSOUtil.CSO_PLATFORM_OS2:
                return "CSOJ437";
            case CSOUtil.CSO_PLATFORM_AIX:
                return "CSOJ850";
            case CSOUtil.CSO_PLATFORM_MVS:
                return "CSOJ037";
            case CSOUtil.CSO_PLATFORM_OS400:
                return "CSOJ037";
            default:
                return "CSOJ1252";
        }        
    }

    /**
     * Fetch the code page of the conversion table
     * @return the code page
     */
    String getEncoding()
    {
        // Derived from the conversion table name on each call, so it follows any later
        // setConversionTable.
        return CSOUtil.getCodePage(_ConversionTable);
    }

    /**
     * @return the ExtName
     */
    public String getExternalName() {
        return _ExtName;
    }

    /**
     * @return the Library
     */
    public String getLibrary() {
        return _Library;
    }

    /**
     * @return the LinkageTableName
     */
    public String getLinkageTableName() {
        return _LinkageTableName;
    }

    /**
     * @return the Location
     */
    public String getLocation() {
        return _Location;
    }

    /**
     * @return the LuwType
     */
    public long getLuwType() {
        return _LuwType;
    }

    /**
     * @return the NameServer
     */
    public String getNameServer() {
        return _NameServer;
    }

    /**
     * @return The default package
     */
    public String getPackage() {
        return _Package;
    }

    /**
     * @return the location of ECI gateway
     */
    public String getCtgLocation() {
        return _CtgLocation;
    }

    /**
     * @return the port of ECI gateway
     */
    public String getCtgPort() {
        return _CtgPort;
    }

    /**
     * @return the ParmForm
     */
    public long getParmForm() {
        return _ParmForm;
    }

    /**
     * @return the Password
     */
    public String getPassword() {
        return _Password;
    }

    /**
     * @return the Protocol
     */
    public long getProtocol() {
        return _Protocol;
    }

    /**
     * @return the ServerID
     */
    public String getServerID() {
        return _ServerId;
    }

    /**
     * Fetch the timeout value
     * @return the timeout value 
     */
    public int getTimeout()
    {
        return _Timeout;
    }

    /**
     * @return the UserId
     */
    public String getUserId() {
        return _UserId;
    }

    /**
     * Set the Conversion Table
     */
    void setConversionTable(String conversionTableName)
    {
        this._ConversionTable = conversionTableName;
    }

    /**
     * After this, getByteOrder and getEncoding pass null to CSOUtil until another table name is
     * set.
     */
    void setConversionTableNull()
    {
        this._ConversionTable = null;
    }

    /**
     * The default is chosen when this runs, not when the object was built.
     */
    void setConversionTableToDefaultForSystem()
    {
        this._ConversionTable = getDefaultConversionTableForSystem();
    }

    /**
     * Set the location of ECI gateway
     * @param newCtgLocation The gateway host name
     */
    void setCtgLocation(String newCtgLocation) {
        _CtgLocation = newCtgLocation;
    }

    /**
     * Set the port of ECI gateway
     * @param newCtgPort The gateway TCP/IP port
     */
    void setCtgPort(String newCtgPort) {
        _CtgPort = newCtgPort;
    }

    /**
     * Set the generated program external name
     * @param applname The CTG external name
     */
    void setExternalName(String applname) {
        _ExtName = applname;
    }

    /**
     * Set the generated program linkage table name
     * @param filename
     */
    void setLinkageTableName(String filename) {
        _LinkageTableName = filename;
    }

    /**
     * Set the Location like for the name and or ip address of the server
     * NULL if server is the localhost.
     * @param location
     */
    void setLocation(String location) {
        _Location = location;
    }

    /**
     * Set the Name Server
	 * @param nameServer
     */
    public void setNameServer(String nameServer) {
        _NameServer = nameServer;
    }

    /**
     * Set the default package
	 * @param aPackage
     */
    public void setPackage(String aPackage) {
        _Package = aPackage;
    }

    /**
	 * @param password
     */
    public void setPassword(String password) {
        _Password = password;
    }

    /**
	 * @param userId
     */
    public void setUserId(String userId) {
        _UserId = userId;
    }

    /**
     * Set the timeout value
     * @param timeout
     */
    public void setTimeout( int timeout )
    {
        // Stored as given with no range check, so 0 or negative values reach whatever reads
        // getTimeout.
        _Timeout = timeout;
    }

    /**
	 * @return the keystore
     */
    public String getKeystore() {
        return _Keystore;
    }

    /**
	 * @return the keystore password
     */
    public String getKeystorePassword() {
        return _KeystorePassword;
    }

    /**
     * No constructor sets the keystore fields, so they start null; the copy constructor carries
     * them over.
     */
    public void setKeystore(String keystore) {
        _Keystore = keystore;
    }

    public void setKeystorePassword(String keystorePassword) {
        _KeystorePassword = keystorePassword;
    }

    public boolean getRefreshScreen() {
        return _RefreshScreen;
    }

    public void setRefreshScreen(boolean refresh) {
        _RefreshScreen = refresh;
    }
}
