package com.ibm.javart.v6;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Properties;

/**
 * Driver base for indexed, relative and serial files reached through the native "vsam6" library.
 * Every native call leaves its result in severityCode, and the status of the record is set from
 * that field, so each operation must store the call's result there before testing it.
 */
public abstract class VGJVsamIODriver extends FileIODriver {
	// Message from a failed load of the native library, or null
	private static String loadErrorMsg = null;
	
	static {
		// A failed load is recorded rather than thrown, so the class still loads and each
		// constructor reports the message instead.
		try {
		    System.loadLibrary("vsam6");
		}
		catch ( java.lang.UnsatisfiedLinkError e) {
			loadErrorMsg = e.getMessage ();
		}
		catch ( java.lang.SecurityException e) {
			loadErrorMsg = e.getMessage ();
		}
	}

	// Access methods and reply message code points
	protected  static final short CMBKEYAM = (short) 0x1406;
	protected  static final short CMBRNBAM = (short) 0x1407;
	protected  static final short RELRNBAM = (short) 0x1433;
	protected  static final short RECNFNRM = (short) 0x1225;
	protected  static final short RECINARM = (short) 0x1259;
	protected  static final short DUPKSIRM = (short) 0x1209;
	protected  static final short DUPRNBRM = (short) 0x120a;
	protected  static final short ENDFILRM = (short) 0x120b;
	protected  static final short FILNFNRM = (short) 0x120e;
	protected  static final short FILFULRM = (short) 0x120c;
	protected  static final short RECLENRM = (short) 0x1215;
	protected  static final short ACCMTHRM = (short) 0x1231;
	protected  static final short KEYDEFRM = (short) 0x123d;
	protected  static final short KEYLENRM = (short) 0x122d;

	// Severity codes
	protected static final long SC_NO_ERROR = 0;
	protected static final long SC_WARNING = 4; // Note: Severity code can be
												// > 4
	
	// Open modes
	protected static final short CLOSED_STATE = 0;
	protected static final short OPEN_READ_STATE = 1;
	protected static final short OPEN_WRITE_STATE = 2;
	protected static final short OPEN_READ_WRITE_STATE = 3;

	// File types
	protected static final short INDEXED_FILE = 0;
	protected static final short SERIAL_FILE = 1;
	protected static final short RELATIVE_FILE = 2;

	// Constants
	protected static final String SYSTEM_NAME = "systemName"; //$NON-NLS-1$


	// application's reference for specific file
	protected String fileName;
	protected long fileHandle = 0; 
	protected String recordBuffer;
	protected long severityCode;
	protected short getReplyMsgSevCode;
	protected short errorCodePoint;
	

	protected native long vsamOpen(String a_filePath, short a_openMode, short accessMethod, boolean a_tracingOption);
	protected native long vsamCreateRecFile(String a_filePath, short a_fileType, long a_maxRecLength, boolean a_varRecLength, short a_keyLength, long a_keyOffset); 
	protected native long vsamClose(long a_fileHandle);
	protected native long vsamInsertRecEOF(long a_fileHandle, long a_writeLength, byte[] data); 
	protected native long vsamInsertRecKey(long a_fileHandle, long a_writeLength, byte[] data); 
	protected native long vsamInsertRecNum(long a_fileHandle, long a_writeLength, byte[] data, long a_recNumber); 
	protected native byte[] vsamSetRecNum(long a_fileHandle, long a_readLength, long a_recNumber, boolean a_tracingOption);
	protected native byte[] vsamSetNextRec(long a_fileHandle, long a_readLength);
	protected native byte[] vsamSetKey(long a_fileHandle, long a_recKeyLength, int a_keyOffset, byte[] a_recKey, short a_keyLength, short a_search, boolean a_tracingOption);
	protected native byte[] vsamGetRec(long a_fileHandle, long a_readLength, boolean a_tracingOption); 
	protected native long vsamDeleteRec(long a_fileHandle);
	protected native long vsamModifyRec(long a_fileHandle, long a_replaceLength, byte[] data); 
	protected native String vsamGetReplyMessage();
	protected native byte[] vsamSetKeyLast(long a_fileHandle, long a_readLength, boolean a_tracingOption);
	protected native byte[] vsamSetKeyNext(long a_fileHandle, long a_readLength, boolean a_tracingOption);
	protected native byte[] vsamSetKeyPrevious(long a_fileHandle, long a_readLength, boolean a_tracingOption);
	


