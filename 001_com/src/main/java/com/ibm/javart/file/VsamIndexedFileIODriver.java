/*
 * Gives a FileRecord keyed access to a VSAM file on top of VsamIODriver: open with
 * create-on-missing, exact-key read, sequential reads forward and backward from a set position,
 * keyed read-for-update, and insert. Each operation calls an inherited vsam* primitive and then
 * reads the inherited severityCode. When it is 0, the bytes go into the record and the status is
 * cleared. Otherwise handleError sets the io status bits that the method then tests. On the VSE
 * host (hostOS 1), key and record bytes are converted between the platform charset and VSE_HOST_CP
 * in both directions. The file's lastFileOp and duplicateOnSetPosition carry state from
 * setPosition into the next readNext or readPrev.
 */
package com.ibm.javart.file;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.JavartException;
import com.ibm.javart.OverlayValue;
import com.ibm.javart.Value;
import com.ibm.javart.resources.Program;
import com.ibm.javart.resources.Trace;
import com.ibm.javart.util.JavartUtil;

import java.util.Properties;

public class VsamIndexedFileIODriver extends VsamIODriver {

	/**
	 * Access flags passed to vsamSetKey: read uses NULL_ACCESS_FLAG and update uses UPDATE_INTENT.
	 */
	protected final static short NULL_ACCESS_FLAG = 0x00;
	protected final static short NO_RECORD_DATA_RETURNED = 0x01;
	protected final static short UPDATE_INTENT = 0x02;
	
	/**
	 * Key function codes for vsamSetKey: read and update use KEYEQ, and setPosition picks KEYAE or
	 * KEYAB from its boolean.
	 */
	protected final static short KEYEQ = 0x1447;
	protected final static short KEYAE = 0x1445;
	protected final static short KEYAB = 0x144B;
	

	
	public VsamIndexedFileIODriver(Program program, String logicalFileName, Properties p_loggingProperties) throws JavartException {
		super(program, logicalFileName, p_loggingProperties);
	}

	/**
	 * Creates the file with a key of the key item's byte size at its maximum buffer offset, stores
	 * the result in severityCode and returns it, so 0 means success to the open methods.
	 */
	public long createFile(Program program, FileIoObject fileObject) throws Exception {

		Trace trace	= program._runUnit().getTrace();
		if (trace.traceIsOn(256)) trace.put(" --> createFile() ");
		
		FileRecord fileRecordObject = (FileRecord) fileObject;
		// The key item must be an OverlayValue, or the cast throws ClassCastException before any
		// file is created.
		severityCode = super.createFile(program,fileRecordObject, NULL_ACCESS_FLAG, fileRecordObject.variableLength(),
			(short)fileRecordObject.keyItem().sizeInBytes(), ((OverlayValue)fileRecordObject.keyItem()).getMaxBufferOffset());

		if (trace.traceIsOn(256)) trace.put(" <-- createFile() ");
		return severityCode;

	}
	
	/**
	 * Opens for reading. If status bit 0x400 is set afterwards, it creates the file and opens
	 * again, and only a createFile result of 0 leads to the second open.
	 */
	public void openRead(Program program, FileIoObject fileObject) throws Exception {
		
		Trace trace	= program._runUnit().getTrace();
		if (trace.traceIsOn(256)) trace.put(" --> openRead() ");
		
		super.openRead(program,fileObject);
		
		// The VSE host will react differently to status information than the loopback file systems.
		
		if ((fileObject.file(program).getIoStatus() & 0x00000400) != 0) {// file did not exist
           		
        		if (createFile(program,fileObject)==0) {
        			super.openRead(program, fileObject);
        		}
        		else {
        			// file creation failed
        			if (hostOS==1){
        				// file creation failed, VSE has a null file already that exists
        				if (trace.traceIsOn(256)) trace.put(" Assumed file exists but empty ");
        				// Creation failure is not reported as an error here; only on VSE is a
        				// status set. On other hosts the status from the first open stays as it
        				// was.
        				setStatus(fileObject, program, 0x1001, "00000000");
      				
        			}
        		}
		}
		if (trace.traceIsOn(256)) trace.put(" <-- openRead() ");
		
	}

