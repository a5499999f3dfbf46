/*
 * Runs EGL file operations (open, read next, write, replace, delete, close, create) against VSAM
 * data through one of several server back ends. setupVsamServer parses the physical file name with
 * the inner VsamFileNameInterpreter and picks a VsamServer implementation from its four-character
 * prefix. It keeps the file name with the prefix removed, and hostOS records whether record bytes
 * must be converted through the VSE host code page. Each operation calls the server, keeps the
 * severity in the shared vsamSrv.severityCode and sets lastFileOp, then either sets a zero status
 * or passes to handleError, which maps the server's error code point to an ioStatus. An exception
 * follows only when that ioStatus has bit 0x2000 set, and setupVsamServer must have run before any
 * operation, since every one of them uses vsamSrv.
 */
package com.ibm.javart.file;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.DebugUtilities;
import com.ibm.javart.JavartException;
import com.ibm.javart.debug.IRuntimeProgram;
import com.ibm.javart.resources.Program;
import com.ibm.javart.resources.Trace;
import com.ibm.javart.util.JavartUtil;

import egl.io.file.FileIOException;
import egl.io.file.FileIOException_Ex;

import java.util.Properties;

/**
 * Driver to provide VSAM IO for the EGL runtime
 */
public abstract class VsamIODriver extends FileIODriver implements VsamServerConstants{
    
	/**
	 * Chosen by setupVsamServer; its severityCode, errorCodePoint and getReplyMsgSevCode fields
	 * carry the state that the operations and handleError read after each call.
	 */
	VsamServer vsamSrv;                   // VSAM Server interface
	/**
	 * Starts as the physical resource name and is replaced by the part after the prefix for CTG,
	 * ZOS, IOS and VSE names; this value is passed to vsamOpen and put into thrown
	 * FileIOExceptions.
	 */
	protected String fileName;            // VSAM file name
	protected String recordBuffer;        // Buffer for Last Record Read or Written
	/**
	 * Set to 1 only on the VSE branch of setupVsamServer and to 0 on the DFM branch; 1 makes
	 * readNext, replace and write convert record bytes through VSE_HOST_CP and makes createFile
	 * refuse.
	 */
	protected short hostOS = 0; 
	/**
	 * Read only by vsamGetReplyMessageVSEAPI through its getter, where it becomes the error code
	 * point when handleError is told not to query the server.
	 */
	private short nonVsamLastErrorCode;
	
	/**
	 * Code page of the remote VSE host, taken from DebugUtilities.VSE_HOST_CP.
	 * Defaults to Cp1047 when that value is missing or blank.
	 */
	static protected final String
		VSE_HOST_CP;
	
	static {
		String cp = "Cp1047";
		if( DebugUtilities.VSE_HOST_CP != null ) {
			// Blanks are trimmed first, so a value made only of blanks counts as missing and keeps
			// the default.
			cp = DebugUtilities.VSE_HOST_CP.trim();
			if( cp.length() == 0 )
				cp = "Cp1047";
		}
		VSE_HOST_CP = cp;
	}
	
	/**
	 * Create an IODriver for VSAM; the prefix of the physical file name
	 * selects the underlying VSAM server (CTG, VSAM Server, IBM Toolbox, VSE DDM or DFM).
	 *
	 * @param program The running program.
	 * @param resourceName The logical file name for this resource.
	 * @param openProperties Properties containing more details on how to open the resource.
	 *
	 * @throws JavartException
	 */
	public VsamIODriver(Program program, String resourceName, Properties openProperties) throws JavartException
	{
		// The superclass has to be built first because setupVsamServer reads the name through
		// getPhysicalResourceName.
		super(resourceName, openProperties);
		
		setupVsamServer(program);
	}
		
