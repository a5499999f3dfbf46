/*
 * Drives record-file I/O through a native VSAM library. The static initializer loads the library.
 * Each public operation calls one native entry point, stores the returned severity in the shared
 * severityCode field and records the operation in the file's lastFileOp, then either sets a zero
 * status or hands off to handleError. handleError fetches a reply string and maps errorCodePoint
 * to an I/O status on the record's file; most callers then throw when that status has bit 0x2000
 * set. A system name prefixed with "VSE:" switches hostOS to VSE, which makes reads, replaces and
 * writes convert record bytes to or from the host code page, and makes createFile fail without
 * calling the native side.
 */
package com.ibm.javart.file;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.DebugUtilities;
import com.ibm.javart.JavartException;
import com.ibm.javart.resources.Program;
import com.ibm.javart.resources.Trace;
import com.ibm.javart.util.JavartUtil;

import egl.io.file.FileIOException;
import egl.io.file.FileIOException_Ex;

import java.util.Properties;

public abstract class VsamIODriver extends FileIODriver {

	/**
	 * Holds the reason the native library failed to load, or null after a successful load. The
	 * constructor turns a non-null value into an EGL0005E runtime error, so the failure surfaces
	 * when a driver is built rather than when the class loads.
	 */
	private static String loadErrorMsg = null;

	static {
		// Runs once per class load. Both failure kinds are caught so class initialisation itself
		// does not fail on them, and only the message is kept.
		try {
			System.loadLibrary("vsam7");
		} catch (UnsatisfiedLinkError e) {
			loadErrorMsg = "vsam7.dll must be in a directory in the system PATH";
		} catch (SecurityException e) {
			loadErrorMsg = e.getMessage();
		}
	}

	/**
	 * Entry points implemented in the vsam7 library loaded above. Calling any of them needs that
	 * load to have succeeded, which is why the constructor checks loadErrorMsg first.
	 */
	protected native long vsamCreateRecFile(String fileName, short fileType, long bufLength, boolean enableDisk,
			short acessMethod, long keyLength);

	protected native long vsamClose(long fileHandle);

	protected native long vsamOpen(String fileName, short openOption, short accessMethod, boolean tracing, short hostOS);

	protected native byte[] vsamSetRecNum(long fileHandle, long position, long recordNumber, boolean isFetch);

	protected native long vsamInsertRecNum(long fileHandle, long position, byte[] record, long recordLength);

	protected native long vsamInsertRecEOF(long fileHandle, long recordLen, byte[] record);

	protected native long vsamInsertRecKey(long fileHandle, long recordLength, byte[] record);

	protected native long vsamModifyRec(long fileHandle, long recordLength, byte[] record);

	protected native byte[] vsamGetRec(long result, long position, boolean isFetch);

	protected native byte[] vsamSetNextRec(long fileHandle, long position);

	protected native byte[] vsamSetKeyNext(long fileHandle, long keyLength, boolean isFetch);

	protected native byte[] vsamSetKeyPrevious(long fileHandle, long keyLength, boolean isFetch);

	protected native byte[] vsamSetKeyLast(long fileHandle, long keyLength, boolean isFetch);

	protected native byte[] vsamSetKey(long fileHandle, long keyLength, int keyOption, byte[] key, short recordOptionCode, short findOptionCode, boolean isFetch);

	protected native void vsamGetRecNumber(long fileHandle, long recordNumber);

	protected native long vsamDeleteRec(long fileHandle);

	protected native String vsamGetReplyMessage();

	/**
	 * Access-method code points. setAccessMethod picks one of these by the class of the record's
	 * file and passes it to vsamOpen.
	 */
	protected static final short CMBKEYAM = 0x1406;
	protected static final short CMBRNBAM = 0x1407;
	protected static final short RELRNBAM = 0x1433;

	/**
	 * Reply code points matched against errorCodePoint in handleError's switch, where each one
	 * selects a status value.
	 */
	protected static final short RECNFNRM = 0x1225;
	protected static final short RECINARM = 0x1259;
	protected static final short DUPKSIRM = 0x1209;
	protected static final short DUPRNBRM = 0x120A;
	protected static final short ENDFILRM = 0x120B;
	protected static final short FILNFNRM = 0x120E;
	protected static final short FILFULRM = 0x120C;
	protected static final short FILIUSRM = 0x120D;
	protected static final short RECLENRM = 0x1215;
	protected static final short FILTNARM = 0x121E;
	protected static final short ACCINTRM = 0x1266;
	protected static final short ACCMTHRM = 0x1231;
	protected static final short KEYDEFRM = 0x123D;
	protected static final short KEYLENRM = 0x122D;

