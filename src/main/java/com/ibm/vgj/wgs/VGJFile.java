package com.ibm.vgj.wgs;

/**
 * This class represents the runtime implementation of a VG file.
 */
public abstract class VGJFile implements VGJRecoverableResource {

    public static final String COPYRIGHT = "(C) Copyright Example Corp. 1999, 2000";

    public static final String VERSION = "4.5";

    // file states

    public static final int FILE_CLOSED = 0;

    public static final int FILE_OPEN_READ = 1;

    public static final int FILE_OPEN_WRITE = 2;

    public static final int FILE_OPEN_READ_WRITE = 3;

    // Option to VGJFile.close reflecting reason for close

    public static final int CLOSE_ON_XFER_OPT = 1;

    public static final int CLOSE_ON_DXFR_OPT = 2;

    public static final int CLOSE_ON_EXIT_OPT = 3;

    /**
     * Passed to the driver when a name change forces the open file to be closed before the next
     * ADD or SCAN.
     */
    public static final int CLOSE_ON_EZEDEST_CHANGE_OPT = 4;

    /**
     * The current state (e.g. CLOSED, OPEN_READ, etc.)
     */
    protected int state;

    /**
     * Indicates whether a change to the name of the physical resource occured
     * since the last ADD or SCAN statement executed for this file, in which 
     * case an implicit close of the last opened file will be executed prior to
     * the next ADD or SCAN statement executed.
     */
    private boolean closePending;
    
    /**
     * The driver for the file, which performs the operations on the file.
     */
    protected VGJFileIODriver fileDriver;
    
    /**
     * Constructs a VGFile instance.  The file is created with the specified
     * file driver.
     */
    public VGJFile(VGJFileIODriver fileDriver) {
        
        this.fileDriver = fileDriver;
        state = FILE_CLOSED;
        closePending = false;
        
    }
    
    /**
     * This method adds the data specified by the <code>fileRecord</code>
     * parameter to this file and returns the driver's write result.
     *
     * @param fileRecord
     *            VGJFileRecord Record containing data to add
     * @param maxLength
     *            length of the input data
     */
    public int add(VGJFileRecord fileRecord, int maxLength) throws Exception {

        VGJApp           app = fileRecord.getApp();
        VGJTrace   trace = app.getRunUnit().getTrace();
        
        traceCall(app, "ADD", fileRecord.getName(), maxLength);

        // clear status at start
        clearStatus(fileRecord);
        
        // An open read file, or a name changed since the last ADD or SCAN, is closed here so that
        // the open below uses the current mode and name.
        handleImplicitClose(app, FILE_OPEN_WRITE);
        
        if (state == FILE_CLOSED) {
            if (trace.traceIsOn(VGJTrace.FILE_TRACE)) {
                trace.put("   "
                        + app.getFunctionIndent()
                        + "Opening file \"" + getPhysicalName() 
                        + "\" for record "
                        + fileRecord.getName()
                        + "...");
            }
			fileDriver.openWrite(fileRecord);
			// On a failed open the state stays FILE_CLOSED, so the next ADD tries to open again;
			// zero is returned as the length.
			if (fileRecord.errIsERR()) {
                traceReturn(fileRecord.getApp(), "ADD", fileRecord.getName(), 0);
				return 0;
			}
			
			state = FILE_OPEN_WRITE;
			
        }
        
        int retVal = fileDriver.write(fileRecord, maxLength);
        traceReturn(fileRecord.getApp(), "ADD", fileRecord.getName(), retVal);
        
        return retVal;

    }

    private void clearStatus(VGJFileRecord fileRecord) {

        // Status reset failures are ignored so that a problem clearing the return codes cannot
        // stop the I/O itself.
        try {
            fileRecord.setIOStatus(VGJFileRecord.IO_STATUS_OK);
            fileRecord.getApp().EZERT2.assign(0, "00");
            fileRecord.getApp().EZERT8.assign(0, "00000000");
        } catch (VGJInvalidIndexException ignoreEx1) {
        } catch (VGJResourceAccessException ignoreEx2) {
        }

    }

    /**
     * This method closes the file through its driver, passing the reason for
     * the close.
     */
    protected void close(int dataChangeReason) throws Exception {

        // Closing a closed file does nothing, which lets exit cleanup and finalize run safely more
        // than once.
        if (state == FILE_CLOSED)
            return;
        
        fileDriver.close(dataChangeReason);  
        state = FILE_CLOSED;

    }
    
    /**
     * This method closes the file for the given record.
     * 
     * @param fileRecord VGJFileRecord the file is closed for
     */
    public void close(VGJFileRecord fileRecord) throws Exception {

        traceCall(fileRecord.getApp(), "CLOSE", fileRecord.getName(), 0);

        // clear status at start
        clearStatus(fileRecord);
        
        // When the file is already closed the method returns before tracing the return, so the
        // trace shows an entry with no matching exit.
        if (state == FILE_CLOSED)
            return;
            
        fileDriver.close(fileRecord);
        state = FILE_CLOSED;
        
        traceReturn(fileRecord.getApp(), "CLOSE", fileRecord.getName(), 0);

    }