   /**
    * @param program 
	* As per an externally supplied file name, this will setup the
	* VsamSrv with the correct connection details.
	*/
	public void setupVsamServer(Program program) throws JavartException {
		// Read again on every call, so a call through changeFileName parses whatever
		// getPhysicalResourceName returns at that time.
		fileName = getPhysicalResourceName();
		
		// check the current type for the file name
		Trace trace= program._runUnit().getTrace();
		// Parsing comes before the server choice, because the interpreter's prefix tests pick the
		// branch below; for example "CTG:\\host:2006\CICS1\MYFILE" selects CTG and leaves fileName
		// as "MYFILE".
		vsamDSN = new VsamFileNameInterpreter(fileName,trace);
		// CTG and ZOS names both get a VsamZOSServer and differ here only in trace text; the CICS
		// name parsed for CTG stays in vsamDSN, reachable through getVsamDSN.
		if (vsamDSN.isUsingCTG()) {
			fileName = vsamDSN.getFileName();
			// Passing this gives the server a reference back to the driver; the flag switches
			// server tracing on at the same trace level 256 that guards every trace line in this
			// class.
			vsamSrv = new VsamZOSServer(this,trace.traceIsOn(256));
			if (trace.traceIsOn(256))
				trace.put(" Using CTG... ");
		}
		else if (vsamDSN.isOnZOS()) {
			fileName = vsamDSN.getFileName();
			vsamSrv = new VsamZOSServer(this,trace.traceIsOn(256));
			if (trace.traceIsOn(256))
				trace.put(" Using VSAM Server... ");
		}
		else if (vsamDSN.isOnIOS()) {
			fileName = vsamDSN.getFileName();
			vsamSrv = new VsamIOSServer(this,trace.traceIsOn(256));
			if (trace.traceIsOn(256))
				trace.put(" Using IBM Toolbox for Java... ");
		}
		else {
			// A "VSE:" prefix selects VSE DDM, anything else uses DFM
			vsamSrv = new VsamDDMServer();
			// Only a VSE name has its prefix removed on this branch.
			if (vsamDSN.isOnVSE()) {
				hostOS = 1;
				
				fileName = vsamDSN.getFileName();

				if (trace.traceIsOn(256)) {
					trace.put(" Using VSE DDM... ");
					trace.put(" VSE Remote VSAM Codepage: " + VSE_HOST_CP);
				}
			}
			else {
				// fileName keeps the full physical name here, since no known prefix was found.
				hostOS = 0;
				if (trace.traceIsOn(256))
					trace.put(" Using DFM... ");
			}	
				
		}
		
		// Server constructors report a load failure through getLoadErrorMsg instead of throwing,
		// as VsamIOSServer does when its toolbox class cannot be loaded; a non-null message
		// becomes an EGL0005E runtime exception here.
		if (vsamSrv.getLoadErrorMsg() != null){
			String errMsg = JavartUtil.errorMessage(program, "EGL0005E", new Object[] {"vsam7", vsamSrv.getLoadErrorMsg() });
			JavartUtil.throwRuntimeException("EGL0005E", errMsg, program);
		}
		
	}
	
	/**
	 * Drops the current interpreter and server and rebuilds both from the current physical name by
	 * running setupVsamServer again, which can throw EGL0005E just as in the constructor.
	 */
	public void changeFileName(Program program) throws JavartException {
		if( vsamDSN != null)
			vsamDSN = null;
		if( vsamSrv != null)
			vsamSrv = null;
		
		setupVsamServer(program);
	}
	
	public void close() throws Exception
	{
		// Only stores the result; the callers decide the status from severityCode.
		vsamSrv.severityCode = vsamSrv.vsamClose();
	}
	
	/**
	 * Closes with the given option; option 4 is passed to the server, any other value does a plain close.
	 * @param  option int
	 */
	@Override
	public void close(int option) throws Exception 
	{
		// Only option 4 reaches the server's option-taking close; any other value takes the plain
		// close, and the option is dropped.
		if(option == 4) {
			vsamSrv.severityCode = vsamSrv.vsamClose(option);
		}
		else {
			close();
		}
	}
	
	/**
	 * Closes the file and sets the ioStatus of the associated egl file.
	 * @param program the running program
	 * @param object the egl file object whose ioStatus is updated
	 */
	@Override
	public void close(Program program, FileIoObject object) throws Exception{
		Trace trace= program._runUnit().getTrace();
		if (trace.traceIsOn(256))
			trace.put(" --> close() ");

		close();	
		// Set whether or not the close worked, so lastFileOp is current before handleError runs.
		object.file(program).lastFileOp = 0;
		
		// Unlike the opens, close treats only a zero severity as success.
		if (vsamSrv.severityCode == 0L) 
			{
			
			setStatus(object, program, 0,"00000000"); 
			if (trace.traceIsOn(256))
				trace.put(" <-- close() ");
			} 
		else 
			{
			String errMsg = handleError(program, object, "close");
			// handleError has already set ioStatus; the exception is thrown only when bit 0x2000
			// of that status is set, otherwise the error is left in the status for the program to
			// test.
			if ((object.file(program).getIoStatus() & 0x2000) != 0)
				throwFileIOException(object.name(),
		                   "Error closing record " + object.name() +
		                   ".  The status code is " + errMsg,
		                   "close", program);
			}
	}
		