	/**
	 * Severities returned by the native calls into severityCode. Success paths require
	 * SC_NO_ERROR, except the open methods, which also accept SC_WARNING.
	 */
	protected static final long SC_NO_ERROR = 0;
	protected static final long SC_WARNING = 4;
	protected static final long SC_ERROR = 8;

	// IOOption for vsamOpen()
	protected static final short NOT_SPECIFIED = 0;
	/**
	 * hostOS takes this value only in the constructor; NOT_SPECIFIED equals the field's initial 0,
	 * and both are passed to vsamOpen as its hostOS argument.
	 */
	protected static final short VSE = 1;

	// Status Codes
	protected static final short CLOSED_STATE = 0;
	/**
	 * The open methods pass the literals 1, 2 and 3 as vsamOpen's option, the same values as these
	 * read, write and read-write states.
	 */
	protected static final short OPEN_READ_STATE = 1;
	protected static final short OPEN_WRITE_STATE = 2;
	protected static final short OPEN_READ_WRITE_STATE = 3;

	// File Type
	protected static final short INDEXED_FILE = 0;
	protected static final short SERIAL_FILE = 1;
	protected static final short RELATIVE_FILE = 2;

	protected static final String SYSTEM_NAME = "systemName";

	protected String fileName;
	/**
	 * Handle passed to the native close, delete, read, replace and write calls; it starts at 0.
	 */
	protected long fileHandle = 0;
	protected String recordBuffer;
	/**
	 * Shared result of the last native call. handleError also reads it in the duplicate-key case,
	 * so it must be set before handleError runs.
	 */
	protected long severityCode;
	/**
	 * Reply severity consulted in the duplicate-key case; handleError resets it to 0 before
	 * fetching the reply message.
	 */
	protected short getReplyMsgSevCode;

	/**
	 * Code point that handleError's switch dispatches on; the VSE-API reply path copies it from
	 * nonVsamLastErrorCode.
	 */
	protected short errorCodePoint;

	// DDM 
	protected static final String VSE_HOST_Default_CP = "Cp1047";
	protected static String VSE_HOST_CP = null;
	
	static {
		// Takes the code page from DebugUtilities when set, trimmed. A blank value such as "  "
		// trims to "" and, like null, falls back to Cp1047.
		if (DebugUtilities.VSE_HOST_CP != null) {
			VSE_HOST_CP = DebugUtilities.VSE_HOST_CP.trim();
		}
		if (VSE_HOST_CP == null || VSE_HOST_CP.length() == 0) {
			VSE_HOST_CP = VSE_HOST_Default_CP;
		}
	}

	// Host OS; set to VSE when the system name carries the "VSE:" prefix
	protected short hostOS = 0;

	/**
	 * Error code read by the VSE-API reply path through getNonVsamLastErrorCode; it changes only
	 * through setNonVsamLastErrorCode.
	 */
	private short nonVsamLastErrorCode;

	/**
	 * Fails with EGL0005E when the native library did not load, then reads the physical name from
	 * the systemName property. A name such as "VSE:ABC" sets hostOS to VSE and leaves fileName as
	 * "ABC". The length test of more than 4 keeps a bare "VSE:" from being treated as a VSE name,
	 * and a missing property leaves fileName null.
	 */
	public VsamIODriver(Program program, String driverName, Properties driverProperties) throws JavartException {
		super(driverName, driverProperties);
		if (loadErrorMsg != null) {
			JavartUtil.throwRuntimeException("EGL0005E", JavartUtil.errorMessage(program, "EGL0005E", new Object[] { "vsam7", loadErrorMsg }), program);
		}
		fileName = driverProperties.getProperty(SYSTEM_NAME);

		// DDM VSE
		if (fileName != null && fileName.length() > 4 && fileName.substring(0, 4).equalsIgnoreCase("VSE:")) {
			hostOS = VSE;
			fileName = fileName.substring(4); // cut out the VSE
			
			Trace jioTrace = program._runUnit().getTrace();
			if (jioTrace.traceIsOn(256)) {
				jioTrace.put(" Using VSE DDM... ");
				jioTrace.put(" VSE Remote VSAM Codepage: " + VSE_HOST_CP);
			}
		}
	}

