package com.ibm.javart.v6;

import java.util.Properties;

public class VsamRelativeFileIODriver extends VGJVsamIODriver {


	public VsamRelativeFileIODriver(String resourceName, Properties resourceAssociations) throws JavartMissingResourceException {
		super(resourceName, resourceAssociations);
	}

	/**
	 * This method creates a relative VSAM file with a fixed record length.
	 * 
	 * @param rec the file record descriptor
	 *
	 * @return the severity code of the create operation
	 * @throws Exception if there is an error in creating the file.
	 */
	public long createFile(FileRecord rec) throws Exception {

		RunUnit rUnit = rec.getApp().getRunUnit();
		Trace trcObj = rUnit.getTrace();

		if(trcObj.traceIsOn(Trace.FILE_TRACE))
			trcObj.put("    --> createFile() ");

		// A relative file is created with access flag 2, fixed length, and no key, so the key
		// length and offset are both 0.
		severityCode = super.createFile(rec, RELATIVE_FILE, false, (short) 0, 0); 

		if(trcObj.traceIsOn(Trace.FILE_TRACE))trcObj.put("    <-- createFile() ");

		return severityCode;
	}

	/**
	 * Opens the file for reading and writing.
	 * If the file does not exist, it is created and opened again.
	 *
	 * @param rec  The file record descriptor
	 *
	 * @throws Exception if there was an Error opening the file
	 */
	public void openReadWrite(FileRecord rec) throws Exception {

		RunUnit rUnit = rec.getApp().getRunUnit();
		Trace trcObj = rUnit.getTrace();

		if(trcObj.traceIsOn(Trace.FILE_TRACE))	
			trcObj.put("    --> openReadWrite() ");

		// Open the file.
		super.openReadWrite(rec);

		// If the file is not found...
		if ( rec.errIsFNF() ){
			if( createFile(rec) == 0) 
				super.openReadWrite(rec);
		}
		if(trcObj.traceIsOn(Trace.FILE_TRACE))	
			trcObj.put("    <-- openReadWrite() ");
	}

	/**
	 * Opens the file for writing.
	 * If the file does not exist, it is created and opened again.
	 *
	 * @param rec  The file record descriptor
	 *
	 * @throws Exception if there was an Error opening the file
	 */
	public void openWrite(FileRecord rec) throws Exception {

		RunUnit rUnit = rec.getApp().getRunUnit();
		Trace trcObj = rUnit.getTrace();
		
		if(trcObj.traceIsOn(Trace.FILE_TRACE))	
			trcObj.put("    --> openWrite() ");
		// Open the file.
		super.openWrite(rec);

		// If the file is not found...
		if ( rec.errIsFNF() ){
			if( createFile(rec) == 0) 
				super.openWrite(rec);
		}
		if(trcObj.traceIsOn(Trace.FILE_TRACE))	
			trcObj.put("    <-- openWrite() ");
	}

	

	public int read(FileRecord rec, int readLength) throws Exception {

		RunUnit rUnit = rec.getApp().getRunUnit();
		Trace trcObj = rUnit.getTrace();

		if(trcObj.traceIsOn(Trace.FILE_TRACE))	
			trcObj.put("    --> read() ");
		byte[] ioBuffer;
		// The record number comes from the record ID item, and rec.getLogicalSize() sets the
		// buffer size for the fetch.
		long recNumber = ((RelativeFileRecord)rec).recordIDItem.longValue(0);

		// The last argument is false for a plain read and true in update, which fetches the same
		// record for replacement.
		ioBuffer = vsamSetRecNum(fileHandle, rec.getLogicalSize(), recNumber, false);
		rec.getFile().lastFileOp = JavartFile.FILE_OP_FIND;

		if (severityCode == SC_NO_ERROR) {
			// Set the processed variable based on the record returned.
			try {
				rec.setFromBytes(ioBuffer, 3);
			} 
			catch (Exception ioException) {
				throw new Exception("Data from the VSAM file is inconsistent with the record definition");
			}

			setStatus(rec, IORecord.IO_STATUS_OK, "00000000");
			if(trcObj.traceIsOn(Trace.FILE_TRACE))
				trcObj.put("    <-- read() ");
			return ioBuffer.length;
		} else {
			String errorStatus = handleError(rec);
			if (rec.errIsHRD()) {
				throw new Exception("Error reading record " + rec + ".  The status code is " + errorStatus);
			}
		}

		return 0; //zero length return value
	}