	/**
	 * Creates the VSAM file; not supported for VSE.
	 * @param fileOptions short
	 * @param allowDup boolean
	 * @param duplicateOption short
	 * @param numMaxRecords long
	 */
	public long createFile(Program program, FileIoObject object, short fileOptions, boolean allowDup, short duplicateOption, long numMaxRecords) throws Exception 
	{
		Trace trace= program._runUnit().getTrace();
		if (trace.traceIsOn(256))
			trace.put(" --> createFile() ");
		
		// On VSE no server call is made; severity 8 is returned and no status is set, since
		// handleError is never reached on this path.
		if(hostOS == 1)  {
			if (trace.traceIsOn(256)) {
				trace.put(" createFile is not supported for VSE ");
				trace.put(" <-- createFile() ");
			}
			vsamSrv.severityCode = 8L;
		}
		else {
			// The record's maximum buffer size is sent as the record size, and the name comes from
			// the file object's physical name rather than the parsed fileName field.
			vsamSrv.severityCode = vsamSrv.vsamCreateRecFile(
										object.file(program).getPhysicalName(),
										fileOptions,
										((FileRecord)object).maxBufferSize(), 
										allowDup,
										duplicateOption, 
										numMaxRecords);
									
			if (vsamSrv.severityCode == 0L) 
				{
				setStatus(object, program, 0,"00000000"); 
			
				if (trace.traceIsOn(256))
					trace.put(" <-- createFile() ");
				} 
			else 
				{
				
				String errMsg = handleError(program, object, "createFile");
				if ((object.file(program).getIoStatus() & 0x2000) != 0)
					throwFileIOException(object.name(),
			                   "Error occurred creating the VSAM file for record " + object.name() +
			                   ".  The status code is " + errMsg,
			                   "createFile", program);
				} 
		}
		// The severity is returned in every case: 0 on success, 8 on VSE, or the server's value
		// after an error that did not throw.
		return vsamSrv.severityCode;
	}

	/**
	 * Deletes the current record.
	 * @param recordLength int
	 */
	@Override
	public void delete(Program program, FileIoObject object, int recordLength) throws Exception 
	{
		Trace trace= program._runUnit().getTrace();
		if (trace.traceIsOn(256))
			trace.put(" --> delete() ");

		vsamSrv.severityCode = vsamSrv.vsamDeleteRec();
		// Set after the server call whatever its result, as every operation here does, before
		// status handling.
		object.file(program).lastFileOp = 2;
			
		if (vsamSrv.severityCode == 0L) 
		{
			setStatus(object, program, 0,"00000000"); 
			
			if (trace.traceIsOn(256))
				trace.put(" <-- delete() ");
		} 
		else 
		{
			String errMsg = handleError(program, object, "delete");
			if ((object.file(program).getIoStatus() & 0x2000) != 0)
				throwFileIOException(object.name(),
		                   "Error deleting record " + object.name() +
		                   ".  The status code is " + errMsg,
		                   "delete", program);
		} 
		
	}

	/**
	 * Default form that fetches the reply message from the server.
	 */
	public String handleError(Program program, FileIoObject object, String opType) throws Exception 
	{
		return handleError(program, object, opType, true);
	}
	
