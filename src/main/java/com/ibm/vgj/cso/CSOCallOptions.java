package com.ibm.vgj.cso;

import com.ibm.javart.calls.CallOptions;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;

/**
 * The call options for an LUW.
 * This class holds the set of CSO call options.
 * The call options are the options used by the runtime environment to locate
 * and call a remote program.
 */
 
public class CSOCallOptions implements Serializable {
	
	/**
	 * Keep this value fixed. Changing it stops instances serialized earlier from being
	 * deserialized.
	 */
	private static final long serialVersionUID = 70L;

	// Length of the serialized COD structure
	static final int CMCOD_LENGTH = 433;
	/**
	 * This is encoded with the platform default charset. The code-page path encodes _StrucId
	 * itself instead.
	 */
	static final byte CMCOD_STRUC_ID[] = (new String("COD")).getBytes();
	static final long CMCOD_VERSION_4 = 4;
	
	// Defines for Protocol
	public static final long CMST_RUNTIME_BIND = (long)0;
	public static final long CMST_ECI_CM = (long)8; //CICS communication handler
	public static final long CMST_CA400 = (long)9;
	public static final long CMST_APPC_IMS = (long)11; //IMSC via APPC
	public static final long CMST_IMSJ2C = (long)12; //IMSC via JAVA
	public static final long CMST_DCE = (long)13; //Enterprise DCE
	public static final long CMST_DCE_SECURE = (long)14; //Enterprise Secure DCE
	public static final long CMST_PACBASE = (long)15;
	public static final long CMST_DCE_IMS = (long)16;
	public static final long CMST_DCE_CICS = (long)17;
	public static final long CMST_DCE_VM = (long)18; //VM via DCE
	public static final long CMST_TCPIP = (long) 19; // TCP/IP protocol 
	public static final long CMST_LU2 = (long)20; //LUTYPE2 protocol
	public static final long CMST_NPIPES = (long)21; //Named pipes protocol
	public static final long CMST_IPC = (long)22; //Used for inter-process communication on a single machine
	public static final long CMST_DIRECT = (long)23; //Used for calling a Java class in the same JVM
	public static final long CMST_EXCI = (long)24; //CICS EXCI
	public static final long CMST_JAVA400 = (long)25; //JAVA400
	public static final long CMST_CICSJ2C = (long)26;
	public static final long CMST_DISTINCT = (long)27;
	public static final long CMST_ECI_SSL = (long)28; //CICS ECI over SSL
	public static final long CMST_TCPIP_SERVICE = (long)29;  // TCP/IP protocol using CSO service
	public static final long CMST_DEBUG = (long)747;    // Debugging

	// LuwType (ApplicationRole)
	public static final long CMLUW_CLIENT = (long)0x00;
	public static final long CMLUW_SERVER = (long)0x01;

	// AppType (EnvType)
	public static final long CMLUW_VG = (long)0x00;
	public static final long CMLUW_NONVG = (long)0x01;
	public static final long CMLUW_ITF = (long)0x02;
	public static final long CMLUW_VGJAVA = (long)0x03;
	public static final long CMLUW_MQSERIES = (long)100;
	
	// ParamForm
	public static final long CMPF_COMMPTR = (long)0x00;
	public static final long CMPF_COMMDATA = (long)0x01;

	// Private data members
	private String _StrucId       = "COD";   // Byte - Structure Id
	private long _Version       = CMCOD_VERSION_4;	// Long - Structure Version
	private long _Protocol      = CMST_RUNTIME_BIND;	// Long - Communications Protocol type
	private long _LuwType       = CMLUW_SERVER;	// Long - Specifies the ROLE of pgm calling
	private long _AppType       = CMLUW_VG;		// Long - Application type
	private long _ParmForm      = CMPF_COMMPTR;// Long - Parameter Form
	private String _ConversionTable = "NONE";   // Char(8) - Name of code conversion table
	private String _Location         = null;	// Char(20) - Location of program being called
	private String _ServerId         = null;	// Char(20) - Server program ID
	private String _LinkageTableName = null;	// Char(80) - Name of Linkage entry table
	private String _Library          = null;	// Char(20) - Name of compiled program library
	private String _ExtName          = null;	// Char(40) - External Name
	private String _UserId         = null;	// Char(20)  - ID for connecting to host
	private String _Password          = null;	// Char(20) - Password for connecting to host
	private String _NameServer       = null;	// Char(80) - Name Server location
	private String _Package       = null;	// Char(100) - Package
	private String _CtgLocation    = null;	// CICS Transaction Gateway location (URL or IP address)
	private String _CtgPort    = null;	// CICS Transaction Gateway ECI port number
	private boolean _FromGUI = false; // Call options from GUI config file 
	private Object _GSSCredential = null;
	
	private String _Keystore;
	private String _KeystorePassword;
	private String _WrapperJndiPrefix;
	
	/**
	 * Copyright
	 */
	public static final String COPYRIGHT = "(C) Copyright Example Corp. 1999, 2004";
	
