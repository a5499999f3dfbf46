package com.ibm.javart.v6;

import java.util.Properties;

public class VsamIndexedFileIODriver extends VGJVsamIODriver {

	protected static final short NULL_ACCESS_FLAG = 0;
	protected static final short NO_RECORD_DATA_RETURNED = 1;
	protected static final short UPDATE_INTENT = 2;
	protected static final short KEYEQ = 5191;
	protected static final short KEYAE = 5189;

	public VsamIndexedFileIODriver(String resourceName, Properties resourceAssociations) throws JavartMissingResourceException {
		super(resourceName, resourceAssociations);
	}

	/**
	 * Creates the indexed VSAM file, using the record's key item for the key length and offset.
	 * 
	 * @param rec
	 *            the file record descriptor
	 * 
	 * @return the severity code of the create operation
	 * 
	 * @throws Exception
	 *             if there is an error in creating the file.
	 */
	public long createFile(FileRecord rec) throws Exception {
		RunUnit rUnit = rec.getApp().getRunUnit();
		Trace trcObj = rUnit.getTrace();

		if(trcObj.traceIsOn(Trace.FILE_TRACE))
			trcObj.put("    --> createFile() ");

		// The key length is narrowed to a short and passed with the key's logical offset so the
		// file is built around the record's key item.
		severityCode = super.createFile(
			rec,
			NULL_ACCESS_FLAG,
			((MultiFormatFileRecord) rec).isVariableLength(),
			(short) ((IndexedFileRecord) rec).keyItem.getLengthInBytes(),
			((IndexedFileRecord) rec).keyItem.getLogicalOffset());

		if(trcObj.traceIsOn(Trace.FILE_TRACE))
			trcObj.put("    <-- createFile() ");

		return severityCode;
	}

	/**
	 * Opens the file for reading. If the file does not exist, it is created and opened again.
	 * 
	 * @param rec
	 *            The file record descriptor
	 * 
	 * @throws Exception
	 *             if there was an Error opening the file
	 */
	public void openRead(FileRecord rec) throws Exception {
		RunUnit rUnit = rec.getApp().getRunUnit();
		Trace trcObj = rUnit.getTrace();

		if(trcObj.traceIsOn(Trace.FILE_TRACE))
			trcObj.put("    --> openRead() ");

		// Open the file.
		super.openRead(rec);

		// If the file is not found...
		if (rec.errIsFNF() && createFile(rec) == 0)
			// Open the file.
			super.openRead(rec);

		if(trcObj.traceIsOn(Trace.FILE_TRACE))
			trcObj.put("    <-- openRead() ");

	}

	/**
	 * Opens the file for reading and writing. If the file does not exist, it is created and opened again.
	 * 
	 * @param rec
	 *            The file record descriptor
	 * 
	 * @throws Exception
	 *             if there was an Error opening the file
	 */
	public void openReadWrite(FileRecord rec) throws Exception {

		RunUnit rUnit = rec.getApp().getRunUnit();
		Trace trcObj = rUnit.getTrace();

		if(trcObj.traceIsOn(Trace.FILE_TRACE))
			trcObj.put("    --> openReadWrite() ");
		// Open the file.
		super.openReadWrite(rec);

		// If the file is not found...
		if (rec.errIsFNF() && createFile(rec) == 0)
			// Open the file.
			super.openReadWrite(rec);

		if(trcObj.traceIsOn(Trace.FILE_TRACE))
			trcObj.put("    <-- openReadWrite() ");

	}

	/**
	 * Opens the file for writing. If the file does not exist, it is created and opened again.
	 * 
	 * @param rec
	 *            The file record descriptor
	 * 
	 * @throws Exception
	 *             if there was an Error opening the file
	 */
	public void openWrite(FileRecord rec) throws Exception {
		RunUnit rUnit = rec.getApp().getRunUnit();
		Trace trcObj = rUnit.getTrace();

		if(trcObj.traceIsOn(Trace.FILE_TRACE))
			trcObj.put("    --> openWrite() ");
		// Open the file.
		super.openWrite(rec);

		// If the file is not found...
		if (rec.errIsFNF() && createFile(rec) == 0)
			// Open the file.
			super.openWrite(rec);

		if(trcObj.traceIsOn(Trace.FILE_TRACE))
			trcObj.put("    <-- openWrite() ");

	}