	public String handleError(Program program, FileIoObject object, String opType, boolean callGetReplyMessage) throws Exception 
	{
		String sCode;
		
		// Cleared before the reply is fetched so the 4616, 4617 and 4618 cases see only the
		// severity reported with this reply, with 0 meaning none was reported.
		vsamSrv.getReplyMsgSevCode = 0;

		// false selects vsamGetReplyMessageVSEAPI, which builds the code from nonVsamLastErrorCode
		// without calling the server.
		if(callGetReplyMessage == false) {
			sCode = vsamGetReplyMessageVSEAPI();
		}
		else  {
			sCode = vsamSrv.vsamGetReplyMessage();
		}
		// Map the server's error code point to an ioStatus
		switch (vsamSrv.errorCodePoint)
			{  
			// Each case sets an ioStatus and returns the code string, which callers then put into
			// their exception message.
			case 0X000054:
				setStatus(object, program, 4128,sCode);  
				return sCode;
			case 0X000055:
			case 4621:
			case 4638:
				setStatus(object, program, 14336,sCode);  
				return sCode;
			case 4645:
				// When the program does not want system codes, 4645 is rewritten to 0x0205 and
				// "00000205"; with no return it then falls into the 4613 and 4697 handling below,
				// so the status depends on the operation in the same way.
				if(program instanceof IRuntimeProgram)
				{
					if(((IRuntimeProgram)program)._getSysCodes() == false)
					{
						vsamSrv.errorCodePoint = 0x0205;
						sCode="00000205";
					}
				}

			case 4613:
			case 4697:
				// setPosition, getNext, getPrevious and readNext get 4099; every other operation
				// name gets 4098.
				if (opType == "setPosition"
					||	opType == "getNext"
					||	opType == "getPrevious"
					||	opType == "readNext")
					setStatus(object, program, 4099,sCode);
				else
					setStatus(object, program, 4098,sCode); 
				return sCode;
				
			case 4616:
				if(program instanceof IRuntimeProgram)
				{
					if(((IRuntimeProgram)program)._getSysCodes() == false)
					{
						vsamSrv.errorCodePoint = 0x0103;
						sCode="00000103";
					}
				}
				// Declared in this case but also assigned and used in the 4617 and 4618 case,
				// which shares the switch block's scope.
				int effMaxSeverityCode = 0;
				effMaxSeverityCode = 0x5008;
				// Bit 0x0010 is added when the reply severity is above 4, or when none was
				// reported and the operation's own severity is above 4; for example reply 0 with
				// severityCode 8 gives 0x5008 | 0x0010 = 0x5018, while reply 4 keeps 0x5008
				// whatever severityCode is.
				if(vsamSrv.getReplyMsgSevCode > 4L ||
				   (vsamSrv.getReplyMsgSevCode == 0 && vsamSrv.severityCode > 4L))
					effMaxSeverityCode = effMaxSeverityCode | 0x0010;
				setStatus(object, program, effMaxSeverityCode,sCode); 
				return sCode;

			case 4617:
			case 4618:
				if(program instanceof IRuntimeProgram)
				{
					if(((IRuntimeProgram)program)._getSysCodes() == false)
					{
						vsamSrv.errorCodePoint = 0x0103;
						sCode="00000103";
					}
				}
				// Same rule on base 0x1008, so a raised severity gives 0x1018.
				effMaxSeverityCode = 0x1008; 
				if(vsamSrv.getReplyMsgSevCode > 4L ||
				   (vsamSrv.getReplyMsgSevCode == 0 && vsamSrv.severityCode > 4L))
					effMaxSeverityCode = effMaxSeverityCode | 0x0010;
				setStatus(object, program, effMaxSeverityCode,sCode); 
				return sCode;
				
			case 4619:
				if(program instanceof IRuntimeProgram)
				{
					if(((IRuntimeProgram)program)._getSysCodes() == false)
					{
						vsamSrv.errorCodePoint = 0x0102;
						sCode="00000102";
					}
				}
				setStatus(object, program, 4099,sCode); 
				return sCode;
				
			case 4620:
				setStatus(object, program, 12544 ,sCode); 	
				return sCode;
				
			case 4622:
				if(program instanceof IRuntimeProgram)
				{
					if(((IRuntimeProgram)program)._getSysCodes() == false)
					{
						vsamSrv.errorCodePoint = 0x0251;
						sCode="00000251";
					}
				}
				setStatus(object, program, 13312,sCode); 	
				return sCode;
			
			// throwFileIOException always throws, so none of these four mismatch cases runs into
			// the next label even though none returns.
			case 4629:
				setStatus(object, program, 12800,sCode); 	
				throwFileIOException(object.name(),
		                   "Record length for " + object.name() + " does not match that defined for the file",
		                   opType, program);
			case 4657:
				setStatus(object, program, 12800,sCode); 	
				throwFileIOException(object.name(),
		                   "File type defined for " + object.name() + " does not match the access type defined for the file",
		                   opType, program);
			case 4669:
				setStatus(object, program, 12800,sCode); 	
				throwFileIOException(object.name(),
		                   "Key for " + object.name() + " does not match that defined for the file",
		                   opType, program);
			case 4653:
				setStatus(object, program, 12800,sCode); 	
				throwFileIOException(object.name(),
		                   "Key length for " + object.name() + " does not match that defined for the file",
		                   opType, program);
				
			case 4710:
				if(program instanceof IRuntimeProgram)
				{
					if(((IRuntimeProgram)program)._getSysCodes() == false)
					{
						vsamSrv.errorCodePoint = 0x0102;
						sCode="00000102";
					}
				}
				// For any operation other than openRead, this case gets the general error status.
				if(opType == "openRead")
				{
					setStatus(object, program, 4099,sCode); 	
				}
				else
				{
					setStatus(object, program, 12288,sCode);
				}
				return sCode;
				
			// Connection and authentication failures throw for every operation, whatever status
			// bits the caller would test.
			case 5123:
				setStatus(object, program, 12288,sCode); 	
				throwFileIOException(object.name(),
		                   "Connection failed. Check if VSAM Connector Server is running",
		                   opType, program);
				
			case 5130:
				setStatus(object, program, 12288,sCode); 	
				throwFileIOException(object.name(),
		                   "Authentication failed. Check if the Userid and the Password are correct",
		                   opType, program);
				
			case 6:
			case 7:
				setStatus(object, program, 12800,sCode); 
				return sCode;
			// A zero code point sets a zero status even though an error path led here, and returns
			// the fetched code unchanged.
			case 0:
				setStatus(object, program, 0,"00000000");
				return sCode;
			// Any code point not listed gets 12288 and no exception from here; the caller then
			// decides by testing the status bits.
			default:
				setStatus(object, program, 12288,sCode); 
				return sCode;
			}
	}
	
