/*
 * Connects EGL file records to a native VSAM library through JNI methods, turning each record
 * operation into a native call and its outcome into an EGL I/O status. The library is loaded once
 * per class, and a failed load is kept and reported by the constructor, which also takes the file
 * name from the systemName driver property. Each public operation traces its entry, calls a native
 * method, records the last file operation (all except createFile do this), and on a failing
 * severity calls handleError. handleError maps errorCodePoint to a status code through setStatus.
 * The caller then raises a FileIOException only when the stored status has bit 0x2000, so statuses
 * such as end of file return normally. The native calls share the fileHandle, fileName and error
 * fields held on the instance.
 */
package com.ibm.javart.file;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.JavartException;
import com.ibm.javart.OverlayValue;
import com.ibm.javart.Value;
import com.ibm.javart.resources.Program;
import com.ibm.javart.resources.Trace;
import com.ibm.javart.util.JavartUtil;

import egl.io.file.FileIOException;
import egl.io.file.FileIOException_Ex;

import java.util.ArrayList;
import java.util.Properties;

public abstract class VsamIODriver extends FileIODriver {

	/**
	 * Holds the reason the native library failed to load; it stays null on success, and a non-null
	 * value makes every constructor call throw EGL0005E.
	 */
	private static String loadErrorMsg = null;

	static {
		// Loading in a static initializer runs once for the class, before any native method is
		// bound. Both errors are caught so that loading the class does not fail and the
		// constructor can report the problem as an EGL error instead.
		try {
			System.loadLibrary("vsam7");
		} catch (UnsatisfiedLinkError e) {
			loadErrorMsg = "vsam7.dll must be in a directory in the system PATH";
		} catch (SecurityException e) {
			loadErrorMsg = e.getMessage();
		}
	}
	
	/**
	 * Access method codes passed to vsamOpen
	 */
	protected static final short CMBKEYAM = 0x1406;    /* indexed VSAM records     */
	protected static final short CMBRNBAM = 0x1407;    /* relative VSAM records    */
	protected static final short RELRNBAM = 0x1433;    /* serial VSAM records      */

	/**
	 * Error/Warning RC codes
	 */
	protected static final short RECNFNRM = 0x1225; /* Rec can't be found - ERROR  */
	protected static final short RECINARM = 0x1259; /* Invalid record number - ERROR */
	protected static final short DUPKSIRM = 0x1209; /* Key being added equals existing key on index */
	protected static final short DUPRNBRM = 0x120a; /* Number or rec being added exists on file */
	protected static final short ENDFILRM = 0x120b; /* end of file - Warning  */
	protected static final short FILNFNRM = 0x120e; /* File cant be opened - ERROR  */
	protected static final short FILFULRM = 0x120c; /* File full */
	protected static final short FILIUSRM = 0x120d; /* File in use  */
	protected static final short RECLENRM = 0x1215; /* Rec length not correct */
	protected static final short FILTNARM = 0x121e; /* File not available for action */
	protected static final short ACCINTRM = 0x1266; /* Access method internal logic error */
	protected static final short ACCMTHRM = 0x1231; /* Incompatible attribute error */
	protected static final short KEYDEFRM = 0x123d; /* Key does NOT match Key on VSAM cluster */
	protected static final short KEYLENRM = 0x122d; /* Key Length does NOT match Key length for VSAM cluster */

	/**
	 * Severity Code values
	 */	
	protected static final long SC_NO_ERROR = 0;
	/**
	 * The open methods treat any severity up to this value as success; every other operation
	 * accepts only SC_NO_ERROR.
	 */
	protected static final long SC_WARNING = 4;
	
	/**
	 * The three OPEN_ values below are passed as the processOptions argument of vsamOpen: read is
	 * 1, write is 2 and read/write is 3.
	 */
	protected static final short CLOSED_STATE = 0;
	protected static final short OPEN_READ_STATE = 1;
	protected static final short OPEN_WRITE_STATE = 2;
	protected static final short OPEN_READ_WRITE_STATE = 3;
	protected static final short INDEXED_FILE = 0;
	protected static final short SERIAL_FILE = 1;
	protected static final short RELATIVE_FILE = 2;

	protected static final String SYSTEM_NAME = "systemName";
	
