package com.ibm.javart.file;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.JavartException;
import com.ibm.javart.OverlayValue;
import com.ibm.javart.Value;
import com.ibm.javart.resources.Program;
import com.ibm.javart.resources.Trace;
import com.ibm.javart.util.JavartUtil;

import java.util.Properties;

/**
 * Implements the Javart I/O driver interface, which represents an adaptor that
 * integrates with Javart to allow the Javart runtime environment to access
 * VSAM indexed files.
 *
 */
public class VsamIndexedFileIODriver extends VsamIODriver {

	protected static final short NULL_ACCESS_FLAG = 0;
	protected static final short NO_RECORD_DATA_RETURNED = 1;
	protected static final short UPDATE_INTENT = 2;
	/**
	 * These shorts are the set-key option codes passed to the VSAM service. KEYEQ requests an
	 * exact match, KEYAE at-or-after, and KEYAB strictly after.
	 */
	protected static final short KEYEQ = 5191;
	protected static final short KEYAE = 5189;
	protected static final short KEYAB = 5195;

	/**
	 * Constructor for VsamIndexedFileIODriver.
	 * Create the VsamIndexedFileIODriver
	 *
	 * @param program, Javart program object
	 * @param logicalResourceName, file name
	 * @param properties, resource attributes
	 */
	public VsamIndexedFileIODriver(Program program, String logicalResourceName,
			Properties properties) throws JavartException {
		super(program, logicalResourceName, properties);
	}

	/**
	 * Create the file.
	 *
	 * @param program, Javart program object
	 * @param fileIoObject, a javart file record
	 * @return severity code of the create
	 */
	public long createFile(Program program, FileIoObject fileIoObject)
		throws Exception {

		Trace trace = program._runUnit().getTrace();
		if (trace.traceIsOn(256)) {
			trace.put(" --> createFile() ");
		}

		FileRecord fileRecord = (FileRecord) fileIoObject;
		
		// The key length is cast to short, so a key item longer than 32767 bytes would wrap. The
		// key offset is the key item's maximum buffer offset within the record.
		vsamSrv.severityCode = super.createFile(program, fileRecord,
				(short) NULL_ACCESS_FLAG, fileRecord.variableLength(),
				(short) fileRecord.keyItem().sizeInBytes(),
				((OverlayValue) fileRecord.keyItem()).getMaxBufferOffset());
		

		if (trace.traceIsOn(256)) {
			trace.put(" <-- createFile() ");
		}

		return vsamSrv.severityCode;

	}
	
	/**
	 * Pass the record size and key information of the file record.
	 *
	 * @param program, Javart program object
	 * @param fileIoObject, a javart file record
	 */

	public void setFileInfo(Program program, FileIoObject fileIoObject)
		throws Exception {

		Trace trace = program._runUnit().getTrace();
		FileRecord fileRecord = (FileRecord) fileIoObject;

		if (trace.traceIsOn(256)) {
			trace.put(" --> setFileInfo() ");
		}

		// The first argument 0 is passed as given, the buffer size is the record's maximum, and
		// the key is described by its byte size and offset in the record.
		super.setFileInfo(program, 0,
				  fileRecord.maxBufferSize(),
				  fileRecord.keyItem().sizeInBytes(),
				  ((OverlayValue) fileRecord.keyItem()).getMaxBufferOffset() );

		if (trace.traceIsOn(256)) {
			trace.put(" <-- setFileInfo() ");
		}

	}

	/**
	 * Open the file for read
	 *
	 * @param program, Javart program object
	 * @param fileIoObject, a javart file record
	 */
	@Override
	public void openRead(Program program, FileIoObject fileIoObject)
		throws Exception {

		Trace trace = program._runUnit().getTrace();
		if (trace.traceIsOn(256)) {
			trace.put(" --> openRead() ");
		}

		
		// Set the file information before opening the file:
		setFileInfo(program, fileIoObject);

		
		super.openRead(program, fileIoObject);

		// If we failed to open the file with I/O status of Resource Not 
		// Found then we create the file and reopen it for read:
		if ((fileIoObject.file(program).getIoStatus() & 0x400) != 0) {
			long rc = createFile(program, fileIoObject);
			if (rc == 0) {
				super.openRead(program, fileIoObject);
			}else if (hostOS == 1) {
				if (trace.traceIsOn(256)) {
					trace.put(" Assumed file exists but empty ");
				}
				setStatus(fileIoObject, program,
						4097,
						"00000000");
			}
		
		}
		
		if (trace.traceIsOn(256)) {
			trace.put(" <-- openRead() ");
		}

	}