	/**
	 * Tests for a logical EOF position: the key must be a hex item whose digits are all 'F'.
	 * 
	 * @param indexedRec
	 *            a file record descriptor
	 * @return boolean identifying if file is positioned at a logical EOF.
	 */
	public boolean positionAtEOF(IndexedFileRecord indexedRec) throws Exception {

		// Only a key item of type 5 cast to Hex can mark end of file; any other key type, or a
		// null value, is never treated as positioned at the end.
		if (indexedRec.keyItem.getType() == 5) {
			byte[] keyValue = (byte[]) indexedRec.keyItem.getValue(0);
			if (keyValue == null) {
				return false;
			}
			char[] keyValueInChars = ((Hex) indexedRec.keyItem).bytesToChars(keyValue);
			// For example, a two-byte key whose characters are FFFF counts as the end, while FFFE
			// does not; an empty key array returns true.
			for (int i = 0; i < keyValueInChars.length; i++) {
				if (keyValueInChars[i] != 'F')
					return false;
			}
			return true;
		}
		return false;

	}

	/**
	 * The "read" method. Finds the record with the key equal to the record's key item and reads that record.
	 * A duplicate key is handled by reading again with the duplicate flag set.
	 * 
	 * @param rec
	 *            The file record descriptor
	 * 
	 * @return int representing the record length
	 * 
	 * @throws Exception
	 *             if there is an error reading the record.
	 */
	public int read(FileRecord rec, int readLength) throws Exception {
		RunUnit rUnit = rec.getApp().getRunUnit();
		Trace trcObj = rUnit.getTrace();

		if(trcObj.traceIsOn(Trace.FILE_TRACE))
			trcObj.put("    --> read() ");
		byte[] ioBuffer;
		JavartDataItem keyItem = ((IndexedFileRecord) rec).keyItem;
		byte[] keyData = keyItem.getBytes(3);
		ioBuffer = vsamSetKey(fileHandle, rec.getLogicalSize(), keyItem.getLengthInBytes(), keyData, KEYEQ, NULL_ACCESS_FLAG, false);

		// A clean lookup must leave lastFileOp at 3 so a later readNext does not take the
		// setPosition branch; the returned buffer length, not readLength, becomes the result.
		if (severityCode == SC_NO_ERROR) {
			rec.getFile().lastFileOp = JavartFile.FILE_OP_FIND;

			// Set the processed variable based on the record returned.

			try {

				rec.setFromBytes(ioBuffer, 3);

			} catch (Exception ioException) {
				throw new Exception("Data from the VSAM file is inconsistent with the record definition");
			}
			setStatus(rec, IORecord.IO_STATUS_OK, "00000000");

			if(trcObj.traceIsOn(Trace.FILE_TRACE))
				trcObj.put("    <-- read() ");

			return ioBuffer.length;

		}

		String errorStatus = handleError(rec);

		// A duplicate key is reported as severity 4 with a DUP status; the read is repeated with
		// the duplicate flag set, and any severity other than 0 or 4 on that retry is treated as a
		// failure.
		if (rec.errIsDUP() && severityCode == SC_WARNING) {
			// Handle DUP
			ioBuffer = vsamSetKey(fileHandle, rec.getLogicalSize(), keyItem.getLengthInBytes(), keyData, KEYEQ, NULL_ACCESS_FLAG, true);
			
			if(severityCode != SC_WARNING && severityCode != SC_NO_ERROR)
				throw new Exception("Error reading record " + rec);

			// The status is set again from the retry, so the first call's DUP status does not stay
			// on the record.
			errorStatus = handleError(rec);
			rec.getFile().lastFileOp = JavartFile.FILE_OP_FIND;

			// Set the processed variable based on the record returned.
			try {
				rec.setFromBytes(ioBuffer, 3);

			} catch (Exception ioException) {
				throw new Exception("Data from the VSAM file is inconsistent with the record definition");
			}

			if(trcObj.traceIsOn(Trace.FILE_TRACE))
				trcObj.put("    <-- read() ");

			return ioBuffer.length;
		}
		else {
			// Soft errors such as record not found return 0 and leave lastFileOp unchanged, while
			// hard errors throw with the status text.
			if(rec.errIsHRD()) {
				throw new Exception("Error reading record " + rec +".  The status code is " + errorStatus);
			}
			if(trcObj.traceIsOn(Trace.FILE_TRACE))
				trcObj.put("    <-- read() ");

			return 0; //zero length return value for not found error
		}
	
	} //end read()