	public void close() throws Exception {
		// Only stores the native close result; the Program-aware overload turns it into a status.
		severityCode = vsamClose(fileHandle);
	}

	public void close(int optionCode) throws Exception {
		// The option code is ignored.
		close();
	}

	public void close(Program program, FileIoObject recobj) throws Exception {
		Trace jioTrace = program._runUnit().getTrace();
		if (jioTrace.traceIsOn(256)) {
			jioTrace.put(" --> close() ");
		}
		close();
		// lastFileOp is recorded after the native call whatever its outcome.
		recobj.file(program).lastFileOp = 0;
		if (severityCode == SC_NO_ERROR) {
			setStatus(recobj, program,0,"00000000");
			if (jioTrace.traceIsOn(256)) {
				jioTrace.put(" <-- close() ");
			}
		} else {
			String getReplyMsgStr = handleError(program, recobj, "close");
			// handleError has already set the I/O status. An exception is thrown only when that
			// status has bit 0x2000 set; otherwise the caller sees the error through the status
			// alone.
			if ((recobj.file(program).getIoStatus() & 0x2000) != 0) {
				throwFileIOException(recobj.name(), new Exception("Error closing record " + recobj.name() + ".  The status code is " + getReplyMsgStr),
						"close", program);
			}
		}
	}

	public long createFile(Program program, FileIoObject recobj, short fileType, boolean enableDisk, short accessMethod, long keyLength) throws Exception {
		Trace jioTrace = program._runUnit().getTrace();
		if (jioTrace.traceIsOn(256)) {
			jioTrace.put(" --> createFile() ");
		}
		// On VSE no native call is made and no status is set, so the caller sees SC_ERROR only in
		// the return value and in severityCode.
		if (hostOS == VSE) {
			if (jioTrace.traceIsOn(256)) {
				jioTrace.put(" createFile is not supported for VSE ");
				jioTrace.put(" <-- createFile() ");
			}
			severityCode = SC_ERROR;
		} else {
			// The file is created under the physical name of the record's file, not the driver's
			// fileName, with the record's maximum buffer size as the buffer length.
			severityCode = vsamCreateRecFile(recobj.file(program).getPhysicalName(), fileType, ((FileRecord) recobj).maxBufferSize(), enableDisk,
					accessMethod, keyLength);
			if (severityCode == SC_NO_ERROR) {
				setStatus(recobj, program,0,"00000000");
				if (jioTrace.traceIsOn(256)) {
					jioTrace.put(" <-- createFile() ");
				}
			} else {
				String getReplyMsgStr = handleError(program, recobj, "createFile");
				if ((recobj.file(program).getIoStatus() & 0x2000) != 0) {
					throwFileIOException(recobj.name(), new Exception("Error occurred creating the VSAM file for record " + recobj.name()
							+ ".  The status code is " + getReplyMsgStr), "createFile", program);
				}
			}
		}
		return severityCode;
	}

	public void delete(Program program, FileIoObject recobj, int keyLength) throws Exception {
		Trace jioTrace = program._runUnit().getTrace();		
		if (jioTrace.traceIsOn(256)) {
			jioTrace.put(" --> delete() ");
		}
		// Deletes through the file handle alone; keyLength is not used.
		severityCode = vsamDeleteRec(fileHandle);
		recobj.file(program).lastFileOp = 2;
		if (severityCode == SC_NO_ERROR) {
			setStatus(recobj, program,0,"00000000");
			if (jioTrace.traceIsOn(256)) {
				jioTrace.put(" <-- delete() ");
			}
		} else {
			String getReplyMsgStr = handleError(program, recobj, "delete");
			if ((recobj.file(program).getIoStatus() & 0x2000) != 0) {
				throwFileIOException(recobj.name(), new Exception("Error deleting record " + recobj.name() + ".  The status code is " + getReplyMsgStr),
						"delete", program);
			}
		}
	}

	public String handleError(Program program, FileIoObject recobj, String methodName) throws Exception {
		return handleError(program, recobj, methodName, true);
	}
	
