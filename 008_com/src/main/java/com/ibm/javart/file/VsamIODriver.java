/*
 * Opens, reads, writes, replaces, deletes and closes records of a remote indexed or relative file
 * on behalf of an EGL-style program, and maps server results onto record I/O status. The
 * constructor parses the systemName property with VsamFileNameInterpreter and, from its prefix,
 * chooses a VsamZOSServer (CTG: or ZOS:) or a VsamDDMServer, with hostOS 1 for VSE:. Each
 * operation calls the server, which leaves severityCode, errorCodePoint and getReplyMsgSevCode on
 * the shared vsamSrv object. A nonzero result goes through handleError to set a status, and an
 * exception is thrown only when that status has the 0x2000 bit set. An open must succeed before
 * record operations reach the server.
 */
package com.ibm.javart.file;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.DebugUtilities;
import com.ibm.javart.JavartException;
import com.ibm.javart.calls.CallerUtil;
import com.ibm.javart.resources.Program;
import com.ibm.javart.resources.Trace;
import com.ibm.javart.util.JavartUtil;

import egl.io.file.FileIOException;
import egl.io.file.FileIOException_Ex;

import java.util.Properties;

public abstract class VsamIODriver extends FileIODriver implements VsamServerConstants {
	/**
	 * Code page used to transcode record bytes when hostOS is 1; it is fixed once, in the static
	 * initializer below.
	 */
	protected static final String VSE_HOST_CP;
	/**
	 * Server chosen by the constructor; besides its calls, its severityCode, errorCodePoint and
	 * getReplyMsgSevCode fields carry each call's result into handleError.
	 */
	VsamServer vsamSrv;
	
	/**
	 * Starts as the raw systemName property and is replaced by the parsed file name when the name
	 * carries a CTG:, ZOS: or VSE: prefix.
	 */
	protected String fileName;
	/**
	 * 1 when the name has the VSE: prefix, otherwise 0; it selects code-page conversion and is
	 * passed to vsamOpen.
	 */
	protected short hostOS = 0;

	/**
	 * Source of the code point used when handleError is called with isVSEAPI false; only
	 * subclasses can set it.
	 */
	private short nonVsamLastErrorCode;
	private VsamFileNameInterpreter vsamDSN;
		
	protected String recordBuffer; 
	/**
	 * The program supplies the trace flag, the remote user and the encrypted remote password,
	 * which is decrypted before it reaches a VsamZOSServer.
	 */
	public VsamIODriver(Program program, String fileRecName, Properties properties) throws JavartException {
		super(fileRecName,properties);
		fileName = properties.getProperty("systemName");
		Trace trace = program._runUnit().getTrace();
		vsamDSN = new VsamFileNameInterpreter(fileName, trace);
		// CTG: and ZOS: build the same server type and differ only in the trace text here; the
		// parser differs for them only in reading a cicsName.
		if (vsamDSN.isUsingCTG()) {
			fileName = vsamDSN.getFileName();
			vsamSrv = new VsamZOSServer(this,program._remoteUser(), CallerUtil.decrypt(program._remotePassword()), (trace.traceIsOn(256)));
			if (trace.traceIsOn(256)) trace.put(" Using CTG... ");
		}
		else if (vsamDSN.isOnZOS()) {
			fileName = vsamDSN.getFileName();
			vsamSrv = new VsamZOSServer(this,program._remoteUser(), CallerUtil.decrypt(program._remotePassword()), (trace.traceIsOn(256)));
			if (trace.traceIsOn(256)) trace.put(" Using VSAM Server... ");
		}
		else {
			vsamSrv = new VsamDDMServer();
			if (vsamDSN.isOnVSE()) {
				hostOS = 1;
				fileName = vsamDSN.getFileName();
				if (trace.traceIsOn(256)) trace.put(" Using VSE DDM... ");
				if (trace.traceIsOn(256)) trace.put(" VSE Remote VSAM Codepage: " + VSE_HOST_CP);
			}
			else	{
				hostOS = 0;
				if (trace.traceIsOn(256)) trace.put(" Using DFM... ");
			}
		}
		// A server that failed to load reports a message here, and construction ends with runtime
		// error EGL0005E instead of returning a driver that cannot work.
		if (vsamSrv.getLoadErrorMsg() != null ) {
			JavartUtil.throwRuntimeException(
					"EGL0005E",
					JavartUtil.errorMessage(program, "EGL0005E",
							new Object[] { "vsam7", vsamSrv.getLoadErrorMsg() }),
					program);
		}
			
	}
	