	/**
	 * Sets the application's references. Fails if the native library could not be loaded.
	 *
	 *@param appName String , name of the resource
	 *@param appProperties    List of instance specific information for the object
	 */
	public VGJVsamIODriver(String appName, Properties appProperties) throws JavartMissingResourceException {
	    super(appName, appProperties);
		// Checked after super() because a constructor cannot throw before it; no instance is ever
		// usable without the native library.
		if (loadErrorMsg != null) {
			throw new JavartMissingResourceException(loadErrorMsg);
		}
	    fileName = appProperties.getProperty(SYSTEM_NAME);
	}


	/**
	 * Closes the currently open file.
	 *
	 *@throws IOException
	 */
	public void close ()
		throws IOException
	{
		// Whatever the native close returns replaces severityCode, and callers test it next; the
		// handle itself is left unchanged.
		severityCode = vsamClose(this.fileHandle);
	}

	/* (non-Javadoc)
	 * @see com.ibm.javart.v6.FileIODriver#close(int)
	*/
	public void close(int opt) throws IOException {
		close();
	}
	
	/**
	 * Closes the file while setting the necessary flags on success.
	 *
	 * @param FileRecord rec, record of the open file
	 * @throws Exception
	 */
	public void close(FileRecord rec) throws Exception {
		Trace trace = rec.getApp().getRunUnit().getTrace();
		if (trace.traceIsOn(Trace.FILE_TRACE))trace.put("    --> close() "); //$NON-NLS-1$
		close();
		// The last-operation code is set before the result is checked, so it records the attempt
		// even when the close fails.
		rec.getFile().lastFileOp = JavartFile.FILE_OP_CLOSE;
		if ( severityCode == SC_NO_ERROR ) {
			setStatus(rec, IORecord.IO_STATUS_OK, "00000000");
			if (trace.traceIsOn(Trace.FILE_TRACE))trace.put("    <-- close() "); //$NON-NLS-1$
		} else {
			String error = handleError(rec);
			if (rec.errIsHRD())
			{
				throw new Exception("Error closing record " + rec + ".  The status code is " + error); //$NON-NLS-1$ //$NON-NLS-2$;
			}
		}
	}

	/**
	 * Creates the file. Sets the necessary flags on success.
	 *
	 * @param FileRecord rec, record of the file to create
	 * @param short fType, file type
	 * @param boolean rLength, true for variable length records
	 * @param short kLength, key length
	 * @param long kOffset, key offset
	 * @return long, the severity code
	 * @throws Exception
	 */
	public long createFile(FileRecord rec, short fType, boolean rLength, short kLength, long kOffset) throws Exception {
		Trace trace = rec.getApp().getRunUnit().getTrace();
		if (trace.traceIsOn(Trace.FILE_TRACE))trace.put("    --> createFile() "); //$NON-NLS-1$
		severityCode = vsamCreateRecFile(rec.getFile().getPhysicalName(), fType, rec.getLogicalSize(), rLength, kLength, kOffset);

		if ( severityCode == SC_NO_ERROR ) {
			setStatus(rec, IORecord.IO_STATUS_OK, "00000000");
			if (trace.traceIsOn(Trace.FILE_TRACE))trace.put("    <-- createFile() "); //$NON-NLS-1$
		} else {
			String error = handleError(rec);
			// Create throws on any error flagged by errIsERR, while close, delete and replace
			// throw only on hard errors.
			if (rec.errIsERR())
			{
				throw new Exception("Error occurred creating the VSAM file for record " + rec + ".  The status code is " + error); //$NON-NLS-1$ //$NON-NLS-2$;
			}
		}
	// Also returned so callers that skip the exception path can still act on a nonzero code.
	return severityCode;
	}	