	/**
	 * Fetches the reply text first, because vsamGetReplyMessageVSEAPI also sets errorCodePoint. It
	 * then maps errorCodePoint to a status and returns the reply text for the callers' exception
	 * messages. The key, key-length, record-length and access-method cases throw right after
	 * setting the status, so handleError does not return for them.
	 */
	public String handleError(Program program, FileIoObject recobj, String methodName, boolean useVSAM_API) throws Exception {
		// Reset the reply severity
		getReplyMsgSevCode = 0;
		String getReplyMsgStr;
		if (!useVSAM_API) {
			getReplyMsgStr = vsamGetReplyMessageVSEAPI();
		} else {
			getReplyMsgStr = vsamGetReplyMessage();			
		}
		switch (errorCodePoint) {
		// no error
		case 0:
			setStatus(recobj, program, 0, "00000000");
			break;
		// ENDFILRM
		case ENDFILRM:
			setStatus(recobj, program, 4099, getReplyMsgStr);
			break;
		// RECNF
		case RECNFNRM:
			// Positioning and sequential reads, plus readNext on VSE, get the same status as end
			// of file; every other operation gets 4098.
			if (methodName.equals("setPosition") || methodName.equals("getNext") || methodName.equals("getPrevious")
					|| hostOS == VSE && methodName.equals("readNext")) {
				setStatus(recobj, program, 4099, getReplyMsgStr);
			} else {
				setStatus(recobj, program, 4098, getReplyMsgStr);
			}
			break;
		// ACCINTRM
		case ACCINTRM:
			// Outside openRead this code point gets the general error status.
			if (methodName.equals("openRead")) {
				setStatus(recobj, program, 4099, getReplyMsgStr);
			} else {
				setStatus(recobj, program, 12288, getReplyMsgStr);
			}
			break;
		// KEYDEFRM
		case KEYDEFRM:
			setStatus(recobj, program, 12800, getReplyMsgStr);
			throwFileIOException(recobj.name(), new Exception("Key for " + recobj.name() + " does not match that defined for the file"), methodName, program);
			break;
		// KEYLENRM
		case KEYLENRM:
			setStatus(recobj, program, 12800, getReplyMsgStr);
			throwFileIOException(recobj.name(), new Exception("Key length for " + recobj.name() + " does not match that defined for the file"), methodName, program);
			break;
		// RECLENRM
		case RECLENRM:
			setStatus(recobj, program, 12800, getReplyMsgStr);
			throwFileIOException(recobj.name(), new Exception("Record length for " + recobj.name() + " does not match that defined for the file"), methodName, program);
			break;
		// RECINARM
		case RECINARM:
			// Same mapping as RECNFNRM.
			if (methodName.equals("setPosition") || methodName.equals("getNext") || methodName.equals("getPrevious")
					|| hostOS == VSE && methodName.equals("readNext")) {
				setStatus(recobj, program, 4099, getReplyMsgStr);
			} else {
				setStatus(recobj, program, 4098, getReplyMsgStr);
			}
			break;
		// ACCMTHRM
		case ACCMTHRM:
			setStatus(recobj, program, 12800, getReplyMsgStr);
			throwFileIOException(recobj.name(), new Exception("File type defined for " + recobj.name() + " does not match the access type defined for the file"), methodName, program);
			break;
		// DUPKSIRM
		case DUPKSIRM:
		// DUPRNBRM
		case DUPRNBRM:
			int ioStat = 4104;
			// Example: when getReplyMsgSevCode stays 0 and severityCode is SC_ERROR (8 > 4), the
			// status becomes 4104 | 0x10 = 4120. With severityCode SC_WARNING it stays 4104.
			if (getReplyMsgSevCode > SC_WARNING || getReplyMsgSevCode == 0 && severityCode > SC_WARNING) {
				ioStat |= 0x10;
			}
			setStatus(recobj, program, ioStat, getReplyMsgStr);
			break;
		case FILNFNRM:		
			setStatus(recobj, program, 13312, getReplyMsgStr);
			break;		
		case FILIUSRM:
		case FILTNARM:
			setStatus(recobj, program, 14336, getReplyMsgStr);
			break;
		// Plain numeric code points without named constants. 6 and 7 share status 12800 with the
		// mismatch cases but, unlike them, do not throw.
		case 6:
			setStatus(recobj, program, 12800, getReplyMsgStr);
			break;		
		case 7:
			setStatus(recobj, program, 12800, getReplyMsgStr);
			break;		
		case 84:
			setStatus(recobj, program, 4128, getReplyMsgStr);
			break;		
		case 85:
			setStatus(recobj, program, 14336, getReplyMsgStr);
			break;		
		case FILFULRM:
			setStatus(recobj, program, 12544, getReplyMsgStr);
			break;
		// Any unlisted code point gets 12288, the same value ACCINTRM gets outside openRead.
		default:
			setStatus(recobj, program, 12288, getReplyMsgStr);
		}
		return getReplyMsgStr;
	}
		