	static{
		// A null or blank DebugUtilities.VSE_HOST_CP falls back to Cp1047; a set value is trimmed
		// first.
		String cpWork = "Cp1047";
		if (DebugUtilities.VSE_HOST_CP != null) {
			cpWork = DebugUtilities.VSE_HOST_CP.trim();
			if (cpWork.length() == 0) cpWork = "Cp1047";
		}
		VSE_HOST_CP = cpWork;
	}

	public void close() throws Exception {
		vsamSrv.severityCode = vsamSrv.vsamClose();
	}

	/**
	 * Option 4 is passed to the server; every other option falls back to the plain close.
	 */
	@Override
	public void close(int closeOption) throws Exception {
		if (closeOption == 4) {
			vsamSrv.severityCode = vsamSrv.vsamClose(closeOption);
		}
		else {
			close();
		}
	}
	
	/**
	 * Records lastFileOp 0 whether or not the close succeeds.
	 */
	@Override
	public void close(Program program, FileIoObject fileRec) throws Exception {
		Trace trace = program._runUnit().getTrace();
		if (trace.traceIsOn(256)) trace.put(" --> close() ");
		close();
		fileRec.file(program).lastFileOp = 0;
		if (vsamSrv.severityCode == 0) {
			setStatus(fileRec, program, 0, "00000000");
			if (trace.traceIsOn(256)) trace.put(" <-- close() ");
		}
		else  {
			String status = handleError(program, fileRec, "close");
			// Only statuses with bit 0x2000 raise an exception. For example, the default 12288
			// (0x3000) throws, but 4099 (0x1003) only sets the status.
			if ((fileRec.file(program).getIoStatus() & 0x2000) != 0) {
				throwFileIOException(fileRec.name(),
						"Error closing record "+fileRec.name()+".  The status code is "+status, "close", program );
			}
		}

	}

	/**
	 * Returns the severity code, so callers get 0 on success and a nonzero value on failure or
	 * when no file is created.
	 */
	public long createFile(Program program, FileIoObject fileRec, short keyLength, boolean dupKeys, short sparsity, long numberOfRecords) throws Exception {
		Trace trace = program._runUnit().getTrace();
		if (trace.traceIsOn(256)) trace.put(" --> createFile() ");
		
		// For VSE the server is not called and no status is set; severity 8 is simply returned.
		if (hostOS == 1) {
			if (trace.traceIsOn(256)) {
				trace.put(" createFile is not supported for VSE ");
				trace.put(" <-- createFile() ");
			}
			vsamSrv.severityCode = 8L;
		}
		else {
			vsamSrv.severityCode = vsamSrv.vsamCreateRecFile(fileRec.file(program).getPhysicalName(), keyLength, ((FileRecord)fileRec).maxBufferSize(), dupKeys, sparsity, numberOfRecords);
			if (vsamSrv.severityCode == 0) {
				setStatus(fileRec, program, 0, "00000000");
				if (trace.traceIsOn(256)) trace.put(" <-- createFile() ");
			}
			else  {
				String status = handleError(program, fileRec, "createFile");
				if ((fileRec.file(program).getIoStatus() & 0x2000) != 0) {
					throwFileIOException(fileRec.name(),
							"Error occurred creating the VSAM file for record "+fileRec.name()+".  The status code is "+status, "createFile", program );
				}
			}
		}
		return vsamSrv.severityCode;
	}

