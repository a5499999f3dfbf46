package com.ibm.javart.v6;

/**
 * JavartFile is the base class for files, providing implicit open and close 
 * handling and tracing on top of a FileIODriver.
 */
public abstract class JavartFile implements RecoverableResource {

	// Constants to track the various states a file may be in.
	public static final int	FILE_CLOSED				= 0;
	public static final int	FILE_OPEN_READ			= 1;
	public static final int	FILE_OPEN_WRITE			= 2;
	public static final int	FILE_OPEN_READ_WRITE	= 3;
	public static final int	TOTAL_FILE_STATES		= 4;

	// Constants to track the various file close options
	public static final int	CLOSE_ON_XFER_OPT			= 1;
	public static final int	CLOSE_ON_DXFR_OPT			= 2;
	public static final int	CLOSE_ON_EXIT_OPT			= 3;
	public final static int	CLOSE_ON_EZEDEST_CHANGE_OPT	= 4;
	
	// Constants to track the various file operations
	public static final int	FILE_OP_CLOSE		= 0;
	public static final int	FILE_OP_COMMIT		= 1;
	public static final int	FILE_OP_DELETE		= 2;
	public static final int	FILE_OP_FIND		= 3;
	public static final int	FILE_OP_OPEN		= 4;
	public static final int	FILE_OP_READ_NEXT	= 5;
	public static final int	FILE_OP_READ_PREV	= 6;
	public static final int	FILE_OP_REPLACE		= 7;
	public static final int	FILE_OP_ROLLBACK	= 8;
	public static final int	FILE_OP_GETNEXT		= 9;
	public static final int	FILE_OP_SET_POSITION = 10;
	public static final int	FILE_OP_UPDATE 		= 11;
	public static final int	FILE_OP_WRITE		= 12;
	/* 
	 * Field protected int state
	 * 	Constant value representing the current state of the file, i.e. 
	 * 		FILE_CLOSED, _OPEN_READ, _OPEN_WRITE, _OPEN_READ_WRITE.
	 * type = int
	 */
	protected int state;

	/* 
	 * Field protected int ioStatus
	 * 	Status code of IO operations.
	 * type = int
	 */
	protected int ioStatus;

	/* 
	 * Field protected int lastFileOp
	 * 	Track the last operation performed on this file.
	 * type = int
	 */
	protected int lastFileOp;

	/* 
	 * Field private boolean closePending
	 * 	File name changed at some point, causing an implicit close.
	 * type = boolean
	 */
	private boolean closePending;

	/* 
	 * Field protected FileIODriver fileDriver
	 * 	Handle for access to the file driver that provides 
	 * implementation of all file IO capabilities.
	 * type = FileIODriver
	 */
	protected FileIODriver fileDriver;

	public JavartFile(FileIODriver driver) {
		this.fileDriver = driver;
		this.state = FILE_CLOSED;
		this.closePending = false;
	}

	public int add(FileRecord rec, int writeLength) throws Exception {

		final App app = rec.getApp();
		final Trace trc = app.getRunUnit().getTrace();
		// Unfilled slots stay 0, which equals FILE_CLOSED, so a closed file counts as being in a
		// valid state.
		final int[] validStates = new int[TOTAL_FILE_STATES];

		traceCall(app, "ADD", rec.getName(), writeLength);

		// Clear file I/O status codes
		clearStatus(rec);

		// Implicit close logic
		validStates[0] = FILE_OPEN_WRITE;
		// This step must come before the open check. A pending name change or a wrong mode closes
		// the file here, and the following state test then reopens it in write mode.
		handleImplicitClose(app, validStates);

		// Implicit open logic.  Open in write mode if not already open for
		// write.
		if (this.state != FILE_OPEN_WRITE) {
			if (trc.traceIsOn(Trace.FILE_TRACE)) {
				trc.put(new StringBuffer("   ").append(
						app.getFunctionIndent()).append("Opening file \"")
						.append(getPhysicalName())
						.append("\" in write mode for record ").append(
								rec.getName()).append("...").toString());
			}
			fileDriver.openWrite(rec);
			// If the open fails, the call returns 0 and state stays unchanged, so the next call
			// tries to open again.
			if (rec.errIsERR()) {
				traceReturn(rec.getApp(), "ADD", rec.getName(), 0);
				return 0;
			}
			this.state = FILE_OPEN_WRITE;
		}

		int bytesWritten = fileDriver.write(rec, writeLength);

		traceReturn(rec.getApp(), "ADD", rec.getName(), bytesWritten);

		return bytesWritten;

	}