	/**
	 * Stands in for the native reply lookup. It takes the code point from nonVsamLastErrorCode and
	 * returns "00000000" for 0, the same text the success paths pass to setStatus, and "00000008"
	 * for anything else.
	 */
	protected String vsamGetReplyMessageVSEAPI() {
		getReplyMsgSevCode = 0;
		errorCodePoint = getNonVsamLastErrorCode();
		return (errorCodePoint == 0 ? "00000000" : "00000008");
	}

	public void openRead(Program program, FileIoObject recobj) throws Exception {
		Trace jioTrace = program._runUnit().getTrace();
		if (jioTrace.traceIsOn(256)) {
			jioTrace.put(" --> openRead() ");
		}
		// Trace level 256 controls both the Java trace lines and the tracing flag passed to the
		// native open.
		boolean tracing = jioTrace.traceIsOn(256) ? true : false;
		short accessMethod = setAccessMethod(program, recobj);
		severityCode = vsamOpen(fileName, (short) 1, accessMethod, tracing, hostOS);
		recobj.file(program).lastFileOp = 4;
		// Warnings count as a successful open, unlike the other operations.
		if (severityCode <= SC_WARNING) {
			setStatus(recobj, program,0,"00000000");
			if (jioTrace.traceIsOn(256)) {
				jioTrace.put(" <-- openRead() ");
			}
		} else {
			String getReplyMsgStr = handleError(program, recobj, "openRead");

			// Throws only when status bit 0x2000 is set and bit 0x400 is clear; with 0x400 set,
			// the open failure is left in the status.
			if (((recobj.file(program).getIoStatus() & 0x2000) != 0) && ((recobj.file(program).getIoStatus() & 0x400) == 0)) {			
				throwFileIOException(recobj.name(), new Exception("Error opening file " + recobj.physicalFileName() + ".  The status code is " + getReplyMsgStr), "openRead", program);
			}
			
		}
	}

	public void openReadWrite(Program program, FileIoObject recobj) throws Exception {
		Trace jioTrace = program._runUnit().getTrace();

		if (jioTrace.traceIsOn(256)) {
			jioTrace.put(" --> openReadWrite() ");
		}
		boolean tracing = jioTrace.traceIsOn(256) ? true : false;
		short accessMethod = setAccessMethod(program, recobj);
		// Option 3 opens for read and write; the success and throw rules match openRead.
		severityCode = vsamOpen(fileName, (short) 3, accessMethod, tracing, hostOS);
		recobj.file(program).lastFileOp = 4;
		if (severityCode <= SC_WARNING) {
			setStatus(recobj, program,0,"00000000");
			if (jioTrace.traceIsOn(256)) {
				jioTrace.put(" <-- openReadWrite() ");
			}
		} else {
			String getReplyMsgStr = handleError(program, recobj, "openReadWrite");
			if (((recobj.file(program).getIoStatus() & 0x2000) != 0) && ((recobj.file(program).getIoStatus() & 0x400) == 0)) {	
				throwFileIOException(recobj.name(), new Exception("Error opening file " + recobj.physicalFileName() + ".  The status code is " + getReplyMsgStr), "openReadWrite", program);
			}
		}
	}

	public void openWrite(Program program, FileIoObject recobj) throws Exception {
		Trace jioTrace = program._runUnit().getTrace();
		if (jioTrace.traceIsOn(256)) {
			jioTrace.put(" --> openWrite() ");
		}
				
		boolean tracing = jioTrace.traceIsOn(256) ? true : false;
		short accessMethod = setAccessMethod(program, recobj);
		// Option 2 opens for write; the success and throw rules match openRead.
		severityCode = vsamOpen(fileName, (short) 2, accessMethod, tracing, hostOS);
		recobj.file(program).lastFileOp = 4;

		if (severityCode <= SC_WARNING) {
			setStatus(recobj, program,0,"00000000");
			if (jioTrace.traceIsOn(256)) {
				jioTrace.put(" <-- openWrite() ");
			}
		} else {			
			String getReplyMsgStr = handleError(program, recobj, "openWrite");

			if (((recobj.file(program).getIoStatus() & 0x2000) != 0) && ((recobj.file(program).getIoStatus() & 0x400) == 0)) {	
				throwFileIOException(recobj.name(), new Exception("Error opening file " + recobj.physicalFileName() + ".  The status code is "
						+ getReplyMsgStr), "openWrite", program);
			}
		}
	}