	/**
	 * Deletes the record the server currently holds, so a read or position call must come first.
	 */
	@Override
	public void delete(Program program, FileIoObject fileRec, int numberOfPhysicalRecords) throws Exception {
		Trace trace = program._runUnit().getTrace();
		if (trace.traceIsOn(256)) trace.put(" --> delete() ");
		vsamSrv.severityCode = vsamSrv.vsamDeleteRec();
		fileRec.file(program).lastFileOp = 2;
		if (vsamSrv.severityCode == 0) {
			setStatus(fileRec, program, 0, "00000000");
			if (trace.traceIsOn(256)) trace.put(" <-- delete() ");
		}
		else  {
			String status = handleError(program, fileRec, "delete");
			if ((fileRec.file(program).getIoStatus() & 0x2000) != 0) {
				throwFileIOException(fileRec.name(),
						"Error deleting record "+fileRec.name()+".  The status code is "+status, "delete", program );
			}
		}
	}

	/**
	 * Passing true takes the reply message from the server, not from the stored non-VSAM error
	 * code.
	 */
	public String handleError(Program program, FileIoObject fileRec, String methodName) throws Exception {
		return handleError(program, fileRec, methodName, true);
	}

	/**
	 * Picks a status from errorCodePoint and returns the reply message, which the callers put into
	 * their exception text. Some code points throw a FileIOException right after the status is
	 * set.
	 */
	public String handleError(Program program, FileIoObject fileRec, String methodName, boolean isVSEAPI) throws Exception {
		String replyMsg;

		// Reset so the 4617/4618 case can tell whether the reply call below set a severity.
		vsamSrv.getReplyMsgSevCode = 0;
		replyMsg = !isVSEAPI ? vsamGetReplyMessageVSEAPI() : vsamSrv.vsamGetReplyMessage();

		switch (vsamSrv.errorCodePoint) {
		case 0:
			setStatus(fileRec, program, 0, "00000000");
			break;
		case 4619:
			setStatus(fileRec, program, 4099, replyMsg);
			break;
		case 4613:
		case 4645:
		case 4697: 
			// For positioning and sequential reads these code points give 4099. For other
			// operations they give 4098.
			if (methodName == "setPosition" || methodName == "getNext" || methodName == "getPrevious" || methodName == "readNext") 
				setStatus(fileRec, program, 4099, replyMsg);
			else
				setStatus(fileRec, program, 4098, replyMsg);
			break;
		case 6:
		case 7:
			setStatus(fileRec, program, 12800, replyMsg);
			break;
		case 4617:
		case 4618:
			// Example: when the reply left getReplyMsgSevCode at 0 and severityCode is 8, the
			// status becomes 4104 | 0x10 = 4120 (0x1018). That value lacks the 0x2000 bit, so
			// callers do not throw.
			int severity = 4104;
			if ((vsamSrv.getReplyMsgSevCode > 4) ||
				(vsamSrv.getReplyMsgSevCode == 0 && vsamSrv.severityCode > 4)) {
				severity |= 0x10;
			}
			setStatus(fileRec, program, severity, replyMsg);
			break;
		case 84:
			setStatus(fileRec, program, 4128, replyMsg);
			break;
		case 4622:
			setStatus(fileRec, program, 13312, replyMsg);
			break;
		case 85:
		case 4621:
		case 4638:
			setStatus(fileRec, program, 14336, replyMsg);
			break;
		case 4629:
			setStatus(fileRec, program, 12800, replyMsg);
			throwFileIOException(fileRec.name(),
					"Record length for "+fileRec.name()+" does not match that defined for the file", methodName, program );
			break;
		case 4669:
			setStatus(fileRec, program, 12800, replyMsg);
			throwFileIOException(fileRec.name(),
					"Key for "+fileRec.name()+" does not match that defined for the file", methodName, program );
			break;
		case 4653:
			setStatus(fileRec, program, 12800, replyMsg);
			throwFileIOException(fileRec.name(),
					"Key length for "+fileRec.name()+" does not match that defined for the file", methodName, program );
			break;
		case 4657:
			setStatus(fileRec, program, 12800, replyMsg);
			throwFileIOException(fileRec.name(),
					"File type defined for "+fileRec.name()+" does not match the access type defined for the file", methodName, program );
			break;
		case 4620:
			setStatus(fileRec, program, 12544, replyMsg);
			break;
		case 4710:
			// For any other method, this code point gets the general error status.
			if (methodName == "openRead") setStatus(fileRec, program, 4099, replyMsg);
			else setStatus(fileRec, program, 12288, replyMsg);
			break;
	
		default:
			setStatus(fileRec, program, 12288, replyMsg);
		}
		return replyMsg;
	}
		