	/**
	 * This is filled in by toCallOptions and is null until the first call.
	 */
	private CallOptions options; 

private CSOCallOptions() {
		
}

public CSOCallOptions(String extName,
	int program_type,
	int parm_form,
	String pkg,
	String conversion_table,
	String keystore,
	String keystorePW,
	String ctg_loc,
	String ctg_port,
	String library, 
	String location,
	int luw_type, 
	int app_type, 
	String server, 
	String nameserver,
	String wrapperJndiPrefix,
	String linkageTableName,
	int protocol) 
{
	_ExtName = extName;

	_Package = pkg;
	_ConversionTable = conversion_table;
	_Keystore = keystore;
	_KeystorePassword = keystorePW;
	_CtgLocation = ctg_loc;
	_CtgPort = ctg_port;
	_Library = library;
	_Location = location;
	_ServerId = server;
	_NameServer = nameserver;
	_LinkageTableName = linkageTableName;
	_WrapperJndiPrefix = wrapperJndiPrefix;
	
	// The int codes differ from the CM constants. parm_form 2 means COMMDATA and anything else
	// means COMMPTR. luw_type 1 means server and anything else means client. app_type 1 means
	// NONVG, and every other value, including ITF and VGJAVA codes, becomes VG.
	_ParmForm = parm_form == 2 ? CMPF_COMMDATA : CMPF_COMMPTR;
	_LuwType = luw_type == 1 ? CMLUW_SERVER : CMLUW_CLIENT;
	_AppType = app_type == 1 ? CMLUW_NONVG : CMLUW_VG;
	// Only the protocols listed here are kept. Any other value, for example CMST_DCE (13) or
	// CMST_CA400 (9), is stored as CMST_RUNTIME_BIND.
	switch(protocol) {  
		case (int) CMST_TCPIP:
			_Protocol = CMST_TCPIP;
			break;
		case (int) CMST_APPC_IMS:
			_Protocol = CMST_APPC_IMS;
			break;
		case (int) CMST_ECI_CM:
			_Protocol = CMST_ECI_CM;
			break;
		case (int) CMST_IMSJ2C:
			_Protocol = CMST_IMSJ2C;
			break;
		case (int) CMST_JAVA400:
			_Protocol = CMST_JAVA400;
			break;
		case (int) CMST_DIRECT:
			_Protocol = CMST_DIRECT;
			break;
		case (int) CMST_DEBUG:
			_Protocol = CMST_DEBUG;
			break;
		case (int) CMST_CICSJ2C:
			_Protocol = CMST_CICSJ2C;
			break;
		case (int) CMST_DISTINCT:
			_Protocol = CMST_DISTINCT;
			break;
		case (int) CMST_ECI_SSL:
			_Protocol = CMST_ECI_SSL;
			break;
		case (int) CMST_TCPIP_SERVICE:
			_Protocol = CMST_TCPIP_SERVICE;
			break;
		default:
			_Protocol = CMST_RUNTIME_BIND;
	}
}

/**
	 * Constructor that reads the options from a serialized COD structure.
	 */
public CSOCallOptions(byte[] cod_byte, int byteOrder) {
	_StrucId           = new String(cod_byte,0,3);
	_Version           = CSOIntConverter.longFrom4Bytes(cod_byte,4,byteOrder);
	_Protocol          = CSOIntConverter.longFrom4Bytes(cod_byte,8,byteOrder);
	_LuwType           = CSOIntConverter.longFrom4Bytes(cod_byte,12,byteOrder);
	_AppType           = CSOIntConverter.longFrom4Bytes(cod_byte,16,byteOrder);
	_ParmForm          = CSOIntConverter.longFrom4Bytes(cod_byte,20,byteOrder);
	// Nine bytes are read, 24 through 32, so an 8-character table name plus its NUL fits before
	// the location field at 33.
	_ConversionTable   = new String(cod_byte,24,9);
	_Location          = new String(cod_byte,33,20);
	_ServerId 		   = new String(cod_byte,53,20);
	_LinkageTableName  = new String(cod_byte,73,80);
	_Library           = new String(cod_byte,153,20);
	_ExtName           = new String(cod_byte,173,40); 
	_UserId          = new String(cod_byte,213,20); 
	_Password          = new String(cod_byte,233,20); 
	_NameServer        = new String(cod_byte,253,80);
	_Package        = new String(cod_byte,333,100);
	int index;	
	// Every text field must contain a NUL within its width. Otherwise indexOf returns -1 and
	// substring(0, -1) throws StringIndexOutOfBoundsException. The code-page constructor below
	// keeps the whole field instead.
	index = _ConversionTable.indexOf(0);
	_ConversionTable = _ConversionTable.substring(0,index);
	index = _Location.indexOf(0);
	_Location = _Location.substring(0,index);
	index = _ServerId.indexOf(0);
	_ServerId = _ServerId.substring(0,index);
	index = _LinkageTableName.indexOf(0);
	_LinkageTableName = _LinkageTableName.substring(0,index);
	index = _Library.indexOf(0);
	_Library = _Library.substring(0,index);
	index = _ExtName.indexOf(0);
	_ExtName = _ExtName.substring(0,index);
	index = _UserId.indexOf(0);
	_UserId = _UserId.substring(0,index);
	index = _Password.indexOf(0);
	_Password = _Password.substring(0,index);
	index = _NameServer.indexOf(0);
	_NameServer = _NameServer.substring(0,index);
	index = _Package.indexOf(0);
	_Package = _Package.substring(0,index);
}

/**
	 * Constructor that reads the options from a serialized COD structure
	 * whose text is in the given code page.
	 */
CSOCallOptions(byte[] cod_byte, int byteOrder, String codePage) {
	try {
	_StrucId           = new String(cod_byte,0,3,codePage);
	_Version           = CSOIntConverter.longFrom4Bytes(cod_byte,4,byteOrder);
	_Protocol          = CSOIntConverter.longFrom4Bytes(cod_byte,8,byteOrder);
	_LuwType           = CSOIntConverter.longFrom4Bytes(cod_byte,12,byteOrder);
	_AppType           = CSOIntConverter.longFrom4Bytes(cod_byte,16,byteOrder);
	_ParmForm          = CSOIntConverter.longFrom4Bytes(cod_byte,20,byteOrder);

	_ConversionTable   = new String(cod_byte,24,9,codePage);
	_Location          = new String(cod_byte,33,20,codePage);
	_ServerId 		   = new String(cod_byte,53,20,codePage);
	_LinkageTableName  = new String(cod_byte,73,80,codePage);
	_Library           = new String(cod_byte,153,20,codePage);
	_ExtName           = new String(cod_byte,173,40,codePage); 
	_UserId          = new String(cod_byte,213,20,codePage); 
	_Password          = new String(cod_byte,233,20,codePage); 
	_NameServer        = new String(cod_byte,253,80,codePage);
	_Package        = new String(cod_byte,333,100,codePage);
	}
	catch (UnsupportedEncodingException e) {
		
	}
	// Cut each field at its terminating NUL; keep the whole field when there is none
	int index;
	index = _ConversionTable.indexOf(0);
	_ConversionTable = _ConversionTable.substring(0,index < 0 ? _ConversionTable.length() : index);
	index = _Location.indexOf(0);
	_Location = _Location.substring(0,index < 0 ? _Location.length() : index);
	index = _ServerId.indexOf(0);
	_ServerId = _ServerId.substring(0,index < 0 ? _ServerId.length() : index);
	index = _LinkageTableName.indexOf(0);
	_LinkageTableName = _LinkageTableName.substring(0,index < 0 ? _LinkageTableName.length() : index);
	index = _Library.indexOf(0);
	_Library = _Library.substring(0,index < 0 ? _Library.length() : index);
	index = _ExtName.indexOf(0);
	_ExtName = _ExtName.substring(0,index < 0 ? _ExtName.length() : index);
	index = _UserId.indexOf(0);
	_UserId = _UserId.substring(0,index < 0 ? _UserId.length() : index);
	index = _Password.indexOf(0);
	_Password = _Password.substring(0,index < 0 ? _Password.length() : index);
	index = _NameServer.indexOf(0);
	_NameServer = _NameServer.substring(0,index);
	index = _Package.indexOf(0);
	_Package = _Package.substring(0,index < 0 ? _Package.length() : index);
}

/**
	 * Constructor to create an instance of a CSOCallOptions object.
	 * 
	 * @param iProtocol
	 *            the protocol to use for communications.
	 *            Use only one of the CMST values.
	 * 
	 * @param iLuwType
	 *            the luw Type
	 * 			  Use only one of the CMLUW values.
	 * 
	 * @param iAppType
	 * 			  the application Type
	 * 		      Use only one of the CMLUW values.
	 * 
	 * @param iParmForm
	 *            the parameter Form.
	 *            Use only one of the CMPF values.            
	 * 
	 * @param cmConv
	 *            the name of the code conversion table.
	 * 
	 * @param cmLocation
	 *            the host or IP address of the server.
	 * 
	 * @param cmServerId
	 *            the server ID.
	 * 
	 * @param cmLET
	 *            the name of the linkage entry table.
	 * 
	 * @param cmLibrary
	 *            the name of the host library.
	 * 
	 * @param cmExtName
	 *            the external program name.
	 * 
	 * @see CallOptions
	 * 
	 */
		