	/**
	 * The run unit's status fields are reset before each operation, so they show only the latest
	 * one. An index or access failure during the reset is ignored.
	 */
	protected void clearStatus(FileRecord rec) {
		try {
			setIoStatus(IORecord.IO_STATUS_OK);
			rec.getApp().EZERT2.assign(0, "00");
			rec.getApp().EZERT8.assign(0, "00000000");
		} catch (InvalidIndexException iie) {
			// not expecting this to happen
		} catch (ResourceAccessException rae) {
		}
	}

	public int getIoStatus() {
		return ioStatus;
	}

	public void setIoStatus(int ioStatus) {
		this.ioStatus = ioStatus;
	}

	/**
	 * This closes through the driver with a close option. Calling it on a closed file does
	 * nothing.
	 */
	protected void close(int opt) throws Exception {

		if (state == FILE_CLOSED) {
			return;
		}

		fileDriver.close(opt);
		state = FILE_CLOSED;

	}

	public void close(FileRecord rec) throws Exception {

		traceCall(rec.getApp(), "CLOSE", rec.getName(), 0);

		// Clear file I/O status codes
		clearStatus(rec);

		// On a file that is already closed, the status is still cleared, but no return trace is
		// written.
		if (state == FILE_CLOSED) {
			return;
		}

		fileDriver.close(rec);
		state = FILE_CLOSED;

		traceReturn(rec.getApp(), "CLOSE", rec.getName(), 0);

	}

	public void commit(RunUnit ru) throws Exception {
	}

	public void delete(FileRecord rec, int deleteLength) throws Exception {
	}

	public void exitCleanup(RunUnit ru) throws Exception {
		close(CLOSE_ON_EXIT_OPT);
	}

	public int get(FileRecord rec, int readLength) throws Exception {
		return 0;
	}

	public int getNext(FileRecord rec, int readLength) throws Exception {

		final App app = rec.getApp();
		final Trace trc = app.getRunUnit().getTrace();
		final int[] validStates = new int[TOTAL_FILE_STATES];
		
		traceCall(rec.getApp(), "GET NEXT", rec.getName(), readLength);

		// Clear file I/O status codes
		clearStatus(rec);

		// Implicit close logic
		validStates[0] = FILE_OPEN_READ;
		validStates[1] = FILE_OPEN_READ_WRITE;
		handleImplicitClose(app, validStates);

		// Implicit open logic.  Open in read mode if not already open for
		// read or READ_WRITE.
		if ((state != FILE_OPEN_READ) && (this.state != FILE_OPEN_READ_WRITE)) {
			if (trc.traceIsOn(Trace.FILE_TRACE)) {
				trc.put(new StringBuffer("   ").append(
						app.getFunctionIndent()).append("Opening file \"")
						.append(getPhysicalName())
						.append("\" in read mode for record ").append(
								rec.getName()).append("...").toString());
			}
			fileDriver.openRead(rec);
			if (rec.errIsERR()) {
				traceReturn(rec.getApp(), "GET NEXT", rec.getName(), 0);
				return 0;
			}
			this.state = FILE_OPEN_READ;
		}

		int bytesRead = fileDriver.readNext(rec, readLength);

		traceReturn(rec.getApp(), "GET NEXT", rec.getName(), bytesRead);

		return bytesRead;
	}