	/**
	 * Open the file for read and write.
	 *
	 * @param program, Javart program object
	 * @param fileIoObject, a javart file record
	 */
	@Override
	public void openReadWrite(Program program, FileIoObject fileIoObject)
		throws Exception {

		Trace trace = program._runUnit().getTrace();

		if (trace.traceIsOn(256)) {
			trace.put(" --> openReadWrite() ");
		}

		// Set the file information before opening the file:
		setFileInfo(program, fileIoObject);


		super.openReadWrite(program, fileIoObject);

		// If we failed to open the file with I/O status of Resource Not
		// Found then we create the file and reopen it for read/write:
		if ((fileIoObject.file(program).getIoStatus() & 0x400) != 0) {
			long rc = createFile(program, fileIoObject);
			if (rc == 0) {
				super.openReadWrite(program, fileIoObject);
			}
		}

		if (trace.traceIsOn(256)) {
			trace.put(" <-- openReadWrite() ");
		}

	}

	/**
	 * Open the file for write.
	 *
	 * @param program, Javart program object
	 * @param fileIoObject, a javart file record
	 */
	@Override
	public void openWrite(Program program, FileIoObject fileIoObject)
		throws Exception {

		Trace trace = program._runUnit().getTrace();

		if (trace.traceIsOn(256)) {
			trace.put(" --> openWrite() ");
		}

		// Set the file information before opening the file:
		setFileInfo(program, fileIoObject);
		super.openWrite(program, fileIoObject);

		// If we failed to open the file with I/O status of Resource Not
		// Found then we create the file and reopen it for write:
		if ((fileIoObject.file(program).getIoStatus() & 0x400) != 0) {
			long rc = createFile(program, fileIoObject);
			if (rc == 0) {
				super.openWrite(program, fileIoObject);
			}
		}

		if (trace.traceIsOn(256)) {
			trace.put(" <-- openWrite() ");
		}
	}

