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
 * This class implements I/O operations for indexed files
 */


public class VsamIndexedFileIODriver extends VsamIODriver {

	
	//  Access flags passed to vsamSetKey
	protected static final short NULL_ACCESS_FLAG			= 0x00;
	/**
	 * NO_RECORD_DATA_RETURNED is passed only by setPosition, which positions without filling the
	 * record. UPDATE_INTENT is passed only by update.
	 */
	protected static final short NO_RECORD_DATA_RETURNED	= 0x01;
	protected static final short UPDATE_INTENT				= 0x02;

	//  Key comparison types passed to vsamSetKey
	protected static final short KEYEQ = 0x1447;
	/**
	 * KEYEQ is used by read and update for an exact key match. setPosition passes KEYAE when after
	 * is true, otherwise KEYAB.
	 */
	protected static final short KEYAE = 0x1445;
	protected static final short KEYAB = 0x144B;
	
    public VsamIndexedFileIODriver(Program program, String topLevelProgramName, Properties properties)
            throws JavartException {
        super(program, topLevelProgramName, properties);
    }

	/**
	 * Creates the indexed file for the fileObject.
	 * 
	 * @param p - a reference to the current program
	 * @param fileObject - a reference to the current file object
	 * @return the severity code of the create
	 * @throws Exception
	 */
    public long createFile(Program p, FileIoObject fileObject) throws Exception {
		
    	Trace trace = p._runUnit().getTrace();
    	if(trace.traceIsOn(256))
			trace.put(" --> createFile() ");
		FileRecord fileRecord = (FileRecord) fileObject;
		// Indexed files are created as type 0. Variable length comes from the record, and the key
		// is described by the key item's size in bytes and its getMaxBufferOffset(). The result is
		// also kept in severityCode, and the open methods reopen only when it is 0.
		severityCode = super.createFile(p, fileRecord,  (short)0, (boolean)fileRecord.variableLength(), (short)fileRecord.keyItem().sizeInBytes(), (long)((OverlayValue)fileRecord.keyItem()).getMaxBufferOffset());

		if (trace.traceIsOn(256))
			trace.put(" <-- createFile() ");
		return severityCode;
	}
    /**
     * Open an indexed file for reading. If the file is not found, it is created and opened again.
     *
     * @param p - a reference to the current program
     * @param fileObject - a reference to the current file object
     * @throws Exception
     */

    @Override
    public void openRead(Program p, FileIoObject fileObject) throws Exception {

    	Trace trace = p._runUnit().getTrace();
    	if(trace.traceIsOn(256))
			trace.put(" --> openRead() ");
    	//If file does not exist, try to create the file, then open for read only
    	super.openRead(p,  fileObject);
		// The first open is always attempted. Only when it leaves status bit 0x400 set is the file
		// created and the same open repeated. If the create fails on a host other than hostOS 1,
		// the status from the first open stands.
		if((fileObject.file(p).getIoStatus() & 0x400) != 0){
			if (createFile(p, fileObject) == 0){
				super.openRead(p, fileObject);
			}
			else if(hostOS == 1){
				// Allow Open
				if(trace.traceIsOn(256))
			        trace.put(" Assumed file exists but empty ");
				// On hostOS 1 a failed create does not fail the open. The status is overwritten
				// with 4097 and the file is treated as existing but empty.
				setStatus(fileObject, p, 4097, "00000000");
			}
		}
		if(trace.traceIsOn(256))
			trace.put(" <-- openRead() ");
    }	
    /**
     * Open an indexed file for reading and writing. If the file is not found, it is created and opened again.
     *
     * @param p - a reference to the current program
     * @param fileObject - a reference to the current file object
     * @throws Exception
     */