	public CSOCallOptions( long iProtocol, long iLuwType, long iAppType,
                 long iParmForm, String cmConv, String cmLocation,
                 String cmServerId, String cmLET, String cmLibrary, 
                 String cmExtName) {
	 	this(iProtocol, iLuwType, iAppType,
			  iParmForm, cmConv, cmLocation,
			  cmServerId, cmLET, cmLibrary, 
			  cmExtName, null, null, null, null);

	}
	
	public CSOCallOptions( long iProtocol, long iLuwType, long iAppType,
            long iParmForm, String cmConv, String cmLocation,
            String cmServerId, String cmLET, String cmLibrary, 
            String cmExtName,
            String cmCtgLocation,
            String cmCtgPort) {
	
		this(iProtocol, iLuwType, iAppType,
			  iParmForm, cmConv, cmLocation,
			  cmServerId, cmLET, cmLibrary, 
			  cmExtName, null, null, null, null, cmCtgLocation, cmCtgPort);

	}
	
	public CSOCallOptions( long iProtocol, long iLuwType, long iAppType,
            long iParmForm, String cmConv, String cmLocation,
            String cmServerId, String cmLET, String cmLibrary, 
            String cmExtName,
            String cmUserId, String cmPassword,
            String cmNameServer) {
		
		this(iProtocol, iLuwType, iAppType,
			  iParmForm, cmConv, cmLocation,
			  cmServerId, cmLET, cmLibrary, 
			  cmExtName, cmUserId, cmPassword, cmNameServer, null);
		}
	