	/**
	 * Delete the record associated with the current file position. Sets the necessary flags on success.
	 *
	 * @param FileRecord rec , record which is the current file position
	 * @param int deleteLength, unused for VSAM
	 * @throws Exception
	 */
	public void delete(FileRecord rec, int deleteLength)
		throws Exception
	{
		Trace trace = rec.getApp().getRunUnit().getTrace();
		if (trace.traceIsOn(Trace.FILE_TRACE))trace.put("    --> delete() "); //$NON-NLS-1$

		severityCode = vsamDeleteRec(fileHandle);
		// Set whether or not the delete succeeded, as with every other operation here.
		rec.getFile().lastFileOp = JavartFile.FILE_OP_DELETE;

		if ( severityCode == SC_NO_ERROR ) {
			setStatus(rec, IORecord.IO_STATUS_OK, "00000000");
			if (trace.traceIsOn(Trace.FILE_TRACE))trace.put("    <-- delete() "); //$NON-NLS-1$
		} else {
			String error = handleError(rec);
			if (rec.errIsHRD())
			{
				throw new Exception("Error deleting record " + rec + ".  The status code is " + error); //$NON-NLS-1$ //$NON-NLS-2$ ;
			}
		}
		
	}

	
	/**
	 * Gets the reply message and sets the status for the current error code point.
	 *
	 * @param FileRecord rec , record currently on
	 * @throws Exception
	 * @return String, the reply message
	 */
	public String handleError(FileRecord rec) throws Exception {
		// Reset each call; nothing shown assigns it afterwards, so in the duplicate check below
		// the severityCode part decides the result.
		getReplyMsgSevCode = 0;
		String error = vsamGetReplyMessage();
		// Status is chosen from errorCodePoint, not from the message text; a stale code point from
		// an earlier call selects the same status again.
		switch (errorCodePoint) {

			// valid status code
			case 0x0000 :
				setStatus(rec, IORecord.IO_STATUS_OK, "00000000");
			  	break;
		
			case 0x0006 :
			case 0x0007 :
				setStatus(rec, 12800, error);
				break;
			case 0x0054:
				setStatus(rec, 4100, error);
				break;
			case 0x0055:
				setStatus(rec, 14336, error);
				break;

			case DUPKSIRM:	// Duplicate Key
			case DUPRNBRM:	// Duplicate RRN
				int newErrorCode = 4104;
				// Severity above 4 marks the duplicate as an error: 4104 | 0x10 gives 4120, while
				// severity 4 or less leaves the warning value 4104.
				if (getReplyMsgSevCode > 4 || (getReplyMsgSevCode == 0 && severityCode > 4)) {
					newErrorCode |= 0x10;
				}
				setStatus(rec, newErrorCode, error);
				break;

			case ENDFILRM:	// End of file
				setStatus(rec, 4099, error);
				break;
			case FILFULRM:	// File full
				setStatus(rec, 12544, error);
				break;
			case FILNFNRM:	// File not found
				setStatus(rec, 13312, error);
				break;
		
			// record length for <record - logical file> does not match that defined for the file
			case RECLENRM :
				setStatus(rec, 12800, error);
				// Length, key and access-method mismatches set the status and then always throw,
				// whatever the record's error options are.
				throw new Exception("Record length for " + rec + " does not match that defined for the file");  //$NON-NLS-1$//$NON-NLS-2$

			case RECNFNRM:	// Record not found
			case RECINARM:
				setStatus(rec, 4098, error);
				break;
		
			// key length for <key item> of record <record - logical file> does not match that defined for the file
			case KEYLENRM :
				setStatus(rec, 12800, error);
				throw new Exception("Key length for " + rec + " does not match that defined for the file");  //$NON-NLS-1$//$NON-NLS-2$
		
			// File type defined for <record - logical file> does not match the access type defined for the file
			case ACCMTHRM :
				setStatus(rec, 12800, error);
			  	throw new Exception(
		  			"File type defined for " +
		  			rec + " does not match the access type defined for the file");  //$NON-NLS-1$//$NON-NLS-2$

			// key for <key item> of record <record - logical file> does not match that defined for the file
			case KEYDEFRM :
				setStatus(rec, 12800, error);
				throw new Exception("Key for " + rec + " does not match that defined for the file");  //$NON-NLS-1$//$NON-NLS-2$
		
			// Any code point not listed falls back to the general status 12288.
			default :
				setStatus(rec, 12288, error);
				break;
		}
		return error;
	}

