/*
 * Gives a FileRecord access to a VSAM file by relative record number on top of VsamIODriver: open
 * with create-on-missing, read, read-for-update and insert at the number held in recordNumItem,
 * sequential readNext, and retrieval of the current record number. Each operation calls an
 * inherited vsam* primitive, then branches on the inherited severityCode. On success it copies
 * bytes into the record and clears the status; on failure it calls handleError and throws when
 * status bit 0x2000 is set. On the VSE host (hostOS 1), record bytes are converted to and from
 * VSE_HOST_CP. Also on that host, read checks that the record returned has the requested number.
 */
package com.ibm.javart.file;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.JavartException;
import com.ibm.javart.operations.Assign;
import com.ibm.javart.operations.ConvertToLong;
import com.ibm.javart.resources.Program;
import com.ibm.javart.resources.Trace;
import com.ibm.javart.util.JavartUtil;

import java.util.Properties;

public class VsamRelativeFileIODriver extends VsamIODriver {
	
	/**
	 * Holds the record number that the code reads after each vsamGetRecNumber call.
	 */
	long recNumber;
	
	public VsamRelativeFileIODriver(Program program, String logicalFileName, Properties p_loggingProperties) throws JavartException {
		super(program, logicalFileName, p_loggingProperties);
	}

	public long createFile(Program program, FileIoObject fileObject) throws Exception {

		Trace trace	= program._runUnit().getTrace();
		if (trace.traceIsOn(256)) trace.put(" --> createFile() ");
		
		// Creates the file with flag 2, fixed length and no key (size 0, offset 0), and returns
		// the result that the open methods compare with 0.
		severityCode = super.createFile(program,fileObject, (short)2, false, (short)0, 0L);

		if (trace.traceIsOn(256)) trace.put(" <-- createFile() ");
		return severityCode;

	}
	
	public void getRecordNumber(Program program, FileIoObject fileObject, int aRecordLength) throws Exception {

		Trace trace	= program._runUnit().getTrace();
		if (trace.traceIsOn(256)) trace.put(" --> getRecordNumber() ");
		
		// The result is taken from severityCode and recNumber afterwards, not from a return value.
		vsamGetRecNumber(fileHandle, aRecordLength);
		if (severityCode ==0) {
			// Copies the number into the record's recordNumItem only on success; on failure
			// recordNumItem keeps its old value.
			Assign.run(program, ((FileRecord) fileObject).recordNumItem, recNumber);
			setStatus(fileObject, program, 0, "00000000");			
			
			if (trace.traceIsOn(256)) trace.put(" <-- getRecordNumber() ");
        } else {  
				String returnCode = handleError(program, fileObject, "getRecordNumber");
		if ((fileObject.file(program).getIoStatus() & 0x00002000) != 0) {
			throwFileIOException(fileObject.name(), new Exception("Error getting relative record number for " + fileObject.name() + ".  The status code is " + returnCode), "getRecordNumber", program);
		
		
		}
        }

	}

	
	public void openRead(Program program, FileIoObject fileObject) throws Exception {

		Trace trace	= program._runUnit().getTrace();
		if (trace.traceIsOn(256)) trace.put(" --> openRead() ");
		
		super.openRead(program,fileObject);
		if ((fileObject.file(program).getIoStatus() & 0x00000400) != 0) {// file did not exist
           		       		
			// A newly created file is opened again. When creation fails on VSE, the file is
			// treated as existing but empty, with status 0x1001.
			if (createFile(program,fileObject)==0){
				super.openRead(program, fileObject);
			}
			else {
				// file creation failed
				if (hostOS==1){
					// file creation failed, VSE has a null file already that exists
					if (trace.traceIsOn(256)) trace.put(" Assumed file exists but empty ");
					setStatus(fileObject, program, 0x1001, "00000000");
				}
			}
				
		}
		if (trace.traceIsOn(256)) trace.put(" <-- openRead() ");

	}