	/**
	 * The stored non-VSAM error code becomes the error code point; the code string is "00000000"
	 * when it is zero and "00000008" otherwise, and handleError then picks its case from the
	 * stored code.
	 */
	protected String vsamGetReplyMessageVSEAPI() 
	{
		String sCode;
		vsamSrv.getReplyMsgSevCode = 0;
		vsamSrv.errorCodePoint = getNonVsamLastErrorCode();
		if(vsamSrv.errorCodePoint == 0) {
			sCode = "00000000";
		}
		else {
			sCode = "00000008";
		}
		return sCode;
		
	}
	
	/**
	 * Passes the key and amount straight to the server with only trace lines around the call; no
	 * status is set and nothing is checked afterwards.
	 */
	public void setFileInfo(Program program, int infoKey, int infoAmount)
	{
		Trace trace= program._runUnit().getTrace();
		if (trace.traceIsOn(256))
			trace.put(" --> setFileInfoR() ");


		vsamSrv.vsamSetFileInfo(infoKey,infoAmount);


		if (trace.traceIsOn(256))
			trace.put(" <-- setFileInfoR() ");
	}

	/**
	 * Four-value form of the same pass-through, with no status handling.
	 */
	public void setFileInfo(Program program, int infoKey, int infoAmount_i1, int infoAmount_i2, int infoAmount_iLen)
	{
		Trace trace= program._runUnit().getTrace();
		if (trace.traceIsOn(256))
			trace.put(" --> setFileInfo() ");

		vsamSrv.vsamSetFileInfo(infoKey,infoAmount_i1,infoAmount_i2,infoAmount_iLen);

		if (trace.traceIsOn(256))
			trace.put(" <-- setFileInfo() ");
	}

	/**
	 * Opens the file for reading.
	 */
	@Override
	public void openRead(Program program, FileIoObject object) throws Exception
	{
		Trace trace= program._runUnit().getTrace();
		if (trace.traceIsOn(256))
			trace.put(" --> openRead() ");

			// The same trace flag goes to vsamOpen so the server can trace the open.
			boolean bBreak = trace.traceIsOn(256);
			short accMethod = setAccessMethod(program, object);
			// Mode 1 here; openReadWrite and openWrite differ from this method only in passing 3
			// and 2 and in the operation name used for status and messages.
			vsamSrv.severityCode = vsamSrv.vsamOpen(program, fileName, (short) 1, accMethod, bBreak,hostOS);
			object.file(program).lastFileOp = 4;
			
			// Severities up to 4 count as success for opens, so a warning-level result of 4 still
			// sets a zero status, while 8 goes to handleError.
			if (vsamSrv.severityCode <= 4L) 
				{
				setStatus(object, program, 0,"00000000");

				if (trace.traceIsOn(256))
					trace.put(" <-- openRead() ");
				} 
			else 
				{
				String errMsg = handleError(program, object, "openRead");
				
				// An open throws only when bit 0x2000 is set and bit 0x400 is clear; for example
				// code point 4710 on openRead gives 4099 (0x1003), so no exception, while on
				// openWrite it gives 12288 (0x3000), so the open throws.
				if (((object.file(program).getIoStatus() & 0x2000) != 0) 
					&& ((object.file(program).getIoStatus() & 0x400) == 0))
					throwFileIOException(object.name(),
			                   "Error opening file " + object.physicalFileName() +
			                   ".  The status code is " + errMsg,
			                   "openRead", program);
				}

	}
	