	/**
	 * The "read next" method. Reads the next record in key order, or the record at the position set by
	 * setPosition(). A duplicate key is handled by reading again with the duplicate flag set.
	 * 
	 * @param rec
	 *            The file record descriptor
	 * 
	 * @return int representing the record length
	 * 
	 * @throws Exception
	 *             if there is an error reading the next record.
	 */
	public int readNext(FileRecord rec, int readLength) throws Exception {

		RunUnit rUnit = rec.getApp().getRunUnit();
		Trace trcObj = rUnit.getTrace();

		if(trcObj.traceIsOn(Trace.FILE_TRACE))
			trcObj.put("    --> readNext() ");

		byte[] ioBuffer;
		
		// lastFileOp 10 is set only by setPosition, which positions the file without reading, so
		// the record at that position must be fetched rather than skipped.
		if(rec.getFile().lastFileOp == JavartFile.FILE_OP_SET_POSITION) {
			//after a set position, readNext must return the record at the position, not the next one
			ioBuffer = vsamGetRec(fileHandle, readLength, false);
		} else {
			ioBuffer = vsamSetKeyNext(fileHandle, readLength, false);
		}

		// Check the error code to determine if the next
		// record was found...
		if (severityCode == SC_NO_ERROR) {
			rec.getFile().lastFileOp = JavartFile.FILE_OP_READ_NEXT;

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
		}


		String errorStatus = handleError(rec);

		// The retry must repeat the same kind of call as the first attempt, so the setPosition
		// check is made again here.
		if (rec.errIsDUP() && severityCode == SC_WARNING) {
			// Handle DUP
			if(rec.getFile().lastFileOp == JavartFile.FILE_OP_SET_POSITION)
				ioBuffer = vsamGetRec(fileHandle, readLength, true);
			else
				ioBuffer = vsamSetKeyNext(fileHandle, readLength, true);
			
			if(severityCode != SC_WARNING && severityCode != SC_NO_ERROR)
				throw new Exception("Error reading record " + rec);

			errorStatus = handleError(rec);
			rec.getFile().lastFileOp = JavartFile.FILE_OP_READ_NEXT;

			// Set the processed variable based on the record returned.
			try {
				rec.setFromBytes(ioBuffer, 3);

			} catch (Exception ioException) {
				throw new Exception("Data from the VSAM file is inconsistent with the record definition");
			}

			if(trcObj.traceIsOn(Trace.FILE_TRACE))
				trcObj.put("    <-- readNext() ");

			return ioBuffer.length;
		} 

		if(rec.errIsHRD())
			throw new Exception("Error reading record " + rec +".  The status code is " + errorStatus);

		// Unlike read, a soft failure still records this operation, so a following readNext after
		// setPosition does not fetch the same record again.
		rec.getFile().lastFileOp = JavartFile.FILE_OP_READ_NEXT;

		if(trcObj.traceIsOn(Trace.FILE_TRACE))
			trcObj.put("    <-- readNext() ");

		return 0;
	}