	protected String fileName;
	/**
	 * Native handle passed to every record-level call and to vsamClose; it starts at 0.
	 */
	protected long fileHandle = 0;
	protected String recordBuffer;
	
	/**Error Information**/
	protected long severityCode;
	/**
	 * handleError resets this to 0 before fetching the reply message. The duplicate key case then
	 * reads it to choose between the reply severity and severityCode.
	 */
	protected short getReplyMsgSevCode;
	/**
	 * Selects the branch in handleError, which reads whatever value the instance holds when it
	 * runs.
	 */
	protected short errorCodePoint;
	
	//error information
	protected native String vsamGetReplyMessage();
	
	//dynamic creation of file
	protected native long vsamCreateRecFile(String fileName, short keyLength, long recordLength, boolean dupKeysFlag, short startKeyPos, long fileSize);
	
	//open/close which opens and closes ALL records in the file
	protected native long vsamOpen(String fileName, short processOptions, short recFormat, boolean writeTypesFlag);
	protected native long vsamClose(long recFileAddress);
	
	//methods which affect ONLY one specific record
	protected native long vsamInsertRecKey(long recFileHandle, long recLen, byte[] record);
	protected native long vsamInsertRecNum(long recFileHandle, long recLen, byte[] record, long recNum);
	protected native long vsamInsertRecEOF(long recFileHandle, long recLen, byte[] record);	
	protected native byte[] vsamGetRec(long recFileHandle, long recLen, boolean traceFlag);
	protected native long vsamModifyRec(long recFileHandle, long recLen, byte[] record);
	protected native long vsamDeleteRec(long recFileHandle);
	
	//set position
	protected native byte[] vsamSetRecNum(long recFileHandle, long recLen, long recNum, boolean traceFlag);
	protected native byte[] vsamSetKey(long recFileHandle, long recLen, int keyLength, byte[] key, short keyType, short operator, boolean traceFlag);
	protected native byte[] vsamSetKeyPrevious(long recFileHandle, long recLen, boolean traceFlag);
	protected native byte[] vsamSetKeyNext(long recFileHandle, long recLen, boolean traceFlag);
	protected native byte[] vsamSetKeyLast(long recFileHandle, long recLen, boolean traceFlag);
	protected native byte[] vsamSetNextRec(long recFileHandle, long recLen);
	
	protected native void vsamGetRecNumber(long recFileHandle, long recLen);

	/**
	 * Fails fast with EGL0005E, naming the library and the load error, so no native method is
	 * reached without its library. If driverProperties lacks systemName, fileName stays null, and
	 * that null is what the open methods pass to vsamOpen.
	 */
	public VsamIODriver(Program program, String resourceName, Properties driverProperties) throws JavartException {
		super(resourceName, driverProperties);
		if ( loadErrorMsg != null ) {
			JavartUtil.throwRuntimeException( "EGL0005E", 
					JavartUtil.errorMessage( program, "EGL0005E", new Object[] {
							 "vsam7", loadErrorMsg }),
					program );
		}
		
		//get the file name
		this.fileName = driverProperties.getProperty(SYSTEM_NAME);
	}
	
	public void close() throws Exception {
		// Stores the native severity without checking it; the three-argument close interprets it.
		this.severityCode = vsamClose(this.fileHandle);
	}
	
	public void close(int closeOption) throws Exception {
		// closeOption is ignored, so every option closes the same way.
		close();
	}
	
	public void close (Program program, FileIoObject ioObject) throws Exception {

		Trace trace = program._runUnit().getTrace();
		if (trace.traceIsOn(256)) { trace.put(" --> close() "); }
	
		close();
		
		ioObject.file(program).lastFileOp = JavartFile.FILE_OP_CLOSE;
		
		//SC_NO_ERROR
		if (this.severityCode == SC_NO_ERROR){
			setStatus(ioObject, program, 0, "00000000");
			if (trace.traceIsOn(256)) { trace.put(" <-- close() "); }
		}
		
		else{
			String replyMessage = handleError(program, ioObject, "close");
			// Statuses with bit 0x2000 set, such as 0x3000 or 0x3800, throw here. Statuses such as
			// 0x1003 return normally and leave the status on the file.
			if ( (ioObject.file(program).getIoStatus() & 0x2000) != 0) {
				throwFileIOException( ioObject.name(), 
							new Exception( "Error closing record " + ioObject.name() + ".  The status code is " + replyMessage ),
							"close",
							program );
			}
		}

	}
	