	/**
	 * Method openReadWrite.
	 * @param program
	 * @param object
	 */
	@Override
	public void openReadWrite(Program program, FileIoObject object) throws Exception {
		Trace trace= program._runUnit().getTrace();
		if (trace.traceIsOn(256))
			trace.put(" --> openReadWrite() ");
					
		boolean bBreak = trace.traceIsOn(256);
		short accMethod = setAccessMethod(program, object);
		// Mode 3; the rest matches openRead.
		vsamSrv.severityCode = vsamSrv.vsamOpen(program, fileName, (short) 3, accMethod, bBreak,hostOS);
		object.file(program).lastFileOp = 4;
		
		if (vsamSrv.severityCode <= 4L) 
			{
			setStatus(object, program, 0,"00000000");

			if (trace.traceIsOn(256))
				trace.put(" <-- openReadWrite() ");
			} 
		else 
			{
			String errMsg = handleError(program, object, "openReadWrite");
			
			if (((object.file(program).getIoStatus() & 0x2000) != 0)
				&& ((object.file(program).getIoStatus() & 0x400) == 0))
				throwFileIOException(object.name(),
		                   "Error opening file " + object.physicalFileName() +
		                   ".  The status code is " + errMsg,
		                   "openReadWrite", program);
			}
		}

	/**
	 * Method openWrite.
	 * @param program
	 * @param object
	 */
	@Override
	public void openWrite(Program program, FileIoObject object ) throws Exception {
		Trace trace= program._runUnit().getTrace();
		if (trace.traceIsOn(256))
			trace.put(" --> openWrite() ");
				
		boolean bBreak = trace.traceIsOn(256);
		short accMethod = setAccessMethod(program, object);
		// Mode 2; the rest matches openRead.
		vsamSrv.severityCode = vsamSrv.vsamOpen(program, fileName, (short) 2, accMethod, bBreak,hostOS);
		object.file(program).lastFileOp = 4;

		if (vsamSrv.severityCode <= 4L) 
			{
			setStatus(object, program, 0,"00000000");

			if (trace.traceIsOn(256))
				trace.put(" <-- openWrite() ");
			} 
		else 
			{
			String errMsg = handleError(program, object, "openWrite");	
			if (((object.file(program).getIoStatus() & 0x2000) != 0)
				&& ((object.file(program).getIoStatus() & 0x400) == 0))
				throwFileIOException(object.name(),
		                   "Error opening file " + object.physicalFileName() +
		                   ".  The status code is " + errMsg,
		                   "openWrite", program);
			}
		}

	/**
	 * Reads the next record into the record buffer and returns its length.
	 */
	@Override
	public int readNext(Program program, FileIoObject object, int recordLength)throws Exception 
	{
		Trace trace= program._runUnit().getTrace();
		if (trace.traceIsOn(256))
			trace.put(" --> readNext() ");

		int convLength = 0;
		// The result comes back as returned bytes, and success is judged from vsamSrv.severityCode
		// as it stands after this call, since unlike the other operations this method does not
		// assign it.
		byte[] buffer = vsamSrv.vsamSetNextRec(recordLength);
		object.file(program).lastFileOp = 5;

		if (vsamSrv.severityCode == 0L) 
			{
			String bf;

			if(hostOS == 1) {
				// For VSE the bytes are decoded from the host code page and re-encoded with the
				// platform default charset before loading; the returned length is then the decoded
				// string's character count, not the server's byte count.
				bf = new String(buffer, VSE_HOST_CP);	
				writeToRecord(program, object, bf.getBytes(), "readNext");  	// the next record
				convLength = bf.length();
			}
			else {
				
				writeToRecord(program, object, buffer, "readNext");  	// the next record
				convLength = buffer.length;
			}
			
			setStatus(object, program, 0,"00000000"); 
			if (trace.traceIsOn(256))
				trace.put(" <-- readNext() ");
			return convLength;
			} 
		else 
			{
			String errMsg = handleError(program, object, "readNext");
			
			if ((object.file(program).getIoStatus() & 0x2000) != 0)
				throwFileIOException(object.name(),
		                   "Error reading record " + object.name() +
		                   ".  The status code is " + errMsg,
		                   "readNext", program);
			// On an error that does not throw, 0 is returned and the record is not loaded.
			return 0;
			}
	}

	/**
	 * Replaces the current record with the record buffer.
	 * @param recordLength int
	 */
	@Override
	public void replace(Program program, FileIoObject object, int recordLength) throws Exception 
	{
		Trace trace= program._runUnit().getTrace();
		if (trace.traceIsOn(256))
			trace.put(" --> replace() ");

		// The whole record buffer is taken, and recordLength is passed to the server alongside it.
		byte[] buffer = ((FileRecord)object).buffer();
		if(hostOS == 1) {
			
			// For VSE the buffer is decoded with the platform default charset and re-encoded into
			// the host code page before sending.
			String recStr= new String(buffer);			
			vsamSrv.severityCode = vsamSrv.vsamModifyRec(recordLength, recStr.getBytes(VSE_HOST_CP));
		}
		else {
			
			vsamSrv.severityCode = vsamSrv.vsamModifyRec(recordLength, buffer);	
		}

		object.file(program).lastFileOp = 7;
		if (vsamSrv.severityCode == 0L) 
			{
			setStatus(object, program, 0,"00000000"); 
			if (trace.traceIsOn(256))
				trace.put(" <-- replace() ");
			} 
		else 
			{
			String errMsg = handleError(program, object, "replace");
			if ((object.file(program).getIoStatus() & 0x2000) != 0)
				throwFileIOException(object.name(),
		                   "Error replacing record " + object.name() +
		                   ".  The status code is " + errMsg,
		                   "replace", program);
			}
	}
	