	public String getPhysicalName() {
		return fileDriver.getPhysicalResourceName();
	}

	public int getPrevious(FileRecord rec, int readLength) throws Exception {
		return 0;
	}

	protected void handleImplicitClose(App app, int[] validStates) {
		final Trace trc = app.getRunUnit().getTrace();
		boolean correctState = false;

		// Perform a check to see if we are in a valid state to
		// perform the requested operation.  If it isn't in a valid
		// state, or if the file name has changed, close the file.
		for (int i = 0; i < (validStates.length - 1); i++) {
			if (state == validStates[i]) {
				correctState = true;
				break;
			}
		}
		try {
			// A pending name change forces a close even in a valid state, because the driver has
			// no open or closed state of its own.
			if ((closePending == true) || (correctState == false)) {
				if (state != FILE_CLOSED) {
					if (trc.traceIsOn(Trace.FILE_TRACE)) {
						trc
								.put(new StringBuffer("   ").append(
										app.getFunctionIndent()).append(
										"Executing implicit close...")
										.toString());
					}
					close(CLOSE_ON_EZEDEST_CHANGE_OPT);
				}
			}
		} catch (Exception ex) {
			if (trc.traceIsOn(Trace.FILE_TRACE)) {
				trc.put(new StringBuffer("   ").append(
						app.getFunctionIndent()).append(
						"Implicit close failed: ").append(ex.getMessage())
						.append(" (ignored).").toString());
			}
		}
		// The pending flag is cleared whether or not a close happened or succeeded.
		closePending = false;
	}

	public void replace(FileRecord rec, int replaceLength) throws Exception {
	}

	public void rollBack(RunUnit ru) throws Exception {
	}

	public void setPosition(FileRecord rec) throws Exception {
	}

	protected void setPhysicalName(String name) {
		// the physical drivers have no concept of open and closed
		// so if a name changes and this physical resource is open
		// close it:
		if (
				name.trim().equals(
						fileDriver.getPhysicalResourceName()) == false) {
			fileDriver.setPhysicalResourceName(name);
			closePending = true;
		}
	}

	protected static void traceCall(App app, String optionName,
			String objectName, int dataLength) {
		Trace trace = app.getRunUnit().getTrace();
		if (trace.traceIsOn(Trace.FILE_TRACE)) {
			String indent = new StringBuffer("   ").append(
					app.getFunctionIndent()).toString();
			trace.put(new StringBuffer(indent).append("==> ").append(
					optionName).append(' ').append(objectName).append(
					", INPUT DATA LENGTH = ").append(dataLength).toString());
		}
	}

	protected static void traceCall(App app, String optionName,
			String objectName) {
		Trace trace = app.getRunUnit().getTrace();
		if (trace.traceIsOn(Trace.FILE_TRACE)) {
			String indent = new StringBuffer("   ").append(
					app.getFunctionIndent()).toString();
			trace.put(new StringBuffer(indent).append("==> ").append(
					optionName).append(' ').append(objectName).toString());
		}
	}

	protected static void traceReturn(App app, String optionName,
			String objectName, int dataLength) {
		Trace trace = app.getRunUnit().getTrace();
		if (trace.traceIsOn(Trace.FILE_TRACE)) {
			String indent = new StringBuffer("   ").append(
					app.getFunctionIndent()).toString();
			trace.put(new StringBuffer(indent).append("<== ").append(
					optionName).append(' ').append(objectName).append(
					", OUTPUT DATA LENGTH = ").append(dataLength).toString());
		}
	}

	protected static void traceReturn(App app, String optionName,
			String objectName) {
		Trace trace = app.getRunUnit().getTrace();
		if (trace.traceIsOn(Trace.FILE_TRACE)) {
			String indent = new StringBuffer("   ").append(
					app.getFunctionIndent()).toString();
			trace.put(new StringBuffer(indent).append("<== ").append(
					optionName).append(' ').append(objectName).toString());
		}
	}

}