	public CSOCallOptions( long iProtocol, long iLuwType, long iAppType,
            long iParmForm, String cmConv, String cmLocation,
            String cmServerId, String cmLET, String cmLibrary, 
            String cmExtName,
            String cmUserId, String cmPassword,
            String cmNameServer, String cmPackage) {
		
		this(iProtocol, iLuwType, iAppType,
			  iParmForm, cmConv, cmLocation,
			  cmServerId, cmLET, cmLibrary, 
			  cmExtName, cmUserId, cmPassword,
				cmNameServer, cmPackage, null, null);
	}

public CSOCallOptions( long iProtocol, long iLuwType, long iAppType,
                long iParmForm, String cmConv, String cmLocation,
                String cmServerId, String cmLET, String cmLibrary, 
                String cmExtName,
                String cmUserId, String cmPassword,
                String cmNameServer, String cmPackage,
                String cmCtgLocation,
                String cmCtgPort) {
          
	// The structure id and version keep their field defaults, "COD" and 4. The keystore values and
	// wrapper JNDI prefix stay null.
	_Protocol = iProtocol;
	_LuwType = iLuwType;
	_AppType = iAppType;
	_ParmForm = iParmForm;
	_ConversionTable = cmConv;
	_Location = cmLocation;
	_ServerId = cmServerId;
	_LinkageTableName = cmLET; 
	_Library = cmLibrary;
	_ExtName = cmExtName;
	_UserId = cmUserId;
	_Password = cmPassword;
	_NameServer = cmNameServer;
	_Package = cmPackage;
	_CtgLocation = cmCtgLocation;
	_CtgPort = cmCtgPort;
}
	
/**
 * Keystore, keystore password, wrapper JNDI prefix and the cached CallOptions are not copied. They
 * stay null, so the copy builds its own CallOptions, without those three values, on first
 * toCallOptions.
 */
CSOCallOptions(CSOCallOptions other) {
	this._StrucId = other._StrucId;
	this._Version = other._Version;
	this._Protocol = other._Protocol;
	this._LuwType = other._LuwType;
	this._AppType = other._AppType;
	this._ParmForm = other._ParmForm;
	this._ConversionTable = other._ConversionTable;
	this._Location = other._Location;
	this._ServerId = other._ServerId;
	this._LinkageTableName = other._LinkageTableName;
	this._Library = other._Library;
	this._ExtName = other._ExtName;
	this._UserId = other._UserId;
	this._Password = other._Password;
	this._NameServer = other._NameServer;
	this._Package = other._Package;
	this._CtgLocation = other._CtgLocation;
	this._CtgPort = other._CtgPort;
	this._GSSCredential = other._GSSCredential;
	this._FromGUI = other._FromGUI;
}

	/**
	 * This constructor handles ITF calls
	 * 
	 * @param library
	 *            The name of the library
	 * @param LET
	 *            The name of the Linkage Entry Table
	 */
	public CSOCallOptions(String library, String LET) {
		
		// For these calls the library name is used as both the library and the external program
		// name, with server role, VG type and COMMDATA parameters.
		this(CSOCallOptions.CMST_RUNTIME_BIND, CSOCallOptions.CMLUW_SERVER, // server
				CSOCallOptions.CMLUW_VG, // VG program type
				CSOCallOptions.CMPF_COMMDATA, // ParmForm
				null, // conversion
				null, // cmLocation
				null, // cmServerId
				LET, // LET name
				library, // library
				library, // extName
				null, null, null, null);
	 }
	 
	 long getAppType() {
	 	return _AppType;
	 }
	 
	 /**
	  * The byte order comes from the conversion table name, so changing the table can change how
	  * the numeric fields are written.
	  */
	 int getByteOrder(){
	 	return CSOUtil.getByteOrder(_ConversionTable);
	 }
	
