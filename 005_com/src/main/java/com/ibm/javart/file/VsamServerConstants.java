package com.ibm.javart.file;

/**
 * Codes and message field names shared with the VSAM server. Interface fields are implicitly
 * public static final.
 */
public interface VsamServerConstants {
	// THESE ARE THE VSAM MODE CONSTANTS
	
	short CMBKEYAM = 5126; //(KSDS and ESDS with PUT/ADDRTR)
	short CMBRNBAM = 5127; //(KSDS and RRDS).
	short RELRNBAM = 5171; //RRDS (Relative Record)
	
	// THESE ARE THE VSAM RETURN CODE CONSTANTS
	
	short IOOKAYRM = 0x0000; //Operation successful
	short IOERRORM = 0x1212; //Permanent input error, output error
	short RECNFNRM = 0x1225; //File accessed by relative record
	                    //number and record not found
	short CSRNSARM = 0x1205; //VSAM only
	short RECINARM = 0x1259; //Fixed length file and input record
	              //length not equal to maximum record
	              //length of the file (without SKP)
	short DUPKDIRM = 0x1208; //Duplicate key detected when
	                    //record inserted into KSDS with no
	                    //nonunique keys allowed
	short DUPKSIRM = 0x1209;
	short DUPRNBRM = 0x120A; //Duplicate record number detected
	                    //when data record inserted into RRDS.
	short ENDFILRM = 0x120B;  // End-of-file reached; sequential file
	short FILNFNRM = 0x120E;  // File missing at open,  input or I-O
	short FILFULRM = 0x120C; //File full on write, output or I-O
	short FILIUSRM = 0x120D; //File in use
	short RECLENRM = 0x1215; //Insufficient main storage for INSERT at read
	short FILTNARM = 0x121E; //Long record length limit
	short ACCINTRM = 0x1266; //Record locked
	short ACCMTHRM = 0x1231; // Unique record number (RNBR = 0), sequential-by-key
	                        //access mode; invalid key value, ttr access mode; and no primary key, key access mode.
	short KEYDEFRM = 0x123D; //Invalid key field in current
	                    //control block, or primary key allows duplicates at put/add.
	short KEYLENRM = 0x122D;
	
	// THESE ARE THE DESCRIPTIONS OF VSAM CONSTANTS
	
	short VCSx1401 = 0x1401; //In VSAM passing an exact zero length key is invalid.
	short VCSx1402 = 0x1402; //In VSAM, all other keylength set key retrievals are for the GENERIC key.  
	short VCSNOTRN = 5123;
	short VCSx1404 = 0x1404;
	short VCSx1405 = 0x1405;
	short VCSx1406 = 0x1406;
	short VCSx1407 = 0x1407;
	short VCSx1408 = 0x1408;
	short VCSx1409 = 0x1409;
	short VCSIDERR = 0x140A;//During an OPEN of a VSAM file, ddname specified in VSAM.VsamFileIODriver.DatasetNodeValue isn't allocated.
	
	// THESE ARE THE DESCRIPTIONS AND CONTENTS OF VSAM CONSTANTS
	
	short NULL_ACCESS_FLAG = 0;
	/**
	 * Record access flags with the same values as in VsamIndexedFileIODriver; setPosition passes
	 * NO_RECORD_DATA_RETURNED from here, read and update use the driver's copies.
	 */
	short NO_RECORD_DATA_RETURNED = 1;	
	short UPDATE_INTENT = 2;
	
	/**
	 * Same values as the driver's relational operators; KEYBE equals the driver's KEYAB.
	 */
	short KEYEQ = 5191;
	short KEYAE = 5189;
	short KEYBE = 5195; 
	
    /**
     * Severity levels compared with vsamSrv.severityCode; long, like the severity createFile
     * returns. The indexed driver retries only SC_WARNING, and only with status bit 8 set.
     */
    long SC_NO_ERROR = 0;
	long SC_WARNING = 4;
	long SC_ERROR = 8;
	
