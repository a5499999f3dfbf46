package com.ibm.javart.file;

import com.ibm.javart.JavartException;
import com.ibm.javart.Value;
import com.ibm.javart.resources.Program;
import com.ibm.javart.resources.RunUnit;
import com.ibm.javart.resources.Trace;
import com.ibm.javart.util.JavartUtil;

/**
 * Objects of this class provide support for working with relative file and record
 * descriptions at runtime.
 */
public class RelativeFile extends JavartFile {
	
	
	/** 
	 * Constructs a new relative file with the specified driver.
	 * 
	 * @param driver com.ibm.javart.file.FileIODriver the specified driver
	 */
	public RelativeFile(FileIODriver driver) {
		super(driver);
	}
	
	/** 
	 * Removes an existing record from a VSAM file.
	 * If the file is not open in read/write mode, it is opened in read/write mode.
	 *  
	 * @param prog com.ibm.javart.resources.Program the executing program
	 * @param rec com.ibm.javart.file.FileIoObject the record to remove	 
	 * @param options int the options for this delete operation	 
	 * @exception java.lang.Exception thrown if an error occurs
	 */
	public void delete(Program prog, FileIoObject rec, int options)
		throws Exception {
		Trace trace = prog._runUnit().getTrace();
		// The call is traced before the forUpdate check, so a rejected DELETE still shows its
		// entry in the trace.
		traceCall(prog,"DELETE",rec.name(),options);
		// the previous operation must have been a GET FORUPDATE
		if (rec.file(prog).lastFileOp != FILE_OP_UPDATE) 
			JavartUtil.throwFileIOException( "EGL0756E", 
					JavartUtil.errorMessage(prog, "EGL0756E", new Object[]{
									"DELETE",
									rec.name(),
									"DELETE must be preceded by a GET with the forUpdate option"}), 
					rec.physicalFileName(), prog);		
			

			// The forUpdate check above precedes this clearStatus and the open. A rejected DELETE
			// leaves the previous status and the open mode unchanged.
			clearStatus(prog,rec);
		
		// close the file if we're not opening it in the same mode that 
		// it is already open.
		handleImplicitClose(prog,3, -10000);
		
		// if the mode is different, open the file.
		if (state != 3) {
			if (trace.traceIsOn(256)) {
				trace.put(
					"Opening file \""
						+ getPhysicalName()
						+ "\" in read/write mode for record "
						+ rec.name()
						+ "...");
			}
			fileDriver.openReadWrite(prog, rec);
			if ((rec.file(prog).getIoStatus() & 0x1000) != 0) {
				traceReturn(prog,"DELETE",rec.name(),0);
				return;
			}
			state = 3;
		}
		fileDriver.delete(prog, rec, options);
		
		traceReturn(prog,"DELETE",rec.name());		
	}
	
	/** 
	 * Reads a record from a VSAM file.
	 * If the file is open neither for reading nor for read/write, it is opened in read mode.
	 *  
	 * @param prog com.ibm.javart.resources.Program the executing program
	 * @param rec com.ibm.javart.file.FileIoObject the record to get
	 * @param options int the options for this get operation
	 * @return int the record length	 
	 * @exception java.lang.Exception thrown if an error occurs
	 */
	public int get(Program prog, FileIoObject rec, int options)
		throws Exception {
		Trace trace = prog._runUnit().getTrace();
		traceCall(prog,"GET",rec.name(),options);
		
		//initialize the status
		clearStatus(prog,rec);
		
		// close the file if we're not opening it in the same mode that 
		// it is already open.
		handleImplicitClose(prog,1, 3);
		
		// if the mode is different, open the file.
		if (state != 1 && state != 3) {
			if (trace.traceIsOn(256)) {
				trace.put(
					"Opening file \""
						+ getPhysicalName()
						+ "\" in read mode for record "
						+ rec.name()
						+ "...");
			}
			fileDriver.openRead(prog, rec);
			if ((rec.file(prog).getIoStatus() & 0x1000) != 0) {
				traceReturn(prog,"GET",rec.name(),0);
				return 0;
			}
			// Because GET opens in read mode, a later GET FORUPDATE, DELETE or REPLACE finds state
			// 1 and goes through its read/write open.
			state = 1;
		}
		int length = 0;
		// rec must be a FileRecord here, or the cast throws ClassCastException. The driver read is
		// given the record's maximum buffer size in place of options.
		length = fileDriver.read(prog, rec, ((FileRecord) rec).maxBufferSize());
		traceReturn(prog,"GET",rec.name(),length);		
		return length;
	}

	/** 
	 * Reads a record from a VSAM file for subsequent update.
	 * If the file is not open in read/write mode, it is opened in read/write mode.
	 *  
	 * @param prog com.ibm.javart.resources.Program the executing program
	 * @param rec com.ibm.javart.file.FileIoObject the record to get	 
	 * @param options int the options for this get operation
	 * @return int the record length
	 * @exception java.lang.Exception thrown if an error occurs
	 */
	public int getForUpdate(Program prog, FileIoObject rec, int options)
		throws Exception {
		Trace trace = prog._runUnit().getTrace();
		traceCall(prog,"GET FORUPDATE",rec.name(),options);
		
		//initialize the status
		clearStatus(prog,rec);
		
		// close the file if we're not opening it in the same mode that 
		// it is already open.
		handleImplicitClose(prog,3, -10000);
		
		// if the mode is different, open the file.
		if (state != 3) {
			if (trace.traceIsOn(256)) {
				trace.put(
					"Opening file \""
						+ getPhysicalName()
						+ "\" in read/write mode for record "
						+ rec.name()
						+ "...");
			}
			fileDriver.openReadWrite(prog, rec);
			if ((rec.file(prog).getIoStatus() & 0x1000) != 0) {
				traceReturn(prog,"GET FORUPDATE",rec.name(),0);
				return 0;
			}
			state = 3;
		}
		int length = 0;
		length = fileDriver.update(prog, rec, options);
		traceReturn(prog,"GET FORUPDATE",rec.name(),length);		
		return length;
	}
	