	/**
	 * Opens the VSAM file in READ mode. Sets the necessary flags on success.
	 *
	 * @param FileRecord rec 
	 * @throws Exception
	 */
	public void openRead(FileRecord rec)
		throws Exception
	{
		Trace trace = rec.getApp().getRunUnit().getTrace();
		if (trace.traceIsOn(Trace.FILE_TRACE)) 
			trace.put("    --> openRead() "); //$NON-NLS-1$

		boolean a_tracingOption = trace.traceIsOn(Trace.FILE_TRACE);
		
		// Chosen from the file's class, so a file that is neither indexed nor relative opens with
		// RELRNBAM.
		short accessMethod = setAccessMethod(rec);
		
		this.severityCode  = vsamOpen(this.fileName, OPEN_READ_STATE, accessMethod, a_tracingOption);  


		rec.getFile().lastFileOp = JavartFile.FILE_OP_OPEN;

		// Unlike the other operations, opens accept a warning, so severity 0 through 4 counts as
		// success.
		if ( severityCode <= SC_WARNING ) {
			setStatus(rec, IORecord.IO_STATUS_OK, "00000000");
			if (trace.traceIsOn(Trace.FILE_TRACE)) 
				trace.put("    <-- openRead() "); //$NON-NLS-1$
		}
		else {
			String error = handleError(rec);
			// A file-not-found failure never throws, even when hard errors are set to throw, so
			// the caller can test the status instead.
			if (rec.errIsHRD() && !rec.errIsFNF())
			{
				throw new Exception("Error opening file " + rec.getPhysicalFileName() + ".  The status code is " + error); //$NON-NLS-1$ //$NON-NLS-2$;
			}
		}
	}


	/**
	 * Opens a VSAM file in READ/WRITE mode. Sets the necessary flags on success.
	 *
	 * @param FileRecord rec 
	 * @throws Exception
	 */
	public void openReadWrite(FileRecord rec)
		throws Exception
	{
		Trace trace = rec.getApp().getRunUnit().getTrace();
		if (trace.traceIsOn(Trace.FILE_TRACE)) 
			trace.put("    --> openReadWrite() ");
		
		boolean a_tracingOption = trace.traceIsOn(Trace.FILE_TRACE);
		
		short accessMethod = setAccessMethod(rec);
		this.severityCode  = vsamOpen(this.fileName,  
									  OPEN_READ_WRITE_STATE,
									  accessMethod, 
									  a_tracingOption);  


		rec.getFile().lastFileOp = JavartFile.FILE_OP_OPEN;

		if ( severityCode <= SC_WARNING ) {
			setStatus(rec, IORecord.IO_STATUS_OK, "00000000");
			if (trace.traceIsOn(Trace.FILE_TRACE)) 
				trace.put("    <-- openReadWrite() "); //$NON-NLS-1$
		}
		else {
			String error = handleError(rec);
			if (rec.errIsHRD() && !rec.errIsFNF())
			{
				throw new Exception("Error opening file " + rec.getPhysicalFileName() + ".  The status code is " + error); //$NON-NLS-1$ //$NON-NLS-2$;
			}
		}
	}