	/**
	 * Writes a record buffer at the end of the VSAM file.
	 * @return the record length
	 * @throws Exception
	 */
	@Override
	public int write(Program program, FileIoObject object, int recordLength) throws Exception
	{
		Trace trace= program._runUnit().getTrace();
		if (trace.traceIsOn(256))
			trace.put(" --> write() ");
	
		FileRecord fileRec = (FileRecord)object;
		// Lengths above the record's maximum buffer size are refused with EGL0755E before any
		// copy.
		if(recordLength > fileRec.maxBufferSize())  {
			JavartUtil.throwFileIOException("EGL0755E", JavartUtil.errorMessage(program, "EGL0755E"),
                    logicalResourceName, program);
		}
		byte[] buffer = new byte[recordLength];
		// Variable-length records must pass validRecordLength (EGL0754E otherwise) and send only
		// the first recordLength bytes; for example a 100-byte buffer written with length 40 sends
		// a new 40-byte array, while fixed-length records send their own buffer whole.
		if(fileRec.variableLength()) {
			if(!validRecordLength(object, recordLength)) {
				JavartUtil.throwFileIOException("EGL0754E", JavartUtil.errorMessage(program, "EGL0754E"),
	                    logicalResourceName, program);
			}
			byte[] vlbuffer =  fileRec.buffer();
			System.arraycopy(vlbuffer, 0, buffer, 0, recordLength);	
			
		}
		else {
			buffer =  fileRec.buffer();
		}
	
		// For VSE the same default-charset decode and host code page encode used by replace is
		// applied before the insert.
		vsamSrv.severityCode = vsamSrv.vsamInsertRecEOF(recordLength, ((hostOS == 1) ?
															new String(buffer).getBytes(VSE_HOST_CP) :
															buffer));
		
		object.file(program).lastFileOp = 12;
		
		if (vsamSrv.severityCode == 0L) 
			{
			setStatus(object, program, 0,"00000000");
			if (trace.traceIsOn(256))
				trace.put(" <-- write() ");
			return recordLength;
			
			} 
		else 
			{
				String errMsg = handleError(program, object, "write");
				
				if ((object.file(program).getIoStatus() & 0x2000) != 0)
					throwFileIOException(object.name(),
			                   "Error writing record " + object.name() +
			                   ".  The status code is " + errMsg,
			                   "write", program);
				if (trace.traceIsOn(256))
					trace.put(" <-- write() ");
				
		        return recordLength;
			}
	
	}

	/**
	 * Returns the DDM access method for the file type (indexed, relative or sequential).
	 * @return access method
	 */
	protected short setAccessMethod(Program program, FileIoObject object) throws Exception
	{
		// Indexed is tested before relative; any other file type gets 5171.
		if (object.file(program) instanceof IndexedFile)
			return 5126;
		else if (object.file(program) instanceof RelativeFile)
			return 5127;
		else
			return 5171;
	}

	protected void throwFileIOException(String dobName, String cause, String fileOp, Program program) throws FileIOException_Ex, JavartException
	{
		// Always throws: the EGL0756E message joins the operation, the record name and the cause,
		// and the filename field gets the parsed fileName rather than the logical name.
		FileIOException fIOEx = new FileIOException("FileIOException", null, program);
		String message = JavartUtil.errorMessage(program, "EGL0756E", new Object[] { fileOp, dobName, cause});

		fIOEx.message.setValue(message);
		fIOEx.messageID.setValue("EGL0756E");
		fIOEx.filename.setValue(fileName);

		throw fIOEx.exception();
	}

	protected void writeToRecord(Program program, FileIoObject object, byte[] newBuffer, String fileOp) throws FileIOException_Ex, JavartException
    {
      	// Any exception from loading the bytes into the record is replaced by a FileIOException
      	// naming the operation.
      	try
		{
			((FileRecord)object).loadFromBuffer(new ByteStorage(newBuffer),program);
		}
		catch (Exception e)
		{
			throwFileIOException(object.name(), 
					"Data from the VSAM file is inconsistent with the record definition", fileOp, program);
	    }
    }