	/**
	 * Same create-and-reopen sequence for read-write mode, with no fallback when creation fails.
	 */
	public void openReadWrite(Program program, FileIoObject fileObject) throws Exception {
		
		Trace trace	= program._runUnit().getTrace();
		if (trace.traceIsOn(256)) trace.put(" --> openReadWrite() ");
		
		super.openReadWrite(program, fileObject);
		if ((fileObject.file(program).getIoStatus() & 0x00000400) != 0) {// file did not exist
			        		
			if (createFile(program,fileObject)==0){
    			super.openReadWrite(program, fileObject);
        	}
		}
		
		if (trace.traceIsOn(256)) trace.put(" <-- openReadWrite() ");

	}
	
	/**
	 * Same create-and-reopen sequence for write mode.
	 */
	public void openWrite(Program program, FileIoObject fileObject) throws Exception {
		
		Trace trace	= program._runUnit().getTrace();
		if (trace.traceIsOn(256)) trace.put(" --> openWrite() ");
		
		super.openWrite(program, fileObject);
		if ((fileObject.file(program).getIoStatus() & 0x00000400) != 0) {// file did not exist
			        		
			if (createFile(program,fileObject)==0){
    			super.openWrite(program, fileObject);
        	}	
		}
		
		if (trace.traceIsOn(256)) trace.put(" <-- openWrite() ");

	}

	/**
	 * Reads the record at the number in recordNumItem and returns the byte count copied, or 0 on
	 * an error that does not throw.
	 */
	public int read(Program program, FileIoObject fileObject, int aRecordLength) throws Exception {

		Trace trace	= program._runUnit().getTrace();
		boolean recNumberValid = true;
		if (trace.traceIsOn(256)) trace.put(" --> read() ");

		FileRecord fileRecordObject = (FileRecord) fileObject;

		long requestedRecordNumber = ConvertToLong.run(program, fileRecordObject.recordNumItem());
    		byte[] baRecord = vsamSetRecNum(fileHandle, fileRecordObject.maxBufferSize(), requestedRecordNumber, false);

        // On VSE a successful read is followed by a check of the record number actually reached.
        // For example, requesting 7 and getting back 9 forces severityCode 8 and error code 4645,
        // so the record is not copied.
        if (hostOS==1 && severityCode==0) { //check to make sure we got the correct record
        	vsamGetRecNumber(fileHandle, aRecordLength);
	    		if (trace.traceIsOn(256)) trace.put("    requested recNumber= " +requestedRecordNumber);
			if (trace.traceIsOn(256)) trace.put("    returned recNumber= " + recNumber);
        	if (requestedRecordNumber!=recNumber) {
        		severityCode = 8;
        		setNonVsamLastErrorCode((short)4645);
        		recNumberValid=false;
        	}
        }
      	
		fileObject.file(program).lastFileOp = 3;
		String returnCode;
		if (severityCode == 0 ) {
			if (hostOS==1) {
				String temp = new String(baRecord,VSE_HOST_CP);
				baRecord = temp.getBytes();
				writeToRecord(program, fileObject, baRecord, "read");
			}
			else {				
				writeToRecord(program, fileObject, baRecord, "read");
			}
			setStatus(fileObject, program, 0, "00000000");
			if (trace.traceIsOn(256)) trace.put(" <-- read() ");
			return baRecord.length;
        } else {
                // recNumberValid tells handleError whether the failure came from that number
                // mismatch (false) or from the read itself (true).
                returnCode = handleError(program, fileObject, "read", recNumberValid);
		}

		if ((fileObject.file(program).getIoStatus() & 0x00002000) != 0) {
			throwFileIOException(fileObject.name(), new Exception("Error reading record " + fileObject.name() + ".  The status code is " + returnCode), "read", program);
		}

		return 0;
	}