	/** 
	 * Reads the next record in a VSAM file.
	 * If the file is open neither for reading nor for read/write, it is opened in read mode.
	 *  
	 * @param prog com.ibm.javart.resources.Program the executing program
	 * @param rec com.ibm.javart.file.FileIoObject the record to get next	 
	 * @param options int the options for this get next operation
	 * @return int the record length	 
	 * @exception java.lang.Exception thrown if an error occurs
	 */
	public int getNext(Program prog, FileIoObject rec, int options)
		throws Exception {
		Trace trace = prog._runUnit().getTrace();
		traceCall(prog,"GET NEXT",rec.name(),options);
		
		//initialize the status
		clearStatus(prog,rec);

		// close the file if we're not opening it in the same mode that 
		// it is already open.
		handleImplicitClose(prog,1, 3);
		
		// if the mode is different, open the file.
		if (state != 1 && state != 3) {
			if (trace.traceIsOn(256)) {
				trace.put(
					"Opening file \""
						+ getPhysicalName()
						+ "\" in read mode for record "
						+ rec.name()
						+ "...");
			}
			fileDriver.openRead(prog, rec);
			// Here any nonzero status of this file ends the call, not just the 0x1000 bit of the
			// record's file status.
			if (getIoStatus() != 0) {
				traceReturn(prog,"GET NEXT",rec.name(),0);
				return 0;
			}
			state = 1;
		}
		int length = 0;
		length = fileDriver.readNext(prog, rec, options);

		// The record number item is only filled in after a read that left this file's status at 0.
		if (getIoStatus() == 0) {
			// If the recnumItem is not part of the data buffer, then we 
			// need to set the item appropriately.  Determine whether or 
			// not the RecnumItem is part of the data buffer.  
			boolean recNumPartOfBuffer = false;
			// Items are matched by name alone, and the loop stops at the first match. Every entry
			// of contents must be a Value, and rec must be a FileRecord with a non-null record
			// number item. With empty contents the loop does not run and the driver is always
			// asked for the number.
			for  (int i = 0; i < rec.contents().size() && !recNumPartOfBuffer;  i++) {
				if (((Value)rec.contents().get(i)).name().equals(
					((FileRecord)rec).recordNumItem().name()))
					recNumPartOfBuffer = true;
			}
			if (!recNumPartOfBuffer) {
				fileDriver.getRecordNumber(prog, rec, ((FileRecord) rec).maxBufferSize());
			}
		}
		
		traceReturn(prog,"GET NEXT",rec.name(),length);		
		return length;
	}

	/** 
	 * Replaces the contents of a record in a VSAM file
	 * If the file is not open in read/write mode, it is opened in read/write mode.
	 *  
	 * @param prog com.ibm.javart.resources.Program the executing program
	 * @param rec com.ibm.javart.file.FileIoObject the record to replace
	 * @param options int the options for this replace operation	 
	 * @exception java.lang.Exception thrown if an error occurs
	 */
	public void replace(Program prog, FileIoObject rec, int options)
		throws Exception {
			Trace trace = prog._runUnit().getTrace();
			// As in delete, tracing precedes the forUpdate check. That check precedes clearStatus
			// and the open, so a rejected REPLACE changes neither the status nor the open mode.
			traceCall(prog,"REPLACE",rec.name(),options);

			// the previous operation must have been a GET FORUPDATE
			if (rec.file(prog).lastFileOp != FILE_OP_UPDATE) 
				JavartUtil.throwFileIOException( "EGL0756E", 
						JavartUtil.errorMessage(prog, "EGL0756E", new Object[]{
										"REPLACE",
										rec.name(),
										"REPLACE must be preceded by a GET with the forUpdate option"}), 
						rec.physicalFileName(), prog);			
			//initialize the status
			clearStatus(prog,rec);
			
			// close the file if we're not opening it in the same mode that 
			// it is already open.
			handleImplicitClose(prog,3, -10000);
			
			// if the mode is different, open the file.
			if (state != 3) {
				if (trace.traceIsOn(256)) {
					trace.put(
						"Opening file \""
							+ getPhysicalName()
							+ "\" in read/write mode for record "
							+ rec.name()
							+ "...");
				}
				fileDriver.openReadWrite(prog, rec);
				if ((rec.file(prog).getIoStatus() & 0x1000) != 0) {
					traceReturn(prog,"REPLACE",rec.name(),0);
					return;
				}
				state = 3;
			}
			fileDriver.replace(prog, rec, options);
			traceReturn(prog,"REPLACE",rec.name());			
	}
	
	/**
	 * <p>Closes this file as a result of a transfer to another program.</p>
	 * 
	 * @param runUnit The run unit that is being transfered to.
	 * @param keepFilesOpen Whether the already open files should be kept open
	 * or not (close the files) upon program transfer.
	 * @throws JavartException upon error (possibly due to files not closing) 
	 */
	public void transferCleanup(RunUnit runUnit, boolean keepFilesOpen) throws JavartException {
		// close(1) serves the keep-open case and close(2) the other. Any exception is reported as
		// EGL0099E carrying only e.toString(); the exception object itself is not handed on.
		try {
			if (keepFilesOpen) {
				this.close(1);
			} else {
				this.close(2);
			}
		} catch (Exception e) {
			JavartUtil.throwRuntimeException(
				"EGL0099E", 
				JavartUtil.errorMessage(runUnit, "EGL0099E", new Object[] { e.toString() }),
				runUnit.activeProgram());
		}						
	}
}
