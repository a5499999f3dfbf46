/*
 * Holds the open/close state machine shared by record files and passes each record operation to a
 * FileIODriver. An operation compares state with the mode it needs, closes the file through
 * handleImplicitClose when the mode differs or a physical name change left closePending set, opens
 * it through the driver, and records the new state only after a zero I/O status. The base class
 * implements ADD in write mode and GET NEXT in read or read/write mode; its other record
 * operations do nothing or return 0 and are overridden by IndexedFile. As a RecoverableResource it
 * closes the file on exit, and its trace helpers write only when trace flag 256 is on.
 */
package com.ibm.javart.file;

import com.ibm.javart.JavartException;
import com.ibm.javart.resources.Program;
import com.ibm.javart.resources.RecoverableResource;
import com.ibm.javart.resources.RunUnit;
import com.ibm.javart.resources.Trace;
import com.ibm.javart.util.JavartUtil;

/**
 * Base runtime support for record files.
 */
public abstract class JavartFile implements RecoverableResource {

	/**
	 * Values of state. TOTAL_FILE_STATES counts the four real states, and NOT_A_FILE_STATE lies
	 * outside them, so passing it as an alternative state to handleImplicitClose matches nothing.
	 */
	public static final int FILE_CLOSED = 0;
	public static final int FILE_OPEN_READ = 1;
	public static final int FILE_OPEN_WRITE = 2;
	public static final int FILE_OPEN_READ_WRITE = 3;
	public static final int TOTAL_FILE_STATES = 4;
	public static final int NOT_A_FILE_STATE = -10000;

	/**
	 * Close modes passed to the driver's close(int); the MQ driver treats CLOSE_ON_EXIT (3)
	 * differently from the others.
	 */
	public static final int CLOSE_ON_TRANSFER_TO_TRANSACTION = 1;
	public static final int CLOSE_ON_TRANSFER_TO_PROGRAM = 2;
	public static final int CLOSE_ON_EXIT = 3;
	public static final int CLOSE_ON_NAME_CHANGE = 4;

	/**
	 * Operation codes for lastFileOp; IndexedFile's delete and replace compare it against
	 * FILE_OP_UPDATE.
	 */
	public static final int FILE_OP_CLOSE = 0;
	public static final int FILE_OP_COMMIT = 1;
	public static final int FILE_OP_DELETE = 2;
	public static final int FILE_OP_FIND = 3;
	public static final int FILE_OP_OPEN = 4;
	public static final int FILE_OP_READ_NEXT = 5;
	public static final int FILE_OP_READ_PREV = 6;
	public static final int FILE_OP_REPLACE = 7;
	public static final int FILE_OP_ROLLBACK = 8;
	public static final int FILE_OP_GETNEXT = 9;
	public static final int FILE_OP_SET_POSITION = 10;
	public static final int FILE_OP_UPDATE = 11;
	public static final int FILE_OP_WRITE = 12;
	public static final int FILE_OP_SET_POSITION_AT_EOF = 13;

	/**
	 * One of the four file state values; it starts closed and changes only after a successful open
	 * or a close.
	 */
	protected int state;
	
	/**
	 * Cleared to 0 at the start of each operation by clearStatus; a nonzero value after an open
	 * makes add and getNext return 0.
	 */
	protected int ioStatus;

	public int lastFileOp;

	/**
	 * Set by setPhysicalName and cleared by handleImplicitClose, so a name change forces a close
	 * before the next operation.
	 */
	private boolean closePending;

	protected FileIODriver fileDriver;

	protected boolean duplicateOnSetPosition;

	public JavartFile( FileIODriver driver ) {
		fileDriver = driver;
		state = FILE_CLOSED;
	}