	/**
	 * Takes errorCodePoint from the stored non-VSAM error code and returns "00000000" when it is
	 * 0, else "00000008".
	 */
	protected String vsamGetReplyMessageVSEAPI()
	{
		 vsamSrv.getReplyMsgSevCode = 0;
		 vsamSrv.errorCodePoint = getNonVsamLastErrorCode();
		 return vsamSrv.errorCodePoint == 0 ? "00000000" : "00000008";
	}
		
	/**
	 * Passes the sizes straight to the server with trace entries around them; no status is set.
	 */
	public void setFileInfo(Program program, int infoType, int infoAmount) {
		Trace trace = program._runUnit().getTrace();
		if (trace.traceIsOn(256)) trace.put(" --> setFileInfoR() ");
		vsamSrv.vsamSetFileInfo(infoType, infoAmount);
		if (trace.traceIsOn(256)) trace.put(" <-- setFileInfoR() ");		
	}

	public void setFileInfo(Program program, int infoType, int minInfo, int maxInfo, int spaceAlloc) {
		Trace trace = program._runUnit().getTrace();
		if (trace.traceIsOn(256)) trace.put(" --> setFileInfo() ");
		vsamSrv.vsamSetFileInfo(infoType, minInfo, maxInfo, spaceAlloc);
		if (trace.traceIsOn(256)) trace.put(" <-- setFileInfo() ");		
	}

	/**
	 * Opens with mode 1 (openWrite uses 2, openReadWrite uses 3) and the access method chosen by
	 * the file type.
	 */
	@Override
	public void openRead(Program program, FileIoObject fileRec) throws Exception {
		Trace trace = program._runUnit().getTrace();
		if (trace.traceIsOn(256)) trace.put(" --> openRead() ");
		boolean logging = trace.traceIsOn(256);
		short accessMethod = setAccessMethod(program, fileRec);
		vsamSrv.severityCode = vsamSrv.vsamOpen(fileName, (short) 1, accessMethod, logging, hostOS);
		fileRec.file(program).lastFileOp = 4;
		// Open counts a severity up to 4 as success, while the other operations need exactly 0.
		if (vsamSrv.severityCode <= 4) {
			setStatus(fileRec, program, 0, "00000000");
			if (trace.traceIsOn(256)) trace.put(" <-- openRead() ");
		}
		else  {
			String status = handleError(program, fileRec, "openRead");
			// Open also skips the exception when bit 0x400 is set. For example, code point 4622
			// gives 13312 (0x3400), so the status is set but nothing is thrown.
			if ( (fileRec.file(program).getIoStatus() & 0x2000) != 0 &&
			     (fileRec.file(program).getIoStatus() & 0x400) == 0 )	{
				throwFileIOException(fileRec.name(),
						"Error opening file "+fileRec.physicalFileName()+".  The status code is "+status, "openRead", program );
			}
		}
	}

	@Override
	public void openReadWrite(Program program, FileIoObject fileRec) throws Exception {
		Trace trace = program._runUnit().getTrace();
		if (trace.traceIsOn(256)) trace.put(" --> openReadWrite() ");
		boolean logging = trace.traceIsOn(256);
		short accessMethod = setAccessMethod(program, fileRec);
		vsamSrv.severityCode = vsamSrv.vsamOpen(fileName, (short) 3, accessMethod, logging, hostOS);
		fileRec.file(program).lastFileOp = 4;		
		if (vsamSrv.severityCode <= 4) {
			setStatus(fileRec, program, 0, "00000000");
			if (trace.traceIsOn(256)) trace.put(" <-- openReadWrite() ");
		}
		else  {
			String status = handleError(program, fileRec, "openReadWrite");
			if ( (fileRec.file(program).getIoStatus() & 0x2000) != 0 &&
					 (fileRec.file(program).getIoStatus() & 0x400) == 0 )   {
				throwFileIOException(fileRec.name(),
						"Error opening file "+fileRec.physicalFileName()+".  The status code is "+status, "openReadWrite", program );
			}
		}
	}