    @Override
    public void openReadWrite(Program p, FileIoObject fileObject) throws Exception {

    	Trace trace = p._runUnit().getTrace();
    	if(trace.traceIsOn(256))
			trace.put(" --> openReadWrite() ");
    	super.openReadWrite(p,  fileObject);
		// Same create-and-retry as openRead, but without the hostOS 1 fallback, so a failed create
		// leaves the first open's status.
		if((fileObject.file(p).getIoStatus() & 0x400) != 0){
			if (createFile(p, fileObject) == 0){
				super.openReadWrite(p, fileObject);
			}
		}
		if(trace.traceIsOn(256))
			trace.put(" <-- openReadWrite() ");
    }	

    /**
     * Open an indexed file for writing. If the file is not found, it is created and opened again.
     *
     * @param p - a reference to the current program
     * @param fileObject - a reference to the current file object
     * @throws Exception
     */

    @Override
    public void openWrite(Program p, FileIoObject fileObject) throws Exception {

    	Trace trace = p._runUnit().getTrace();
    	if(trace.traceIsOn(256))
			trace.put(" --> openWrite() ");
    	super.openWrite(p,  fileObject);
    	//If file does not exist, create it then open for write only
		if((fileObject.file(p).getIoStatus() & 0x400) != 0){
			if (createFile(p, fileObject) == 0){
				super.openWrite(p, fileObject);
			}
		}
		if(trace.traceIsOn(256))
			trace.put(" <-- openWrite() ");
    }	
	/**
	 * This method makes a call to the native library vsamSetKey to retrieve a specific keyed record.
	 * @param p a reference to the current program
	 * @param fileObject reference to the relevant fileObject
	 * @param maxBufferSize the max length of a fixed length record
	 * @return the length of the record read
	 */
	 
	@Override

    public int read(Program p, FileIoObject fileObject, int maxBufferSize) throws Exception {
		
		byte [] recordBytes;
		byte [] keyBytes;

    	Trace trace = p._runUnit().getTrace();

    	if(trace.traceIsOn(256))
			trace.put(" --> read() ");
		
		String errString = "read";
		FileRecord fileRecord = (FileRecord)fileObject;
		Value keyItem = fileRecord.keyItem();
		ByteStorage key = JavartUtil.getByteStorage(keyItem);
		// On hostOS 1 the key is decoded with the platform default charset and re-encoded in
		// VSE_HOST_CP before the native call. Other hosts pass the stored bytes unchanged.
		keyBytes = hostOS == 1 ? (new String(key.getBytes())).getBytes(VSE_HOST_CP) : key.getBytes();
		// Call key routine
		recordBytes = vsamSetKey(fileHandle, fileRecord.maxBufferSize(), keyItem.sizeInBytes(), keyBytes, KEYEQ, NULL_ACCESS_FLAG, false);
		// Last file operation (for later FileNextRecord statement)
		fileObject.file(p).lastFileOp = 3;
		// vsamSetKey does not return the severity. severityCode is read here as the outcome of
		// that call.
		if(severityCode == 0){			
			if (hostOS == 1) {
				// This reverses the key conversion: the record is decoded from VSE_HOST_CP and
				// re-encoded with the platform default charset before it is copied into the
				// record.
				writeToRecord(p, fileObject, (new String(recordBytes, VSE_HOST_CP)).getBytes(), errString);
			}
			else
				writeToRecord(p, fileObject, recordBytes, errString);
			setStatus(fileObject, p, 0, "00000000");
			if(trace.traceIsOn(256))
				trace.put(" <-- read() ");
			return recordBytes.length;
		}
		else{
			String errorString = handleError(p, fileObject, errString);

			// The retry happens only when status bit 8 is set and the severity is 4. It repeats
			// the same keyed call with its last argument true.
			if ((fileObject.file(p).getIoStatus() & 8) != 0){
				if(severityCode == 4){
					// Now do a blocking wait
					recordBytes = vsamSetKey(fileHandle, fileRecord.maxBufferSize(), keyItem.sizeInBytes(), keyBytes, KEYEQ, NULL_ACCESS_FLAG, true);

					if(severityCode != 0)
					{
						errorString = handleError(p, fileObject, errString);
					}

					// Severity 4 after the retry still counts as a read. The record is filled and
					// its length returned, with the status left as handleError set it.
					if((severityCode == 0) || (severityCode == 4)){
						if (hostOS == 1) {
							writeToRecord(p, fileObject, (new String(recordBytes, VSE_HOST_CP)).getBytes(), errString);
						}
						else
							writeToRecord(p, fileObject, recordBytes, errString);
						if(trace.traceIsOn(256))
							trace.put(" <-- read() ");
						return recordBytes.length;
					}
				}
			}

			// An exception is thrown only when status bit 0x2000 is set. Otherwise the caller gets
			// 0 and the status set by handleError.
			if((fileObject.file(p).getIoStatus() & 0x2000) != 0){
				throwFileIOException( fileObject.name(), "Error reading record " + fileObject.name() + ".  The status code is " + errorString, errString, p);	
			}
		}
		return 0;
    }
	