	public int readNext(Program program, FileIoObject recobj, int length) throws Exception {
		Trace jioTrace = program._runUnit().getTrace();
		if (jioTrace.traceIsOn(256)) {
			jioTrace.put(" --> readNext() ");
		}

		// severityCode is expected to reflect the outcome of the native read
		byte[] dataBuffer = vsamSetNextRec(fileHandle, length);
		// lastFileOp is updated even when the read fails.
		recobj.file(program).lastFileOp = 5;
		if (severityCode == SC_NO_ERROR) {
			if (hostOS == VSE) {
				// Decodes the host bytes with VSE_HOST_CP, then re-encodes them in the platform
				// default charset before loading the record. The returned length counts characters
				// of the decoded text, so it equals the byte count only when the default charset
				// is single-byte.
				String tmp = new String(dataBuffer, VSE_HOST_CP);
				writeToRecord(program, recobj, tmp.getBytes(), "readNext");
				setStatus(recobj, program,0,"00000000");
				if (jioTrace.traceIsOn(256)) {
					jioTrace.put(" <-- readNext() ");
				}
				return tmp.length();
			} 
			writeToRecord(program, recobj, dataBuffer, "readNext");
			setStatus(recobj, program, 0, "00000000");
			if (jioTrace.traceIsOn(256)) {
				jioTrace.put(" <-- readNext() ");
			}
			return dataBuffer.length;
		}
		// On failure the method returns 0 unless handleError or the status check throws.
		String getReplyMsgStr = handleError(program, recobj, "readNext");
		if ((recobj.file(program).getIoStatus() & 0x2000) != 0) {
			throwFileIOException(recobj.name(), new Exception("Error reading record " + recobj.name() + ".  The status code is " + getReplyMsgStr),
					"readNext", program);
		}
		return 0;
	}

	public void replace(Program program, FileIoObject recobj, int length) throws Exception {
		Trace jioTrace = program._runUnit().getTrace();
		if (jioTrace.traceIsOn(256)) {
			jioTrace.put(" --> replace() ");
		}
		// The whole record buffer is converted and sent, while length tells the native call how
		// much to rewrite.
		byte[] dataBuffer = ((FileRecord)recobj).buffer();
		// Convert to the VSE host code page if VSE
		if (hostOS == VSE) {
			// Decodes with the platform default charset and re-encodes in the host code page, the
			// reverse of readNext's conversion.
			dataBuffer = (new String(dataBuffer)).getBytes(VSE_HOST_CP);
		}
		severityCode = vsamModifyRec(fileHandle, length, dataBuffer);
		recobj.file(program).lastFileOp = 7;
		if (severityCode == SC_NO_ERROR) {
			setStatus(recobj, program,0,"00000000");
			if (jioTrace.traceIsOn(256)) {
				jioTrace.put(" <-- replace() ");
			}
		} else {
			String getReplyMsgStr = handleError(program, recobj, "replace");
			if ((recobj.file(program).getIoStatus() & 0x2000) != 0) {
				throwFileIOException(recobj.name(), new Exception("Error replacing record " + recobj.name() + ".  The status code is " + getReplyMsgStr),
						"replace", program);
			}
		}
	}