    public void commit() throws Exception {

    }

    public void exitCleanup() throws Exception {

        close(CLOSE_ON_EXIT_OPT);

    }

    public void finalize() throws Throwable {
        
        // Closing during garbage collection releases a file the application left open.
        exitCleanup();
        super.finalize();
        
    }

    /**
     * This method returns the physical name of this file.
     *
     * @return   String - the physical name of this file
     */
    public String getPhysicalName() {

        return fileDriver.getPhysicalResourceName();

    }

    private void handleImplicitClose(VGJApp app, int expectedState) {
        
        VGJTrace trace = app.getRunUnit().getTrace();
        try {
            
            // Closes only an open file, and only when the mode differs from the one requested or
            // the name has changed; an open file in the right mode stays open so that successive
            // reads or writes continue.
            if ((closePending ||
                 state != expectedState) &&
                state != FILE_CLOSED) {
                
                if (trace.traceIsOn(VGJTrace.FILE_TRACE)) {
                    trace.put("   "
                            + app.getFunctionIndent()
                            + "Executing implicit close...");
                }
                close(CLOSE_ON_EZEDEST_CHANGE_OPT);
                
            }
            
        } catch (Exception ignoreEx1) {
            if (trace.traceIsOn(VGJTrace.FILE_TRACE)) {
                trace.put("   "
                    + app.getFunctionIndent()
                    + "Implicit close failed: "
                    + ignoreEx1.getMessage()
                    + " (ignored).");
            }
        }
        
        // Cleared even when no close happened or the close failed, so a pending name change
        // triggers at most one implicit close.
        closePending = false;
        
    }
    
    public void rollBack() throws Exception {

    }

    /**
     * This method is used to scan data from this file.  The scanned data is
     * returned in the data area of the <code>fileRecord</code> parameter.
     * 
     * @param fileRecord
     *            Record referencing scanned data
     * @param maxLength size of record in application.
     * @return the driver's read result.
     */
    public int scan(VGJFileRecord fileRecord, int maxLength) throws Exception {

        VGJApp         app = fileRecord.getApp();
        VGJTrace   trace = app.getRunUnit().getTrace();
        
        traceCall(fileRecord.getApp(), "SCAN", fileRecord.getName(), maxLength);

        // clear status at start
        clearStatus(fileRecord);
        
        handleImplicitClose(app, FILE_OPEN_READ);
        
		// Opens lazily: the first SCAN after a close opens for read and later SCANs read the next
		// record.
		if (state == FILE_CLOSED) {
            
            if (trace.traceIsOn(VGJTrace.FILE_TRACE)) {
                trace.put("   "
                        + app.getFunctionIndent()
                        + "Opening file \"" + getPhysicalName() 
                        + "\" for record "
                        + fileRecord.getName()
                        + "...");
            }
			fileDriver.openRead(fileRecord);
			if (fileRecord.errIsERR()) {
			    traceReturn(fileRecord.getApp(), "SCAN", fileRecord.getName(), 0);
				return 0;
			}
			
			state = FILE_OPEN_READ;
			
        }
        
        int retVal = fileDriver.readNext(fileRecord, maxLength);
        traceReturn(fileRecord.getApp(), "SCAN", fileRecord.getName(), retVal);
        
        return retVal;

    }

    /**
     * This method sets the physical name of the file.
     * 
     * @param newName
     *            String - The new name of the file
     */
    public void setPhysicalName(String newName) {
        
        // a switch from e.g. assign(A) to assign(B) must close A,
        // but assign(A) to assign(A) should not cause an implicit close.
        if (!newName.trim().equals(fileDriver.getPhysicalResourceName())) {
            fileDriver.setPhysicalResourceName(newName);
            // The close is deferred to the next ADD or SCAN rather than done here.
            closePending = true;
        }
        
    }

    /**
     * Trace a call entry
     */
    private static void traceCall(VGJApp app,
                                  String eventType, 
                                  String recordName, 
                                  int inputLength) {

        VGJTrace trace = app.getRunUnit().getTrace();

        if (trace.traceIsOn(VGJTrace.FILE_TRACE)) {
            
            String indent = "   " + app.getFunctionIndent(); 

            trace.put(indent
                + "==> "
                + eventType
                + " "
                + recordName
                + ", INPUT DATA LENGTH = "
                + inputLength);
        }
        
    }

    /**
     * Trace a call return
     */
    private static void traceReturn(VGJApp app,
                                    String eventType, 
                                    String recordName, 
                                    int outputLength) {

        VGJTrace trace = app.getRunUnit().getTrace();

        if (trace.traceIsOn(VGJTrace.FILE_TRACE)) {

            String indent = "   " + app.getFunctionIndent(); 

            trace.put(indent
                + "<== "
                + eventType
                + " "
                + recordName
                + ", OUTPUT DATA LENGTH = "
                + outputLength);
        }
        
    }

}
