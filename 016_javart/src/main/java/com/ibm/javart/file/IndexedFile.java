package com.ibm.javart.file;

import com.ibm.javart.JavartException;
import com.ibm.javart.resources.Program;
import com.ibm.javart.resources.RunUnit;
import com.ibm.javart.resources.Trace;
import com.ibm.javart.util.JavartUtil;

/**
 * Objects of this class provide support for working with VSAM KSDS file and record
 * descriptions at runtime.
 */
public class IndexedFile extends JavartFile {
	
	
	/** 
	 * Constructs a new indexed file with the specified driver.
	 * 
	 * @param driver com.ibm.javart.file.FileIODriver the specified driver
	 */
	public IndexedFile(FileIODriver driver) {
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
		if (rec.file(prog).lastFileOp != 11) 
			JavartUtil.throwFileIOException( "EGL0756E", 
					JavartUtil.errorMessage(prog, "EGL0756E", new Object[]{
									"DELETE",
									rec.name(),
									"DELETE must be preceded by a GET with the forUpdate option"}), 
					rec.physicalFileName(), prog);		
		

		// The forUpdate check above runs before this clearStatus and before any open. A DELETE
		// rejected there leaves the previous status and the current open mode as they were.
		clearStatus(prog,rec);
		
		// close the file if we're not opening it in the same mode that 
		// it is already open.
		handleImplicitClose(prog,3, -10000);
		
		// if the mode is different, open the file.
		if (state != 3) {
			// The message is only built when this trace level is on, so the string concatenation
			// costs nothing otherwise.
			if (trace.traceIsOn(256)) {
				trace.put(
					"Opening file \""
						+ getPhysicalName()
						+ "\" in read/write mode for record "
						+ rec.name()
						+ "...");
			}
			// The outcome of this open is read from the 0x1000 bit of the record's file status
			// just below.
			fileDriver.openReadWrite(prog, rec);

			// the open failed, so return
			if ((rec.file(prog).getIoStatus() & 0x1000) != 0) {
				// A failed open returns before state is set. State keeps its old value, and the
				// next operation tries the open again.
				traceReturn(prog,"DELETE",rec.name(),0);				
				return;
			}			
			state = 3;
		}
		// This is reached only with state 3, either already set or set by the open just made.
		fileDriver.delete(prog, rec, options);		
		traceReturn(prog,"DELETE",rec.name());
	}
	
	/** 
	 * Reads a record from a VSAM file.
	 * If the file is not open in read/write mode, it is opened in read/write mode.
	 *  
	 * @param prog com.ibm.javart.resources.Program the executing program
	 * @param rec com.ibm.javart.file.FileIoObject the record to get
	 * @param options int the options for this get operation
	 * @return int the record length	 
	 * @exception java.lang.Exception thrown if an error occurs
	 */
	public int get(Program prog, FileIoObject rec, int options)
		throws Exception {
		// Every operation in this class asks for read/write mode (state 3), even a plain GET. A
		// mix of reads and updates therefore finds state already 3 and skips the open.
		Trace trace = prog._runUnit().getTrace();
		traceCall(prog,"GET",rec.name(),options);
		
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
				traceReturn(prog,"GET",rec.name(),0);
				return 0;
			}
			state = 3;
		}
		int length = 0;
		length = fileDriver.read(prog, rec, options);
		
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
		// GET FORUPDATE reaches the driver through update rather than read. The length it gives is
		// returned as for GET.
		length = fileDriver.update(prog, rec, options);
		traceReturn(prog,"GET FORUPDATE",rec.name(),length);
		return length;
	}
	
	/** 
	 * Reads the next record in a VSAM file.
	 * If the file is not open in read/write mode, it is opened in read/write mode.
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
				traceReturn(prog,"GET NEXT",rec.name(),0);				
				return 0;
			}
			state = 3;
		}
		int length = 0;
		
		length = fileDriver.readNext(prog, rec, options);
		traceReturn(prog,"GET NEXT",rec.name(),length);
		return length;
	}

	/** 
	 * Reads the previous record in a VSAM file.
	 * If the file is not open in read/write mode, it is opened in read/write mode.
	 *  
	 * @param prog com.ibm.javart.resources.Program the executing program
	 * @param rec com.ibm.javart.file.FileIoObject the record to get previous	 
	 * @param options	int the options for this get previous operation
	 * @return int the record length
	 * @exception java.lang.Exception thrown if an error occurs
	 */
	public int getPrevious(Program prog, FileIoObject rec, int options)
		throws Exception {
		Trace trace = prog._runUnit().getTrace();
		traceCall(prog,"GET PREVIOUS",rec.name(),options);
		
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
				traceReturn(prog,"GET PREVIOUS",rec.name(),0);				
				return 0;
			}
			state = 3;
		}
		int length = 0;
		length = fileDriver.readPrev(prog, rec, options);		
		traceReturn(prog,"GET PREVIOUS",rec.name());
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
			// Tracing comes first so that a REPLACE rejected by the check below still appears in
			// the trace. That check precedes clearStatus and the open, so a rejection changes
			// neither the status nor the open mode.
			traceCall(prog,"REPLACE",rec.name(),options);
			
			// the previous operation must have been a GET FORUPDATE
			if (rec.file(prog).lastFileOp != 11) 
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
	 * Sets the position of a VSAM file.
	 * If the file is not open in read/write mode, it is opened in read/write mode.
	 *  
	 * @param prog com.ibm.javart.resources.Program the executing program
	 * @param rec com.ibm.javart.file.FileIoObject the record to set the position to
	 * @param offlen boolean the flag passed to the driver's set position operation
	 * @exception java.lang.Exception thrown if an error occurs
	 */
	public void setPosition(Program prog, FileIoObject rec, boolean offlen)
		throws Exception {			
			Trace trace = prog._runUnit().getTrace();
			// Unlike the other operations, SET POSITION is traced without an options value.
			traceCall(prog,"SET POSITION",rec.name());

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
					traceReturn(prog,"SET POSITION",rec.name(),0);					
					return;
				}
				state = 3;
			}
			// offlen is passed to the driver unchanged; this class gives it no meaning of its own.
			fileDriver.setPosition(prog, rec, offlen);	
			traceReturn(prog,"SET POSITION",rec.name());			
	}
	
	/**
	 * <p>Closes this file as a result of a transfer to another program.</p>
	 * 
	 * @param runUnit The run unit that is being transfered to.
	 * @param keepFilesOpen Whether the already open files should be kept open
	 * or not (close the files) upon program transfer.
	 * @throws JavartException upon error (possibly due to files not closing). 
	 */
	public void transferCleanup(RunUnit runUnit, boolean keepFilesOpen) throws JavartException {				
		// close(1) serves the keep-open case and close(2) the other. Any exception from either is
		// reported as EGL0099E with only e.toString() as its detail. The exception object itself
		// is not handed on.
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