	public int readNext(Program program, FileIoObject fileObject, int aRecordLength) throws Exception {

		Trace trace	= program._runUnit().getTrace();
		if (trace.traceIsOn(256)) trace.put(" --> readNext() ");
		
		byte[] baRecord = null;
        // Advances from the current position with no record number, so the result depends on the
        // prior read or positioning.
        baRecord = vsamSetNextRec(fileHandle, aRecordLength); 

		fileObject.file(program).lastFileOp = 5;
		String returnCode;
		if (severityCode == 0 ) {
			if (hostOS==1) {
				String temp = new String(baRecord,VSE_HOST_CP);
				baRecord = temp.getBytes();
				writeToRecord(program, fileObject, baRecord, "readNext");
			}
			else {
				writeToRecord(program, fileObject, baRecord, "readNext");
			}
			setStatus(fileObject, program, 0, "00000000");
			if (trace.traceIsOn(256)) trace.put(" <-- readNext() ");
			return baRecord.length;
        } else {
                returnCode = handleError(program, fileObject, "readNext");
		}

		if ((fileObject.file(program).getIoStatus() & 0x00002000) != 0) {
			throwFileIOException(fileObject.name(), new Exception("Error reading record " + fileObject.name() + ".  The status code is " + returnCode), "readNext", program);
		}
		
		return 0;
	}


	/**
	 * Fetches the numbered record with the last argument true and loads it into the record. Unlike
	 * the keyed driver, there is no second-chance path.
	 */
	public int update(Program program, FileIoObject fileObject, int aRecordLength) throws Exception {

		Trace trace	= program._runUnit().getTrace();
		if (trace.traceIsOn(256)) trace.put(" --> update() ");

		FileRecord fileRecordObject = (FileRecord) fileObject;
		
		long requestedRecordNumber = ConvertToLong.run(program, fileRecordObject.recordNumItem());

	    	byte[] baRecord = vsamSetRecNum(fileHandle, fileRecordObject.maxBufferSize(), requestedRecordNumber, true);
	    	
		fileObject.file(program).lastFileOp = 11;
		String returnCode;
		if (severityCode == 0 ) {
			if (hostOS==1) {
				String temp = new String(baRecord,VSE_HOST_CP);
				baRecord = temp.getBytes();
				writeToRecord(program, fileObject, baRecord, "update");
			}
			else {
				writeToRecord(program, fileObject, baRecord, "update");
			}
			setStatus(fileObject, program, 0, "00000000");			
			if (trace.traceIsOn(256)) trace.put(" <-- update() ");
			return baRecord.length;
        } else {
                returnCode = handleError(program, fileObject, "update");
		}

		if ((fileObject.file(program).getIoStatus() & 0x00002000) != 0) {
			throwFileIOException(fileObject.name(), new Exception("Error updating record " + fileObject.name() + ".  The status code is " + returnCode), "update", program);
		}

		return 0;
	}

	/**
	 * Inserts the record's bytes at the number in recordNumItem and returns aRecordLength on
	 * success or 0 otherwise, unless status bit 0x2000 makes it throw.
	 */
	public int write(Program program, FileIoObject fileObject, int aRecordLength) throws Exception {

		Trace trace	= program._runUnit().getTrace();
		if (trace.traceIsOn(256)) trace.put(" --> write() ");
		
		FileRecord fileRecordObject = (FileRecord) fileObject;
		ByteStorage byteStorage = JavartUtil.getByteStorage(program, fileRecordObject);
		byte[] baInsRecord;
		if (hostOS==1){
			// Decodes with the platform charset and re-encodes in VSE_HOST_CP for the host.
			String temp = new String(byteStorage.getBytes());
			baInsRecord = temp.getBytes(VSE_HOST_CP);
		}
		else {
			baInsRecord = byteStorage.getBytes();
		}
		long requestedRecordNumber = ConvertToLong.run(program, fileRecordObject.recordNumItem());
		// aRecordLength is not checked against the buffer here, unlike the keyed write.
		severityCode = vsamInsertRecNum(fileHandle, aRecordLength, baInsRecord, requestedRecordNumber);
	    	
	    fileObject.file(program).lastFileOp = 12;
		String returnCode;
		if (severityCode == 0 ) {
			setStatus(fileObject, program, 0, "00000000");			
			if (trace.traceIsOn(256)) trace.put(" <-- write() ");
			return aRecordLength;
	    } else {
	    		returnCode = handleError(program, fileObject, "write");
		}

		if ((fileObject.file(program).getIoStatus() & 0x00002000) != 0) {
			throwFileIOException(fileObject.name(), new Exception("Error writing record " + fileObject.name() + ".  The status code is " + returnCode), "write", program);
		}

		// Reached after a failed insert that did not set status bit 0x2000.
		return 0;
	}

}
