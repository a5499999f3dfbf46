/*
 * Runs the keyed record operations (delete, get, get for update, next, previous, replace, set
 * position) by making sure the file is open in read/write mode and then passing the work to the
 * FileIODriver. Each operation follows the same sequence: trace the call, clear the status, let
 * handleImplicitClose close a file left in another mode or with a pending close, open read/write
 * if needed, then call the driver and trace the return. The state field inherited from JavartFile
 * records the open mode, so later calls skip the reopen. DELETE and REPLACE also require the
 * record's file to have last recorded FILE_OP_UPDATE, so a GET with forUpdate must come first.
 */
package com.ibm.javart.file;

import com.ibm.javart.JavartException;
import com.ibm.javart.resources.Program;
import com.ibm.javart.resources.RunUnit;
import com.ibm.javart.resources.Trace;
import com.ibm.javart.util.JavartUtil;

/**
 * Indexed file operations; every operation works on the file opened in read/write mode.
 */
public class IndexedFile extends JavartFile {

	public IndexedFile( FileIODriver fileDriver ) {
		super( fileDriver );
	}

	/**
	 * Delete a record in an indexed file.
	 */
	public void delete(Program pgm, FileIoObject recordBuffer, int buffer_length) throws Exception {
		Trace trace = pgm._runUnit().getTrace();
		traceCall( pgm, "DELETE", recordBuffer.name(), buffer_length );

		JavartFile file = recordBuffer.file( pgm );
		// This check runs before clearStatus and before any open, so a rejected DELETE throws
		// EGL0756E with the previous status and open state left as they were.
		if( file.lastFileOp != FILE_OP_UPDATE ) {
			String msg = JavartUtil.errorMessage( pgm,
					"EGL0756E", new Object[] { "DELETE", recordBuffer.name(), 
					"DELETE must be preceded by a GET with the forUpdate option" } );
			JavartUtil.throwFileIOException( "EGL0756E", msg, recordBuffer.physicalFileName(), pgm );
		}

		clearStatus( pgm, recordBuffer );
		// Passing NOT_A_FILE_STATE as the alternative makes FILE_OPEN_READ_WRITE the only
		// acceptable state. A file left open for write by add, or for read by the base getNext, is
		// closed here and reopened below.
		handleImplicitClose( pgm, FILE_OPEN_READ_WRITE, NOT_A_FILE_STATE );
		if( state != FILE_OPEN_READ_WRITE ) {
			if( trace.traceIsOn( 256 ) ) {
				trace.put( "Opening file \"" + getPhysicalName() + "\" in read/write mode for record "+ recordBuffer.name() + "..." );
			}
			fileDriver.openReadWrite( pgm, recordBuffer );
			// A status with bit 0x1000 set counts as a failed open: 12288 is 0x3000 and stops
			// here, while 0 goes on. The early return leaves state unset, so the next operation
			// tries the open again.
			if ((recordBuffer.file(pgm).getIoStatus() & 0x1000) != 0) {
				traceReturn(pgm, "DELETE", recordBuffer.name(), 0);
				return;
			}
			// Set only after a successful open, so later operations on this file skip the open
			// step.
			state = FILE_OPEN_READ_WRITE;
		}

		// No length is returned for DELETE, so the return trace omits the output length.
		fileDriver.delete( pgm, recordBuffer, buffer_length );
		
		traceReturn( pgm, "DELETE", recordBuffer.name());
	}

	/**
	 * Read a record in an indexed file.
	 */
	public int get(Program pgm, FileIoObject recordBuffer, int buffer_length) throws Exception {
		Trace trace = pgm._runUnit().getTrace();
		traceCall( pgm, "GET", recordBuffer.name(), buffer_length );

		clearStatus( pgm, recordBuffer );
		// Same mode rule as delete: only read/write is accepted, and any other open mode is closed
		// first.
		handleImplicitClose( pgm, FILE_OPEN_READ_WRITE, NOT_A_FILE_STATE );
		if( state != FILE_OPEN_READ_WRITE ) {
			if( trace.traceIsOn( 256 ) ) {
				trace.put( "Opening file \"" + getPhysicalName() + "\" in read/write mode for record "+ recordBuffer.name() + "..." );
			}
			fileDriver.openReadWrite( pgm, recordBuffer );
			if ((recordBuffer.file(pgm).getIoStatus() & 0x1000) != 0) {
				traceReturn(pgm, "GET", recordBuffer.name(), 0);
				return 0;
			}
			state = FILE_OPEN_READ_WRITE;
		}

		// The driver's return value is passed unchanged to both the trace and the caller.
		int result = fileDriver.read( pgm, recordBuffer, buffer_length );

		traceReturn( pgm, "GET", recordBuffer.name(), result);
		return result;
	}