	@Override
	public void openWrite(Program program, FileIoObject fileRec) throws Exception {
		Trace trace = program._runUnit().getTrace();
		if (trace.traceIsOn(256)) trace.put(" --> openWrite() ");
		boolean logging = trace.traceIsOn(256);
		short accessMethod = setAccessMethod(program, fileRec);
		vsamSrv.severityCode = vsamSrv.vsamOpen(fileName, (short) 2, accessMethod, logging, hostOS);
		fileRec.file(program).lastFileOp = 4;
		if (vsamSrv.severityCode <= 4) {	
			setStatus(fileRec, program, 0, "00000000");
			if (trace.traceIsOn(256)) trace.put(" <-- openWrite() ");
		}
		else  {
			String status = handleError(program, fileRec, "openWrite");
			if ( (fileRec.file(program).getIoStatus() & 0x2000) != 0 &&
					 (fileRec.file(program).getIoStatus() & 0x400) == 0 )   {
				throwFileIOException(fileRec.name(),
						"Error opening file "+fileRec.physicalFileName()+".  The status code is "+status, "openWrite", program );
			}
		}
	}

	/**
	 * Returns the record length on success and 0 on a failure that does not throw; on success the
	 * data is loaded into fileRec.
	 */
	@Override
	public int readNext(Program program, FileIoObject fileRec, int recNo) throws Exception {
		Trace trace = program._runUnit().getTrace();
		if (trace.traceIsOn(256)) trace.put(" --> readNext() ");
		byte [] nextRecBuffer = vsamSrv.vsamSetNextRec(recNo);
		int retVal = 0;
		fileRec.file(program).lastFileOp = 5;
		if (vsamSrv.severityCode == 0) {
			// VSE bytes are decoded with VSE_HOST_CP and re-encoded with the platform default
			// charset. The length returned is the decoded string's character count.
			if (hostOS == 1) {
  			  String cpRead  = null;
		      cpRead = new String(nextRecBuffer, VSE_HOST_CP);
		      writeToRecord(program, fileRec, cpRead.getBytes(), "readNext");			  
		      setStatus(fileRec, program, 0, "00000000");
		      retVal = cpRead.length();
			  if (trace.traceIsOn(256)) trace.put(" <-- readNext() ");
			}
			else {
		      writeToRecord(program, fileRec, nextRecBuffer, "readNext");
			  setStatus(fileRec, program, 0, "00000000");
			  retVal = nextRecBuffer.length;
			  if (trace.traceIsOn(256)) trace.put(" <-- readNext() ");
			}
		}
		else  {
			String status = handleError(program, fileRec, "readNext");
			if ((fileRec.file(program).getIoStatus() & 0x2000) != 0) {
				throwFileIOException(fileRec.name(),
						"Error reading record "+fileRec.name()+".  The status code is "+status, "readNext", program );
			}
		}
		return (retVal);
	}

	/**
	 * On VSE the whole record buffer goes through the platform default charset and is encoded in
	 * VSE_HOST_CP. recLen is passed to the server unchanged.
	 */
	@Override
	public void replace(Program program, FileIoObject fileRec, int recLen) throws Exception  {
		Trace trace = program._runUnit().getTrace();
		if (trace.traceIsOn(256)) trace.put(" --> replace() ");
		byte[] buffer = ((FileRecord)fileRec).buffer();
		byte[] modifyRecBuffer = buffer;
  	    if (hostOS == 1) {
		  String  cpModify = null;
	      cpModify = new String(buffer);		
	      modifyRecBuffer = cpModify.getBytes(VSE_HOST_CP);
  	    }
		vsamSrv.severityCode = vsamSrv.vsamModifyRec(recLen, modifyRecBuffer);
		fileRec.file(program).lastFileOp = 7;
		if (vsamSrv.severityCode == 0) {
			setStatus(fileRec, program, 0, "00000000");
			if (trace.traceIsOn(256)) trace.put(" <-- replace() ");
		}
		else  {
			String status = handleError(program, fileRec, "replace");
			if ((fileRec.file(program).getIoStatus() & 0x2000) != 0) {
				throwFileIOException(fileRec.name(),
						"Error replacing record "+fileRec.name()+".  The status code is "+status, "replace", program );
			}
		}
	}