	/**
	 * Creates the file under the file's physical name rather than fileName, with the record length
	 * taken from maxBufferSize. It returns the native severity, which stays nonzero after a
	 * failure that did not throw.
	 */
	public long createFile(Program program, FileIoObject ioObject, short keyLength, boolean dupKeysFlag, short startKeyPos, long fileSize) throws Exception {
			
		Trace trace = program._runUnit().getTrace();
			if (trace.traceIsOn(256)) { trace.put(" --> createFile() "); }
			
		this.severityCode = vsamCreateRecFile(ioObject.file(program).getPhysicalName(), keyLength, ((FileRecord)ioObject).maxBufferSize(), dupKeysFlag, startKeyPos, fileSize); 
				
		//SC_NO_ERROR
		if (this.severityCode == SC_NO_ERROR){
			setStatus(ioObject, program, 0, "00000000");
			if (trace.traceIsOn(256)) { trace.put(" <-- createFile() "); }
		}
		
		else{
			String replyMessage = handleError(program, ioObject, "createFile");
			if ( (ioObject.file(program).getIoStatus() & 0x2000) != 0) {
				throwFileIOException( ioObject.name(), 
							new Exception( "Error occurred creating the VSAM file for record " + ioObject.name() + ".  The status code is " + replyMessage ),
							"createFile",
							program );
			}
		}
		return this.severityCode;
	}
	
	public void delete(Program program, FileIoObject ioObject, int bufferLength) throws Exception {

		Trace trace = program._runUnit().getTrace();
		if (trace.traceIsOn(256)) { trace.put(" --> delete() "); }
	
		// No key, record number or length is passed, so bufferLength is unused and the target is
		// whatever fileHandle currently designates.
		this.severityCode = vsamDeleteRec(fileHandle);
		
		ioObject.file(program).lastFileOp = JavartFile.FILE_OP_DELETE;
		
		//SC_NO_ERROR
		if (this.severityCode == SC_NO_ERROR){
			setStatus(ioObject, program, 0, "00000000");
			if (trace.traceIsOn(256)) { trace.put(" <-- delete() "); }
		}
		
		else{	
			String replyMessage = handleError(program, ioObject, "delete");
			if ( (ioObject.file(program).getIoStatus() & 0x2000) != 0) {
				throwFileIOException( ioObject.name(), 
							new Exception( "Error deleting record " + ioObject.name() + ".  The status code is " + replyMessage ),
							"delete",
							program );
			}
		}
	}
	