	byte[] getBytes(int byteOrder) 
	{
		// The structure is a fixed 433-byte block (CMCOD_LENGTH). The 3-byte id and a NUL take
		// 0-3, five 4-byte numbers take 4-23, and then come NUL-terminated text fields at fixed
		// offsets: conversion table 24 (9 bytes), location 33 (20), server id 53 (20), linkage
		// table 73 (80), library 153 (20), external name 173 (40), user id 213 (20), password 233
		// (20), name server 253 (80) and package 333 (100). 333 + 100 = 433 ends the block. Both
		// constructors that read a COD block use these same offsets.
		final int _iLen = CMCOD_LENGTH;
		byte[] dst_byte = (byte[])null;
			
		// Now allocate destination for the new byte string and initialize
		dst_byte = new byte[_iLen];
			
		byte[] byteStrucId = _StrucId.getBytes();
		// The id must encode to at least 3 bytes, or arraycopy throws. The default "COD" meets
		// this.
		System.arraycopy(byteStrucId,0,dst_byte,0,3);
		dst_byte[3] = 0x00;
		
		System.arraycopy(CSOIntConverter.get4Bytes(_Version,byteOrder),0,dst_byte,4,4);
		System.arraycopy(CSOIntConverter.get4Bytes(_Protocol,byteOrder),0,dst_byte,8,4);
		System.arraycopy(CSOIntConverter.get4Bytes(_LuwType,byteOrder),0,dst_byte,12,4);
		System.arraycopy(CSOIntConverter.get4Bytes(_AppType,byteOrder),0,dst_byte,16,4);
		System.arraycopy(CSOIntConverter.get4Bytes(_ParmForm,byteOrder),0,dst_byte,20,4);

		byte[] temp_byte;	
		if(_ConversionTable != null && !_ConversionTable.equals("")) {
			temp_byte = _ConversionTable.getBytes();
			// The encoded value must be shorter than its field so the NUL stays inside it. For
			// example, a 9-byte table name would put its NUL at 33, the first byte of the location
			// field. A 100-byte package would write index 433 and throw
			// ArrayIndexOutOfBoundsException. Bytes after the NUL stay zero from the allocation,
			// which pads each field.
			System.arraycopy(temp_byte,0,dst_byte,24,temp_byte.length);
			dst_byte[24+temp_byte.length] = 0x00;
		}
		else {
			dst_byte[24]=0x00;
		}
		if(_Location != null && !_Location.equals("")) {
			temp_byte = _Location.getBytes();
			System.arraycopy(temp_byte,0,dst_byte,33,temp_byte.length);
			dst_byte[33+temp_byte.length] = 0x00;
		}
		else {
			dst_byte[33]=0x00;
		}
		if(_ServerId != null && !_ServerId.equals("")) {
			temp_byte = _ServerId.getBytes();
			System.arraycopy(temp_byte,0,dst_byte,53,temp_byte.length);
			dst_byte[53+temp_byte.length] = 0x00;
		}
		else {
			dst_byte[53]=0x00;
		}
		if(_LinkageTableName != null && !_LinkageTableName.equals("")) {
			temp_byte = _LinkageTableName.getBytes();
			System.arraycopy(temp_byte,0,dst_byte,73,temp_byte.length);
			dst_byte[73+temp_byte.length] = 0x00;
		}
		else {
			dst_byte[73]=0x00;
		}
		if(_Library != null && !_Library.equals("")) {
			temp_byte = _Library.getBytes();
			System.arraycopy(temp_byte,0,dst_byte,153,temp_byte.length);
			dst_byte[153+temp_byte.length] = 0x00;
		}
		else {
			dst_byte[153]=0x00;
		}
		if(_ExtName != null && !_ExtName.equals("")) {
			temp_byte = _ExtName.getBytes();
			System.arraycopy(temp_byte,0,dst_byte,173,temp_byte.length);
			dst_byte[173+temp_byte.length] = 0x00;
		}
		else {
			dst_byte[173]=0x00;
		}
		if(_UserId != null && !_UserId.equals("")) {
			temp_byte = _UserId.getBytes();
			System.arraycopy(temp_byte,0,dst_byte,213,temp_byte.length);
			dst_byte[213+temp_byte.length] = 0x00;
		}
		else {
			dst_byte[213]=0x00;
		}
		if(_Password != null && !_Password.equals("")) {
			temp_byte = _Password.getBytes();
			System.arraycopy(temp_byte,0,dst_byte,233,temp_byte.length);
			dst_byte[233+temp_byte.length] = 0x00;
		}
		else {
			dst_byte[233]=0x00;
		}
		if(_NameServer != null && !_NameServer.equals("")) {
			temp_byte = _NameServer.getBytes();
			System.arraycopy(temp_byte,0,dst_byte,253,temp_byte.length);
			dst_byte[253+temp_byte.length] = 0x00;
		}
		else {
			dst_byte[253]=0x00;
		}
		if(_Package != null && !_Package.equals("")) {
			temp_byte = _Package.getBytes();
			System.arraycopy(temp_byte,0,dst_byte,333,temp_byte.length);
			dst_byte[333+temp_byte.length] = 0x00;
		}
		else {
			dst_byte[333]=0x00;
		}
		return dst_byte;
	}
	