	/**
	 * recLen is returned both on success and on a failure that does not throw, so the return value
	 * does not signal the result.
	 */
	@Override
	public int write(Program program, FileIoObject fileRec, int recLen) throws Exception {
		Trace trace = program._runUnit().getTrace();
		if (trace.traceIsOn(256)) trace.put(" --> write() ");
		FileRecord recordVal = (FileRecord) fileRec;
		// A length larger than the record's buffer fails with EGL0755E before anything is sent.
		if (recordVal.maxBufferSize() < recLen ) JavartUtil.throwFileIOException("EGL0755E",JavartUtil.errorMessage(program, "EGL0755E"),
				logicalResourceName, program); 
		byte[] buffer = new byte[recLen];
		// Variable-length records send only the first recLen bytes, after validRecordLength
		// accepts the length (else EGL0754E). Fixed-length records send the whole buffer.
		if (recordVal.variableLength())	{
			if (validRecordLength(fileRec, recLen))	{
				System.arraycopy(recordVal.buffer(),0,buffer,0,recLen);
			}
			else {
				JavartUtil.throwFileIOException("EGL0754E",JavartUtil.errorMessage(program, "EGL0754E"), 
						logicalResourceName, program);
			}
		}
		else
			buffer = recordVal.buffer();
		
		byte[] writeRecBuffer = buffer; 
		if (hostOS == 1) {
		  String  cpWrite = null;
	      cpWrite = new String(buffer);		
		  writeRecBuffer = cpWrite.getBytes(VSE_HOST_CP);
		}
		
		// Adds the record at the end of the file.
		vsamSrv.severityCode = vsamSrv.vsamInsertRecEOF(recLen, writeRecBuffer);
		fileRec.file(program).lastFileOp = 12;
		if (vsamSrv.severityCode == 0) {
			setStatus(fileRec, program, 0, "00000000");
			if (trace.traceIsOn(256)) trace.put(" <-- write() ");
			return recLen;
		}
		else  {
			String status = handleError(program, fileRec, "write");
			if ((fileRec.file(program).getIoStatus() & 0x2000) != 0) {
				throwFileIOException(fileRec.name(),
						"Error writing record "+fileRec.name()+".  The status code is "+status, "write", program );
			}
		}
		if (trace.traceIsOn(256)) trace.put(" <-- write() ");
		return recLen;
	}

	/**
	 * IndexedFile is tested first, then RelativeFile; any other file type gets 5171.
	 */
	protected short setAccessMethod(Program program, FileIoObject fileRec) throws Exception {
		if ( fileRec.file(program) instanceof IndexedFile ) {
			return 5126;
		} else if ( fileRec.file(program) instanceof RelativeFile ){
			return 5127;
		} else { 
			// any other file type uses the default access method
			return 5171;
		}
	}

	/**
	 * The compare argument is the operation name placed into the EGL0756E message. The exception's
	 * filename is this driver's fileName, not fileRecName.
	 */
	protected void throwFileIOException(String fileRecName,String text, String compare, Program program) throws FileIOException_Ex, JavartException {
		FileIOException exception = new FileIOException("FileIOException", null, program);
		String errorText = JavartUtil.errorMessage(program, "EGL0756E",new Object[]{compare, fileRecName, text});
		exception.message.setValue(errorText);
		exception.messageID.setValue("EGL0756E");
		exception.filename.setValue(fileName);
		throw exception.exception();
	}

	/**
	 * Any failure while loading the bytes into the record becomes a FileIOException with a fixed
	 * message, and the original exception is dropped.
	 */
	protected void writeToRecord(Program program, FileIoObject fileRec, byte[] recordBuffer, String compare) throws FileIOException_Ex, JavartException {
		try {
			((FileRecord)fileRec).loadFromBuffer(new ByteStorage(recordBuffer), program);
		}
		catch(Exception e) {
			throwFileIOException(fileRec.name(), "Data from the VSAM file is inconsistent with the record definition", compare, program);
		}
	}
	protected short getNonVsamLastErrorCode() {
		return nonVsamLastErrorCode;
	}