	/**
	 * Opens the VSAM file in WRITE mode. Sets the necessary flags on success.
	 *
	 * @param FileRecord rec 
	 * @throws Exception
	 */
	public void openWrite(FileRecord rec)
		throws Exception
	{
		Trace trace = rec.getApp().getRunUnit().getTrace();
		if (trace.traceIsOn(Trace.FILE_TRACE)) 
			trace.put("    --> openWrite() "); //$NON-NLS-1$
		
		boolean a_tracingOption = trace.traceIsOn(Trace.FILE_TRACE);
		
		short accessMethod = setAccessMethod(rec);

		this.severityCode  = vsamOpen(this.fileName,  
									  OPEN_WRITE_STATE,
									  accessMethod,
									  a_tracingOption);  


		rec.getFile().lastFileOp = JavartFile.FILE_OP_OPEN;

		if ( severityCode <= SC_WARNING ) {
			setStatus(rec, IORecord.IO_STATUS_OK, "00000000");
			if (trace.traceIsOn(Trace.FILE_TRACE)) 
				trace.put("    <-- openWrite() "); //$NON-NLS-1$
		}
		else {
			String error = handleError(rec);
			if (rec.errIsHRD() && !rec.errIsFNF())
			{
				throw new Exception("Error opening file " + rec.getPhysicalFileName() + ".  The status code is " + error); //$NON-NLS-1$ //$NON-NLS-2$;
			}
		}
	}


	/**
	 * Read from the current file position. Sets the necessary flags on success.
	 *
	 * @param FileRecord rec 	record being read to
	 * @param int readLength	length of record
	 * @throws Exception
	 * @return the number of bytes read
	 */
	public int readNext(FileRecord rec, int readLength)
		throws Exception
	{
		Trace trace = rec.getApp().getRunUnit().getTrace();
		if (trace.traceIsOn(Trace.FILE_TRACE))trace.put("    --> readNext() "); //$NON-NLS-1$

		// The native result is not stored in severityCode, so the check below sees the value left
		// by the previous operation.
		byte[] ioBuffer = vsamSetNextRec(fileHandle, readLength);
		rec.getFile().lastFileOp = JavartFile.FILE_OP_READ_NEXT;


		if ( severityCode == SC_NO_ERROR ) {
			try {
				rec.setFromBytes(ioBuffer, 3);
			}
			catch(Exception e) {
				// Any failure converting the bytes into record fields becomes this single message
				// and the original cause is dropped.
				throw new Exception("Data from the VSAM file is inconsistent with the record definition");
			}

			setStatus(rec, IORecord.IO_STATUS_OK, "00000000");
			if (trace.traceIsOn(Trace.FILE_TRACE))trace.put("    <-- readNext() "); //$NON-NLS-1$
			return ioBuffer.length;

		}

			//Error
		String error = handleError(rec);
		if (rec.errIsHRD())
			throw new Exception("Error reading record " + rec + ".  The status code is " + error); //$NON-NLS-1$ //$NON-NLS-2$;

		// A failure that does not throw reports zero bytes read.
		return 0;
	}


	/**
	 * Modifies the record associated with the current file position. Sets the necessary flags on success.
	 *
	 * @param FileRecord rec , record which is the current file position
	 * @param int replaceLength number of bytes to replace
	 * @throws Exception
	 */
	public void replace(FileRecord rec, int replaceLength)
		throws Exception
	{
		Trace trace = rec.getApp().getRunUnit().getTrace();
		if (trace.traceIsOn(Trace.FILE_TRACE))trace.put("    --> replace() "); //$NON-NLS-1$
		
		// Format 3 is the same byte form used by readNext and write, so records read and replaced
		// match.
		byte data[] = rec.getBytes(3);

		this.severityCode = this.vsamModifyRec(fileHandle, replaceLength, data);
		rec.getFile().lastFileOp = JavartFile.FILE_OP_REPLACE;

		if ( this.severityCode == SC_NO_ERROR ) {
			setStatus(rec, IORecord.IO_STATUS_OK, "00000000");
			if (trace.traceIsOn(Trace.FILE_TRACE))trace.put("    <-- replace() "); //$NON-NLS-1$
		} else {
			String error = handleError(rec);
			if (rec.errIsHRD())
			{
				throw new Exception("Error replacing record " + rec + ".  The status code is " + error); //$NON-NLS-1$ //$NON-NLS-2$ ;
			}
		}
	}


	
	/**
	 * Check if the number of bytes being written is valid
	 *
	 *@return boolean, True if the number of bytes being written equals the record
	 *                 length or the logical offset of a low-level item.  False otherwise
	 */
	public boolean validRecordLength(FileRecord rec, int writeLength)
		