	/**
	 * Read a record from the file.
	 *
	 * @param program, Javart program object
	 * @param fileIoObject, javart file record
	 * @param maxRecordLength, record length
	 * @return read record length
	 */
	@Override
	public int read(Program program, FileIoObject fileIoObject, int maxRecordLength)
		throws Exception {

		Trace trace = program._runUnit().getTrace();

		if (trace.traceIsOn(256)) {
			trace.put(" --> read() ");
		}

		FileRecord fileRecord = (FileRecord) fileIoObject;
		Value keyValue = fileRecord.keyItem();
		ByteStorage keyBytes = JavartUtil.getByteStorage(keyValue);

		byte[] keyArea;
		byte[] recordBytes;

		// On host type 1, key bytes are decoded with the platform default charset and re-encoded
		// in the host code page. Read, update and setPosition do the same, so keys compare in host
		// encoding.
		if (hostOS == 1) {
			String keyStringBuf = new String(keyBytes.getBytes());
			keyArea = keyStringBuf.getBytes(VSE_HOST_CP);

		} else {
			keyArea = keyBytes.getBytes();
		}

		// Only an exact key match is requested. The record comes back as bytes, and success is
		// judged by vsamSrv.severityCode, not by the returned array.
		recordBytes = vsamSrv.vsamSetKey(fileRecord.maxBufferSize(),
				keyValue.sizeInBytes(), keyArea, (short) KEYEQ,
				(short) 0, false);

		// Set fileOp to indicate setkey was done in case of
		// Duplicate Record
		fileRecord.file(program).lastFileOp = 3;
		
		// If the read was successful, write the record to the program buffer:
		if (vsamSrv.severityCode == 0) {
			if (hostOS == 1) {
				// Records from a host of type 1 are decoded from the host code page and re-encoded
				// with the platform default charset, mirroring the key conversion.
				String recordString = new String(recordBytes, VSE_HOST_CP);
				writeToRecord(program, fileIoObject, recordString.getBytes(), "read");
			} else {
				writeToRecord(program, fileIoObject, recordBytes, "read");
			}
			setStatus(fileIoObject, program,
					0,
					"00000000");

			if (trace.traceIsOn(256)) {
				trace.put(" <-- read() ");
			}

			return recordBytes.length;
		} else {
			String errorDesc = handleError(program, fileIoObject, "read");
			
			// Dup key error is not recoverable, but read record anyway
			if ((fileIoObject.file(program).getIoStatus() & 8) != 0) {

				if (vsamSrv.severityCode == 4) {
					recordBytes = vsamSrv.vsamSetKey(fileRecord.maxBufferSize(),
							keyValue.sizeInBytes(), keyArea, (short) KEYEQ,
							(short) 0, true);
		
					if (vsamSrv.severityCode != 0) {
						errorDesc = handleError(program, fileIoObject, "read");
					}
					
					// Severity 4 from the retry also counts as data returned. A failure of the
					// retry goes back through handleError, so errorDesc reflects the second call.
					if (vsamSrv.severityCode == 0 ||
							vsamSrv.severityCode == 4 ) {
						if (hostOS == 1) {
							String recordString = new String(recordBytes, VSE_HOST_CP);
							writeToRecord(program, fileIoObject, recordString.getBytes(), "read");
						} else {
							writeToRecord(program, fileIoObject, recordBytes, "read");
						}
						if (trace.traceIsOn(256)) {
							trace.put(" <-- read() ");
						}

						return recordBytes.length;
					}
				}
			}
			
			// Bit 0x2000 of the I/O status decides whether the failure is raised as an exception.
			// Otherwise the error is left in the status and 0 is returned.
			if ((fileIoObject.file(program).getIoStatus() & 0x2000) != 0) {
				throwFileIOException(fileIoObject.name(),
						"Error reading record " + fileIoObject.name() + ".  "
						+ "The status code is " + errorDesc, "read", program);
			}
		}

		return 0;
	}