	/**
	 * The "read next" method.  Reads the next record, or the record at the position
	 * set by a prior set position.
	 *
	 * @param rec    The file record descriptor
	 *   
	 * @return int representing the record length
	 *  
	 * @throws Exception if there is an error reading the next record.
	 */
	public int readNext(FileRecord rec, int readLength) throws Exception {

		RunUnit rUnit = rec.getApp().getRunUnit();
		Trace trcObj = rUnit.getTrace();

		if(trcObj.traceIsOn(Trace.FILE_TRACE))	
			trcObj.put("    --> readNext() ");
		byte[] ioBuffer;

		// After setPosition the record at the position is fetched; otherwise the next record in
		// sequence is read.
		if(rec.getFile().lastFileOp == JavartFile.FILE_OP_SET_POSITION)
			ioBuffer = vsamGetRec(fileHandle, readLength, false);
		else
			ioBuffer = vsamSetNextRec(fileHandle, readLength);

			// lastFileOp is set before the result is checked, so after any outcome the next
			// readNext advances instead of rereading a positioned record.
			rec.getFile().lastFileOp = JavartFile.FILE_OP_READ_NEXT;

			// Check the error code to determine if the next 
			// record was found...
			if (severityCode == SC_NO_ERROR) {

				// Set the processed variable based on the record returned.
				try {
					rec.setFromBytes(ioBuffer, 3);

				} catch (Exception ioException) {
					throw new Exception("Data from the VSAM file is inconsistent with the record definition");
				}

				setStatus(rec, IORecord.IO_STATUS_OK, "00000000");
				if(trcObj.traceIsOn(Trace.FILE_TRACE))
					trcObj.put("    <-- readNext() ");
				return ioBuffer.length;
			} else {
				String errorStatus = handleError(rec);
				if(rec.errIsHRD()) {
					throw new Exception("Error reading record " + rec + ".  The status code is " + errorStatus);
				}
			}
			// Soft errors such as end of file return 0 with the status set by handleError.
			return 0; //zero length return value

	}

	public int update(FileRecord rec, int updateLength) throws Exception {

		RunUnit rUnit = rec.getApp().getRunUnit();
		Trace trcObj = rUnit.getTrace();

		if(trcObj.traceIsOn(Trace.FILE_TRACE))	
			trcObj.put("    --> update() ");
		byte[] ioBuffer;
		long recNumber = ((RelativeFileRecord)rec).recordIDItem.longValue(0);

		ioBuffer = vsamSetRecNum(fileHandle, rec.getLogicalSize(), recNumber, true);
		rec.getFile().lastFileOp = JavartFile.FILE_OP_UPDATE;

		if (severityCode == SC_NO_ERROR) {
			// Set the processed variable based on the record returned.
			try {
				rec.setFromBytes(ioBuffer, 3);
			} 
			catch (Exception ioException) {
				throw new Exception("Data from the VSAM file is inconsistent with the record definition");
			}

			setStatus(rec, IORecord.IO_STATUS_OK, "00000000");
			if(trcObj.traceIsOn(Trace.FILE_TRACE))
				trcObj.put("    <-- update() ");
			return ioBuffer.length;
		} else {
			String errorStatus = handleError(rec);
			if (rec.errIsHRD()) {
				throw new Exception("Error updating record " + rec + ".  The status code is " + errorStatus);
			}
		}
		return 0; //zero length return value
	}

	/**
	 * Inserts the record at the record number held in the record ID item.
	 *
	 * @param rec    The file record descriptor
	 *
	 * @return int representing the record length
	 *
	 * @throws Exception if there is an error writing the record.
	 */

	public int write(FileRecord rec, int writeLength) throws Exception {

		RunUnit rUnit = rec.getApp().getRunUnit();
		Trace trcObj = rUnit.getTrace();

		if(trcObj.traceIsOn(Trace.FILE_TRACE))	
			trcObj.put("    --> write() ");

		// The whole record buffer is passed while writeLength gives the length to insert, at the
		// number held in the record ID item.
		byte[] data = rec.getBytes(3);
		long recNumber = ((RelativeFileRecord)rec).recordIDItem.longValue(0);

		severityCode = vsamInsertRecNum(fileHandle, writeLength, data, recNumber);
		rec.getFile().lastFileOp = JavartFile.FILE_OP_WRITE;

		// Check the error code to determine if the
		// record was written...
		if (severityCode == SC_NO_ERROR) {
			setStatus(rec, IORecord.IO_STATUS_OK, "00000000");
			if(trcObj.traceIsOn(Trace.FILE_TRACE))
				trcObj.put("    <-- write() ");

			return writeLength;
		}
		String errorStatus = handleError(rec);
		if (rec.errIsHRD()) {
			throw new Exception("Error writing record " + rec + ".  The status code is " + errorStatus);
		}

		return 0; //zero length return value
	}
}