	protected short getNonVsamLastErrorCode()
	{
		return nonVsamLastErrorCode;
	}

	protected void setNonVsamLastErrorCode(short nonVsamLastErrorCode)
	{
		this.nonVsamLastErrorCode = nonVsamLastErrorCode;
	}
	
	/**
	 * Replaced on every setupVsamServer call and cleared by changeFileName.
	 */
	private VsamFileNameInterpreter vsamDSN;
	
	public VsamFileNameInterpreter getVsamDSN() {
		return vsamDSN;
	}
	
	/**
	 * Returns the static code page, the same for every driver.
	 */
	public String getHostCP() {
		return VSE_HOST_CP;
	}

	
	/**
	 * Splits a physical file name of the form
	 * TYPE:\\host[:port]\[cics\]file into its parts.
	 */
	protected class VsamFileNameInterpreter {

		private String conType = "";
		private	String hostName = "";
		/**
		 * Kept when the name gives no port.
		 */
		private int portNo = 2006;
		private String cicsName = "";
		private String fileName;
	
		public VsamFileNameInterpreter(String systemName, Trace trace) {
			// The first four bytes of the file name 
			// indicate the desired OS
			if (trace.traceIsOn(256))
				trace.put( " SystemNme="+systemName);
			
			
			try {
				// Null names and names of four characters or fewer leave conType empty, so no
				// prefix test matches and setupVsamServer takes the DFM branch; any unknown
				// four-character start has the same result.
				if (systemName != null && systemName.length() > 4) {
					conType = systemName.substring(0,4);
					String restOfName = systemName.substring(4);
					// Host, port and CICS parts are parsed only for CTG, ZOS and IOS names whose
					// remainder starts with two backslashes; otherwise fileName stays null for
					// these prefixes.
					if ((isUsingCTG() || isOnZOS() || (isOnIOS())) && restOfName.startsWith("\\\\")) {
						restOfName = restOfName.substring(2);
						int ndx=0;
						// Example: "host:2006\CICS1\MYFILE" finds ':' at 4, giving hostName "host"
						// and remainder ":2006\CICS1\MYFILE"; the backslash at 5 gives port
						// "2006", and the remainder becomes "CICS1\MYFILE".
						if ((ndx=restOfName.indexOf(':'))>0) {
							hostName = restOfName.substring(0, ndx);
							restOfName = restOfName.substring(ndx);
							if ((ndx=restOfName.indexOf('\\'))>0)
								portNo = new Integer(restOfName.substring(1, ndx)).intValue();
							else
								portNo = new Integer(restOfName.substring(1)).intValue();
						}
						else if ((ndx=restOfName.indexOf('\\'))>0)
							hostName = restOfName.substring(0,ndx);
						// When neither ':' nor a backslash was found, ndx is -1 here, so the whole
						// remainder is kept and becomes the file name while hostName stays empty.
						restOfName = restOfName.substring(ndx+1);
						// Only CTG names carry a CICS part before the file name; a CTG remainder
						// with no further backslash leaves cicsName empty.
						if (isUsingCTG())
							if ((ndx=restOfName.indexOf('\\'))>0) {
								cicsName = restOfName.substring(0, ndx);
								restOfName = restOfName.substring(ndx+1);
							}
						fileName = restOfName;
					}
					else if (isOnVSE()) {
						// VSE takes everything after the prefix as the file name, with no host
						// parsing.
						fileName=restOfName;
					}								
				}
				else
					conType = "";
			}
			catch (Exception e) {
				// A port that is not a number raises NumberFormatException, caught here; the
				// fields keep what was parsed before it, so fileName can stay null.
				if (trace.traceIsOn(256))
					trace.put( " Exception="+e.toString());
			}			
			if (trace.traceIsOn(256))  {
				trace.put( " Con  Type="+conType);
				trace.put( " Host Name="+getHostName());
				trace.put( " Port No  ="+getPortNo());
				trace.put( " cics Name="+getCicsName());
				trace.put( " File Name="+getFileName());
			}
		}
		/**
		 * Prefix tests ignore case, so "ctg:" also matches.
		 */
		public boolean isUsingCTG() {
			return conType.equalsIgnoreCase("CTG:");
		}
	
		public boolean isOnZOS() {
			return conType.equalsIgnoreCase("ZOS:");
		}
	
		public boolean isOnVSE() {
			return conType.equalsIgnoreCase("VSE:");
		}
	
		public boolean isOnIOS() {
			return conType.equalsIgnoreCase("IOS:");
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