	/**
	 * Read next record.
	 *
	 * @param program, Javart program object
	 * @param fileIoObject, javart file record
	 * @param maxRecordLength, buffer length
	 * @return read record length
	 */
	@Override
	public int readNext(Program program, FileIoObject fileIoObject, int maxRecordLength)
		throws Exception {

		Trace trace = program._runUnit().getTrace();
		if (trace.traceIsOn(256)) {
			trace.put(" --> readNext() ");
		}

		// The previous operation is saved before it is overwritten, so the duplicate status below
		// can still tell that this read came straight after setPosition.
		int saveFileOp = fileIoObject.file(program).lastFileOp;
		
		byte[] recordBytes;

		// A set position followed by a plain retrieve has already placed the cursor on the target
		// record, so the next read fetches it directly. After a duplicate set position the status
		// is nonzero and the read steps forward with set key next instead.
		if ( (fileIoObject.file(program).lastFileOp == 10) && 
			 fileIoObject.file(program).duplicateOnSetPositionStatus == 0 ) {
			recordBytes = vsamSrv.vsamGetRec(maxRecordLength, false);
		}else {
			recordBytes = vsamSrv.vsamSetKeyNext(maxRecordLength, false);
		}    

		// Recording 14 rather than 5 lets a following setPosition skip its set key, so the
		// position reached after a duplicate set position is kept.
		if (fileIoObject.file(program).duplicateOnSetPositionStatus != 0) {
			fileIoObject.file(program).lastFileOp = 14;	
		} else{
			fileIoObject.file(program).lastFileOp = 5;
		}	
		
		// If the read was successful, write the record into Javart resource
		if (vsamSrv.severityCode == 0) {
			if (hostOS == 1) {
				String recordString = new String(recordBytes, VSE_HOST_CP);
				writeToRecord(program, fileIoObject, recordString.getBytes(), "readNext");
			} else {
				writeToRecord(program, fileIoObject, recordBytes, "readNext");
			}
			// A pending duplicate from setPosition is reported once on the first read after it,
			// with status 4104, and then cleared so later reads report success.
			if (saveFileOp == 10 &&
				fileIoObject.file(program).duplicateOnSetPosition) {

				  
				setStatus(fileIoObject, program,
						4104,
						"00001209");

				fileIoObject.file(program).duplicateOnSetPosition = false;
								
			} else {			
				setStatus(fileIoObject, program,
						0,
						"00000000");
			}

			if (trace.traceIsOn(256)) {
				trace.put(" <-- readNext() ");
			}

			return recordBytes.length;
		} else {
			String errorDesc = handleError(program, fileIoObject, "readNext");
			
			// Dup key error is not recoverable, but read record anyway
			if ((fileIoObject.file(program).getIoStatus() & 8) != 0) {

				if (vsamSrv.severityCode == 4) {
					recordBytes = vsamSrv.vsamGetRec(maxRecordLength, true);

					if (vsamSrv.severityCode == 0) {
						setStatus(fileIoObject, program,
								4104,
								"00001209");				  
						if (hostOS == 1) {
							String recordString = new String(recordBytes, VSE_HOST_CP);
							writeToRecord(program, fileIoObject, recordString.getBytes(), "readNext");
						} else {
							writeToRecord(program, fileIoObject, recordBytes, "readNext");
						}
						if (trace.traceIsOn(256)) {
							trace.put(" <-- readNext() ");
						}
						return recordBytes.length;
					}
					errorDesc = handleError(program, fileIoObject, "readNext");
				}
			}

			if ((fileIoObject.file(program).getIoStatus() & 0x2000) != 0) {
				throwFileIOException(fileIoObject.name(),
						"Error reading record " + fileIoObject.name() + ".  "
						+ "The status code is " + errorDesc, "readNext", program);
			}
		}

		return 0;
	}


	/**
	 * Read previous record.
	 *
	 * @param program, Javart program object
	 * @param fileIoObject, javart file record
	 * @param maxRecordLength, buffer length
	 * @return read record length
	 */
	@Override
	public int readPrev(Program program, FileIoObject fileIoObject, int maxRecordLength)
		throws Exception {

		Trace trace = program._runUnit().getTrace();
		if (trace.traceIsOn(256)) {
			trace.put(" --> readPrev() ");
		}

		int saveFileOp = fileIoObject.file(program).lastFileOp;
		
		byte[] recordBytes;

		// Operation code 13 is taken to mean the cursor was placed at the end of the file, so the
		// last record is fetched. After operation 10 the record at the set position is fetched.
		// Any other code steps back one record.
		if (fileIoObject.file(program).lastFileOp  == 13){
			recordBytes = vsamSrv.vsamSetKeyLast(maxRecordLength, false);
		}else if ( fileIoObject.file(program).lastFileOp  == 10 ) {
	        recordBytes = vsamSrv.vsamGetRec(maxRecordLength, false);
		} else {
	        recordBytes = vsamSrv.vsamSetKeyPrevious(maxRecordLength, false);
		}
		
		// readPrev always records operation 6, unlike readNext, so a readPrev ends any
		// duplicate-position skip in setPosition.
		fileIoObject.file(program).lastFileOp = 6;

		// If the read was successful, write the record into the appropriate
		// spot in the program:
		if (vsamSrv.severityCode == 0) {
			if (hostOS == 1) {
				String recordString = new String(recordBytes, VSE_HOST_CP);
				writeToRecord(program, fileIoObject, recordString.getBytes(), "readPrev");
			} else {
				writeToRecord(program, fileIoObject, recordBytes, "readPrev");
			}

			if (saveFileOp == 10 &&
				fileIoObject.file(program).duplicateOnSetPosition) {

				setStatus(fileIoObject, program,
						4104,
						"00001209");
				  
				fileIoObject.file(program).duplicateOnSetPosition = false;
								
			} else {			
				setStatus(fileIoObject, program,
						0,
						"00000000");
			}

			if (trace.traceIsOn(256)) {
				trace.put(" <-- readPrev() ");
			}

			return recordBytes.length;
		} else {
			String errorDesc = handleError(program, fileIoObject, "readPrev");
			
			// Dup key error is not recoverable, but read record anyway
			if ((fileIoObject.file(program).getIoStatus() & 8) != 0) {

				if (vsamSrv.severityCode == 4) {
					recordBytes = vsamSrv.vsamGetRec(maxRecordLength, true);

					if (vsamSrv.severityCode == 0) {
						setStatus(fileIoObject, program,
								4104,
								"00001209");				  
						if (hostOS == 1) {
							String recordString = new String(recordBytes, VSE_HOST_CP);
							writeToRecord(program, fileIoObject, recordString.getBytes(), "readPrev");
						} else {
							writeToRecord(program, fileIoObject, recordBytes, "readPrev");
						}
						if (trace.traceIsOn(256)) {
							trace.put(" <-- readPrev() ");
						}
						return recordBytes.length;
					}
					errorDesc = handleError(program, fileIoObject, "readPrev");
				}
			}

			if ((fileIoObject.file(program).getIoStatus() & 0x2000) != 0) {
				throwFileIOException(fileIoObject.name(),
						"Error reading record " + fileIoObject.name() + ".  "
						+ "The status code is " + errorDesc, "readPrev", program);
			}
		}

		return 0;
	}