	short NOT_SPECIFIED = 0;
	/**
	 * Only hostOS equal to VSE routes keys and records through VSE_HOST_CP; any other value sends
	 * bytes unchanged.
	 */
	short VSE = 1;	
	
	short CLOSED_STATE = 0;
	short OPEN_READ_STATE = 1;
	short OPEN_WRITE_STATE = 2;
	short OPEN_READ_WRITE_STATE = 3;
	
	short INDEXED_FILE = 0;
	short SERIAL_FILE = 1;
	short RELATIVE_FILE = 2;	
	   
    String SYSTEM_NAME = "systemName";
    /**
     * Operation names passed to handleError and to the file exceptions.
     */
    String IOP_CREATE_FILE = "createFile";
    String IOP_OPEN_READ = "openRead";
    String IOP_OPEN_READ_WRITE = "openReadWrite";
    String IOP_OPEN_WRITE = "openWrite";
    String IOP_SET_POSITION = "setPosition";
    String IOP_GET_NEXT = "getNext";
    String IOP_GET_PREVIOUS = "getPrevious";
    String IOP_GET_RECORD_NUMBER = "getRecordNumber";
    String IOP_READ = "read";
    String IOP_READ_NEXT = "readNext";
    String IOP_READ_PREV = "readPrev";
    String IOP_WRITE = "write";
    String IOP_REPLACE = "replace";
    String IOP_UPDATE = "update";
    String IOP_DELETE = "delete";
    String IOP_CLOSE = "close";
    /**
     * Cp1047 is the Java charset name of an EBCDIC code page.
     */
    String VSE_HOST_Default_CP = "Cp1047";
    
	// THIS SECTION CONTAINS VSAM CONSTANTS
	// sent from SERVER to EGL	
	
	String FILENAMESTR					= "fileName";
	String OPTIONSSTR					= "options";
	String KEYLENGTH					= "keylength";
	String KEY							= "key";
	String LOGICALRECSIZE				= "logicalrecordsize";
	String RECORD						= "record";
	String RECNUMBER					= "recnumber";
	String RETURNCODE					= "returncode";
	String RETURNCODEPOINT				= "returncodepoint";
	String ERRORMESSAGE					= "errormessage";
	String EGLFILEORG					= "eglfileorg";
	String EGLKEYLENGTH					= "eglkeylength";
	String EGLKEYOFFSET					= "eglkeyoffset";
	String EGLLOGICALRECSIZE			= "egllogicalrecordsize";		
	
	//sent from EGL to SERVER	
	
	String VSAMOPEN						= "open";
	String VSAMSETKEY					= "vsamsetkey";
	String VSAMSETKEYNEXT				= "vsamsetkeynext";
	String VSAMSETKEYPREVIOUS			= "vsamsetkeyprevious";
	String VSAMSETNEXTREC				= "vsamsetnextrec";
	String VSAMSETNEXTRECRRDS			= "vsamsetnextrecrrds";
	String VSAMINSERTRECEOF				= "vsaminsertreceof";
	String VSAMINSERTRECKEY				= "vsaminsertreckey";
	String VSAMINSERTRECNUM				= "vsaminsertrecnum";
	String VSAMSETRECNUM				= "vsamsetrecnum";
	String VSAMMODIFYREC				= "vsammodifyrec";
	String VSAMGETREC					= "vsamgetrec";
	String RELOPERATOR					= "reloperator";
	String RECACCESSFLAG				= "recaccessflag";
	String VSAMDELETE					= "delete";
	String VSAMCLOSETEMP				= "closetemp";
	String VSAMCLOSE					= "close";	
	String VSAMOPENCICS					= "opencics";
	String VSAMOPEN400					= "open400";
	
	//remote service GogetConstant
	
	String GOGETREMOTE					= "gogetremote";
}