	{
		// A full-length write is always valid; otherwise the length must end exactly at the offset
		// of some low-level item, so a record is never cut in the middle of a field.
		if (rec.getLengthInBytes() == writeLength)
			return true;
		ArrayList itemList = rec.getItemList();
	
		for (Iterator items = itemList.listIterator(); items.hasNext();) {
			JavartDataItem item = (JavartDataItem) items.next();
			if (item.isLowLevel()) {
				if (item.compareLogicalOffset(writeLength)) {
					return true;
				}
			}
		}
		return false;
	}
	

	/**
	 * Writes to the end of file. Sets the necessary flags on success.
	 *
	 * @param FileRecord rec 	record, being written to
	 * @param int writeLength	record size
	 @throws Exception
	 @return int, the number of bytes written
	 */
	public int write(FileRecord rec, int writeLength)
		throws Exception
	{
		Trace trace = rec.getApp().getRunUnit().getTrace();
		if (trace.traceIsOn(Trace.FILE_TRACE))trace.put("    --> write() "); //$NON-NLS-1$

		// Checked before any buffer is allocated, so a length over the record size fails without
		// calling the native layer.
		if (rec.getLengthInBytes() < writeLength)
			throw new IOFailedException(rec, "VGJ0755E", new Object[0]);
		
		byte[] data; 
		data = new byte[writeLength];
		
		if (isVariableLength(rec))
		{
			if (!validRecordLength(rec, writeLength))
				throw new IOFailedException(rec, "VGJ0754E", new Object[0]);
			// Variable-length records send only the first writeLength bytes; fixed-length records
			// send the whole record while writeLength is still passed as the length.
			System.arraycopy(rec.getBytes(3), 0, data, 0, writeLength);
		}
		else
			data = rec.getBytes(3);
			
		severityCode = vsamInsertRecEOF(fileHandle, writeLength, data);
		rec.getFile().lastFileOp = JavartFile.FILE_OP_WRITE;
		
		if ( severityCode == SC_NO_ERROR ) {
			setStatus(rec, IORecord.IO_STATUS_OK, "00000000");
			if (trace.traceIsOn(Trace.FILE_TRACE))trace.put("    <-- write() "); //$NON-NLS-1$
			return writeLength;
		}

		String error = handleError(rec);
		if (rec.errIsHRD())
		{
			throw new Exception("Error writing record " + rec + ".  The status code is " + error); //$NON-NLS-1$ //$NON-NLS-2$;
		}
		if (trace.traceIsOn(Trace.FILE_TRACE))trace.put("    <-- write() "); //$NON-NLS-1$
		// A soft error still returns writeLength, so callers must check the status and not the
		// count.
		return writeLength;
	}

/**
 * Set the access method and return
 * @param rec FileRecord
 * @return short set to the access method
 * @throws ResourceAccessException
 */
protected short setAccessMethod(FileRecord rec)
	throws ResourceAccessException
{
	short accessMethod = 0; 
	
	// Relative files use CMBRNBAM; any other file type gets RELRNBAM.
	if (rec.getFile() instanceof IndexedFile)
		accessMethod = VGJVsamIODriver.CMBKEYAM;
	else
		if (rec.getFile() instanceof RelativeFile)
			accessMethod =  VGJVsamIODriver.CMBRNBAM;
		else
			accessMethod = VGJVsamIODriver.RELRNBAM;
	return accessMethod;
}
/**
	See if this record is associated with a variable
	length file
		
	@param  rec FileRecord
	@return boolean, true false
 */
	public boolean isVariableLength(FileRecord rec)

	{
	    // Only serial and indexed records can be variable length; all other record types count as
	    // fixed.
	    if ((rec instanceof SerialFileRecord) || (rec instanceof IndexedFileRecord))
			return((MultiFormatFileRecord) rec).isVariableLength();
		
		return false;
	}

}
