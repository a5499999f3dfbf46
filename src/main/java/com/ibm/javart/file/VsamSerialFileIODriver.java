/*
 * Drives a serial VSAM file and overrides only creation and the read and write opens. When an open
 * leaves bit 0x400 in the io status, the file is created with first short argument 1, no key and
 * the record's variable-length setting, then opened again once.
 */
package com.ibm.javart.file;

import com.ibm.javart.JavartException;
import com.ibm.javart.resources.Program;
import com.ibm.javart.resources.Trace;

import java.util.Properties;

public class VsamSerialFileIODriver extends VsamIODriver {
		
	public VsamSerialFileIODriver(Program program, String name, Properties props) throws JavartException {
		super(program, name, props);
	}
	
	public long createFile(Program program, FileIoObject bean) throws Exception {
		Trace trace = program._runUnit().getTrace();
		if (trace.traceIsOn(256)) {
			trace.put(" --> createFile() ");
		} 		
		FileRecord record = (FileRecord)bean;
	
		super.createFile(program, bean, (short) 1,  record.variableLength(), (short) 0, 0);
		if (trace.traceIsOn(256)) {
			trace.put(" <-- createFile() ");
		}
		// The return is the severityCode field after creation, not a value returned by
		// super.createFile, and the open methods compare it with SC_NO_ERROR.
		return severityCode;
	}

	public void openRead(Program program, FileIoObject bean) throws Exception {
		Trace trace = program._runUnit().getTrace();
		if (trace.traceIsOn(256)) {
			trace.put(" --> openRead() ");
		}
		super.openRead(program, bean);
		if ((bean.file(program).getIoStatus() & 0x400) != 0) {
			if (createFile(program, bean)==SC_NO_ERROR) { // file created
				super.openRead(program, bean);
			}
		}
		if (trace.traceIsOn(256)) {
			trace.put(" <-- openRead() ");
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
	
}