	/**
	 * Fetches the native reply message, maps errorCodePoint to an I/O status through setStatus,
	 * and returns the message for the caller's exception text. Length, attribute and key
	 * mismatches throw here directly. Every other case only sets the status and leaves the throw
	 * decision to the caller's 0x2000 test, and codes not listed get the general status 0x3000.
	 */
	public String handleError(Program program, FileIoObject ioObject, String function) throws Exception {

		String replyMessage;
		this.getReplyMsgSevCode = 0;
		replyMessage = vsamGetReplyMessage();
		
		switch (this.errorCodePoint) {	
			//success
			case 0:
				// A zero code point clears the status even though the caller saw a failing
				// severity, so the caller's 0x2000 test then does not throw.
				setStatus(ioObject, program, 0, "00000000");
				break;
				
			//Record length is not correct ... ERROR
			case RECLENRM:
				setStatus(ioObject, program, 0x3200, replyMessage);
				// throwFileIOException ends in a throw every time, so the break that follows only
				// closes the case.
				throwFileIOException( ioObject.name(), 
							new Exception( "Record length for " + ioObject.name() + " does not match that defined for the file" ),
							function,
							program );
				break;
					
			//Incompatible attribute error
			case ACCMTHRM:
				setStatus(ioObject, program, 0x3200, replyMessage);
				throwFileIOException( ioObject.name(), 
							new Exception( "File type defined for " + ioObject.name() + " does not match the access type defined for the file" ),
							function,
							program );
				break;
					
			//Key's don't match error
			case KEYDEFRM:
				setStatus(ioObject, program, 0x3200, replyMessage);
				throwFileIOException( ioObject.name(), 
							new Exception( "Key for " + ioObject.name() + " does not match that defined for the file" ),
							function,
							program );
				break;
					
			//Key length error
			case KEYLENRM:
				setStatus(ioObject, program, 0x3200, replyMessage);
				throwFileIOException( ioObject.name(), 
							new Exception( "Key length for " + ioObject.name() + " does not match that defined for the file" ),
							function,
							program );
				break;
					
			// Code points 6 and 7 set 0x3200 without throwing here; that status has bit 0x2000, so
			// the caller throws.
			case 6:	
			case 7:
				setStatus(ioObject, program, 0x3200, replyMessage);
				break;
				
			case 84:	
				// 0x1020 lacks bit 0x2000, so callers return normally with this status.
				setStatus(ioObject, program, 0x1020, replyMessage);
				break;
				
			//file in use or not available for the action
			case 85:
			case FILIUSRM:
			case FILTNARM:
				setStatus(ioObject, program, 0x3800, replyMessage);
				break;
				
			//Duplicate key or record number
			case DUPKSIRM:	
			case DUPRNBRM:
										
				// Starts at 0x1008 and adds 0x10 when the reply severity is above 4, or when there
				// is no reply severity (0) and severityCode is above 4. For example, reply
				// severity 0 with severityCode 8 gives 0x1018, and reply severity 4 gives 0x1008.
				// Neither value has bit 0x2000, so callers do not throw.
				int ioStatus = 0x1008;
			
				if(this.getReplyMsgSevCode > SC_WARNING || (this.getReplyMsgSevCode == 0 && this.severityCode > SC_WARNING)) {	
					ioStatus |= 0x10;
				}	
				
				setStatus(ioObject, program, ioStatus, replyMessage);
				break;
				
			//end of file (warning) 
			case ENDFILRM:	
				// 0x1003 is also the status the positioning functions get below for a missing
				// record, so both cases look the same to the program.
				setStatus(ioObject, program, 0x1003, replyMessage);
				break;
	
			//File full ... ERROR
			case FILFULRM:	
				setStatus(ioObject, program, 0x3100, replyMessage);
				break;
			
			//File can't be opened
			case FILNFNRM:	
				// 0x3400 carries both 0x2000 and 0x400. The open methods skip the throw when 0x400
				// is set, so a file that cannot be opened only leaves this status there, while
				// close, delete or replace would throw.
				setStatus(ioObject, program, 0x3400, replyMessage);
				break;
				
			//Record can't be found or invalid record number
			case RECNFNRM:	
			case RECINARM:	
				//positioning operations report end of file instead of record not found
				if (!function.equals("setPosition") && !function.equals("getNext") && !function.equals("getPrevious")){
					// Functions other than setPosition, getNext and getPrevious land here with
					// 0x1002; readNext passes "readNext", so it takes this branch too.
					setStatus(ioObject, program, 0x1002, replyMessage);
					break;
				}
				
				setStatus(ioObject, program, 0x1003, replyMessage);
				break;
				
			//Access method internal logic error
			case ACCINTRM:	
				// openRead reports end of file. Any other function gets the general error status.
				if (function.equals("openRead")) { 
					// 0x1003 has no 0x2000 bit, so openRead returns without throwing.
					setStatus(ioObject, program, 0x1003, replyMessage);
				}
				else {
					setStatus(ioObject, program, 0x3000, replyMessage);
				}
				break;
			
			default:
				setStatus(ioObject, program, 0x3000, replyMessage);
				break;
			}

			return replyMessage;
		}
	