	public int add(Program pgm, FileIoObject recordBuffer, int buffer_length) throws Exception {
		Trace trace = pgm._runUnit().getTrace();
		traceCall( pgm, "ADD", recordBuffer.name(), buffer_length );

		clearStatus( pgm, recordBuffer );
		// Only write mode is accepted. For example, if a getNext left state at FILE_OPEN_READ, the
		// file is closed here and reopened for write.
		handleImplicitClose( pgm, FILE_OPEN_WRITE, NOT_A_FILE_STATE );
		if( state != FILE_OPEN_WRITE ) {
			if( trace.traceIsOn( 256 ) ) {
				trace.put( "Opening file \"" + getPhysicalName() + "\" in write mode for record "+ recordBuffer.name() + "..." );
			}
			fileDriver.openWrite( pgm, recordBuffer );
			// Any nonzero status after the open counts as failure; state is not set to write, so
			// the next ADD tries the open again.
			if( getIoStatus() != 0 ) {
				traceReturn( pgm, "ADD", recordBuffer.name(), 0 );
				return 0;
			}

			state = FILE_OPEN_WRITE;
		}

		int result = fileDriver.write( pgm, recordBuffer, buffer_length );
		
		traceReturn( pgm, "ADD", recordBuffer.name(), result );
		return result;
	}

	public void close(Program pgm, FileIoObject recordBuffer) throws Exception {
		traceCall( pgm, "CLOSE", recordBuffer.name(), 0 );

		clearStatus( pgm, recordBuffer );
		// Closing a file that is already closed only clears the status; the return trace is
		// skipped in that case.
		if( state == FILE_CLOSED )
			return;

		fileDriver.close(pgm, recordBuffer);

		state = FILE_CLOSED;

		traceReturn( pgm, "CLOSE", recordBuffer.name(), 0 );
	}

	public void delete(Program pgm, FileIoObject recordBuffer, int buffer_length) throws Exception {
	}

	public int get(Program pgm, FileIoObject recordBuffer, int buffer_length) throws Exception {
		return 0;
	}

	public int getForUpdate(Program pgm, FileIoObject recordBuffer, int buffer_length) throws Exception {
		return 0;
	}

	public int getNext(Program pgm, FileIoObject recordBuffer, int buffer_length) throws Exception {
		Trace trace = pgm._runUnit().getTrace();
		traceCall( pgm, "GET NEXT", recordBuffer.name(), buffer_length );

		clearStatus( pgm, recordBuffer );
		// Either read mode is accepted, so a file already open read/write is read without
		// reopening; write mode or a pending name change forces a close.
		handleImplicitClose( pgm, FILE_OPEN_READ, FILE_OPEN_READ_WRITE );
		if( state != FILE_OPEN_READ && state != FILE_OPEN_READ_WRITE) {
			if( trace.traceIsOn( 256 ) ) {
				trace.put( "Opening file \"" + getPhysicalName() + "\" in read mode for record "+ recordBuffer.name() + "..." );
			}
			fileDriver.openRead( pgm, recordBuffer );
			if( getIoStatus() != 0 ) {
				traceReturn( pgm, "GET NEXT", recordBuffer.name(), 0 );
				return 0;
			}

			state = FILE_OPEN_READ;
		}

		int result = fileDriver.readNext( pgm, recordBuffer, buffer_length );

		traceReturn( pgm, "GET NEXT", recordBuffer.name(), result );
		return result;
	}

	public int getPrevious(Program pgm, FileIoObject recordBuffer, int buffer_length) throws Exception {
		return 0;
	}

	public void replace(Program pgm, FileIoObject recordBuffer, int buffer_length) throws Exception {
	}

	public void setPosition(Program pgm, FileIoObject recordBuffer, boolean atEOF) throws Exception {
	}

	/**
	 * Resets the shared status and error fields before each operation. The MQ condition code and
	 * the error code are reset only when their system variable objects exist.
	 */
	protected void clearStatus(Program pgm, FileIoObject recordBuffer) {
		setIoStatus( 0 );
		if ( pgm.egl__vg__VGVar != null ) {
		  pgm.egl__vg__VGVar.mqConditionCode.setValue( "00000000" );
		}
		if ( pgm.egl__core__SysVar != null ) {
		  pgm.egl__core__SysVar.errorCode.setValue( "00000000" );
		}
	}