	/**
	 * The "read previous" method. Reads the previous record in key order, the record at the position set by
	 * setPosition(), or the last record when positioned at the end of the file. A duplicate key is handled by
	 * reading again with the duplicate flag set.
	 * 
	 * @param rec
	 *            The file record descriptor
	 * 
	 * @return int representing the record length
	 * 
	 * @throws Exception
	 *             if there is an error reading the previous record.
	 */
	public int readPrev(FileRecord rec, int readLength) throws Exception {

		RunUnit rUnit = rec.getApp().getRunUnit();
		Trace trcObj = rUnit.getTrace();

		if(trcObj.traceIsOn(Trace.FILE_TRACE))
			trcObj.put("    --> readPrev() ");
		
		byte[] ioBuffer;

		// After operation 4, or when the key is all F characters, the previous record is taken to
		// be the last in the file, so the last record is located instead of stepping back.
		if(rec.getFile().lastFileOp == JavartFile.FILE_OP_OPEN  || positionAtEOF((IndexedFileRecord) rec)) {
			//locate the last record
			ioBuffer = vsamSetKeyLast(fileHandle, readLength, false);
		} else {
			if(rec.getFile().lastFileOp == JavartFile.FILE_OP_SET_POSITION) {
				//after a set position, readPrev must return the record at the position, not the previous one
				ioBuffer = vsamGetRec(fileHandle, readLength, false);
			} else {
				ioBuffer = vsamSetKeyPrevious(fileHandle, readLength, false);
			}
		}
		if (severityCode == SC_NO_ERROR) {
			rec.getFile().lastFileOp = JavartFile.FILE_OP_READ_PREV;

			// Set the processed variable based on the record returned.
			try {
				rec.setFromBytes(ioBuffer, 3);

			} catch (Exception e) {
				throw new Exception("Data from the VSAM file is inconsistent with the record definition");
			}
			setStatus(rec, IORecord.IO_STATUS_OK, "00000000");

			if(trcObj.traceIsOn(Trace.FILE_TRACE))
				trcObj.put("    <-- readPrev() ");
			return ioBuffer.length;
		}

		String errorStatus = handleError(rec);

		if (rec.errIsDUP() && severityCode == SC_WARNING) {
			// Handle DUP
			if(rec.getFile().lastFileOp == JavartFile.FILE_OP_OPEN  || positionAtEOF((IndexedFileRecord) rec))
				ioBuffer = vsamSetKeyLast(fileHandle, readLength, true);
			else
				if(rec.getFile().lastFileOp == JavartFile.FILE_OP_SET_POSITION)
					ioBuffer = vsamGetRec(fileHandle, readLength, true);
				else
					ioBuffer = vsamSetKeyPrevious(fileHandle, readLength, true);
			
			if(severityCode != SC_WARNING && severityCode != SC_NO_ERROR)
				throw new Exception("Error reading record " + rec);

			errorStatus = handleError(rec);
			rec.getFile().lastFileOp = JavartFile.FILE_OP_READ_PREV;

			// Set the processed variable based on the record returned.
			try {
				rec.setFromBytes(ioBuffer, 3);

			} catch (Exception e) {
				throw new Exception("Data from the VSAM file is inconsistent with the record definition");
			}

			if(trcObj.traceIsOn(Trace.FILE_TRACE))
				trcObj.put("    <-- readPrev() ");

			return ioBuffer.length;
		} 

		if (rec.errIsHRD())
			throw new Exception("Error reading record " + rec + ".  The status code is " + errorStatus);

		rec.getFile().lastFileOp = JavartFile.FILE_OP_READ_PREV;

		if(trcObj.traceIsOn(Trace.FILE_TRACE))
			trcObj.put("    <-- readPrev() ");

		return 0;
	}
	
	/**
	 * Positions the file for a later readNext or readPrev; hard errors throw and soft errors only
	 * set the record status.
	 */
	public void setPosition(FileRecord rec) throws Exception {
		RunUnit rUnit = rec.getApp().getRunUnit();
		Trace trcObj = rUnit.getTrace();

		if(trcObj.traceIsOn(Trace.FILE_TRACE))
			trcObj.put("    --> setPosition() ");

		JavartDataItem keyItem = ((IndexedFileRecord) rec).keyItem;
		byte[] keyData = keyItem.getBytes(3);
		// KEYAE with NO_RECORD_DATA_RETURNED positions the file at the first key equal to or after
		// the key item without reading a record, so the return value is not needed.
		vsamSetKey(fileHandle, rec.getLogicalSize(), keyItem.getLengthInBytes(), keyData, KEYAE, NO_RECORD_DATA_RETURNED, false);

		// This is set before the result is checked, so even a failed soft positioning makes the
		// next readNext or readPrev fetch at the current position.
		rec.getFile().lastFileOp = JavartFile.FILE_OP_SET_POSITION; //next read returns the record at this position

		if (severityCode == SC_NO_ERROR) {
			setStatus(rec, IORecord.IO_STATUS_OK, "00000000");
			if(trcObj.traceIsOn(Trace.FILE_TRACE))
				trcObj.put("    <-- setPosition() ");
		}
		else {
			String errorStatus = handleError(rec);

			if (rec.errIsHRD()) {
				throw new Exception("Error occurred during set scan of record " + rec + ".  The status code is " + errorStatus);
			}
		}
	}