	byte[] getBytes(int byteOrder, String codePage) 
	{
		final int _iLen = CMCOD_LENGTH;
		byte[] dst_byte = (byte[])null;
		// The id is the first value encoded in the code page. If the code page is unsupported, the
		// exception is printed and the caller receives the 433-byte array with nothing written
		// into it, not an exception.
		try {	
			// Now allocate destination for the new byte string and initialize
			dst_byte = new byte[_iLen];
				
			byte[] byteStrucId = _StrucId.getBytes(codePage);
			System.arraycopy(byteStrucId,0,dst_byte,0,3);
			dst_byte[3] = 0x00;
			
			System.arraycopy(CSOIntConverter.get4Bytes(_Version,byteOrder),0,dst_byte,4,4);
			System.arraycopy(CSOIntConverter.get4Bytes(_Protocol,byteOrder),0,dst_byte,8,4);
			System.arraycopy(CSOIntConverter.get4Bytes(_LuwType,byteOrder),0,dst_byte,12,4);
			System.arraycopy(CSOIntConverter.get4Bytes(_AppType,byteOrder),0,dst_byte,16,4);
			System.arraycopy(CSOIntConverter.get4Bytes(_ParmForm,byteOrder),0,dst_byte,20,4);
	
			byte[] temp_byte;
			if(_ConversionTable != null && !_ConversionTable.equals("")) {	
				temp_byte = _ConversionTable.getBytes(codePage);
				System.arraycopy(temp_byte,0,dst_byte,24,temp_byte.length);
				dst_byte[24+temp_byte.length] = 0x00;
			}
			else {
				dst_byte[24]=0x00;
			}
			if(_Location != null && !_Location.equals("")) {
				temp_byte = _Location.getBytes(codePage);
				System.arraycopy(temp_byte,0,dst_byte,33,temp_byte.length);
				dst_byte[33+temp_byte.length] = 0x00;
			}
			else {	
				dst_byte[33]=0x00;
			}
			if(_ServerId != null && !_ServerId.equals("")) {
				temp_byte = _ServerId.getBytes(codePage);
				System.arraycopy(temp_byte,0,dst_byte,53,temp_byte.length);
				dst_byte[53+temp_byte.length] = 0x00;
			}
			else {
				dst_byte[53]=0x00;
			}
			if(_LinkageTableName != null && !_LinkageTableName.equals("")) {
				temp_byte = _LinkageTableName.getBytes(codePage);
				System.arraycopy(temp_byte,0,dst_byte,73,temp_byte.length);
				dst_byte[73+temp_byte.length] = 0x00;
			}
			else {	
				dst_byte[73]=0x00;
			}
			if(_Library != null && !_Library.equals("")) {
				temp_byte = _Library.getBytes(codePage);
				System.arraycopy(temp_byte,0,dst_byte,153,temp_byte.length);
				dst_byte[153+temp_byte.length] = 0x00;
			}
			else {
				dst_byte[153]=0x00;
			}
			if(_ExtName != null && !_ExtName.equals("")) {
				temp_byte = _ExtName.getBytes(codePage);
				System.arraycopy(temp_byte,0,dst_byte,173,temp_byte.length);
				dst_byte[173+temp_byte.length] = 0x00;
			}
			else {	
				dst_byte[173]=0x00;
			}
			if(_UserId != null && !_UserId.equals("")) {
				temp_byte = _UserId.getBytes(codePage);
				System.arraycopy(temp_byte,0,dst_byte,213,temp_byte.length);
				dst_byte[213+temp_byte.length] = 0x00;
			}
			else {
				dst_byte[213]=0x00;
			}
			if(_Password != null && !_Password.equals("")) {
				temp_byte = _Password.getBytes(codePage);
				System.arraycopy(temp_byte,0,dst_byte,233,temp_byte.length);
				dst_byte[233+temp_byte.length] = 0x00;
			}
			else {
				dst_byte[233]=0x00;
			}
			if(_NameServer != null && !_NameServer.equals("")) {
				temp_byte = _NameServer.getBytes(codePage);
				System.arraycopy(temp_byte,0,dst_byte,253,temp_byte.length);
				dst_byte[253+temp_byte.length] = 0x00;
			}
			else {
				dst_byte[253]=0x00;
			}
			if(_Package != null && !_Package.equals("")) {
				temp_byte = _Package.getBytes(codePage);
				System.arraycopy(temp_byte,0,dst_byte,333,temp_byte.length);
				dst_byte[333+temp_byte.length] = 0x00;
			}
			else {
				dst_byte[333]=0x00;
			}
		}
		catch (UnsupportedEncodingException e) {
			System.out.println(e.getMessage());
			e.printStackTrace();
		}
		return dst_byte;
	}

	/**
	 * Returns conversion table
	 */
	String getConversionTable() {
		return _ConversionTable;
	}
	
	static String getCSOHeaderConversionTable(int clientplatform, int serverplatform)
	{
	    // Equal client and server platforms need no table and get "". Platforms 0 and 1 call each
	    // other with "BINARY", and either one calling platform 2 uses "ELACNENU". Client 2, and
	    // any code outside 0-2, always gets "". For example, (0, 1) gives "BINARY" and (2, 0)
	    // gives "".
	    switch(clientplatform)
	    {
		case 0:
		    switch(serverplatform)
		    {
		    case 0:
			return "";

		    case 1:
			return "BINARY";

		    case 2:
			return "ELACNENU";

		    default:
			return "";
		    }

		case 1:
		    switch(serverplatform)
		    {
		    case 0:
			return "BINARY";

		    case 1:
			return "";

		    case 2:
			return "ELACNENU";

		    default:
			return "";
		    }

		case 2:
		    switch(serverplatform)
		    {

		    case 2:
			return "";

		    default:
			return "";
		    }

		default:
		    return "";
	    }
    }
	