	public int write(Program program, FileIoObject recobj, int requestLength) throws Exception {
		Trace jioTrace = program._runUnit().getTrace();
		if (jioTrace.traceIsOn(256)) {
			jioTrace.put(" --> write() ");
		}
		
		FileRecord fileRec = (FileRecord)recobj;
		
		// Checks the requested length against the record's maximum buffer size before any copy,
		// reporting EGL0755E when it is larger.
		if (fileRec.maxBufferSize() < requestLength) {
			JavartUtil.throwFileIOException("EGL0755E", JavartUtil.errorMessage(program, "EGL0755E"), logicalResourceName, program);
		}
		
		byte[] buffer = new byte[requestLength];
	
		// Variable-length records send only the first requestLength bytes, once validRecordLength
		// approves that length (else EGL0754E). Fixed-length records send the whole buffer, while
		// requestLength still goes to the native call as the record length.
		if (fileRec.variableLength()) {
			if (validRecordLength(recobj, requestLength)) {
				System.arraycopy(fileRec.buffer(), 0, buffer, 0, requestLength);
	        } else {
	        	JavartUtil.throwFileIOException("EGL0754E", JavartUtil.errorMessage(program, "EGL0754E"), logicalResourceName, program);
	        }
		} else {
			buffer = fileRec.buffer();
		}

		byte[] dataBuffer = buffer;
		// Convert to the VSE host code page if VSE
		if (hostOS == VSE) {
			dataBuffer = (new String(buffer)).getBytes(VSE_HOST_CP);
		}
		// Appends the record at end of file through the handle.
		severityCode = vsamInsertRecEOF(fileHandle, requestLength, dataBuffer);
		recobj.file(program).lastFileOp = 12;
		if (severityCode == SC_NO_ERROR) {
			setStatus(recobj, program,0,"00000000");
			if (jioTrace.traceIsOn(256)) {
				jioTrace.put(" <-- write() ");
			}
			return requestLength;
		}
		// When the error status lacks bit 0x2000, nothing is thrown and the method still returns
		// requestLength, so callers must read the status to detect the failure.
		String getReplyMsgStr = handleError(program, recobj, "write");
		if ((recobj.file(program).getIoStatus() & 0x2000) != 0) {
			throwFileIOException(recobj.name(), new Exception("Error writing record " + recobj.name() + ".  The status code is " + getReplyMsgStr),
					"write", program);
		}

		if (jioTrace.traceIsOn(256)) {
			jioTrace.put(" <-- write() ");
		}
		return requestLength;
	}

	/**
	 * Chooses by the runtime class of the record's file: IndexedFile gets CMBKEYAM, RelativeFile
	 * gets CMBRNBAM, and any other class gets RELRNBAM.
	 */
	protected short setAccessMethod(Program program, FileIoObject recobj) throws Exception {
		short accessMethod;
		if (recobj.file(program) instanceof IndexedFile) {
			accessMethod = CMBKEYAM;
		} else if (recobj.file(program) instanceof RelativeFile) {
			accessMethod = CMBRNBAM;
		} else {
			accessMethod = RELRNBAM;
		}
		return accessMethod;
	}

	/**
	 * Builds a FileIOException from a message ID and text. A JavartException keeps its own ID and
	 * message; anything else becomes EGL0756E formatted with the method name, the given file name
	 * and the original exception. The callers in this class all pass a plain Exception, so they
	 * take the EGL0756E branch.
	 */
	protected void throwFileIOException(String fileName, Exception orig, String ioMethod, Program program) throws FileIOException_Ex, JavartException {
		FileIOException e = new FileIOException("FileIOException", null, program);
		String msgID;
		String msg;
		if (orig instanceof JavartException) {
			msgID = ((JavartException) orig).getMessageID();
			msg = ((JavartException) orig).getMessage();
		} else {
			msgID = "EGL0756E";
			msg = JavartUtil.errorMessage(program, msgID, new Object[] { ioMethod, fileName, orig });
		}
		e.message.setValue(msg);
		e.messageID.setValue(msgID);
		// The filename field gets the driver's fileName, with any "VSE:" prefix already removed,
		// not the record name passed in as the parameter.
		e.filename.setValue(this.fileName);
		// Always ends by throwing, so a call to this method never returns normally.
		throw e.exception();
	}

	protected void writeToRecord(Program program, FileIoObject recobj, byte[] info, String operation) throws FileIOException_Ex, JavartException {
		try {
			// Wraps the bytes and loads them into the record. Any exception from the load is
			// replaced by a generic inconsistency error raised through throwFileIOException, so
			// the original cause is not carried along.
			ByteStorage byteStorage = new ByteStorage(info);
			((FileRecord)recobj).loadFromBuffer(byteStorage, program);
		} catch (Exception e) {
			throwFileIOException(recobj.name(), new Exception("Data from the VSAM file is inconsistent with the record definition"), operation, program);
		}
	}
	
	protected short getNonVsamLastErrorCode() {
		return nonVsamLastErrorCode;
	}

	protected void setNonVsamLastErrorCode(short errorCode) {
		this.nonVsamLastErrorCode = errorCode;
	}
	
}