	public int getIoStatus() {
		return ioStatus;
	}

	public void setIoStatus(int status) {
		ioStatus = status;
	}

	/**
	 * The driver-level close used by exit, transfer cleanup and implicit close. Unlike
	 * close(Program, FileIoObject) it neither clears status nor traces, and state stays open if
	 * the driver throws.
	 */
	protected void close( int exitMode ) throws Exception {
		if( state == FILE_CLOSED )
			return;

		fileDriver.close( exitMode );

		state = FILE_CLOSED;
	}

	protected void handleImplicitClose( Program pgm, int acceptableState, int altAcceptableState ) {
		Trace trace = pgm._runUnit().getTrace();

		boolean stateOK =
			( state == acceptableState ) ||
			( state == altAcceptableState );
		try {
			// A file that is already closed needs no close even when closePending is set; the
			// pending flag is simply dropped below.
			if( ( closePending || !stateOK ) && state != FILE_CLOSED ) {
				if( trace.traceIsOn( 256 ) ) {
					trace.put( "Executing implicit close..." );
				}
				close( JavartFile.CLOSE_ON_NAME_CHANGE );
			}
		}
		catch( Exception e ) {
			// Close failures are logged and ignored so the caller can go on to its open; after a
			// failed close, state keeps its old value.
			if( trace.traceIsOn( 256 ) ) {
				// Log and ignore the error.
				trace.put( "Implicit close failed: " 
					+ e.getMessage() + " (ignored)." );
			}
		}
		// Cleared whether or not a close ran or succeeded, so one name change causes at most one
		// implicit close.
		closePending = false;
	}

	public String getPhysicalName() {
		return fileDriver.getPhysicalResourceName();
	}

	protected void setPhysicalName( String name ) {
		// The comparison trims the new name, but the untrimmed name is stored: " A " matches a
		// current "A" and changes nothing. A null name throws NullPointerException at trim.
		if( !name.trim().equals( fileDriver.getPhysicalResourceName() ) ) {
			fileDriver.setPhysicalResourceName( name );
			closePending = true;
		}
	}

	public void commit( RunUnit ru ) throws JavartException {

	}

	/**
	 * Failures during the exit close are turned into EGL0099E runtime errors carrying the
	 * exception text.
	 */
	public void exit( RunUnit ru ) throws JavartException {
		try {
			close( CLOSE_ON_EXIT );
		}
		catch( Exception e ) {
			JavartUtil.throwRuntimeException( 
				"EGL0099E", JavartUtil.errorMessage( ru, "EGL0099E", new Object[] { e.toString() } ), ru.activeProgram() );
		}
	}

	public void rollback( RunUnit ru ) throws JavartException {

	}

	/**
	 * Every trace helper writes only when trace flag 256 is on; "==>" marks entry and "<==" marks
	 * return.
	 */
	protected static void traceCall( Program pgm, String funcName, String tableName, int rcdLength ) {
		Trace trace = pgm._runUnit().getTrace();
		if( trace.traceIsOn( 256 ) ) {
			trace.put( "==> " + funcName + " " + tableName + ", INPUT DATA LENGTH = " + rcdLength );
		}
	}

	protected static void traceCall( Program pgm, String funcName, String tableName ) {
		Trace trace = pgm._runUnit().getTrace();
		if( trace.traceIsOn( 256 ) ) {
			trace.put( "==> " + funcName + " " + tableName );
		}
	}

	protected static void traceReturn( Program pgm, String funcName, String tableName, int rcdLength ) {
		Trace trace = pgm._runUnit().getTrace();
		if( trace.traceIsOn( 256 ) ) {
			trace.put( "<== " + funcName + " " + tableName + ", OUTPUT DATA LENGTH = " + rcdLength );
		}
	}

	protected static void traceReturn( Program pgm, String funcName, String tableName ) {
		Trace trace = pgm._runUnit().getTrace();
		if( trace.traceIsOn( 256 ) ) {
			trace.put( "<== " + funcName + " " + tableName);
		}
	}

}