	/**
	 * This method retrieves the next record, either the record at the position set by
	 * a previous setPosition, or the record after the current one.
	 *
	 * @param p a reference to the current program
	 * @param fileObject reference to the relevant fileObject
	 * @param maxBufferSize the max length of a fixed length record
	 * @return the length of the record read
	 */
	 
	@Override
    public int readNext(Program p, FileIoObject fileObject, int maxBufferSize) throws Exception {

		byte [] recordBytes;

    	Trace trace = p._runUnit().getTrace();
		if(trace.traceIsOn(256))
			trace.put(" --> readNext() ");
				
		String errString = "readNext";

		// lastFileOp must be captured before it is overwritten with 5 below. The duplicate check
		// after the read depends on whether the previous operation was setPosition (10).
		int lastOp = fileObject.file(p).lastFileOp;

		// After setPosition the positioned record is fetched with vsamGetRec. Otherwise the record
		// after the current one is read.
		if(fileObject.file(p).lastFileOp == 10){
			recordBytes = vsamGetRec(fileHandle, maxBufferSize, false);
		}
		else {
			recordBytes = vsamSetKeyNext(fileHandle, maxBufferSize, false);
		}

		// Last file operation (for later FileNextRecord statement)
		fileObject.file(p).lastFileOp = 5;

		if(severityCode == 0){			
			if (hostOS == 1) {
				writeToRecord(p, fileObject, (new String(recordBytes, VSE_HOST_CP)).getBytes(), errString);
			}
			else	
				writeToRecord(p, fileObject, recordBytes, errString);
			// A duplicate flagged by setPosition is reported once, on the first successful read
			// after it. The flag is then cleared so later reads report status 0.
			if((lastOp == 10) && (fileObject.file(p).duplicateOnSetPosition == true)) {
				setStatus(fileObject, p, 4104, "00001209");		
				fileObject.file(p).duplicateOnSetPosition = false;
			}
			else 
				setStatus(fileObject, p, 0, "00000000");
			if(trace.traceIsOn(256))
				trace.put(" <-- readNext() ");
			return recordBytes.length;
		}
		else{
			String errorString = handleError(p, fileObject, errString);

			if ((fileObject.file(p).getIoStatus() & 8) != 0){
				if(severityCode == 4){
					// Now do a blocking wait
					recordBytes = vsamGetRec(fileHandle, maxBufferSize, true);

					if(severityCode == 0)
					{
						// A successful blocking retry always reports 4104 / "00001209" rather than
						// status 0.
						setStatus(fileObject, p, 4104, "00001209");		
						if (hostOS == 1) {
						    writeToRecord(p, fileObject, (new String(recordBytes, VSE_HOST_CP)).getBytes(), errString);
						}
						else 
							writeToRecord(p, fileObject, recordBytes, errString);
						if(trace.traceIsOn(256))
							trace.put(" <-- readNext() ");
						return recordBytes.length;
					}
					else{
					    errorString = handleError(p, fileObject, errString);
					}
				}
			}
			if((fileObject.file(p).getIoStatus() & 0x2000) != 0){
				throwFileIOException( fileObject.name(), "Error reading record " + fileObject.name() + ".  The status code is " + errorString, errString, p);	
			}			
		}
		return 0;
    }
	