	public void openRead(Program program, FileIoObject ioObject) throws Exception {

		Trace trace = program._runUnit().getTrace();
			if (trace.traceIsOn(256)) { trace.put(" --> openRead() "); }
			
		// The same trace level that guards the entry and exit lines is passed to the native open
		// as its trace flag.
		boolean traceFlag = trace.traceIsOn(256);
		// The access method code comes from the Java type of the file object, as chosen in
		// setAccessMethod.
		short recFormat = setAccessMethod(program, ioObject);
		
		//the 1 refers to 'READ FILE' ... 
		this.severityCode = vsamOpen(this.fileName, OPEN_READ_STATE, recFormat, traceFlag);
		
		ioObject.file(program).lastFileOp = JavartFile.FILE_OP_OPEN;
		
		//SC_NO_ERROR or WARNING
		if (this.severityCode <= SC_WARNING){
			setStatus(ioObject, program, 0, "00000000");
			if (trace.traceIsOn(256)) { trace.put(" <-- openRead() "); }
		}
		
		else {
			String replyMessage = handleError(program, ioObject, "openRead");
			// Bit 0x400 vetoes the throw. Of the codes handleError passes to setStatus, only
			// 0x3400 (FILNFNRM) has that bit, so that failure is left in the status.
			if ( (ioObject.file(program).getIoStatus() & 0x2000) != 0 && (ioObject.file(program).getIoStatus() & 0x400) == 0) {
				throwFileIOException( ioObject.name(), 
							new Exception( "Error opening file " 
									+ ioObject.physicalFileName()
									+ ".  The status code is " + replyMessage ),
							"openRead",
							program );
			}
		}


	}
	
	public void openReadWrite(Program program, FileIoObject ioObject) throws Exception {
	
		Trace trace = program._runUnit().getTrace();
		if (trace.traceIsOn(256)) { trace.put(" --> openReadWrite() "); }
			
		boolean traceFlag = trace.traceIsOn(256);
		// Same flow as openRead, except for the processOptions value and the function name passed
		// to handleError. The name matters for ACCINTRM: here it gets the throwing status 0x3000,
		// not openRead's 0x1003.
		short recFormat = setAccessMethod(program, ioObject);
		
		//the 3 refers to 'READ/WRITE FILE' ... 
		this.severityCode = vsamOpen(this.fileName, OPEN_READ_WRITE_STATE, recFormat, traceFlag);
		
		ioObject.file(program).lastFileOp = JavartFile.FILE_OP_OPEN;
		
		//SC_NO_ERROR or WARNING
		if (this.severityCode <= SC_WARNING){
			setStatus(ioObject, program, 0, "00000000");
			if (trace.traceIsOn(256)) { trace.put(" <-- openReadWrite() "); }
		}
		
		else{
			String replyMessage = handleError(program, ioObject, "openReadWrite");
			if ( (ioObject.file(program).getIoStatus() & 0x2000) != 0 && (ioObject.file(program).getIoStatus() & 0x400) == 0) {
				throwFileIOException( ioObject.name(), 
							new Exception( "Error opening file " 
									+ ioObject.physicalFileName()
									+ ".  The status code is " + replyMessage ),
							"openReadWrite",
							program );
			}
		}

	}
	
	public void openWrite(Program program, FileIoObject ioObject) throws Exception {
		
		Trace trace = program._runUnit().getTrace();
			if (trace.traceIsOn(256)) { trace.put(" --> openWrite() "); }
			
		boolean traceFlag = trace.traceIsOn(256);
		// Same flow as openRead with write access; ACCINTRM again gets 0x3000 because the function
		// name is not "openRead".
		short recFormat = setAccessMethod(program, ioObject);
		
		//the 2 refers to 'WRITE FILE' ... 
		this.severityCode = vsamOpen(this.fileName, OPEN_WRITE_STATE, recFormat, traceFlag);
		
		ioObject.file(program).lastFileOp = JavartFile.FILE_OP_OPEN;
		
		//SC_NO_ERROR or WARNING
		if (this.severityCode <= SC_WARNING){
			setStatus(ioObject, program, 0, "00000000");
			if (trace.traceIsOn(256)) { trace.put(" <-- openWrite() "); }
		}
		
		else{
			String replyMessage = handleError(program, ioObject, "openWrite");
			if ( (ioObject.file(program).getIoStatus() & 0x2000) != 0 && (ioObject.file(program).getIoStatus() & 0x400) == 0) {
				throwFileIOException( ioObject.name(), 
							new Exception( "Error opening file " 
									+ ioObject.physicalFileName()
									+ ".  The status code is " + replyMessage ),
							"openWrite",
							program );
			}
		}

	}