	/**
	 * Set position in VSAM index file.
	 *
	 * @param program, Javart program object
	 * @param fileIoObject, javart file record
	 * @param greaterOrEqual, position at the key or after it rather than after it
	 */
	@Override
	public void setPosition(Program program, FileIoObject fileIoObject, boolean greaterOrEqual)
		throws Exception {

		Trace trace = program._runUnit().getTrace();
		if (trace.traceIsOn(256)) {
			trace.put(" --> setPosition() ");
		}

		FileRecord fileRecord = (FileRecord) fileIoObject;
		byte[] keyBytes;
		int vsamKeyEq;

		if (hostOS == 1) {
			// savedKeyItem is used here, not the live key item, so the position follows the key as
			// it was saved. Its full array length is passed as the key length.
			String tmpStr = new String(fileRecord.savedKeyItem);
			keyBytes = tmpStr.getBytes(VSE_HOST_CP);
		}
		else {
			keyBytes = fileRecord.savedKeyItem;
		}

		// greaterOrEqual chooses between positioning at or after the key (KEYAE) and strictly
		// after it (KEYAB).
		if (greaterOrEqual) {
			vsamKeyEq = KEYAE;
		} else {
			vsamKeyEq = KEYAB;
		}
		// Skip the set key if the last operation was a get next that
		// followed a duplicate set position.
		if (fileIoObject.file(program).lastFileOp != 14 ) {			
		
			// NO_RECORD_DATA_RETURNED only positions the cursor, so the returned bytes are ignored
			// and only severityCode is checked.
			vsamSrv.vsamSetKey(fileRecord.maxBufferSize(), keyBytes.length,
					keyBytes, (short) vsamKeyEq, NO_RECORD_DATA_RETURNED, false);
		}else {
			vsamSrv.severityCode = 0;
			// Keeping the position counts the pending duplicate down too, so it runs out and
			// later positions set the key again.
			fileIoObject.file(program).duplicateOnSetPositionStatus--;
		}
		   
 	     // Set fileOp to indicate setpos was done
		fileIoObject.file(program).lastFileOp = 10;

		if (vsamSrv.severityCode == 0) {

			setStatus(fileIoObject, program,
					0,
					"00000000");

			if (trace.traceIsOn(256)) {
				trace.put(" <-- setPosition() ");
			}
		} else {
			String errorDesc = handleError(program, fileIoObject, "setPosition");

			if ((fileIoObject.file(program).getIoStatus() & 8) != 0) {

				// A duplicate with severity 4 still counts as a successful position, so a zero
				// status is set. The duplicate is reported later, by the first read that follows.
				if (vsamSrv.severityCode == 4) {

					setStatus(fileIoObject, program,
							0,
							"00000000");

					if (trace.traceIsOn(256)) {
						trace.put(" <-- setPosition() Dup");
					}
				}

				// Any duplicate-key status marks the position as a duplicate, even when
				// severityCode is not 4. The status counter starts at 2 and is stepped down by
				// later non-duplicate failures and kept positions.
				fileIoObject.file(program).duplicateOnSetPosition = true;
				fileIoObject.file(program).duplicateOnSetPositionStatus = 2;
				
			}else {
				// Each non-duplicate failure lowers the counter from 2 to 1 and then to 0. While
				// it stays nonzero, readNext keeps using set key next and records operation 14.
				if (fileIoObject.file(program).duplicateOnSetPositionStatus== 2) {
					fileIoObject.file(program).duplicateOnSetPositionStatus = 1;
				}else { 
					if (fileIoObject.file(program).duplicateOnSetPositionStatus== 1){
						fileIoObject.file(program).duplicateOnSetPositionStatus = 0;
					}
				}
			}

			if ((fileIoObject.file(program).getIoStatus() & 0x2000) != 0) {
				throwFileIOException(fileIoObject.name(),
						"Error occurred during set position of record "
						+ fileIoObject.name() + ".  "
						+ "The status code is " + errorDesc, "setPosition", program);
			}
		}
	}