	protected void setNonVsamLastErrorCode(short nonVsamLastErrorCode) {
		this.nonVsamLastErrorCode = nonVsamLastErrorCode;
	}
	public VsamFileNameInterpreter getVsamDSN() {
		return vsamDSN;
	}
	public String getHostCP() {
		return VSE_HOST_CP;
	}

	/**
	 * Splits a systemName such as CTG:\\hostA:3000\R1\DATA.FILE into a connection type, host,
	 * port, cicsName and file name.
	 */
	protected class VsamFileNameInterpreter {
	    private String conType;
	    private String hostName;
	    private int portNo;
	    private String cicsName;
	    private String fileName;

	    
		/**
		 * Defaults are an empty host, cicsName and type and port 2006. fileName stays null unless
		 * a branch below assigns it.
		 */
		public VsamFileNameInterpreter (String systemName, Trace trace) {
			this.hostName = "";	
			this.portNo = 2006;
			this.cicsName = "";
			this.conType = "";
			if (trace.traceIsOn(256)) trace.put(" SystemNme="+systemName);	
			try {
				// Names of four characters or fewer, or null, get no type and so are treated as
				// unprefixed.
				if (systemName != null && systemName.length() > 4) {
					this.conType = systemName.substring(0,4);
					String sub2 = systemName.substring(4);
					int i;
					if (isUsingCTG() || isOnZOS()) {
						// Trace of the example: sub3 is hostA:3000\R1\DATA.FILE. The colon at 5
						// gives host hostA, and the backslash gives port 3000. CTG then takes
						// cicsName R1, leaving DATA.FILE as the file name.
						if (sub2.startsWith("\\\\")) {
							String sub3 = sub2.substring(2);
							if ((i=sub3.indexOf(':')) > 0) {
								this.hostName = sub3.substring(0,i);
								sub3 = sub3.substring(i);
								if ((i=sub3.indexOf('\\')) > 0) {
									this.portNo = (new Integer(sub3.substring(1,i))).intValue();
								}
								else{
									this.portNo =(new Integer(sub3.substring(1))).intValue(); 
								}
							}
							else {
								// Without a colon, the host is the text before the first backslash
								// and the port stays 2006.
								if ((i=sub3.indexOf('\\')) != 0)
								{
									this.hostName = sub3.substring(0,i);
								}
							}
							sub3 = sub3.substring(i+1);
							// Only CTG names carry a cicsName segment; for ZOS everything after
							// the host and port is the file name.
							if (isUsingCTG() && (i=sub3.indexOf('\\')) != 0) {
								this.cicsName = sub3.substring(0,i);
								sub3 = sub3.substring(i+1);
							}
							this.fileName = sub3;
						}
					}
					else if (isOnVSE())	{
						this.fileName = sub2;
					}
				}
				else {
					this.conType = "";
				}
			} 
			catch (Exception e) {
				if (trace.traceIsOn(256)) trace.put(" Exception="+e.toString());
			}
			if (trace.traceIsOn(256)) {
				trace.put(" Con  Type="+conType);
				trace.put(" Host Name="+getHostName());
				trace.put(" Port No  ="+getPortNo());
				trace.put(" cics Name="+getCicsName());
				trace.put(" File Name="+getFileName());
			}
		}
		/**
		 * The three type checks ignore case, so "ctg:" matches as well.
		 */
		public boolean isUsingCTG() {
			return this.conType.equalsIgnoreCase("CTG:");
		}
		public boolean isOnZOS() {
			return this.conType.equalsIgnoreCase("ZOS:");
		}
		public boolean isOnVSE() {
			return this.conType.equalsIgnoreCase("VSE:");
		}
		
		public String getHostName() {
			return hostName;
		}

		public int getPortNo() {
			return portNo;
		}

		public String getCicsName() {
			return cicsName;
		}

		public String getFileName() {
			return fileName;
		}

	}
}
