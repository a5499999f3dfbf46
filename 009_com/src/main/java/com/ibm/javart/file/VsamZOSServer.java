package com.ibm.javart.file;

import com.ibm.javart.calls.CallerUtil;
import com.ibm.javart.resources.Program;

public class VsamZOSServer extends VsamServer {
    protected VsamIODriver vsamIODriver;
    protected IEGLMsg eglMsg = null;
	
	private long logicalRecSize = 0;
	/**
	 * Holds the last record the host returned; methods return this array, which a later reply
	 * replaces.
	 */
	private byte[] record = new byte[0];
	private long returnCode = 0;
	private short returnCodePoint = 0;
	private String errorMsg = null;
	private String lastIOp = null;
    private boolean conReq = true;
    private String fileInfo = "";

public VsamZOSServer() {
	super();
}

/**
 *	VsamZOSServer constructor.
 */
protected VsamZOSServer(VsamIODriver vsamIODriver, boolean traceOn) {
	super();
    this.vsamIODriver = vsamIODriver;

    // The message class is chosen by name at run time, local for CTG and remote otherwise; any
    // failure is kept in loadErrorMsg, and eglMsg then stays null.
    try {
        eglMsg = (IEGLMsg) Class
        .forName(vsamIODriver.getVsamDSN().isUsingCTG() ? "com.ibm.etools.egl.conmsg.EGLMsgLocal" : "com.ibm.etools.egl.conmsg.EGLMsgRemote")
        .newInstance();

        initialize(traceOn);

    } catch (java.lang.Exception e) {
		loadErrorMsg = "Vsam TCP/IP module not found:"+e.toString();
    }
}

protected void initialize(boolean traceOn) {

    eglMsg.setTraceOn(traceOn);

    conReq = true;
}

/**
This method is called when the program finishes using the current VSAM file
and closes it temporarily, so that it can later be opened with a different
mode.

@param mode - Opening mode.
@return - result code
*/
protected long vsamClose(int mode)
{
if (eglMsg.isTraceOn()) System.out.println("CT");
	lastIOp = "vsamCloseTemp";

	// A temporary close waits for the reply but still returns 0, keeping the connection open for a
	// later reopen.
	eglMsg.sendGeneralMessage( eglMsg.itemValue("EGLMsg", "closetemp"));
	getReply();

	return(0);
}

/**
This method is called when the program finishes using the current VSAM file.

@return - result code
*/
protected long vsamClose()
{
if (eglMsg.isTraceOn()) System.out.println("C");
	lastIOp = "vsamClose";

	// A full close reads no reply and disconnects; conReq makes the next vsamOpen reconnect.
	eglMsg.sendGeneralMessage( eglMsg.itemValue("EGLMsg", "close"));
	conReq = true;
    eglMsg.disconnect();

	return(0);
}

/**
This method is called when the program creates a VSAM file.
No request is sent to the host.

@param fileName - File name.
@param fileOrg - File organization.
@param logicalRecordSize - Logical record size.
@param exclusive - Specifies whether (true) or not (false) the VSAM file can be used by another task during this transaction.
@param keyLength - Key length.
@param maxNumRecs - Maximum number of records.
@return - result code
*/
protected long vsamCreateRecFile(String fileName, short fileOrg, long logicalRecordSize, boolean exclusive, short keyLength, long maxNumRecs)
{
if (eglMsg.isTraceOn()) System.out.println("CRF");
	lastIOp = "vsamCreateRecFile";
	
	// Nothing is sent to the host; the result is always 0.
	return 0;
}

/**
This method is called when the program deletes the current record from the
VSAM file.

@return - result code
*/
protected long vsamDeleteRec()
{
if (eglMsg.isTraceOn()) System.out.println("DR");
	lastIOp = "vsamDeleteRec";

	eglMsg.sendGeneralMessage( eglMsg.itemValue("EGLMsg", "delete"));
	getReply();

	return(returnCode);
}

/**
This method is called when the program gets a record from the VSAM file.

@param logicalRecordSize - Logical record size.
@param updateFlag - Specifies whether (true) or not (false) the record is to be locked for update.
@return - Record VSAM file.
*/
protected byte[] vsamGetRec(long logicalRecSize, boolean updateFlag)
{
if (eglMsg.isTraceOn()) System.out.println("GR");
	// A non-update get sends nothing and returns the record already fetched by vsamSetKey; after
	// any other operation it returns null.
	if (!lastIOp.equalsIgnoreCase("vsamSetKey") && !updateFlag) return(null);

	lastIOp = "vsamGetRec";

	// Only an update get asks the host again, so the record can be locked for update.
	if (updateFlag) {
		eglMsg.sendGeneralMessage( eglMsg.itemValue("EGLMsg", "vsamgetrec")+
			eglMsg.itemValue("logicalrecordsize", logicalRecSize));
		getReply();
	}

	return record;
}

/**
This method is called when the program asks for the relative record number
associated with the current key. No request is sent to the host.

@param recNumber - Relative record number.
*/
protected void vsamGetRecNumber(long recNumber)
{
if (eglMsg.isTraceOn()) System.out.println("GRN");
	lastIOp = "vsamGetRecNumber";

}

/**
This method obtains the most recent error message.

@return - Most recent error message.
*/
protected String vsamGetReplyMessage()
{
if (eglMsg.isTraceOn()) System.out.println("GRM");

	if (returnCode == 8 && eglMsg.isTraceOn()) System.out.println(">>>Error="+errorMsg);

errorCodePoint = returnCodePoint;
	if (errorCodePoint != 0) {
		// A duplicate key (0x1209) on an insert raises the severity to 8 so it counts as an error.
		if (errorCodePoint == 0x1209
		&&(lastIOp.equalsIgnoreCase("vsamInsertRecKey") || lastIOp.equalsIgnoreCase("vsamInsertRecNum"))) {
			getReplyMsgSevCode = 8;	//duplicate key : set to error
		}
		// Pads the hex code point to 8 digits: 0x1209 becomes "00001209".
		String tmpMsg = "00000000"+Integer.toHexString(errorCodePoint);
		return( tmpMsg.substring( tmpMsg.length() -8));
	} else {
		return("00000000");
	}
}

/**
This method is called when the program inserts a new record at the end of an
ESDS file.

@param logicalRecordSize - Logical record size.
@param record - Record to be added at the end of the ESDS file.
@return - result code
*/
protected long vsamInsertRecEOF(long logicalRecSize, byte[] record)
{
if (eglMsg.isTraceOn()) System.out.println("IREOF");
	lastIOp = "vsamInsertRecEOF";

	eglMsg.sendGeneralMessage( eglMsg.itemValue("EGLMsg", "vsaminsertreceof")+
		eglMsg.itemValue("logicalrecordsize", logicalRecSize) +
		eglMsg.itemValue("record", record.length), record);
	getReply();

	return(returnCode);
}

/**
This method is called when the program inserts a new record in a KSDS file.

@param logicalRecordSize - Logical record size.
@param record - Record
@return - result code
*/
protected long vsamInsertRecKey(long logicalRecSize, byte[] record)
{
if (eglMsg.isTraceOn()) System.out.println("IRK");
	lastIOp = "vsamInsertRecKey";

	eglMsg.sendGeneralMessage( eglMsg.itemValue("EGLMsg", "vsaminsertreckey")+
		eglMsg.itemValue("logicalrecordsize", logicalRecSize) +
		eglMsg.itemValue("record", record.length), record);
	getReply();

	return(returnCode);
}

/**
This method is called when the program inserts a new record in an RRDS file.

@param logicalRecordSize - Logical record size.
@param record - Record
@param relativeRecordNum - Relative record number.
@return - result code
*/
protected long vsamInsertRecNum(long logicalRecSize, byte[] record, long relativeRecordNum)
{
if (eglMsg.isTraceOn()) System.out.println("IRN");
	lastIOp = "vsamInsertRecNum";

	eglMsg.sendGeneralMessage( eglMsg.itemValue("EGLMsg", "vsaminsertrecnum")+
		eglMsg.itemValue("logicalrecordsize", logicalRecSize) +
		eglMsg.itemValue("recnumber", relativeRecordNum)+
		eglMsg.itemValue("record", record.length), record);
	getReply();

	return(returnCode);
}

/**
This method is called when the program modifies the current record with the
specified new record.

@param logicalRecordSize - Logical record size.
@param record - New record.
@return - result code
*/
protected long vsamModifyRec(long logicalRecSize, byte[] record)
{
if (eglMsg.isTraceOn()) System.out.println("MR");
	lastIOp = "vsamModifyRec";

	eglMsg.sendGeneralMessage( eglMsg.itemValue("EGLMsg", "vsammodifyrec")+
		eglMsg.itemValue("logicalrecordsize", logicalRecSize) +
		eglMsg.itemValue("record", record.length), record);
	getReply();

	return(returnCode);
}

/**
This method is called when the program opens a VSAM file.

@param myProgram - Program executing the open statement.
@param fileName - File name.
@param  mode - Opening mode.
@param fileOrg - File organization.
@param isMQ - MQ flag.
@param transType - transaction type.
@return - result code
*/
protected long vsamOpen(Program myProgram, String fileName, short mode, short fileOrg, boolean isMQ, short transType)
{
	String user;
	String remotePassword = null;
	Boolean saveLogon = new Boolean(false);
	Boolean logonOk = new Boolean(false);
	String[] logonData = new String[]{"", "", "false"};
	int logonRetries = -1;

if (eglMsg.isTraceOn()) System.out.println("O");

	lastIOp = "vsamOpen";

	String option = "rb";

	switch (mode) {
		case 1:
			option = "rb";	//CR_READ_ONLY
			break;
		case 2:
			option = "ab+";
			break;
		case 3:
			option = "rb+";	//CR_UPDATE
			break;
	}
	// Modes other than 1, 2 or 3 keep the read-only "rb" option.
	option += ",type=record";

	//open sequence: connect / send eglMsg / get reply, retrying the logon if rejected
	while (true) { 

    	// Connects only when no connection is open; vsamClose sets conReq again after
    	// disconnecting, so the next open reconnects.
    	if (conReq) {
    		user = null;
    		if (myProgram._runUnit().getLogonProvider() != null) {
    			logonData = myProgram._runUnit().getLogonProvider().getSavedRemoteLogonInfo(myProgram, vsamIODriver.getVsamDSN().getHostName());
    			if (logonData != null) {
    				user = logonData[0];
    				remotePassword = CallerUtil.decrypt(logonData[1]);
    			}
    		}

    		if (user == null) {
    			user = myProgram._remoteUser();
    			remotePassword = CallerUtil.decrypt(myProgram._remotePassword());
    			saveLogon = new Boolean(false);
    		}

    		eglMsg.connect(user, remotePassword, vsamIODriver.getVsamDSN().getHostName(), vsamIODriver.getVsamDSN().getPortNo(), 
    				vsamIODriver.getVsamDSN().getCicsName(), vsamIODriver.getHostCP(), myProgram._isSegmented());

    		conReq = false;
    	}

		// Reads the status the connect left in the internal message; the open request is sent only
		// when that status is 0.
		getInternalReply(); //CTG not yet open
		if (returnCode == 0) {
			eglMsg.sendGeneralMessage( eglMsg.itemValue("EGLMsg", eglMsg.getOpenWay())+
				eglMsg.itemValue("fileName", vsamIODriver.getVsamDSN().isUsingCTG() ? 
						vsamIODriver.getVsamDSN().getFileName().concat("        ").substring(0,8) : vsamIODriver.getVsamDSN().getFileName() )+
				eglMsg.itemValue("options", option) + fileInfo
			);
			getReply();
		}

		// Return code 8 with code point 0x140A is treated as a logon rejection; any other outcome
		// ends the loop after one pass.
		if(returnCode == 8 && returnCodePoint == 0x140A) {
			// When the host error text carries EDC5049I, logonError rewrites the code point to
			// 0x120E and the open is taken as logged on, so no retry is made.
			if (!logonError()) {
				logonOk = true;
				break;
			}
			logonRetries++;
			// logonRetries starts at -1, so at most three new logons are requested after the first
			// rejection; without a logon provider there is no retry at all.
			if (logonRetries >= 2 || myProgram._runUnit().getLogonProvider() == null) break; 
			logonData = myProgram._runUnit().getLogonProvider().getRemoteLogon(myProgram, vsamIODriver.getVsamDSN().getHostName(), myProgram._remoteUser());
			if (logonData != null) {
				saveLogon = new Boolean(logonData[2]).booleanValue();
				eglMsg.retryConnect(logonData[0], CallerUtil.decrypt(logonData[1]));
			}
		}  else break;
	} //while (true)

	// Saved logon data is stored back only when the user asked for it and the open succeeded or
	// was accepted by logonError.
	if (saveLogon && (returnCode == 0 || logonOk)) { 
		myProgram._runUnit().getLogonProvider().saveRemoteLogon( myProgram, vsamIODriver.getVsamDSN().getHostName(), logonData[0], logonData[1]);
	}

	return(returnCode);
}

private boolean logonError() {
	if (errorMsg.indexOf("EDC5049I") >= 0) { 
		returnCodePoint = 0x120E;
		return false;
	}   
	return true;
}

protected void vsamSetFileInfo(int fileOrg, int recordSize, int keyLength, int keyOffset)
{
	if (eglMsg.isTraceOn()) System.out.println("SFI");

	// The file description is kept and appended to the next open request.
	fileInfo = eglMsg.itemValue("eglfileorg", fileOrg) +
		eglMsg.itemValue("eglkeylength", keyLength) +
		eglMsg.itemValue("eglkeyoffset", keyOffset) +
		eglMsg.itemValue("egllogicalrecordsize", recordSize);
}

protected void vsamSetFileInfo(int fileOrg, int recordSize)
{
if (eglMsg.isTraceOn()) System.out.println("SFI");

	fileInfo = eglMsg.itemValue("eglfileorg", fileOrg) +
		eglMsg.itemValue("egllogicalrecordsize", recordSize);
}

protected byte[] vsamSetKey(long logicalRecSize, int keyLength, byte[] aKey, short relOperator, short options, boolean moveToPointer)
{
if (eglMsg.isTraceOn()) System.out.println("SK");
	lastIOp = "vsamSetKey";


	eglMsg.sendGeneralMessage( eglMsg.itemValue("EGLMsg", "vsamsetkey")+
		eglMsg.itemValue("keylength", keyLength) +
		eglMsg.itemValue("logicalrecordsize", logicalRecSize) +
		eglMsg.itemValue("reloperator", relOperator ) +
		eglMsg.itemValue("recaccessflag", (short)options) +
		eglMsg.itemValue("key", aKey.length), aKey);
	getReply();

	return  record;
}

protected byte[] vsamSetKeyLast(long logicalRecSize, boolean moveToPointer)
{
if (eglMsg.isTraceOn()) System.out.println("SKL");
	lastIOp = "vsamSetKeyLast";

	return null;
}

protected byte[] vsamSetKeyNext(long logicalRecSize, boolean moveToPointer)
{
if (eglMsg.isTraceOn()) System.out.println("SKN");
	lastIOp = "vsamsetkeynext";

	eglMsg.sendGeneralMessage( eglMsg.itemValue("EGLMsg", "vsamsetkeynext")+
		eglMsg.itemValue("logicalrecordsize", logicalRecSize));
	getReply();

	return record;
}

protected byte[] vsamSetKeyPrevious(long logicalRecSize, boolean moveToPointer)
{
if (eglMsg.isTraceOn()) System.out.println("SKP");
	lastIOp = "vsamsetkeyprevious";

	eglMsg.sendGeneralMessage( eglMsg.itemValue("EGLMsg", "vsamsetkeyprevious")+
		eglMsg.itemValue("logicalrecordsize", logicalRecSize));
	getReply();

	return record;
}

protected byte[] vsamSetNextRec(long logicalRecSize)
{
if (eglMsg.isTraceOn()) System.out.println("SNR");
	lastIOp = "vsamSetNextRec";

	eglMsg.sendGeneralMessage( eglMsg.itemValue("EGLMsg", "vsamsetnextrec")+
		eglMsg.itemValue("logicalrecordsize", logicalRecSize));
	getReply();

	return record;
}

protected byte[] vsamSetNextRecRRDS(long logicalRecSize)
{
if (eglMsg.isTraceOn()) System.out.println("SNRRRDS");
	lastIOp = "vsamSetNextRecRRDS";

	eglMsg.sendGeneralMessage( eglMsg.itemValue("EGLMsg", "vsamsetnextrecrrds")+
		eglMsg.itemValue("logicalrecordsize", logicalRecSize));
	getReply();

	return record;
}

protected byte[] vsamSetRecNum(long logicalRecSize, long recNumber, boolean moveToPointer)
{
if (eglMsg.isTraceOn()) System.out.println("SRN");
	lastIOp = "vsamSetRecNum";

	int recAccessFlag = 0;
	// Flag 2 asks the host to position at the record; 0 reads it without positioning.
	if (moveToPointer) recAccessFlag = 2;

	eglMsg.sendGeneralMessage( eglMsg.itemValue("EGLMsg", "vsamsetrecnum")+
		eglMsg.itemValue("logicalrecordsize", logicalRecSize) +
		eglMsg.itemValue("recnumber", recNumber) +
		eglMsg.itemValue("recaccessflag", recAccessFlag));
	getReply();

	return record;
}

/**
 * Severity follows the return code of each parsed reply.
 */
private void getReply() {
	eglMsg.receiveGeneralMessage();   

	parseMsg(eglMsg.getCurMsg());   
	severityCode = returnCode;
}

/**
 * Parses a message already held by eglMsg, without receiving from the host.
 */
private void getInternalReply() { //CTG not yet open
	parseMsg(eglMsg.getCurInternalMsg().getBytes());
}

// Parses a reply made of <name=value> items; a "record" item is followed by that many raw bytes.
private void parseMsg(byte[] response) { 
	int i = 0;
	int leftBracket, varNmLng, varVlLng;
	String varNm;
	boolean badRetMsg = false;

	// Each item is <name=value>; a malformed delimiter stops the parse and keeps whatever fields
	// earlier items already set, since fields are never reset between replies.
	while (i < response.length) {
		// Set before each item and cleared only after it parses fully, so it stays true when a
		// break leaves mid-item.
		badRetMsg = true;
		if (response[i] != '<') break;	//Invalid variable name delimiter
		i++;
		leftBracket = i;
		while (i < response.length && response[i] != '=') i++;
		if (i == response.length) break;	//Invalid variable name delimiter
		varNmLng = i - leftBracket;
		i++;
		leftBracket = i;
		while (i < response.length && response[i] != '>') i++;
		if (i == response.length) break;	//Invalid variable value delimiter
		varVlLng = i - leftBracket;
		i++;
		// Rebuilds the name from the value start: for "<returncode=8>", leftBracket points at '8',
		// varNmLng is 10, so the name starts 11 bytes back, just after '<'.
		varNm = new String(response, leftBracket-varNmLng-1, varNmLng);
		if (varNm.equals("logicalrecordsize")) logicalRecSize = new Long(new String(response, leftBracket, varVlLng)).longValue();
		else if (varNm.equals("record")) {
			long recLng = new Long(new String(response, leftBracket, varVlLng)).longValue();
			// The declared length must fit within the bytes left after '>'; a negative or
			// oversized length stops the parse rather than overrunning the buffer.
			if (recLng < 0 || recLng > response.length - i) break;		//Invalid record length
			record = new byte[(int)recLng];
			System.arraycopy(response, i, record, 0, record.length);
			// The raw record bytes may contain '<', '=' or '>', so they are skipped by length
			// rather than scanned.
			i += record.length;
		} else if (varNm.equals("returncode")) returnCode = new Long(new String(response, leftBracket, varVlLng)).longValue();
		else if (varNm.equals("returncodepoint")) returnCodePoint = new Long(new String(response, leftBracket, varVlLng)).shortValue();
		else if (varNm.equals("recnumber")) recNumber = new Long(new String(response, leftBracket, varVlLng)).longValue();
		else if (varNm.equals("errormessage")) errorMsg = new String(response, leftBracket, varVlLng);
		else {
			if (eglMsg.isTraceOn()) System.out.println("Error 1 Invalid Item:"+varNm);
		}
		badRetMsg = false;
	}
	if (badRetMsg && eglMsg.isTraceOn()) System.out.println("Error 1 parsing received message in index "+i);

	if (eglMsg.isTraceOn()) {
		System.out.println("logicalRecSize="+logicalRecSize);
		try {
			System.out.println("record="+new String(record, "CP037"));
		} catch (java.lang.Exception e) {
		    System.out.println("Can not convert record to 037="+record);
		}
		System.out.println("recNumber="+recNumber);
		System.out.println("returnCode="+returnCode);
		System.out.println("returnCodePoint="+returnCodePoint);
		System.out.println("errorMsg="+errorMsg);
	}
}

}