	/**
	 * Same create-and-reopen sequence as openRead, but with no VSE fallback when creation fails.
	 */
	public void openReadWrite(Program program, FileIoObject fileObject) throws Exception{
		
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
	public void openWrite(Program program, FileIoObject fileObject) throws Exception{
		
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
	 * Reads the record whose key equals the record's key item and returns the length of the bytes
	 * copied into the record, or 0 after an error that does not throw.
	 */
	public int read(Program program, FileIoObject fileObject, int aRecordLength) throws Exception {

		Trace trace	= program._runUnit().getTrace();
		if (trace.traceIsOn(256)) trace.put(" --> read() ");
		
		FileRecord fileRecordObject = (FileRecord) fileObject;
		Value key = fileRecordObject.keyItem();
		ByteStorage byteStorage = JavartUtil.getByteStorage(key);
		byte[] keyBytes;
		
		if (hostOS==1) {
			//VSE expects EBCDIC
			String temp = new String(byteStorage.getBytes());
			keyBytes = temp.getBytes(VSE_HOST_CP);
		}
		else {
			keyBytes = byteStorage.getBytes();
		}

	    	// The code reads severityCode right after this call, relying on vsamSetKey to leave
	    	// its outcome there.
	    	byte[] baRecord = vsamSetKey(fileHandle, fileRecordObject.maxBufferSize(), key.sizeInBytes(),
	    		                              keyBytes, KEYEQ, NULL_ACCESS_FLAG, false);

		// Recorded before the status check, so lastFileOp is 3 even when the read fails.
		fileObject.file(program).lastFileOp = 3;
		if (severityCode == 0 ) {
			if (hostOS==1) {
				// Converts the returned host bytes back into the platform charset before they are
				// copied into the record.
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
		}
		else{	
			String returnCode = handleError(program, fileObject, "read");

        // Second chance: when handleError has set status bit 0x8 and severityCode is 4, the same
        // keyed read is repeated with the last argument true. Its record is accepted if the repeat
        // ends with severity 0 or 4.
        if ((fileObject.file(program).getIoStatus() & 0x00000008) != 0) {
			if (severityCode == 4) {

				byte[] baBackOutRecord = null;
				baBackOutRecord = vsamSetKey(fileHandle, fileRecordObject.maxBufferSize(), key.sizeInBytes(),
                        keyBytes, KEYEQ, NULL_ACCESS_FLAG, true);
				if (severityCode!=0) {
					// Only a non-zero repeat result calls handleError again, so a severity-0
					// repeat keeps the status set by the first handleError.
					returnCode = handleError(program, fileObject, "read");
				}
				// check the severity code
				if ((severityCode==0) || (severityCode==4)) {
					if (hostOS==1) {
						//switch back
						String temp = new String(baBackOutRecord,VSE_HOST_CP);
						baBackOutRecord = temp.getBytes();
						writeToRecord(program, fileObject, baBackOutRecord, "read");
					}
					else {
						writeToRecord(program, fileObject, baBackOutRecord, "read");
					}
					
					if (trace.traceIsOn(256)) trace.put(" <-- read() ");					
					return baBackOutRecord.length;
				}
			}
		}

		// Status bit 0x2000 turns the failure into a file I/O exception. Without it, the method
		// falls through and returns 0.
		if ((fileObject.file(program).getIoStatus() & 0x00002000) != 0) {
			throwFileIOException(fileObject.name(), new Exception("Error reading record " + fileObject.name() + ".  The status code is " + returnCode), "read", program);
		}
	}
		return 0;
	}

	public int readNext(Program program, FileIoObject fileObject, int aRecordLength) throws Exception {

		Trace trace	= program._runUnit().getTrace();
		if (trace.traceIsOn(256)) trace.put(" --> readNext() ");
		
		byte[] baRecord = null;
        // Saved because lastFileOp is overwritten with 5 below, but the status choice after a
        // successful read still needs to know whether setPosition (10) came just before.
        int last_lastFileOp = fileObject.file(program).lastFileOp;
        // Right after setPosition the file is already positioned, so vsamGetRec fetches that
        // record instead of advancing past it with vsamSetKeyNext.
        if (fileObject.file(program).lastFileOp == 10){
        	baRecord = vsamGetRec(fileHandle, aRecordLength, false);
        }
        else {
        	baRecord = vsamSetKeyNext(fileHandle, aRecordLength, false);
        }
        fileObject.file(program).lastFileOp = 5;

		if (severityCode == 0 ) {
			if (hostOS==1) {
				String temp = new String(baRecord,VSE_HOST_CP);
				baRecord = temp.getBytes();
				writeToRecord(program, fileObject, baRecord, "readNext");
			}
			else { 
				writeToRecord(program, fileObject, baRecord, "readNext");
			}
			
        // for CSM implementation of SET POSITION, if this is a subsequent call then
        // unset the dupOnSetPosition field and set the status to Duplicate key
        // and continue processing.  Otherwise, set the normal status.
			
		if ((last_lastFileOp == 10) && fileObject.file(program).duplicateOnSetPosition){
		   // used for CSM for duplicate on Set position
		   setStatus(fileObject, program, 0x1008, "00001209");
		   // Cleared so only the first read after setPosition reports this status. For example,
		   // setPosition flags it, the first readNext returns 0x1008, and a second readNext sees
		   // lastFileOp 5 and returns status 0.
		   fileObject.file(program).duplicateOnSetPosition = false;
		}
		else {
		   setStatus(fileObject, program, 0, "00000000");
		}
		if (trace.traceIsOn(256)) trace.put(" <-- readNext() ");
		return baRecord.length;
	        }
	        
	        else {
	    	    String returnCode = handleError(program, fileObject, "readNext");

	        if ((fileObject.file(program).getIoStatus() & 0x00000008) != 0) {
			if (severityCode == 4) {

				byte[] baBackOutRecord = null;
				// The repeated fetch uses vsamGetRec with true whatever the first call was. Unlike
				// read, only severity 0 is accepted here, and that case reports the same 0x1008
				// status as the set-position case.
				baBackOutRecord = vsamGetRec(fileHandle, aRecordLength, true);
				if (severityCode==0) {
					setStatus(fileObject, program, 0x1008, "00001209");
					if (hostOS==1) {
						//switch back
						String temp = new String(baBackOutRecord,VSE_HOST_CP);
						baBackOutRecord = temp.getBytes();
						writeToRecord(program, fileObject, baBackOutRecord, "readNext");
					}
					else {
						writeToRecord(program, fileObject, baBackOutRecord, "readNext");
					}
					if (trace.traceIsOn(256)) trace.put(" <-- readNext() ");
					return baBackOutRecord.length;
				}
				// Reached when the repeated fetch failed; its handleError result replaces the
				// earlier return code used in the exception text.
				returnCode = handleError(program, fileObject, "readNext");

			}
					
		}
		
		if ((fileObject.file(program).getIoStatus() & 0x00002000) != 0) {
			throwFileIOException(fileObject.name(), new Exception("Error reading record " + fileObject.name() + ".  The status code is " + returnCode), "readNext", program);
			
		}
		
	}
	
		// Reached when no record was delivered and status bit 0x2000 was clear.
		return 0;
	}

	/**
	 * Reads the previous record in key order, with the same success, second-chance and exception
	 * rules as readNext.
	 */
	public int readPrev(Program program, FileIoObject fileObject, int aRecordLength) throws Exception {

		Trace trace	= program._runUnit().getTrace();
		if (trace.traceIsOn(256)) trace.put(" --> readPrev() ");

		byte[] baRecord = null;
        int last_lastFileOp = fileObject.file(program).lastFileOp;
           
        // The fetch depends on the prior operation: lastFileOp 13 fetches the last record, 10
        // (after setPosition) fetches the positioned record, and anything else steps to the
        // previous record.
        if (fileObject.file(program).lastFileOp == 13) {
            baRecord = vsamSetKeyLast(fileHandle, aRecordLength, false);
        }
        else if (fileObject.file(program).lastFileOp == 10){
             baRecord = vsamGetRec(fileHandle, aRecordLength, false);
        }
        else{
            baRecord = vsamSetKeyPrevious(fileHandle, aRecordLength, false);
        }

        // The earlier value was saved in last_lastFileOp before this overwrite.
        fileObject.file(program).lastFileOp = 6;

		if (severityCode == 0 ) {
			if (hostOS==1) {
				String temp = new String(baRecord,VSE_HOST_CP);
				baRecord = temp.getBytes();
				writeToRecord(program, fileObject, baRecord, "readPrev");
			}
			else {
				writeToRecord(program, fileObject, baRecord, "readPrev");
			}
			
	       // for CSM implementation of SET POSITION, if this is a subsequent call then
	       // unset the dupOnSetPosition field and set the status to Duplicate key
	       // and continue processing.
							
			if ((last_lastFileOp == 10) && fileObject.file(program).duplicateOnSetPosition){
			   setStatus(fileObject, program, 0x1008, "00001209");
			   // Consumed here as in readNext, so whichever of readNext or readPrev runs first
			   // after setPosition reports the flag.
			   fileObject.file(program).duplicateOnSetPosition = false;
			}
			else {
			   setStatus(fileObject, program, 0, "00000000");
			}
			
			if (trace.traceIsOn(256)) trace.put(" <-- readPrev() ");
			return baRecord.length;
	        } else {
	    	String returnCode = handleError(program, fileObject, "readPrev");

        if ((fileObject.file(program).getIoStatus() & 0x00000008) != 0) {
			if (severityCode == 4) {

				byte[] baBackOutRecord = null;
				baBackOutRecord = vsamGetRec(fileHandle, aRecordLength, true);
				if (severityCode==0) {
					setStatus(fileObject, program, 0x1008, "00001209");
					if (hostOS==1) {
						//switch back
						String temp = new String(baBackOutRecord,VSE_HOST_CP);
						baBackOutRecord = temp.getBytes();
						writeToRecord(program, fileObject, baBackOutRecord, "readPrev");
					}
					else {
						writeToRecord(program, fileObject, baBackOutRecord, "readPrev");
					}
					if (trace.traceIsOn(256)) trace.put(" <-- readPrev() ");
					return baBackOutRecord.length;
				} else {
					// The repeated fetch failed, so its error code replaces the first one in the
					// exception message.
					returnCode = handleError(program, fileObject, "readPrev");
				}
			}
		}

		if ((fileObject.file(program).getIoStatus() & 0x00002000) != 0) {
			throwFileIOException(fileObject.name(), new Exception("Error reading record " + fileObject.name() + ".  The status code is " + returnCode), "readPrev", program);
		}
	}
	
		return 0;
	}

    // Required keyAfterOrEqual value:
    // If keyAfterOrEqual is true, then the new value of the key is >= the key that you currently have.  
    // If it is false, it is set to > the key that is currently set. 

	public void setPosition(Program program, FileIoObject fileObject, boolean keyAfterOrEqual) throws Exception {

		// Positions the file at savedKeyItem, not at the current key item, and returns no record
		// data.
		Trace trace	= program._runUnit().getTrace();
		if (trace.traceIsOn(256)) trace.put(" --> setPosition() ");

		FileRecord fileRecordObject = (FileRecord) fileObject;
		byte[] keyBytes;
		
		if (hostOS==1){
			// Same charset round trip as the key in read, applied to the saved key bytes.
			String temp = new String(fileRecordObject.savedKeyItem);
			keyBytes = temp.getBytes(VSE_HOST_CP);
		}
		else{ 
			keyBytes = fileRecordObject.savedKeyItem;
		}

		int fid;
		// keyAfterOrEqual true selects KEYAE and false selects KEYAB, matching the >= and > rules
		// described above.
		if (keyAfterOrEqual) {
			fid = KEYAE;
		} else {
			fid = KEYAB;
		}
	    // The key length is the saved key's byte count, not key.sizeInBytes() as in read. Access
	    // flag 1 is passed, and the returned buffer is ignored.
	    vsamSetKey(fileHandle, fileRecordObject.maxBufferSize(), keyBytes.length,
	                                                 keyBytes, (short)fid, (short)1, false);
		// Set even on failure, so the next readNext or readPrev always starts with vsamGetRec
		// after a setPosition call.
		fileObject.file(program).lastFileOp = 10;
		if (severityCode == 0 ) {
			setStatus(fileObject, program, 0, "00000000");			
			if (trace.traceIsOn(256)) trace.put(" <-- setPosition() ");
			return;
		}

		String returnCode = handleError(program, fileObject, "setPosition");
		// Status bit 8 is not treated as a failure to position. It only sets
		// duplicateOnSetPosition, which the next sequential read turns into status 0x1008.
		if ((fileObject.file(program).getIoStatus() & 8) != 0) {
			fileObject.file(program).duplicateOnSetPosition = true; //used for CSM impl.
		}

        if ((fileObject.file(program).getIoStatus() & 0x00002000) != 0) {
		throwFileIOException(fileObject.name(), new Exception("Error occurred during set position of record " + fileObject.name() + ".  The status code is " + returnCode), "setPosition", program);
		}
	}

	/**
	 * Reads the record with the matching key with UPDATE_INTENT and loads it into the record, with
	 * the same second-chance path as read. It returns the byte count, or 0.
	 */
	public int update(Program program, FileIoObject fileObject, int aRecordLength) throws Exception {

		Trace trace	= program._runUnit().getTrace();
		if (trace.traceIsOn(256)) trace.put(" --> update() ");

		FileRecord fileRecordObject = (FileRecord) fileObject;
		Value key = fileRecordObject.keyItem();
		ByteStorage byteStorage = JavartUtil.getByteStorage(key);
		byte[] keyBytes;
		
		if (hostOS==1){
			String temp = new String(byteStorage.getBytes());
			keyBytes = temp.getBytes(VSE_HOST_CP);
		}
		else {
			keyBytes = byteStorage.getBytes();
		}

    		// Unlike read, the buffer size is the caller's aRecordLength rather than the record's
    		// maxBufferSize.
    		byte[] baRecord = vsamSetKey(fileHandle, aRecordLength, key.sizeInBytes(),
    		                              	   keyBytes, KEYEQ, UPDATE_INTENT, false);
		
		fileObject.file(program).lastFileOp = 11;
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
		}
		else{	
		  String returnCode = handleError(program, fileObject, "update");

          if ((fileObject.file(program).getIoStatus() & 0x00000008) != 0) {
			if (severityCode == 4) {

				byte[] baBackOutRecord = null;

				// The repeat keeps UPDATE_INTENT, and severity 0 or 4 is accepted as in read.
				baBackOutRecord = vsamSetKey(fileHandle, aRecordLength, key.sizeInBytes(),
	                    keyBytes, KEYEQ, UPDATE_INTENT, true);
				if (severityCode!=0) {
					returnCode = handleError(program, fileObject, "update");
				}
				if ((severityCode==0) || (severityCode==4)) {
					if (hostOS==1) {
						//switch back
						String temp = new String(baBackOutRecord,VSE_HOST_CP);
						baBackOutRecord = temp.getBytes();
						writeToRecord(program, fileObject, baBackOutRecord, "update");
					}
					else {
						writeToRecord(program, fileObject, baBackOutRecord, "update");
					}
					if (trace.traceIsOn(256)) trace.put(" <-- update() ");
					return baBackOutRecord.length;
				}
			}
	
		  }
          if ((fileObject.file(program).getIoStatus() & 0x00002000) != 0) {
			throwFileIOException(fileObject.name(), new Exception("Error updating record " + fileObject.name() + ".  The status code is " + returnCode), "update", program);
	          }
        }

		return 0;
	}

	/**
	 * Inserts the record's bytes under the key held inside them and returns aRecordLength on
	 * success. The return value on failure depends on the status bits.
	 */
	public int write(Program program, FileIoObject fileObject, int aRecordLength) throws Exception {

		Trace trace	= program._runUnit().getTrace();

		if (trace.traceIsOn(256)) trace.put(" --> write() ");

		FileRecord fileRecordObject = (FileRecord) fileObject;

		byte[] baRecord = null;
		// A length above the record's maxBufferSize is rejected with EGL0755E before any bytes are
		// copied.
		if (fileRecordObject.maxBufferSize()<aRecordLength) {
			JavartUtil.throwFileIOException("EGL0755E", 
				JavartUtil.errorMessage(program, "EGL0755E"), 
				logicalResourceName, program);
		}
		baRecord = new byte[aRecordLength];
		if (fileRecordObject.variableLength()){
			// For variable-length records only the first aRecordLength bytes are sent, and only if
			// validRecordLength accepts that length; otherwise EGL0754E is thrown.
			if (validRecordLength(fileObject, aRecordLength)) {
				System.arraycopy(JavartUtil.getByteStorage(program, fileRecordObject).getBytes(), 0, baRecord, 0, aRecordLength);
			}
			else {
				JavartUtil.throwFileIOException("EGL0754E", 
					JavartUtil.errorMessage(program, "EGL0754E"), 
					logicalResourceName, program);
			}
		}
		else{
			// Fixed-length records send the record's whole byte storage, while aRecordLength is
			// still the length given to the insert.
			baRecord = JavartUtil.getByteStorage(program, fileRecordObject).getBytes();	
		}

		byte[] baInsRecord;
		if (hostOS==1){
			// Decodes with the platform charset and re-encodes in VSE_HOST_CP, so the inserted
			// bytes, including the embedded key, are in the host code page.
			baInsRecord = new String(baRecord).getBytes(VSE_HOST_CP);
		}
		else{
			baInsRecord = baRecord;
		}		

		// Unlike the read paths, the insert's result is assigned to severityCode here.
		severityCode = vsamInsertRecKey(fileHandle, aRecordLength, baInsRecord);
		fileObject.file(program).lastFileOp = 12;

		if (severityCode == 0 ) {
			setStatus(fileObject, program, 0, "00000000");			
			if (trace.traceIsOn(256)) trace.put(" <-- write() ");
			return aRecordLength;
		}
		else{
			String returnCode = handleError(program, fileObject, "write");
			
            //  FILE_IO_EXCEPTION
            if ((fileObject.file(program).getIoStatus() & 0x00002000) != 0) {
				throwFileIOException(fileObject.name(), new Exception("Error writing record " + fileObject.name() + ".  The status code is " + returnCode), "write", program);
				// Reached only if throwFileIOException returns without throwing.
				return 0;
            }
            
            if (trace.traceIsOn(256)) trace.put(" <-- write() ");
            // With status bit 0x10 set, the caller gets 0.
            if ((fileObject.file(program).getIoStatus() & 0x00000010) != 0) {
                return 0;
            }
            
            // A failed insert that sets neither 0x2000 nor 0x10 still returns aRecordLength, so
            // callers must check the file's status as well as the count.
            return aRecordLength;
		}

	}

}