	/**
	 * Returns Location of CICS Transaction Gateway (URL or IP address)
	 */
	String getCtgLocation() {
		return _CtgLocation;
	}
	
	/**
	 * Returns ECI Port for CICS transaction gateway
	 */
	String getCtgPort() {
		return _CtgPort;
	}

	static String getDefaultConversionTableForSystem()
	{
		// Platforms 4 and 5 share one table. An unknown platform code gets the same table as
		// platform 1.
		switch(CSOUtil.getPlatform()) {
			case CSOUtil.CSO_PLATFORM_WINDOWS:
			return "CSOI1252";

			case CSOUtil.CSO_PLATFORM_OS2:
			return "CSOI437";

			case CSOUtil.CSO_PLATFORM_AIX:
			return "CSOX850";

			case CSOUtil.CSO_PLATFORM_MVS:
			return "CSOE037";

			case CSOUtil.CSO_PLATFORM_OS400:
			return "CSOE037";

			default:
			return "CSOI1252";
		}
	}
	
	/**
	 * Returns codepage
	 */
	String getEncoding() {
		// The code page comes from the conversion table name, in the same way as the byte order.
		return CSOUtil.getCodePage(_ConversionTable);
	}
	
	/**
	 * Returns external name of the program being called
	 * 
	 * @return - ExtName value
	 */
	public String getExternalName() {
		return _ExtName;
	}
	
	public Object getGSSCredential() {
		return _GSSCredential;
	}
	
	public String getKeystore() {
		return _Keystore;
	}
	
	public String getKeystorePassword() {
		return _KeystorePassword;
	}
	
	/**
	 * Returns host library of the program being called
	 * 
	 * @return - Library value
	 */
	public String getLibrary() {
		return _Library;
	}
	
	/**
	 * Returns LET name of the program being called
	 * 
	 * @return - LET name value
	 */
	String getLinkageTableName() {
		return _LinkageTableName;
	}
	
	/**
	 * Returns location of the host program being called
	 */
	String getLocation() {
		return _Location;
	}
	
	long getLuwType() {
		return _LuwType;
	}
	
	/**
	 * Returns user's name server.
	 */
	public String getNameServer() {
		return _NameServer;
	}
	
	/**
	 * Returns package name
	 */
	public String getPackage() {
		return _Package;	
	}

	long getParmForm() {
		return _ParmForm;
	}
		
	/**
	 * Returns password for connecting to the host
	 * @return Password
	 */
	public String getPassword() {
		return _Password;
	}

    long getProtocol() {
		return _Protocol;
	}
			
    /**
	 * Returns server ID
	 */
	String getServerID() {
		return _ServerId;
	}
	
    /**
	 * Returns user ID for connecting to the host
	 */
	public String getUserId() {
		return _UserId;
	}
	
	/**
	 * Return true if this callOptions object was created from the
	 * user configuration file.
	 *
	 */
	public boolean isFromGUI() {
		return _FromGUI;
	}

	/**
	 * Sets conversion table name.
	 *  
	 * @param conversionTable
	 * 	            the name of the conversion table.
	 */
	void setConversionTable(String conversionTable) {
		_ConversionTable = conversionTable;
	}

	/**
	 * Sets the conversion table to null
	 *  
	 */
  void setConversionTableNull() {
		// A null table is written as an empty field, with only a NUL at offset 24, by getBytes.
		_ConversionTable = null;
	}	
	
	/**
	 * Sets the conversion table to the default value for the current system
	 *  
	 */
	void setConversionTableToDefaultForSystem() {
		// The value depends on CSOUtil.getPlatform at the time of this call, not at construction.
		_ConversionTable = getDefaultConversionTableForSystem();
	}
	
	/**
	 * Sets CTG Location
	 *  
	 * @param ctgLocation
	 * 	            the Location of the CICS Transaction Gateway
	 */
	void setCtgLocation(String ctgLocation) {
		_CtgLocation = ctgLocation;
	}
	
	/**
	 * Sets CTG ECI Port 
	 *  
	 * @param ctgPort
	 * 	            the ECI Port
	 */
	void setCtgPort(String ctgPort) {
		_CtgPort = ctgPort;
	}
	
	/**
	 * Sets external name of the program being called
	 * 
	 * @param extName
	 * 		The external name of the program being called
	 */
	void setExternalName(String extName) {
		_ExtName = extName;
	}
	
	/**
	 * Set a flag indicating that this callOptions object was 
	 * created from the user configuration file.
	 * @param fromGUI
	 */
	public void setFromGUI(boolean fromGUI) {
		_FromGUI = fromGUI;
	}
	
	public void setGSSCredential(Object gssCredential) {
		_GSSCredential = gssCredential;
	}
	
