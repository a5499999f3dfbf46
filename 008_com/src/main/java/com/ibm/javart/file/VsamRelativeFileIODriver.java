package com.ibm.javart.file;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.JavartException;
import com.ibm.javart.operations.Assign;
import com.ibm.javart.operations.ConvertToLong;
import com.ibm.javart.resources.Program;
import com.ibm.javart.resources.Trace;
import com.ibm.javart.util.JavartUtil;

import java.util.Properties;

/**
 * This class implements I/O operations for relative files
 */


public class VsamRelativeFileIODriver extends VsamIODriver {

    /**
     * read() compares this with the requested number on hostOS 1, and getRecordNumber copies it to
     * recordNumItem.
     */
    long recNumber;	// Value set by the native vsamGetRecNumber function


    public VsamRelativeFileIODriver(Program program, String topLevelProgramName, Properties properties)
            throws JavartException {
        super(program, topLevelProgramName, properties);
    }

	/**
	 * Creates the relative file for the fileObject.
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
		// Relative files are created as type 2 with fixed length, and both key arguments are 0.
		severityCode = super.createFile(p, fileObject, (short)2, false, (short)0, 0);

		if (trace.traceIsOn(256))
			trace.put(" <-- createFile() ");
		return severityCode;
	}	
	/**
	 * This method runs the native library vsamGetRecNumber to retrieve the relative 
	 * record number of the current record and moves it into the record number item.
	 * 
	 * @param p a reference to the current program
	 * @param fileObject reference to the relevant fileObject
	 * @param maxRecordSize the maximum length of a fixed length record
	 */
	@Override
    public void getRecordNumber(Program p, FileIoObject fileObject, int maxRecordSize) throws Exception {
 
    	Trace trace = p._runUnit().getTrace();
    	if(trace.traceIsOn(256))
			trace.put(" --> getRecordNumber() ");
		

		// The number comes back through the recNumber field, not a return value. It is copied out
		// only when severityCode is 0.
		vsamGetRecNumber(fileHandle, maxRecordSize);

		if(severityCode == 0){			
			// Move number to recNumber object specified at run-time.
			Assign.run(p, ((FileRecord) fileObject).recordNumItem, recNumber);
			setStatus(fileObject, p, 0, "00000000");
			if(trace.traceIsOn(256))
				trace.put(" <-- getRecordNumber() ");
		}
		else{
			String errorString = handleError(p, fileObject, "getRecordNumber");
			if((fileObject.file(p).getIoStatus() & 0x2000) != 0){
				throwFileIOException(fileObject.name(), "Error getting relative record number for " + fileObject.name() + ".  The status code is " + errorString, "getRecordNumber", p);				
			}		
		}	
	}

	@Override
    public void openRead(Program p, FileIoObject fileObject) throws Exception {

    	Trace trace = p._runUnit().getTrace();
    	if(trace.traceIsOn(256))
			trace.put(" --> openRead() ");
    	// This is the same create-and-retry as the indexed driver: reopen only when create returns
    	// 0. On hostOS 1 a failed create still allows the open with status 4097.
    	super.openRead(p,  fileObject);
    	//If file does not exist, try to create the file, then open for read only
		if((fileObject.file(p).getIoStatus() & 0x400) != 0){
			if (createFile(p, fileObject) == 0){					
				super.openRead(p, fileObject);
			}
			else if(hostOS == 1){
				// Allow Open
				if(trace.traceIsOn(256))
			        trace.put(" Assumed file exists but empty ");
				setStatus(fileObject, p, 4097, "00000000");
			}
		}
		if(trace.traceIsOn(256))
			trace.put(" <-- openRead() ");
    }	

	@Override
    public void openReadWrite(Program p, FileIoObject fileObject) throws Exception { 
    	Trace trace = p._runUnit().getTrace();
    	if(trace.traceIsOn(256))
			trace.put(" --> openReadWrite() ");
    	// There is no hostOS 1 fallback here, so a failed create leaves the status from the first
    	// open.
    	super.openReadWrite(p,  fileObject);
    	//If file does not exist, create it then open for reading and writing
		if((fileObject.file(p).getIoStatus() & 0x400) != 0){
			if (createFile(p, fileObject) == 0){				
				super.openReadWrite(p, fileObject);
			}
		}
		if(trace.traceIsOn(256))
			trace.put(" <-- openReadWrite() ");
    }	
    /**
     * Open a relative file for writing. If the file is not found, it is created and opened again.
     *
     * @param p a reference to the current program
     * @param fileObject reference to the relevant fileObject
     * @throws Exception
     */

	@Override
    public void openWrite(Program p, FileIoObject fileObject) throws Exception {

    	Trace trace = p._runUnit().getTrace();
    	if(trace.traceIsOn(256))
			trace.put(" --> openWrite() ");
    	super.openWrite(p,  fileObject);
		if((fileObject.file(p).getIoStatus() & 0x400) != 0){
			// File does not exist - create before opening for writing.
			if (createFile(p, fileObject) == 0){
				super.openWrite(p, fileObject);
			}
		}
		if(trace.traceIsOn(256))
			trace.put(" <-- openWrite() ");
    }	

