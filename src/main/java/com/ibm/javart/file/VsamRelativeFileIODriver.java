/*
 * Drives a relative VSAM file, whose records are addressed by number. read and update fetch the
 * record whose number is in recordNumItem, readNext steps to the following record, write inserts
 * at the number in recordNumItem, and getRecordNumber copies a number back into recordNumItem. The
 * open methods create the file and reopen once when bit 0x400 is left in the io status. Each
 * method checks the inherited severityCode after its native call and records lastFileOp. On
 * failure it calls handleError, and it raises throwFileIOException only when bit 0x2000 is set;
 * there is no warning retry here.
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
	 * Copied into recordNumItem by getRecordNumber. This class only reads it, and the local of the
	 * same name in write shadows it.
	 */
	long recNumber;
	
	public VsamRelativeFileIODriver(Program program, String name, Properties props) throws JavartException {
		super(program, name, props);
	}
	
	public long createFile(Program program, FileIoObject bean) throws Exception {
		Trace trace = program._runUnit().getTrace();
		if (trace.traceIsOn(256)) {
			trace.put(" --> createFile() ");
		} 

		// Creates the file with first short argument 2 and no key: variable length false, key
		// length 0 and key offset 0, whatever the record's own variableLength says.
		severityCode = super.createFile(program, bean, (short) 2, false, (short) 0, 0);
		if (trace.traceIsOn(256)) {
			trace.put(" <-- createFile() ");
		}
		return  severityCode;
	}

	public void getRecordNumber(Program program, FileIoObject bean, int bufferLength) throws Exception {
		Trace trace = program._runUnit().getTrace();
		if (trace.traceIsOn(256)) {
			trace.put(" --> getRecordNumber() ");
		} 		
		// Only severityCode after this call is used. On success the recNumber field is assigned to
		// the record number item, so the number must already be in that field.
		vsamGetRecNumber(this.fileHandle, bufferLength);
		if (severityCode == SC_NO_ERROR) {
			Assign.run(program, ((FileRecord)bean).recordNumItem, recNumber);
			setStatus(bean, program, 0, "00000000");
			if (trace.traceIsOn(256)) {
				trace.put(" <-- getRecordNumber() ");
			}
		} else {
			String status = handleError(program, bean, "getRecordNumber"); 
			if ((bean.file(program).getIoStatus() & 0x2000 ) != 0) {
				throwFileIOException(bean.name(),
									 new Exception("Error getting relative record number for " + bean.name() + 
									               ".  The status code is " + status),
									 "getRecordNumber",
									 program);
			}
		}
	}

	public void openRead(Program program, FileIoObject bean) throws Exception {
		Trace trace = program._runUnit().getTrace();
		if (trace.traceIsOn(256)) {
			trace.put(" --> openRead() ");
		}
		super.openRead(program, bean);
		// If bit 0x400 is set after the open, the file is created and the same open is tried once
		// more.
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
		// The record number is converted from recordNumItem to long; the reply buffer is sized to
		// maxBufferSize rather than to bufferLength.
		long recNum =ConvertToLong.run(program, record.recordNumItem());
		buffer = vsamSetRecNum(this.fileHandle, record.maxBufferSize(), recNum, false);
		
		bean.file(program).lastFileOp=JavartFile.FILE_OP_FIND;
		if (severityCode == SC_NO_ERROR) {
			writeToRecord(program, bean,buffer,"read");
			setStatus(bean, program, 0, "00000000");
			if (trace.traceIsOn(256)) {
				trace.put(" <-- read() ");
			}
			return buffer.length;
		}
		// A failed read returns 0, and with bit 0x2000 it also goes through throwFileIOException.
		String status = handleError(program, bean, "read"); 
		if ((bean.file(program).getIoStatus() & 0x2000) != 0) {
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
		
		// There is no position or duplicate handling here: each call asks for the next record into
		// a buffer of bufferLength.
		buffer = vsamSetNextRec(this.fileHandle, bufferLength); 
		bean.file(program).lastFileOp=JavartFile.FILE_OP_READ_NEXT;
		if (severityCode == SC_NO_ERROR) {
			writeToRecord(program, bean, buffer, "readNext");
			setStatus(bean, program, 0, "00000000");
			if (trace.traceIsOn(256)) {
				trace.put(" <-- readNext() ");
			}
			return buffer.length;
		}
		String status = handleError(program, bean, "readNext"); 
		if ((bean.file(program).getIoStatus() & 0x2000) != 0) {
			throwFileIOException(bean.name(),
								 new Exception("Error reading record " + bean.name() + 
								               ".  The status code is " + status),
								 "readNext",
								 program);
		}
		return 0;
	}
	
	public int update(Program program, FileIoObject bean, int bufferLength) throws Exception {
		Trace trace = program._runUnit().getTrace();
		if (trace.traceIsOn(256)) {
			trace.put(" --> update() ");
		} 		
		byte[] buffer;
				
		FileRecord record=(FileRecord)bean;
		long recNum = ConvertToLong.run(program, record.recordNumItem());
		
		// Same lookup as read, but with the last argument true.
		buffer = vsamSetRecNum(this.fileHandle, record.maxBufferSize(), recNum, true);
		bean.file(program).lastFileOp=JavartFile.FILE_OP_UPDATE;
		if (severityCode == SC_NO_ERROR) {
			writeToRecord( program, bean, buffer, "update");
			setStatus(bean, program, 0, "00000000");
			if (trace.traceIsOn(256)) {
				trace.put(" <-- update() ");
			}
			return buffer.length;
		}
		String status = handleError(program, bean, "update"); 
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
		FileRecord record = (FileRecord)bean;
		ByteStorage recStorage = JavartUtil.getByteStorage(program, record);
		long recNumber = ConvertToLong.run(program, record.recordNumItem());
		// The whole record storage is passed with bufferLength as the length to insert at the given
		// number.
		severityCode = vsamInsertRecNum(this.fileHandle, bufferLength, recStorage.getBytes(), recNumber);
		bean.file(program).lastFileOp=JavartFile.FILE_OP_WRITE;
		// On success the method returns bufferLength; on failure it returns 0, whether or not an
		// exception call was made.
		if (severityCode == SC_NO_ERROR) {
			setStatus(bean, program, 0, "00000000");
			if (trace.traceIsOn(256)) {
				trace.put(" <-- write() ");
			}
			return bufferLength;
		} 
		String status = handleError(program, bean, "write");
		if ((bean.file(program).getIoStatus() & 0x2000) != 0) {
			throwFileIOException(bean.name(),
								 new Exception("Error writing record " + bean.name() + 
								               ".  The status code is " + status),
								 "write",
								 program);
		}
		return 0;
	}
}
