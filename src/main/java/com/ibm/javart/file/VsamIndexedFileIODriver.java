/*
 * Drives an indexed VSAM file by key: the open methods create the file and retry once when the
 * open leaves status bit 0x400 set, read and update look up a record by exact key, write inserts
 * by key, and setPosition, readNext and readPrev walk the file in key order. Each native call is
 * judged by the inherited severityCode field as it stands after the call. handleError and the
 * file's io status bits then choose between a warning retry, a plain return of 0 or
 * throwFileIOException. The lastFileOp and duplicateOnSetPosition fields on the JavartFile carry
 * state between calls, so readNext and readPrev behave differently right after setPosition.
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
	 * Access flag values for the native key calls: NULL_ACCESS_FLAG is used for plain reads and
	 * for creation, UPDATE_INTENT by update, and setPosition passes the literal 1, which equals
	 * NO_RECORD_DATA_RETURNED.
	 */
	protected static final short NULL_ACCESS_FLAG      = 0x0;	
	protected static final short NO_RECORD_DATA_RETURNED      = 0x1;	
	protected static final short UPDATE_INTENT      = 0x2;	
	
	/**
	 * Key is equal to value provided
	 */
	protected static final short KEYEQ  = (short)0x1447;

	/**
	 * Key is after or equal to value provided
	 */
	protected static final short KEYAE  = (short)0x1445;

	/**
	 * Key is after value provided
	 */
	protected static final short KEYAB  = (short)0x144B;
	
	public VsamIndexedFileIODriver(Program program, String name, Properties props) throws JavartException {
		super(program, name, props);
	}
	
	/**
	 * Builds the file as indexed, using the key item's byte size (cast to short) and its offset
	 * from OverlayValue.getMaxBufferOffset to place the key in each record. The key item must be
	 * an OverlayValue, or the cast throws ClassCastException. The result is also stored in
	 * severityCode, and the open methods compare it with SC_NO_ERROR.
	 */
	public long createFile(Program program,  FileIoObject bean) throws Exception {
		Trace trace = program._runUnit().getTrace();
		if (trace.traceIsOn(256)) {
			trace.put(" --> createFile() ");
		} 		
		FileRecord record=(FileRecord)bean;
		severityCode = super.createFile(program, record, NULL_ACCESS_FLAG,  record.variableLength(), 
		   (short) record.keyItem().sizeInBytes(), ((OverlayValue)record.keyItem()).getMaxBufferOffset());
		if (trace.traceIsOn(256)) {
			trace.put(" <-- createFile() ");
		}
		return severityCode;
	}

	public void openRead(Program program, FileIoObject bean) throws Exception {
		Trace trace = program._runUnit().getTrace();
		if (trace.traceIsOn(256)) {
			trace.put(" --> openRead() ");
		}
		super.openRead(program, bean);
		// When the first open leaves bit 0x400 in the io status, the file is created and the open
		// is tried exactly once more; if creation does not return SC_NO_ERROR, no second open is
		// made.
		if ((bean.file(program).getIoStatus() & 0x400) != 0) {
			if (createFile(program, bean)==SC_NO_ERROR) { // file created
				super.openRead(program, bean);
			}
		}
		if (trace.traceIsOn(256)) {
			trace.put(" <-- openRead() ");
		}
	}
	
	public void openReadWrite(Program program, FileIoObject bean) throws Exception {
		Trace trace = program._runUnit().getTrace();
		if (trace.traceIsOn(256)) {
			trace.put(" --> openReadWrite() ");
		}
		super.openReadWrite(program, bean);
		if ((bean.file(program).getIoStatus() & 0x400) != 0) {
			
			// Same create-then-reopen step as openRead, repeated with the read-write open.
			if (createFile(program, bean)==SC_NO_ERROR) { // file created
				super.openReadWrite(program, bean);
			}
		}
		if (trace.traceIsOn(256)) {
			trace.put(" <-- openReadWrite() ");
		}
	}
	
	public void openWrite(Program program, FileIoObject bean) throws Exception {
		Trace trace = program._runUnit().getTrace();
		if (trace.traceIsOn(256)) {
			trace.put(" --> openWrite() ");
		}
		super.openWrite(program, bean);
		if ((bean.file(program).getIoStatus() & 0x400) != 0) {
			// Same create-then-reopen step as openRead, repeated with the write open.
			if (createFile(program, bean)==SC_NO_ERROR) { // file created
				super.openWrite(program, bean);
			}
		}
		if (trace.traceIsOn(256)) {
			trace.put(" <-- openWrite() ");
		}
	}


	public int read(Program program, FileIoObject bean, int bufferLength) throws Exception {
		Trace trace = program._runUnit().getTrace();
		if (trace.traceIsOn(256)) {
			trace.put(" --> read() ");
		} 		
		byte[] buffer;
		FileRecord record = (FileRecord)bean;
		byte [] keyBytes;

		// The key comes from the key item's bytes as they stand, so the caller must fill in the
		// key before calling read; the reply buffer is sized to maxBufferSize, not to
		// bufferLength.
		Value key  = record.keyItem();
		ByteStorage storage = JavartUtil.getByteStorage(key);
		keyBytes = storage.getBytes();
        buffer = vsamSetKey(
        		this.fileHandle,
        		record.maxBufferSize(),
				key.sizeInBytes(),
				keyBytes,
				KEYEQ,
				NULL_ACCESS_FLAG,
				false
			);

		// lastFileOp is set whether or not the lookup succeeded, so a following readNext never
		// takes the after-setPosition path.
		bean.file(program).lastFileOp=JavartFile.FILE_OP_FIND;
		if (severityCode == SC_NO_ERROR) {
			writeToRecord( program, bean, buffer, "read");
			setStatus(bean, program, 0, "00000000");
			if (trace.traceIsOn(256)) {
				trace.put(" <-- read() ");
			}
			return buffer.length;
		} 
		String status = handleError(program, bean, "read");
		// Bit 8 together with SC_WARNING leads to a second, identical lookup with the last
		// argument true. Its buffer is copied into the record if that call ends with no error or a
		// warning; otherwise control falls through to the exception check.
		if ((bean.file(program).getIoStatus() & 8) != 0 && severityCode==SC_WARNING) {
			buffer = vsamSetKey(
	        		this.fileHandle,
	        		record.maxBufferSize(),
					key.sizeInBytes(),
					keyBytes,
					KEYEQ,
					NULL_ACCESS_FLAG,
					true
				);
			if (severityCode != SC_NO_ERROR) {
				status = handleError(program, bean, "read");
			}
			if (severityCode == SC_NO_ERROR || severityCode == SC_WARNING) {
				writeToRecord(program, bean, buffer, "read");
				if (trace.traceIsOn(256)) {
					trace.put(" <-- read() ");
				}
				return buffer.length;
			}
		}	

		// Bit 0x2000 in the io status decides whether the failure is raised through
		// throwFileIOException; without it the method returns 0 as the byte count.
		if ((bean.file(program).getIoStatus() & 0x2000) != 0) {
			// Throw exception
			throwFileIOException(bean.name(),
								 new Exception("Error reading record " + bean.name() + 
								               ".  The status code is " + status),
								 "read",
								 program);
		}
		return 0;
	}
	
	public int readNext(Program program, FileIoObject bean, int bufferLength) throws Exception {
		Trace trace = program._runUnit().getTrace();
		if (trace.traceIsOn(256)) {
			trace.put(" --> readNext() ");
		}  
		byte[] buffer;
		// The previous operation is captured before lastFileOp is overwritten below, because the
		// duplicate report after a successful read depends on it.
		int file_op=bean.file(program).lastFileOp;
		// 10: the previous operation was setPosition
		if(bean.file(program).lastFileOp == JavartFile.FILE_OP_SET_POSITION)
			buffer = vsamGetRec(this.fileHandle, bufferLength, false);
		else
			buffer = vsamSetKeyNext(this.fileHandle, bufferLength, false);
		
		bean.file(program).lastFileOp=JavartFile.FILE_OP_READ_NEXT;
		if (severityCode == SC_NO_ERROR) {
			writeToRecord(program, bean, buffer, "readNext");
			// Example: setPosition ended in a warning with bit 8 and set duplicateOnSetPosition.
			// The next readNext succeeds, reports 4104 with "00001209" and clears the flag, so
			// only the first read after the position carries that status.
			if((file_op== JavartFile.FILE_OP_SET_POSITION) && (bean.file(program).duplicateOnSetPosition)) {
				setStatus(bean, program,
						  4104,
						  "00001209");
				bean.file(program).duplicateOnSetPosition = false;
			} else
				setStatus(bean, program, 0, "00000000"); 
			if (trace.traceIsOn(256)) {
				trace.put(" <-- readNext() ");
			}
			return buffer.length;
		}
		String status = handleError(program, bean, "readNext");
		// On a warning with bit 8, the record is fetched with vsamGetRec and the last argument
		// true. A success then reports the same 4104 status as the duplicate case.
		if ((bean.file(program).getIoStatus() & 8) != 0 && severityCode==SC_WARNING) {
			buffer = vsamGetRec(this.fileHandle, bufferLength, true);
			if (severityCode == SC_NO_ERROR) {
				setStatus(bean, program,
						  4104,
						  "00001209");
				writeToRecord(program, bean, buffer, "readNext");
				if (trace.traceIsOn(256)) {
					trace.put(" <-- readNext() ");
				}
				return buffer.length;
			}
			status = handleError(program, bean, "readNext");
		}	

		if ((bean.file(program).getIoStatus() & 0x2000) != 0) {
			// Throw exception
			throwFileIOException(bean.name(),
								 new Exception("Error reading record " + bean.name() + 
								               ".  The status code is " + status),
								 "readNext",
								 program);
		}
		return 0;
	}
	
	public int readPrev(Program program, FileIoObject bean, int bufferLength) throws Exception {
		Trace trace = program._runUnit().getTrace();
		if (trace.traceIsOn(256)) {
			trace.put(" --> readPrev() ");
		}
		byte[] buffer;
		int file_op=bean.file(program).lastFileOp;
		// There are three starting points: after a position at end of file the last record is
		// read, after setPosition the positioned record itself, and otherwise the record before
		// the current one.
		if(bean.file(program).lastFileOp == JavartFile.FILE_OP_SET_POSITION_AT_EOF)
			buffer = vsamSetKeyLast(this.fileHandle, bufferLength, false);
		else if(bean.file(program).lastFileOp ==   JavartFile.FILE_OP_SET_POSITION) // previous operation was setPosition
		  buffer = vsamGetRec(this.fileHandle, bufferLength, false);
		else 
			buffer = vsamSetKeyPrevious(this.fileHandle, bufferLength, false);
		bean.file(program).lastFileOp=JavartFile.FILE_OP_READ_PREV;
		
		if (severityCode == SC_NO_ERROR) {
			writeToRecord(program, bean, buffer, "readPrev");
			// Same one-time duplicate report as readNext, cleared once it has been reported.
			if((file_op== JavartFile.FILE_OP_SET_POSITION) && (bean.file(program).duplicateOnSetPosition)) {
				setStatus(bean, program,
						  4104,
						  "00001209");
				bean.file(program).duplicateOnSetPosition = false;
			} else
				setStatus(bean, program, 0, "00000000"); 
			if (trace.traceIsOn(256)) {
				trace.put(" <-- readPrev() ");
			}
			return buffer.length;
		}
		// duplicateOnSetPosition attribute is being set in setPosition.
		// We handle readPrev in the same way that we handle readNext.
	
		String status = handleError(program, bean, "readPrev");
		// The warning retry mirrors readNext: it calls vsamGetRec with true rather than repeating
		// the call chosen above.
		if ((bean.file(program).getIoStatus() & 8) != 0 && severityCode==SC_WARNING) {
			buffer = vsamGetRec(this.fileHandle, bufferLength, true);
			if (severityCode == SC_NO_ERROR) {
				setStatus(bean, program,
						  4104,
						  "00001209");
				writeToRecord(program, bean, buffer, "readPrev");
				if (trace.traceIsOn(256)) {
					trace.put(" <-- readPrev() ");
				}
				return buffer.length;
			}
			status = handleError(program, bean, "readPrev");
		}	
		
		
		if ((bean.file(program).getIoStatus() & 0x2000) != 0) {
			// Throw exception
			throwFileIOException(bean.name(),
								 new Exception("Error reading record " + bean.name() + 
								               ".  The status code is " + status),
								 "readPrev",
								 program);
		}
		return 0;

			
		}
	

	/**
	 * Positions on the first key greater than or equal to the saved key when keyAfterOrEqualTo is
	 * true, or strictly greater when it is false. The search uses the bytes in savedKeyItem rather
	 * than the current key item, and the returned buffer is not used.
	 */
	public void setPosition(Program program, FileIoObject bean, boolean keyAfterOrEqualTo) throws Exception {
		Trace trace = program._runUnit().getTrace();
		if (trace.traceIsOn(256)) {
			trace.put(" --> setPosition() ");
		}  
		FileRecord record = (FileRecord)bean;
		byte[] keyBytes = record.savedKeyItem;
		
		        // Search for the next record with a key that is >= or > the saved key.
		        int options = (keyAfterOrEqualTo) ? KEYAE : KEYAB;
		        vsamSetKey(this.fileHandle, record.maxBufferSize(), keyBytes.length, keyBytes, (short) options, (short) 1, false);

		        bean.file(program).lastFileOp        = JavartFile.FILE_OP_SET_POSITION;

		        
		        if (severityCode == SC_NO_ERROR) {
		            setStatus(bean, program, 0, "00000000");
		        	if (trace.traceIsOn(256)) {
		    			trace.put(" <-- setPosition() ");
		    		}
		            
		        } else {
		        	String errorMsg = handleError(program, bean, "setPosition");
		        	// Bit 8 after a failed position sets duplicateOnSetPosition; the next
		        	// successful readNext or readPrev turns it into the 4104 status and clears it.
		        	if ((bean.file(program).getIoStatus() & 8) != 0) {
		        		bean.file(program).duplicateOnSetPosition=true;
		        	}
		        	if ((bean.file(program).getIoStatus() & 0x2000) != 0) {
		        		throwFileIOException(bean.name(),
							 new Exception("Error occurred during set position of record " + bean.name() + 
						               ".  The status code is " + errorMsg),
						               "setPosition",
						               program);
		        	}

		        }
		    }
	

	public int update(Program program, FileIoObject bean, int bufferLength) throws Exception {
		Trace trace = program._runUnit().getTrace();
		if (trace.traceIsOn(256)) {
			trace.put(" --> update() ");
		}
		byte[] buffer;
		
		Value key = ((FileRecord)bean).keyItem();
	
		ByteStorage storage = JavartUtil.getByteStorage(key);
	
		byte[] keyBytes = storage.getBytes();
		// UPDATE_INTENT reads the record by exact key so it can then be rewritten; here the buffer
		// size is the caller's bufferLength, not maxBufferSize.
		buffer = vsamSetKey(this.fileHandle, bufferLength, key.sizeInBytes(), keyBytes, KEYEQ, UPDATE_INTENT, false);
				
		bean.file(program).lastFileOp=JavartFile.FILE_OP_UPDATE;
		
		if (severityCode == SC_NO_ERROR) {
			writeToRecord(program, bean, buffer, "update");
			setStatus(bean, program, 0, "00000000");
			if (trace.traceIsOn(256)) {
				trace.put(" <-- update() ");
			}
			return buffer.length;
		}
		String status = handleError(program, bean, "update"); 
		// Warning retry as in read: the same update-intent lookup is repeated with the last
		// argument true, and its record is kept on no error or on a warning.
		if ((bean.file(program).getIoStatus() & 8) !=0  && severityCode==SC_WARNING) {
			buffer = vsamSetKey(this.fileHandle, bufferLength, key.sizeInBytes(), keyBytes, KEYEQ, UPDATE_INTENT, true);
			if (severityCode != SC_NO_ERROR) status = handleError(program, bean, "update");
			if (severityCode == SC_NO_ERROR || severityCode == SC_WARNING) {
				writeToRecord(program, bean, buffer, "update");
				if (trace.traceIsOn(256)) {
					trace.put(" <-- update() ");
				}
				return buffer.length;
			}
		}
		if ((bean.file(program).getIoStatus() & 0x2000) != 0) {
			throwFileIOException(bean.name(),
								 new Exception("Error updating record " + bean.name() + 
								               ".  The status code is " + status),
								 "update",
								 program);
		}
		return 0;
	}
	
	public int write(Program program, FileIoObject bean, int bufferLength) throws Exception {
		Trace trace = program._runUnit().getTrace();	
		if (trace.traceIsOn(256)) {
			trace.put(" --> write() ");
		} 		
		byte[] desObject;
		FileRecord record = (FileRecord)bean;
		// A length larger than the record's maximum buffer is rejected with EGL0755E before any
		// bytes are copied.
		if (record.maxBufferSize() < bufferLength) {
			JavartUtil.throwFileIOException("EGL0755E",  //$NON-NLS-1$
				JavartUtil.errorMessage(program, "EGL0755E"),  //$NON-NLS-1$
				logicalResourceName, program);
		}
		desObject= new byte[bufferLength];
		// Example: with maxBufferSize 100 and bufferLength 40 on a variable-length record,
		// validRecordLength must accept 40, and then bytes 0 to 39 of the record storage are sent.
		// A fixed-length record sends its whole storage, while the call still passes bufferLength.
		if (record.variableLength()) {
			// For variable-length records only the first bufferLength bytes are sent, copied into a
			// buffer of exactly that size.
			if (validRecordLength(bean, bufferLength)) {
				byte[] holderObj = JavartUtil.getByteStorage(program, record).getBytes();
				System.arraycopy(holderObj, 0, desObject, 0, bufferLength);
			} else {
				JavartUtil.throwFileIOException("EGL0754E",  //$NON-NLS-1$
					JavartUtil.errorMessage(program, "EGL0754E"),  //$NON-NLS-1$
					logicalResourceName, program);
			}
		} else {
			desObject = JavartUtil.getByteStorage(program, record).getBytes(); 
		}
		severityCode = vsamInsertRecKey(this.fileHandle, bufferLength, desObject); 
		bean.file(program).lastFileOp=JavartFile.FILE_OP_WRITE;
		
		if (severityCode == SC_NO_ERROR) {
			setStatus(bean, program, 0, "00000000");
			if (trace.traceIsOn(256)) {
				trace.put(" <-- write() ");
			}
			return bufferLength;
		} 
		String status = handleError(program, bean, "write");
		// Return value on failure: 0 after the exception call when bit 0x2000 is set, 0 when bit
		// 0x10 is set, and otherwise bufferLength, as for a successful write.
		if ((bean.file(program).getIoStatus() & 0x2000) != 0) {
			throwFileIOException(bean.name(),
								 new Exception("Error writing record " + bean.name() + 
								               ".  The status code is " + status),
								 "write",
								 program);
			return 0;
		}
		if (trace.traceIsOn(256)) {
			trace.put(" <-- write() ");
		}
		
		if ((bean.file(program).getIoStatus() & 0x10) != 0) return 0;
		return bufferLength;
	}
	

}