	/**
	 * This method makes a call to the native library vsamSetRecNum to retrieve a specific numbered record.
	 * @param p a reference to the current program
	 * @param fileObject reference to the relevant fileObject
	 * @param maxBufferSize the max length of a fixed length record
	 * @return the length of the record read
	 */
	 
	@Override

    public int read(Program p, FileIoObject fileObject, int maxBufferSize) throws Exception {
		
		byte [] recordBytes;
    	Trace trace = p._runUnit().getTrace();
		boolean recNumberMatches = true;

    	if(trace.traceIsOn(256))
			trace.put(" --> read() ");
		
		String errString = "read";
		FileRecord fileRecord = (FileRecord)fileObject;
		// This local shadows the recNumber field. this.recNumber below is the value
		// vsamGetRecNumber reported.
		long recNumber = ConvertToLong.run(p, fileRecord.recordNumItem());

		recordBytes = vsamSetRecNum(fileHandle, fileRecord.maxBufferSize(), recNumber, false);

		// On VSE, check that the record returned is the one requested
		if (hostOS == 1 && severityCode == 0) {
			// On hostOS 1 a successful read is checked against the number actually returned. A
			// mismatch becomes severity 8 with non-VSAM error code 4645, so it goes through the
			// error path.
			vsamGetRecNumber(fileHandle, maxBufferSize);
			if (trace.traceIsOn(256)) {
				trace.put("    requested recNumber= " +  recNumber);
				trace.put("    returned recNumber= " +  this.recNumber);
			}
			if (recNumber != this.recNumber) {
				severityCode = 8;
				setNonVsamLastErrorCode((short)4645);
				recNumberMatches = false;
			}
		}
		// Last file operation (for later FileNextRecord statement)
		fileObject.file(p).lastFileOp = 3;
		if(severityCode == 0){			
			if (hostOS == 1) {
				writeToRecord(p, fileObject, (new String(recordBytes, VSE_HOST_CP)).getBytes(), errString);
			} 
			else {
				writeToRecord(p, fileObject, recordBytes, errString);
			}
			setStatus(fileObject, p, 0, "00000000");
			if(trace.traceIsOn(256))
				trace.put(" <-- read() ");
			return recordBytes.length;
		}
		else{
			// recNumberMatches is false only when the record-number check above failed.
			String errorString = handleError(p, fileObject, errString, recNumberMatches);
			if((fileObject.file(p).getIoStatus() & 0x2000) != 0){
				throwFileIOException( fileObject.name(), "Error reading record " + fileObject.name() + ".  The status code is " + errorString, errString, p);	
			}
		}
		return 0;
    }
	
	/**
	 * This method makes a call to the native library vsamSetNextRec to retrieve the next record.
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
		// Unlike the indexed driver, there is no blocking retry here and no duplicate-on-position
		// status.
		recordBytes = vsamSetNextRec(fileHandle, maxBufferSize);

		// Last file operation (for later FileNextRecord statement)
		fileObject.file(p).lastFileOp = 5;

		if(severityCode == 0){			
			if (hostOS == 1) {
				writeToRecord(p, fileObject, (new String(recordBytes, VSE_HOST_CP)).getBytes(), errString);
			}
			else
				writeToRecord(p, fileObject, recordBytes, errString);
			setStatus(fileObject, p, 0, "00000000");
			if(trace.traceIsOn(256))
				trace.put(" <-- readNext() ");
			return recordBytes.length;
		}
		else{
			String errorString = handleError(p, fileObject, errString);

			if((fileObject.file(p).getIoStatus() & 0x2000) != 0){
				throwFileIOException( fileObject.name(), "Error reading record " + fileObject.name() + ".  The status code is " + errorString, errString, p);	
			}			
		}
		return 0;
    }
	
	 
	@Override
    public int update(Program p, FileIoObject fileObject, int maxRecordSize) throws Exception {

		byte [] recordBytes;
    	Trace trace = p._runUnit().getTrace();
    	if(trace.traceIsOn(256))
			trace.put(" --> update() ");
		
		String errString = "update";
		FileRecord fileRecord = (FileRecord)fileObject;
		long recNum = ConvertToLong.run(p, fileRecord.recordNumItem());
		// This is the same numbered read as read(), with its last argument true and no
		// record-number check on hostOS 1.
		recordBytes = vsamSetRecNum(fileHandle, fileRecord.maxBufferSize(), recNum, true);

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
		ByteStorage record = JavartUtil.getByteStorage(p, fileRecord);
		
		// The record number comes from recordNumItem. On hostOS 1 the record bytes are re-encoded
		// in VSE_HOST_CP before the insert.
		long recNum = ConvertToLong.run(p, fileRecord.recordNumItem());

		severityCode = vsamInsertRecNum(fileHandle, maxRecordSize, hostOS == 1 ? (new String(record.getBytes())).getBytes(VSE_HOST_CP) : record.getBytes(),recNum);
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
			}		
		}
		// A failed write that is not thrown returns 0.
		return 0;
    }  

}