	/**
	 * This method retrieves the previous record, the last record after a position past the end,
	 * or the record at the position set by a previous setPosition.
	 *
	 * @param p a reference to the current program
	 * @param fileObject reference to the relevant fileObject
	 * @param maxBufferSize the max length of a fixed length record
	 * @return the length of the record read
	 */
	 
	@Override
    public int readPrev(Program p, FileIoObject fileObject, int maxBufferSize) throws Exception {

		byte [] recordBytes;

    	Trace trace = p._runUnit().getTrace();
    	if(trace.traceIsOn(256))
			trace.put(" --> readPrev() ");
		
		String errString = "readPrev";

		// As in readNext, lastOp must be read before lastFileOp becomes 6.
		int lastOp = fileObject.file(p).lastFileOp;
		// A previous operation of 13 selects vsamSetKeyLast, and 10 (setPosition) reads the
		// positioned record. Anything else steps backwards.
		if(fileObject.file(p).lastFileOp == 13){
			recordBytes = vsamSetKeyLast(fileHandle, maxBufferSize, false);
		}
		else if(fileObject.file(p).lastFileOp == 10){
			recordBytes = vsamGetRec(fileHandle, maxBufferSize, false);
		}
		else {
			recordBytes = vsamSetKeyPrevious(fileHandle, maxBufferSize, false);
		}

		// Last file operation (for later FileNextRecord statement)
		fileObject.file(p).lastFileOp = 6;

		if(severityCode == 0){			
			if (hostOS == 1) {
				writeToRecord(p, fileObject, (new String(recordBytes, VSE_HOST_CP)).getBytes(),errString);
			}
			else	
				writeToRecord(p, fileObject, recordBytes, errString);
			if((lastOp == 10) && (fileObject.file(p).duplicateOnSetPosition == true)) {
				setStatus(fileObject, p, 4104, "00001209");		
				fileObject.file(p).duplicateOnSetPosition = false;
			}
			else 
				setStatus(fileObject, p, 0, "00000000");
			if(trace.traceIsOn(256))
				trace.put(" <-- readPrev() ");
			return recordBytes.length;
		}
		else{
			String errorString = handleError(p, fileObject, errString);

			if ((fileObject.file(p).getIoStatus() & 8) != 0){
				if(severityCode == 4){
					// Now do a blocking wait
					recordBytes = vsamGetRec(fileHandle, maxBufferSize, true);

					if(severityCode == 0)
					{
						setStatus(fileObject, p, 4104, "00001209");		
						if (hostOS == 1) {
						    writeToRecord(p, fileObject, (new String(recordBytes, VSE_HOST_CP)).getBytes(), errString);
						}
						else 
							writeToRecord(p, fileObject, recordBytes, errString);
						if(trace.traceIsOn(256))
							trace.put(" <-- readPrev() ");
						return recordBytes.length;
					}
					else{
					    errorString = handleError(p, fileObject, errString);
					}
				}
			}
			if((fileObject.file(p).getIoStatus() & 0x2000) != 0){
				throwFileIOException( fileObject.name(), "Error reading record " + fileObject.name() + ".  The status code is " + errorString, errString, p);	
			}
		}
		return 0;
    }

	/**
	 * This method makes a call to the native library vsamSetKey to position the file
	 * at the key saved with the record.
	 *
	 * @param p a reference to the current program
	 * @param fileObject reference to the relevant fileObject
	 * @param after selects the key comparison used for positioning (KEYAE if true, otherwise KEYAB)
	 */
	 