	public int readNext(Program program, FileIoObject ioObject, int bufferLength) throws Exception {
		
		Trace trace = program._runUnit().getTrace();
		if (trace.traceIsOn(256)) { trace.put(" --> readNext() "); }
			
		// Asks the native layer for the next record, with bufferLength as the length.
		byte[] buffer = vsamSetNextRec(this.fileHandle, bufferLength);
		
		ioObject.file(program).lastFileOp = JavartFile.FILE_OP_READ_NEXT;
		
		//SC_NO_ERROR
		if (this.severityCode == SC_NO_ERROR){
			// The record is loaded before the status is cleared, so bytes that don't fit the
			// record definition throw through writeToRecord instead.
			writeToRecord(program, ioObject, buffer, "readNext");
			setStatus(ioObject, program, 0, "00000000");
			if (trace.traceIsOn(256)) { trace.put(" <-- readNext() "); }
				// Returns the length of the array the native call gave back, not bufferLength.
				return buffer.length; //retrieve dynamic length of variable record
		}
		
		else {
			String replyMessage = handleError(program, ioObject, "readNext");
			if ( (ioObject.file(program).getIoStatus() & 0x2000) != 0) {
				throwFileIOException( ioObject.name(), 
							new Exception( "Error reading record " + ioObject.name() + ".  The status code is " + replyMessage ),
							"readNext",
							program );
			}
			
			}
		
		// Reached only after a failure whose status did not throw, for example end of file, so 0
		// means no record was loaded.
		return 0;

	}
	
	public void replace(Program program, FileIoObject ioObject, int bufferLength) throws Exception {
		
		Trace trace = program._runUnit().getTrace();
		if (trace.traceIsOn(256)) { trace.put(" --> replace() "); }
		
		//get raw record bytes to pass into driver
		byte[] recordValue = ((FileRecord)ioObject).buffer();
		
		// Sends the record's whole buffer with bufferLength as its length. No key or number is
		// given, so the target is whatever fileHandle currently designates.
		this.severityCode = vsamModifyRec(this.fileHandle, bufferLength, recordValue);
		
		ioObject.file(program).lastFileOp = JavartFile.FILE_OP_REPLACE;
		
		//SC_NO_ERROR
		if (this.severityCode == SC_NO_ERROR){
			setStatus(ioObject, program, 0, "00000000");
			if (trace.traceIsOn(256)) { trace.put(" <-- replace() "); }
		}
		
		else{
			String replyMessage = handleError(program, ioObject, "replace");
			if ( (ioObject.file(program).getIoStatus() & 0x2000) != 0) {
				throwFileIOException( ioObject.name(), 
							new Exception( "Error replacing record " + ioObject.name() + ".  The status code is " + replyMessage ),
							"replace",
							program );
			}
		}

	}

	/**
	 * Accepts a variable record length when it equals the full buffer size, or equals a leaf
	 * field's buffer offset, or falls strictly inside a leaf of EGL type 2. For example, with a
	 * 5-byte leaf at offset 10, length 10 passes, lengths 11 to 14 pass only for type 2, and 15
	 * needs another leaf at offset 15 or a full size of 15. Entries that are not leaves are never
	 * compared.
	 */
	public boolean validRecordLength(FileIoObject ioObject, int newRecLen) {
		if (((FileRecord)ioObject).maxBufferSize() == newRecLen){
			return true;
		}
		else{
			ArrayList results = ioObject.contents();
			int numContents = results.size();
			for (int i=0;i<numContents;i++)
		    {
				OverlayValue mem = (OverlayValue)results.get(i);
				
				if (mem.isLeaf()){
					int maxBufferOffset = mem.getMaxBufferOffset();
					
					if (maxBufferOffset == newRecLen){
						return true;
					}
					else if (newRecLen > maxBufferOffset && newRecLen < (maxBufferOffset + mem.sizeInBytes())){
						Value memValue = (Value) mem;
						// the record may end inside a field only for EGL type 2
						if (memValue.getEglType() == 2){
							return true;
						}
					}
				}
		    }
		}
		return false;
	}
	