	/**
	 * Update a record to VSAM Indexed file
	 *
	 * @param program, Javart program object
	 * @param fileIoObject, javart file record
	 * @param maxRecordLength, buffer length
	 * @return read record length
	 */
	@Override
	public int update(Program program, FileIoObject fileIoObject, int maxRecordLength)
		throws Exception {

		Trace trace = program._runUnit().getTrace();
		if (trace.traceIsOn(256)) {
			trace.put(" --> update() ");
		}

		FileRecord fileRecord = (FileRecord) fileIoObject;
		Value keyValue = fileRecord.keyItem();
		ByteStorage keyBytes = JavartUtil.getByteStorage(keyValue);

		byte[] keyArea;
		byte[] recordBytes;

		if (hostOS == 1) {
			String keyStringBuf = new String(keyBytes.getBytes());
			keyArea = keyStringBuf.getBytes(VSE_HOST_CP);
		}
		else {
			keyArea = keyBytes.getBytes();
		}

		// update reads with UPDATE_INTENT and uses the caller's maxRecordLength rather than the
		// record's maximum buffer size.
		recordBytes = vsamSrv.vsamSetKey(maxRecordLength, keyValue
				.sizeInBytes(), keyArea, (short) KEYEQ, UPDATE_INTENT, false);

		// Set Last Fileop
		fileRecord.file(program).lastFileOp = 11;

		if (vsamSrv.severityCode == 0) {

			if (hostOS == 1) {
				String recordString = new String(recordBytes, VSE_HOST_CP);
				writeToRecord(program, fileIoObject, recordString.getBytes(), "update");
			} else {
				writeToRecord(program, fileIoObject, recordBytes, "update");
			}

			setStatus(fileIoObject, program,
					0,
					"00000000");

			if (trace.traceIsOn(256)) {
				trace.put(" <-- update() ");
			}

			return recordBytes.length;
		} else {
			String errorDesc = handleError(program, fileIoObject, "update");
			if ((fileIoObject.file(program).getIoStatus() & 8) != 0) {


				if (vsamSrv.severityCode == 4) {
					recordBytes = vsamSrv.vsamSetKey(maxRecordLength, keyValue
							.sizeInBytes(), keyArea, (short) KEYEQ,
							UPDATE_INTENT, true);
					if (vsamSrv.severityCode != 0) {
						errorDesc = handleError(program, fileIoObject, "update");
					}
					
					if (vsamSrv.severityCode == 0 ||
							vsamSrv.severityCode == 4) {
						if (hostOS == 1) {
							String recordString = new String(recordBytes, VSE_HOST_CP);
							writeToRecord(program, fileIoObject, recordString.getBytes(), "update");
						} else {
							writeToRecord(program, fileIoObject, recordBytes, "update");
						}
						if (trace.traceIsOn(256)) {
							trace.put(" <-- update() ");
						}

						return recordBytes.length;
					}
				}
			
			}
			if ((fileIoObject.file(program).getIoStatus() & 0x2000) != 0) {
				throwFileIOException(fileIoObject.name(),
						"Error updating record " + fileIoObject.name() + ".  "
						+ "The status code is " + errorDesc, "update", program);
			}
		}

		return 0;
	}
	/**
	 * Write a record to a VSAM Indexed file
	 *
	 * @param program, Javart program object
	 * @param fileIoObject, javart file record
	 * @param recordLength, buffer length
	 * @return written record length
	 */
	@Override
	public int write(Program program, FileIoObject fileIoObject, int recordLength)
		throws Exception {

		Trace trace = program._runUnit().getTrace();
		if (trace.traceIsOn(256)) {
			trace.put(" --> write() ");
		}

		FileRecord fileRecord = (FileRecord) fileIoObject;
		byte[] recordBytes;

		// If the resource buffer is smaller than the given record
		// length there is no way we could possibly write data.
		if (fileRecord.maxBufferSize() < recordLength) {
			JavartUtil.throwFileIOException("EGL0755E", JavartUtil.errorMessage(program, "EGL0755E"), this.logicalResourceName, program);
		}
		
		recordBytes = new byte[recordLength];
		
		if (fileRecord.variableLength()) {
			// If we should be trying to write a record longer than what
			//   we're capable of, generate an exception:
			if (validRecordLength(fileIoObject, recordLength)) {
				// Extract the data into the byte array and write them out.
				System.arraycopy(JavartUtil.getByteStorage(program, fileRecord).getBytes(), 0, recordBytes, 0, recordLength);				
			} else {
				// We can't write out a record that size.
				JavartUtil.throwFileIOException("EGL0754E", JavartUtil.errorMessage(program, "EGL0754E"), this.logicalResourceName, program);
			}	
		} else {
			// Get the bytes of the record; they are already properly sized
			//   because the data item itself is a byte storage, so just
			//   call getByteStorage and get the bytes from it.
			recordBytes = JavartUtil.getByteStorage(program, fileRecord).getBytes();
		}
		// The host code-page conversion can change the byte count for multibyte data, yet
		// recordLength is still what the insert is given.
		if (hostOS == 1) {
			String recordString = new String(recordBytes);
			recordBytes = recordString.getBytes(VSE_HOST_CP);
		}
		
		vsamSrv.severityCode = vsamSrv.vsamInsertRecKey(recordLength, recordBytes);

		// Set Last Fileop
		fileRecord.file(program).lastFileOp = 12;

		if (vsamSrv.severityCode == 0) {
			setStatus(fileIoObject, program,
					0,
					"00000000");

			if (trace.traceIsOn(256)) {
				trace.put(" <-- write() ");
			}
			return recordLength;
			
		} else {
			String errorDesc = handleError(program, fileIoObject, "write");

			if ((fileIoObject.file(program).getIoStatus() & 0x2000) != 0) {
				throwFileIOException(fileIoObject.name(),
						"Error writing record " + fileIoObject.name() + ".  "
						+ "The status code is " + errorDesc, "write", program);
				return 0;
			}
		}
		if (trace.traceIsOn(256)) {
			trace.put(" <-- write() ");
		}
		// Bit 0x10 of the I/O status makes the write report 0 bytes when the failure was not
		// raised as an exception. Other non-fatal failures still return recordLength.
		if ((fileIoObject.file(program).getIoStatus() & 0x10) != 0) {
			return 0;
		} else {
			return recordLength;
		}
	}

}