	@Override
    public void setPosition(Program p, FileIoObject fileObject, boolean after) throws Exception {

		byte [] keyBytes ;
		int vsamCallType;

    	Trace trace = p._runUnit().getTrace();
    	if(trace.traceIsOn(256))
			trace.put(" --> setPosition() ");
		
		String errString = "setPosition";
		FileRecord fileRecord = (FileRecord)fileObject;

		// Positioning uses savedKeyItem, not the current key item. Its length is taken after
		// conversion, so the length passed always matches the bytes sent.
		keyBytes = hostOS == 1 ? (new String(fileRecord.savedKeyItem)).getBytes(VSE_HOST_CP) : fileRecord.savedKeyItem;
		vsamCallType = (after == true ? KEYAE : KEYAB);
		
		// Call key routine
		vsamSetKey(fileHandle, fileRecord.maxBufferSize(), keyBytes.length, keyBytes, (short)vsamCallType, NO_RECORD_DATA_RETURNED, false);
		// lastFileOp becomes 10 even when positioning fails, so the next readNext or readPrev uses
		// vsamGetRec.
		fileObject.file(p).lastFileOp = 10;

		if(severityCode == 0){			
			setStatus(fileObject, p, 0, "00000000");
			if(trace.traceIsOn(256))
				trace.put(" <-- setPosition() ");
		}
		else{
			String errorString = handleError(p, fileObject, errString);

			// Status bit 8 here sets duplicateOnSetPosition. The next successful readNext or
			// readPrev reports it and clears it.
			if((fileObject.file(p).getIoStatus() & 8) != 0){
				fileObject.file(p).duplicateOnSetPosition = true;	
			}
			if((fileObject.file(p).getIoStatus() & 0x2000) != 0){
				throwFileIOException( fileObject.name(), "Error occurred during set position of record " + fileObject.name() + ".  The status code is " + errorString, errString, p);	
			}			
		}
    }
    
	/**
	 * This method makes a call to the native library vsamSetKey to retrieve the record for update.
	 * @param p a reference to the current program
	 * @param fileObject reference to the relevant fileObject
	 * @param maxRecordSize the maximum length of a fixed length record.
	 * @return int - the length of the record read
	 */
	 
	@Override
    public int update(Program p, FileIoObject fileObject, int maxRecordSize) throws Exception {


		byte [] recordBytes;
		byte [] keyBytes;
		
    	Trace trace = p._runUnit().getTrace();
    	if(trace.traceIsOn(256))
			trace.put(" --> update() ");

		String errString = "update";
		FileRecord fileRecord = (FileRecord)fileObject;
		Value keyItem = fileRecord.keyItem();
		// Call key routine
		ByteStorage key = JavartUtil.getByteStorage(keyItem);
		keyBytes = hostOS == 1 ? (new String(key.getBytes())).getBytes(VSE_HOST_CP) : key.getBytes();
		// This is the same keyed read as read(), but with UPDATE_INTENT, and it is sized by the
		// caller's maxRecordSize instead of the record's maxBufferSize.
		recordBytes = vsamSetKey(fileHandle, maxRecordSize, keyItem.sizeInBytes(), keyBytes, KEYEQ, UPDATE_INTENT, false);

		// lastFileOp is 11 whether or not the read succeeded.
		fileObject.file(p).lastFileOp = 11;

		if(severityCode == 0){			
			if(hostOS == 1)
				writeToRecord(p, fileObject, (new String(recordBytes, VSE_HOST_CP)).getBytes(), errString);
			else
				writeToRecord(p, fileObject, recordBytes, errString);
			setStatus(fileObject, p, 0, "00000000");
			if(trace.traceIsOn(256))
				trace.put(" <-- update() ");
			return recordBytes.length;
		}
		else{
			String errorString = handleError(p, fileObject, errString);

			if ((fileObject.file(p).getIoStatus() & 8) != 0){
				if(severityCode == 4){
					// Now do a blocking update
					recordBytes = vsamSetKey(fileHandle, maxRecordSize, keyItem.sizeInBytes(), keyBytes, KEYEQ, UPDATE_INTENT, true);  									  

					if(severityCode != 0)
					{
						errorString = handleError(p, fileObject, errString);
					}
		
					// As in read, severity 4 after the blocking retry still fills the record and
					// returns its length.
					if((severityCode == 0) || (severityCode == 4)){
						if(hostOS == 1)
							writeToRecord(p, fileObject, (new String(recordBytes, VSE_HOST_CP)).getBytes(), errString);
						else
							writeToRecord(p, fileObject, recordBytes, errString);
						if(trace.traceIsOn(256))
							trace.put(" <-- update() ");
						return recordBytes.length;
					}
				}
			}

			if((fileObject.file(p).getIoStatus() & 0x2000) != 0){
				throwFileIOException(fileObject.name(), "Error updating record " + fileObject.name() + ".  The status code is " + errorString, errString, p);	
			}			
		}	
		return 0;
    }
	 