	/**
	 * Read a record in an indexed file (for update).
	 */
	public int getForUpdate(Program pgm, FileIoObject recordBuffer, int buffer_length) throws Exception {
		Trace trace = pgm._runUnit().getTrace();
		traceCall( pgm, "GET FORUPDATE", recordBuffer.name(), buffer_length );

		clearStatus( pgm, recordBuffer );
		handleImplicitClose( pgm, FILE_OPEN_READ_WRITE, NOT_A_FILE_STATE );
		if( state != FILE_OPEN_READ_WRITE ) {
			if( trace.traceIsOn( 256 ) ) {
				trace.put( "Opening file \"" + getPhysicalName() + "\" in read/write mode for record "+ recordBuffer.name() + "..." );
			}
			fileDriver.openReadWrite( pgm, recordBuffer );
			if ((recordBuffer.file(pgm).getIoStatus() & 0x1000) != 0) {
				traceReturn(pgm, "GET FORUPDATE", recordBuffer.name(), 0);
				return 0;
			}
			state = FILE_OPEN_READ_WRITE;
		}

		// GET FORUPDATE reads through the driver's update method, not read, after the same
		// read/write open sequence.
		int result = fileDriver.update( pgm, recordBuffer, buffer_length );

		traceReturn( pgm, "GET FORUPDATE", recordBuffer.name(), result );
		return result;
	}

	/**
	 * Get the next record in an indexed file.
	 */
	public int getNext(Program pgm, FileIoObject recordBuffer, int buffer_length) throws Exception {
		Trace trace = pgm._runUnit().getTrace();
		traceCall( pgm, "GET NEXT", recordBuffer.name(), buffer_length );

		clearStatus( pgm, recordBuffer );
		handleImplicitClose( pgm, FILE_OPEN_READ_WRITE, NOT_A_FILE_STATE );
		if( state != FILE_OPEN_READ_WRITE ) {
			if( trace.traceIsOn( 256 ) ) {
				trace.put( "Opening file \"" + getPhysicalName() + "\" in read/write mode for record "+ recordBuffer.name() + "..." );
			}
			fileDriver.openReadWrite( pgm, recordBuffer );
			if ((recordBuffer.file(pgm).getIoStatus() & 0x1000) != 0) {
				traceReturn(pgm, "GET NEXT", recordBuffer.name(), 0);
				return 0;
			}
			state = FILE_OPEN_READ_WRITE;
		}

		// Reads relative to the current file position, which setPosition or an earlier read
		// establishes.
		int result = fileDriver.readNext( pgm, recordBuffer, buffer_length );

		traceReturn( pgm, "GET NEXT", recordBuffer.name(), result );
		return result;
	}

	/**
	 * Get the previous record in an indexed file.
	 */
	public int getPrevious(Program pgm, FileIoObject recordBuffer, int buffer_length) throws Exception {
		Trace trace = pgm._runUnit().getTrace();
		traceCall( pgm, "GET PREVIOUS", recordBuffer.name(), buffer_length );

		clearStatus( pgm, recordBuffer );
		handleImplicitClose( pgm, FILE_OPEN_READ_WRITE, NOT_A_FILE_STATE );
		if( state != FILE_OPEN_READ_WRITE ) {
			if( trace.traceIsOn( 256 ) ) {
				trace.put( "Opening file \"" + getPhysicalName() + "\" in read/write mode for record "+ recordBuffer.name() + "..." );
			}
			fileDriver.openReadWrite( pgm, recordBuffer );
			if ((recordBuffer.file(pgm).getIoStatus() & 0x1000) != 0) {
				traceReturn(pgm, "GET PREVIOUS", recordBuffer.name(), 0);
				return 0;
			}
			state = FILE_OPEN_READ_WRITE;
		}

		// The return trace here has no output length, although the driver's result is still
		// returned.
		int result = fileDriver.readPrev( pgm, recordBuffer, buffer_length );

		traceReturn( pgm, "GET PREVIOUS", recordBuffer.name() );
		return result;
	}

