package com.ibm.javart.file;

public interface VsamServerConstants {

	// Reply message code constants
	// IOP: Input - output processing.
	// RM: Reply message

	// Access method codes
	short CMBKEYAM = (short) 0x1406;   // Keyed Access Method
	short CMBRNBAM = (short) 0x1407;   // Relative Numbered Access Method
	/**
	 * Relative record number access method code, next to the combined keyed and relative codes
	 * above.
	 */
	short RELRNBAM = (short) 0x1433;   // 0x1433=5171 

	// IOOKAYRM - normal return
	short IOOKAYRM = (short)   0x0000;   // IO: okay 

	// Return Message - Error
	short IOERRORM = (short)	0x1212;     // IO:general error 

	// Return message - status
	short RECNFNRM = (short)	0x1225;     // Record not found
	/**
	 * Status reply codes share the 0x12xx range with the error and exception codes, so the range
	 * alone does not give the category.
	 */
	short CSRNSARM = (short)	0x1205;     // Cursor not set
	short RECINARM = (short)	0x1259;     // Record is null

	// Return message - exceptions
	short DUPKSIRM = (short)	0x1209;   // A record with the same key exists in the file index.
	short DUPRNBRM = (short)	0x120a;   // A record with the same relative number exists
	short ENDFILRM = (short)	0x120b;   // End of file encountered

	short FILNFNRM = (short)	0x120e;   // File not found
	short FILFULRM = (short)	0x120c;   // File is full.
	short FILIUSRM = (short)	0x120d;   // File is in use.
	short RECLENRM = (short)	0x1215;   // Record Length is non-zero
	short FILTNARM = (short)	0x121e;   // File type not supported
	
	short ACCINTRM = (short)    0x1266;   // Access intent is already set
	short ACCMTHRM = (short)    0x1231;   // Access method not permitted
	short KEYDEFRM = (short)    0x123d;   // key is not defined for this file
	short KEYLENRM = (short)    0x122d;   // key_len, exceeds explicit key length
	
	short NULL_ACCESS_FLAG = (short)	 0x0000;
	/**
	 * Access flags passed as the accessFlag argument of vsamSetKey.
	 */
	short NO_RECORD_DATA_RETURNED = (short)0x0001;
	short UPDATE_INTENT = (short)	     0x0002;

	// VSAMSET
	// Set key relational operators.
	short KEYEQ = (short)		0x1447;		// 0x1447=5191
	/**
	 * Relational operators for vsamSetKey: equal, after or equal, and before or equal.
	 */
	short KEYAE = (short)		0x1445;		// 0x1445=5189
	short KEYBE	  = (short)						0x144b;		// 5195

	// Severity Code values: indicate the severity of the error/result.
	long SC_NO_ERROR = (long)						0x00000000;
	/**
	 * Only SC_NO_ERROR counts as success in the drivers; a warning is handled like any other
	 * failure.
	 */
	long SC_WARNING  = (long)						0x00000004;
	long SC_ERROR    = (long)						0x00000008;

	// 0=Not Specified, 1=VSE
	short NOT_SPECIFIED = 0;
	/**
	 * Compared with the driver host OS; VSE switches on code page conversion and the extra record
	 * number check.
	 */
	short VSE = 1;

	short CLOSED_STATE=(short)0;
	/**
	 * Open states; 0 means closed.
	 */
	short OPEN_READ_STATE =(short)1;
	short OPEN_WRITE_STATE =(short)2;
	short OPEN_READ_WRITE_STATE =(short)3;

	// 0=indexed, 1=serial, 2=relative
	short INDEXED_FILE = 0;
	/**
	 * File organisation values passed to file creation and file info; the relative and serial
	 * drivers use 2 and 1.
	 */
	short SERIAL_FILE = 1;
	short RELATIVE_FILE = 2;

	// Name of the system being used
	String SYSTEM_NAME 			= "systemName";
	
	// IO Operations
	String IOP_CREATE_FILE 		= "createFile";
	/**
	 * Operation names passed to handleError and throwFileIOException to tag which request failed.
	 */
	String IOP_OPEN_READ 		= "openRead";
	String IOP_OPEN_READ_WRITE 	= "openReadWrite";
	String IOP_OPEN_WRITE 		= "openWrite";
	String IOP_SET_POSITION 	= "setPosition";
	String IOP_GET_NEXT 		= "getNext";
	String IOP_GET_PREVIOUS 	= "getPrevious";
	String IOP_GET_RECORD_NUMBER = "getRecordNumber";
	String IOP_READ 			= "read";
	String IOP_READ_NEXT 		= "readNext";
	String IOP_READ_PREV 		= "readPrev";
	String IOP_WRITE 			= "write";
	String IOP_REPLACE 			= "replace";
	String IOP_UPDATE 			= "update";
	String IOP_DELETE 			= "delete";
	String IOP_CLOSE 			= "close";

	/**
	 * EBCDIC code page used by default for a VSE host.
	 */
	String VSE_HOST_Default_CP		= "Cp1047";

	// Hashtable keys
	String FILENAMESTR = "fileName";		
	/**
	 * Keys for the request and reply tables exchanged with the server.
	 */
	String OPTIONSSTR = "options";

	String KEYLENGTH = "keylength";
	String KEY 	 = "key";

	String LOGICALRECSIZE = "logicalrecordsize";
	String RECORD = "record";
	String RECNUMBER = "recnumber";

	String RETURNCODE = "returncode";
	String RETURNCODEPOINT = "returncodepoint";
	String ERRORMESSAGE = "errormessage";    

	String EGLFILEORG = "eglfileorg";
	String EGLKEYLENGTH = "eglkeylength";
	String EGLKEYOFFSET = "eglkeyoffset";
	String EGLLOGICALRECSIZE = "egllogicalrecordsize";

	// VSAM function names
	String VSAMOPEN 		= "open";
	/**
	 * Names of the server functions invoked for each request.
	 */
	String VSAMSETKEY 		= "vsamsetkey";
	String VSAMSETKEYNEXT 	= "vsamsetkeynext";
	String VSAMSETKEYPREVIOUS = "vsamsetkeyprevious";	
	String VSAMSETNEXTREC 	= "vsamsetnextrec";
	String VSAMSETNEXTRECRRDS ="vsamsetnextrecrrds";
	String VSAMINSERTRECEOF = "vsaminsertreceof";
	String VSAMINSERTRECKEY = "vsaminsertreckey";
	String VSAMINSERTRECNUM = "vsaminsertrecnum";
	String VSAMSETRECNUM 	= "vsamsetrecnum";
	String VSAMMODIFYREC 	= "vsammodifyrec";
	String RELOPERATOR 		= "reloperator";
	String RECACCESSFLAG	= "recaccessflag";

	String VSAMDELETE 		= "delete";
	String VSAMCLOSETEMP 	= "closetemp";
	String VSAMCLOSE 		= "close";
	String VSAMOPENCICS 	= "opencics";
	String VSAMOPEN400 		= "open400";
	String GOGETREMOTE 		= "gogetremote";

}