	/**
	 * Sets linkage table of the program being called
	 * 
	 * @param linkageTableName
	 * 		The name of the linkage entry table
	 */
	void setLinkageTableName(String linkageTableName) {
		_LinkageTableName = linkageTableName;
	}
	
	/**
	 * Sets location of the program being called
	 * 
	 * @param location
	 * 		The location (host or IP address) of the program being called
	 */
	void setLocation(String location) {
		_Location = location;
	}
	
	/**
	 * Sets name server.
	 * @param nameServer
	 */
	public void setNameServer(String nameServer) {
		_NameServer = nameServer;
		// Once the CallOptions exists, the new value is forwarded to it so that the cached object
		// does not go stale. The same applies to the password, user id and wrapper JNDI prefix
		// setters.
		if (options != null)
			options.setNameServer(_NameServer);
	}

	/**
	 * Sets package of the program being called
	 * 
	 * @param pkg
	 * 		The name of the package.
	 */
	void setPackage(String pkg) {
		_Package = pkg;
	}
	
	/**
	 * Sets password.
	 * @param password
	 */
	public void setPassword(String password) {
		_Password = password;
		if (options != null)
			options.setPassword(_Password);
	}
	
	/**
	 * Sets userId.
	 * @param userId
	 */
	public void setUserId(String userId) {
		_UserId = userId;
		if (options != null)
			options.setUserId(_UserId);
	}

	public String getWrapperJndiPrefix() {
		return _WrapperJndiPrefix;
	}

	public void setWrapperJndiPrefix(String wrapperJndiPrefix) {
		_WrapperJndiPrefix = wrapperJndiPrefix;
		if (options != null)
			options.setWrapperJndiPrefix(_WrapperJndiPrefix);
	}

	/**
	 *  Returns the equivalent CallOptions, creating them on first use.
	 */
	
	public CallOptions toCallOptions() {
		// The CallOptions is built once and cached. Only setNameServer, setPassword, setUserId and
		// setWrapperJndiPrefix push later changes into it, so values changed through the other
		// setters after the first call are not seen by the cached object.
		if (options == null) {
			String extName = getExternalName();
			String pkg = getPackage();
			String conversionTable = getConversionTable();
			String keystore = getKeystore();
			String keystorePassword = getKeystorePassword();
			String ctgLocation = getCtgLocation();
			String ctgPort = getCtgPort();
			String library = getLibrary();
			String location = getLocation();
			String serverID = getServerID();
			String nameServer = getNameServer();
			String let = getLinkageTableName();
			String wrapperJndiPrefix = getWrapperJndiPrefix();
			// This inverts the int-code constructor: COMMDATA gives 2 and COMMPTR gives 1, and the
			// constructor reads 1 back as COMMPTR. A server gives 1 and a client gives 0.
			int parmForm =
				getParmForm() == CMPF_COMMDATA
					? 2
					: 1;
			int luwType =
				getLuwType() == CMLUW_SERVER
					? 1
					: 0;
			long appType = getAppType();
			// Only NONVG yields env type 1. VG, ITF, VGJAVA and MQSERIES all yield 0.
			int envType =
				(appType == CMLUW_NONVG)
						|| (appType == CMLUW_NONVG)
					? 1
					: 0;
			// Protocols outside the switch, such as CMST_DCE or CMST_LU2, are passed as 0, the
			// value of CMST_RUNTIME_BIND. The listed set matches the int-code constructor, so a
			// protocol round-trips through both.
			int protocol = 0; // default
			switch ((int) getProtocol()) {
				case (int) CMST_ECI_SSL :
					protocol = (int) CMST_ECI_SSL;
					break;
				case (int) CMST_CICSJ2C :
					protocol = (int) CMST_CICSJ2C;
					break;
				case (int) CMST_ECI_CM :
					protocol = (int) CMST_ECI_CM;
					break;
				case (int) CMST_APPC_IMS :
					protocol = (int) CMST_APPC_IMS;
					break;
				case (int) CMST_IMSJ2C :
					protocol = (int) CMST_IMSJ2C;
					break;
				case (int) CMST_DISTINCT :
					protocol = (int) CMST_DISTINCT;
					break;
				case (int) CMST_TCPIP :
					protocol = (int) CMST_TCPIP;
					break;	
				case (int) CMST_TCPIP_SERVICE :
					protocol = (int) CMST_TCPIP_SERVICE;
					break;	
				case (int) CMST_DEBUG :
					protocol = (int) CMST_DEBUG;
					break;
				case (int) CMST_DIRECT :
					protocol = (int) CMST_DIRECT;
					break;
				case (int) CMST_JAVA400 :
					protocol = (int) CMST_JAVA400;
					break;

			}

			// The program type is always passed as 0. The GSS credential and the GUI flag are not
			// carried into the CallOptions.
			options = new CallOptions(
					extName,
					0, /* program type */ 
					parmForm,
					pkg,
					conversionTable,
					keystore,
					keystorePassword,
					ctgLocation,
					ctgPort,
					library,
					location,
					luwType,
					envType,
					serverID,
					nameServer,
					wrapperJndiPrefix,
					let,
					protocol);
			}
		return options;
	}
}