	/**
	 * This method makes a call to the native library to perform a write to a VSAM file.
     * 
     * @param p a reference to the current program
     * @param fileObject reference to the relevant fileObject
     * @param maxRecordSize the maximum length of a fixed length record.
	 * @return int - the length of the data written
	 */
	@Override
    public int write(Program p, FileIoObject fileObject, int maxRecordSize) throws Exception {
        
		Trace trace = p._runUnit().getTrace();

		if(trace.traceIsOn(256))
			trace.put(" --> write() ");
		
		FileRecord fileRecord = (FileRecord)fileObject;
		
		// A record size larger than the record's buffer is rejected before any bytes are copied.
		if (fileRecord.maxBufferSize() < maxRecordSize) {
			JavartUtil.throwFileIOException( 
					"EGL0755E"
					, JavartUtil.errorMessage(p, "EGL0755E"), logicalResourceName, p);
		}
				
		// For variable-length records only the first maxRecordSize bytes are sent, e.g. 80 bytes
		// of a 200-byte buffer.
		byte [] recordBytes = new byte[maxRecordSize];

		if (fileRecord.variableLength()) {
			// validRecordLength decides whether maxRecordSize is acceptable. If not, EGL0754E is
			// thrown and nothing is written.
			if (validRecordLength(fileObject, maxRecordSize)) {
				ByteStorage record = JavartUtil.getByteStorage(p, fileRecord);
				System.arraycopy(record.getBytes(), 0, recordBytes, 0, maxRecordSize);
			} 
			else {
				JavartUtil.throwFileIOException( 
						"EGL0754E"
						, JavartUtil.errorMessage(p, "EGL0754E"), logicalResourceName, p );	
			}
		} 
		else {
			// Fixed-length records send the whole record storage, replacing the array allocated
			// above.
			recordBytes =  JavartUtil.getByteStorage(p, fileRecord).getBytes();
		}
	
		// Unlike the read calls, vsamInsertRecKey returns the severity directly.
		severityCode = vsamInsertRecKey(fileHandle, maxRecordSize, hostOS == 1 ? (new String(recordBytes)).getBytes(VSE_HOST_CP)  : recordBytes);
		fileObject.file(p).lastFileOp = 12;
	
		if(severityCode == 0){			
			setStatus(fileObject, p, 0, "00000000");
			if(trace.traceIsOn(256))
				trace.put(" <-- write() ");
			return maxRecordSize;
		}
		else{
			String errorString = handleError(p, fileObject, "write");
			if((fileObject.file(p).getIoStatus() & 0x2000) != 0){
				throwFileIOException(fileObject.name(), "Error writing record " + fileObject.name() + ".  The status code is " + errorString, "write", p);				
				return 0;
			}		
		}
		if(trace.traceIsOn(256))
			trace.put(" <-- write() ");
		// After a failure that is not thrown, 0 is returned only if status bit 0x10 is set.
		// Otherwise maxRecordSize is returned.
		if((fileObject.file(p).getIoStatus() & 0x10) != 0){
			return 0;
		}
		
		return maxRecordSize;
    }  
}