	/**
	 * Update a record in an indexed file.
	 */
	public void replace(Program pgm, FileIoObject recordBuffer, int buffer_length) throws Exception {
		Trace trace = pgm._runUnit().getTrace();
		traceCall( pgm, "REPLACE", recordBuffer.name(), buffer_length );

		JavartFile file = recordBuffer.file( pgm );
		// Same guard as delete: the error message names REPLACE, and nothing is opened or cleared
		// when it fails.
		if( file.lastFileOp != FILE_OP_UPDATE ) {
			String msg = JavartUtil.errorMessage( pgm, 
					"EGL0756E", new Object[] { "REPLACE", recordBuffer.name(), 
					"REPLACE must be preceded by a GET with the forUpdate option" } );
			JavartUtil.throwFileIOException( "EGL0756E", msg, recordBuffer.physicalFileName(), pgm );
		}

		clearStatus( pgm, recordBuffer );
		handleImplicitClose( pgm, FILE_OPEN_READ_WRITE, NOT_A_FILE_STATE );
		if( state != FILE_OPEN_READ_WRITE ) {
			if( trace.traceIsOn( 256 ) ) {
				trace.put( "Opening file \"" + getPhysicalName() + "\" in read/write mode for record "+ recordBuffer.name() + "..." );
			}
			fileDriver.openReadWrite( pgm, recordBuffer );
			if ((recordBuffer.file(pgm).getIoStatus() & 0x1000) != 0) {
				traceReturn(pgm, "REPLACE", recordBuffer.name(), 0);
				return;
			}
			state = FILE_OPEN_READ_WRITE;
		}

		// Rewrites the record through the driver once the file is open read/write.
		fileDriver.replace( pgm, recordBuffer, buffer_length );

		traceReturn( pgm, "REPLACE", recordBuffer.name() );
	}

	/**
	 * Set the file position to point near the specified record.
	 */
	public void setPosition( Program pgm, FileIoObject recordBuffer, boolean atEOF ) throws Exception {
		Trace trace = pgm._runUnit().getTrace();
		// SET POSITION has no record length, so the shorter trace overload is used.
		traceCall( pgm, "SET POSITION", recordBuffer.name() );

		clearStatus( pgm, recordBuffer );
		handleImplicitClose( pgm, FILE_OPEN_READ_WRITE, NOT_A_FILE_STATE );
		if( state != FILE_OPEN_READ_WRITE ) {
			if( trace.traceIsOn( 256 ) ) {
				trace.put( "Opening file \"" + getPhysicalName() + "\" in read/write mode for record "+ recordBuffer.name() + "..." );
			}
			fileDriver.openReadWrite( pgm, recordBuffer );
			if ((recordBuffer.file(pgm).getIoStatus() & 0x1000) != 0) {
				traceReturn(pgm, "SET POSITION", recordBuffer.name(), 0);
				return;
			}
			state = FILE_OPEN_READ_WRITE;
		}

		// atEOF is handed to the driver unchanged.
		fileDriver.setPosition( pgm, recordBuffer, atEOF );

		traceReturn( pgm, "SET POSITION", recordBuffer.name() );
	}

	/**
	 * Closes the file with the close mode that matches the kind of transfer, turns any close
	 * failure into an EGL0099E runtime error that carries the exception text, and then removes
	 * this file from the run unit's resources and its file registry under the driver's logical
	 * name.
	 */
	public void transferCleanup( RunUnit ru, boolean toTransaction ) throws JavartException {
		try {
			if( toTransaction ) {
				close( CLOSE_ON_TRANSFER_TO_TRANSACTION );
			}
			else {
				close( CLOSE_ON_TRANSFER_TO_PROGRAM );
			}
		}
		catch( Exception e ) {
			JavartUtil.throwRuntimeException( 
					"EGL0099E", JavartUtil.errorMessage( ru, "EGL0099E", new Object[] { e.toString() } ), 
					ru.activeProgram() );
		}
		ru.unregisterResource( this );
		ru.unregisterFile( fileDriver.logicalResourceName );
	}

}