	public int write(Program program, FileIoObject ioObject, int bufferLength) throws Exception {
		
		Trace trace = program._runUnit().getTrace();
			if (trace.traceIsOn(256)) { trace.put(" --> write() "); }
				
		byte[] newRecord;

		FileRecord fileRecord = (FileRecord)ioObject;

		// bufferLength is used as the byte length of the record, so it may not exceed the record's
		// buffer. With a max of 100, a value of 120 fails with EGL0755E.
		if (fileRecord.maxBufferSize() < bufferLength)
			JavartUtil.throwFileIOException( "EGL0755E" , JavartUtil.errorMessage(program, "EGL0755E"),logicalResourceName, program);

		// This array is kept only for variable-length records; the fixed branch replaces it with
		// the record's own buffer.
		newRecord = new byte[bufferLength];

		// A variable-length record sends only its first bufferLength bytes; with bufferLength 40,
		// bytes 0 to 39 are copied. A fixed-length record sends the whole buffer.
		if (fileRecord.variableLength()){
			// A length rejected by validRecordLength throws EGL0754E before any native call is
			// made.
			if (validRecordLength(ioObject, bufferLength)){
				System.arraycopy(fileRecord.buffer(), 0, newRecord, 0, bufferLength);	
			}
			else{
				JavartUtil.throwFileIOException( "EGL0754E" , JavartUtil.errorMessage(program, "EGL0754E"), logicalResourceName, program);
			}
		}
		else{
			// The whole buffer is passed, but bufferLength still tells the native call how many
			// bytes to write.
			newRecord = fileRecord.buffer();
		}

		// Uses the end-of-file insert for every file type, with no key or record number.
		this.severityCode = vsamInsertRecEOF(this.fileHandle, bufferLength, newRecord);
		
		ioObject.file(program).lastFileOp = JavartFile.FILE_OP_WRITE;
		
		//SC_NO_ERROR
		if (this.severityCode == SC_NO_ERROR){
			setStatus(ioObject, program, 0, "00000000");
			if (trace.traceIsOn(256)) { trace.put(" <-- write() "); }
			return bufferLength;
		}
		else{
			String replyMessage = handleError(program, ioObject, "write");
			if ( (ioObject.file(program).getIoStatus() & 0x2000) != 0) {
				throwFileIOException( ioObject.name(), 
							new Exception( "Error writing record " + ioObject.name() + ".  The status code is " + replyMessage ),
							"write",
							program );
			}
		}
		if (trace.traceIsOn(256)) { trace.put(" <-- write() "); }
		// A failure that did not throw still returns bufferLength, so only the stored status shows
		// that the record was not written.
		return bufferLength;
	}

	/**
	 * IndexedFile maps to CMBKEYAM and RelativeFile to CMBRNBAM. Any other type, including a null
	 * result from ioObject.file, falls to RELRNBAM, because instanceof is false for null.
	 */
	protected short setAccessMethod(Program program, FileIoObject ioObject) throws Exception{
	
		if (ioObject.file(program) instanceof IndexedFile) {
			return CMBKEYAM;
		}
		else if (ioObject.file(program) instanceof RelativeFile) {
			return CMBRNBAM;
		}
		else {
			return RELRNBAM;
		}
	}
	
	/**
	 * Throws in every case. A JavartException cause keeps its own message ID and text, and any
	 * other cause becomes EGL0756E with the operation, resource name and cause as arguments. Every
	 * call in this class passes a plain Exception, so each takes the EGL0756E branch.
	 */
	protected void throwFileIOException(String resourceName, Exception cause, String operation, Program program) throws FileIOException_Ex, JavartException
	{
		FileIOException ex = new FileIOException("FileIOException", null, program);
		String messageID;
		String message;
		if ( cause instanceof JavartException ) {
			messageID = ((JavartException)cause).getMessageID();
			message = ((JavartException)cause).getMessage();
		} else {
			messageID = "EGL0756E";
			message = JavartUtil.errorMessage( program, messageID, new Object[] { operation, resourceName, cause });
		}
		ex.message.setValue(message);
		ex.messageID.setValue(messageID);
		// filename is set from this driver's fileName, not from the resourceName argument, which
		// only enters the message text.
		ex.filename.setValue(fileName);
		throw ex.exception(); 
	}

	/**
	 * Loads the bytes read from the file into the ioObject.
	 */
	protected void writeToRecord(Program program, FileIoObject ioObject, byte[] bytes, String operation) throws FileIOException_Ex, JavartException
	{
		// Any failure while parsing the bytes into the record's fields becomes one fixed EGL0756E
		// message, and the original exception is not attached as its cause.
		try {
			((FileRecord)ioObject).loadFromBuffer(new ByteStorage(bytes), program);
		} catch (Exception e) {
			throwFileIOException(	ioObject.name(), 
									new Exception( "Data from the VSAM file is inconsistent with the record definition"), 
									operation, program );
		}
	}
	
}