	/**
	 * The "update" method. Finds the record with the key equal to the record's key item and reads it with
	 * update intent. A duplicate key is handled by reading again with the duplicate flag set.
	 * 
	 * @param rec
	 *            The file record descriptor
	 * 
	 * @return int representing the record length
	 * 
	 * @throws Exception
	 *             if there is an error updating the record.
	 */
	public int update(FileRecord rec, int updateLength) throws Exception {

		RunUnit rUnit = rec.getApp().getRunUnit();
		Trace trcObj = rUnit.getTrace();
		
		if(trcObj.traceIsOn(Trace.FILE_TRACE))
			trcObj.put("    --> update() ");

		byte[] ioBuffer;
		JavartDataItem keyItem = ((IndexedFileRecord) rec).keyItem;
		byte[] keyData = keyItem.getBytes(3);
		// The update read uses updateLength as the buffer size and UPDATE_INTENT so that the
		// record fetched can later be replaced; lastFileOp 11 marks that state.
		ioBuffer = vsamSetKey(fileHandle, updateLength, keyItem.getLengthInBytes(), keyData, KEYEQ, UPDATE_INTENT, false);

		// Check the error code to determine if the
		// record was found...
		if (severityCode == SC_NO_ERROR) {
			rec.getFile().lastFileOp = JavartFile.FILE_OP_UPDATE;

			// Set the processed variable based on the record returned.
			try {
				rec.setFromBytes(ioBuffer, 3);

			} catch (Exception e) {
				throw new Exception("Data from the VSAM file is inconsistent with the record definition");
			}
			setStatus(rec, IORecord.IO_STATUS_OK, "00000000");
			if(trcObj.traceIsOn(Trace.FILE_TRACE))
				trcObj.put("    <-- update() ");
			return ioBuffer.length;
		} 

		String errorStatus = handleError(rec);

		if (rec.errIsDUP() && severityCode == SC_WARNING) {
			// Handle DUP
			ioBuffer = vsamSetKey(fileHandle, updateLength, keyItem.getLengthInBytes(), keyData, KEYEQ, UPDATE_INTENT, true);
			
			if(severityCode != SC_WARNING && severityCode != SC_NO_ERROR)
				throw new Exception("Error updating record " + rec);

			// The status is refreshed from the retry; errorStatus is not needed here because this
			// branch cannot throw on status.
			handleError(rec);
			rec.getFile().lastFileOp = JavartFile.FILE_OP_UPDATE;

			// Set the processed variable based on the record returned.
			try {
				rec.setFromBytes(ioBuffer, 3);

			} catch (Exception e) {
				throw new Exception("Data from the VSAM file is inconsistent with the record definition");
			}
			if(trcObj.traceIsOn(Trace.FILE_TRACE))
				trcObj.put("    <-- update() ");

			return ioBuffer.length;
		}

		if (rec.errIsHRD()) {
			throw new Exception("Error updating record " + rec + ".  The status code is " + errorStatus);
		}

		if(trcObj.traceIsOn(Trace.FILE_TRACE))
			trcObj.put("    <-- update() ");

		return 0; //zero length return value for errors that are not hard errors
	}

	/**
	 * The "write" method. Adds a new record to the file. For variable length records only the first
	 * writeLength bytes are written.
	 * 
	 * @param rec
	 *            The file record descriptor
	 * 
	 * @return int representing the record length, or 0 on a unique key error
	 * 
	 * @throws Exception
	 *             if there is an error writing the record.
	 */
	public int write(FileRecord rec, int writeLength) throws Exception {

		RunUnit rUnit = rec.getApp().getRunUnit();
		Trace trcObj = rUnit.getTrace();

		if(trcObj.traceIsOn(Trace.FILE_TRACE))
			trcObj.put("    --> write() ");

		// A writeLength greater than the record's byte length is rejected before any buffer is
		// built.
		if (rec.getLengthInBytes() < writeLength) {
			throw new IOFailedException(rec, "VGJ0755E", new Object[0]);
		}

		byte[] data = new byte[writeLength];


		// For a variable length record only the first writeLength bytes are copied after the
		// length is validated; a fixed record sends the full record bytes while still passing
		// writeLength.
		if (isVariableLength(rec)) {
			if (!validRecordLength(rec, writeLength))
				throw new IOFailedException(rec, "VGJ0754E", new Object[0]);
			System.arraycopy(rec.getBytes(3), 0, data, 0, writeLength);
		} else {
			data = rec.getBytes(3);
		}

		severityCode = vsamInsertRecKey(this.fileHandle, writeLength, data);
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

		if(trcObj.traceIsOn(Trace.FILE_TRACE))
			trcObj.put("    <-- write() ");

		// A duplicate key on insert returns 0 so the caller can tell it from success; other soft
		// errors still return writeLength.
		if (rec.errIsUNQ()) {
			return 0; //zero length return value for a unique key error
		} else {
			return writeLength;  
		} 

	}

}
