package com.ibm.javart.v6;

/**
 * Java runtime descriptor for relative files.
 */
public class RelativeFile extends JavartFile {

    /**
     * Creates a Java runtime-type file descriptor
     * using the given file I/O driver.
     */
    public RelativeFile(final FileIODriver driver) {
        super(driver);
    }

    /**
     * Deletes the current record from the file
     */
    public void delete(final FileRecord rec, final int deleteLength) throws Exception {
        var app = rec.getApp();
        var trc = app.getRunUnit().getTrace();

        var states = new int[4]; // valid states for the implicit close check
        traceCall(app, "DELETE", rec.getName(), deleteLength);

        var thisFile = rec.getFile();
        // The empty statement makes this check have no effect.
        if (thisFile.lastFileOp == FILE_OP_UPDATE)
            ;

        clearStatus(rec);

        // DELETE accepts only state 3 (read/write) for the implicit close check. Other states lead
        // to the file being reopened below.
        states[0] = FILE_OPEN_READ_WRITE;
        handleImplicitClose(app, states);

        boolean opened = state == FILE_OPEN_READ_WRITE;
        if (!opened) {
            // Mode has to be open in I/O mode
            if (trc.traceIsOn(Trace.FILE_TRACE))
                trc.put(
                        "   " + app.getFunctionIndent() + "Opening file \"" + getPhysicalName() + "\" in read/write mode for record " + rec.getName() + "...");

            // open file for read/write
            fileDriver.openReadWrite(rec);

            // If the open failed, the method returns with the error recorded on rec, and state
            // stays unchanged.
            if (rec.errIsERR()) {
                traceReturn(rec.getApp(), "DELETE", rec.getName(), 0);
                return;
            }

            // state is set only after a successful open, so a failed open is retried on the next
            // call.
            state = FILE_OPEN_READ_WRITE;
        }

        fileDriver.delete(rec, deleteLength);
        // Record was succesfully deleted.
        traceReturn(rec.getApp(), "DELETE", rec.getName());
    }

    /**
     * Reads the next record from this file into the FileRecord area.
     */
    public int get(final FileRecord rec, final int readLen) throws Exception {
        var app = rec.getApp();
        var trc = app.getRunUnit().getTrace();

        var states = new int[4]; // valid states for the implicit close check
        traceCall(app, "GET", rec.getName(), readLen);

        clearStatus(rec);

        // GET accepts either state 1 or state 3, so a file already opened read/write is not
        // reopened read-only.
        states[0] = FILE_OPEN_READ;
        states[1] = FILE_OPEN_READ_WRITE;
        handleImplicitClose(app, states);

        var opened = state == FILE_OPEN_READ || // Mode has to be open in INPUT
                                   // mode
                state == FILE_OPEN_READ_WRITE; // Mode has to be open in
                            // INPUT_OUTPUT mode
        if (!opened) {
            if (trc.traceIsOn(Trace.FILE_TRACE))
                trc.put(
                        "   " + app.getFunctionIndent() + "Opening file \"" + getPhysicalName() + "\" in read mode for record " + rec.getName() + "...");

            // open file to read
            fileDriver.openRead(rec);
            if (rec.errIsERR()) {
                traceReturn(rec.getApp(), "GET", rec.getName(), 0);
                return 0;
            }

            state = FILE_OPEN_READ;
        }

        // The read length is always the record's full byte length, and the readLen argument is
        // used only for tracing.
        var bytesFound = fileDriver.read(rec, rec.getLengthInBytes());
        traceReturn(rec.getApp(), "GET", rec.getName(), bytesFound);
        return bytesFound;
    }

    /**
     * Locks and reads the next record from this file into the FileRecord area.
     */
    public int getForUpdate(final FileRecord rec, final int updateLength)
            throws Exception {
        var app = rec.getApp();
        var trc = app.getRunUnit().getTrace();

        var states = new int[4]; // valid states for the implicit close check
        traceCall(app, "GET FORUPDATE", rec.getName(), updateLength);

        clearStatus(rec);

        states[0] = FILE_OPEN_READ_WRITE;
        handleImplicitClose(app, states);

        var opened = state == FILE_OPEN_READ_WRITE;
        if (!opened) {
            // Mode has to be open in I/O mode
            if (trc.traceIsOn(Trace.FILE_TRACE))
                trc.put(
                        "   " + app.getFunctionIndent() + "Opening file \"" + getPhysicalName() + "\" in read/write mode for record " + rec.getName() + "...");

            // open file for read/write
            fileDriver.openReadWrite(rec);

            if (rec.errIsERR()) {
                traceReturn(rec.getApp(), "GET FORUPDATE", rec.getName(), 0);
                return 0;
            }

            state = FILE_OPEN_READ_WRITE;
        }

        // Reads under lock through the driver's update call. The return value is the byte count
        // from that call.
        var bytesUpdated = fileDriver.update(rec, updateLength);
        traceReturn(rec.getApp(), "GET FORUPDATE", rec.getName(), bytesUpdated);
        return bytesUpdated;
    }

    /**
     * Replaces the last record read by get for update.
     */
    public void replace(final FileRecord rec, final int replaceLength)
            throws Exception {
        var app = rec.getApp();
        var trc = app.getRunUnit().getTrace();

        var states = new int[4]; // valid states for the implicit close check
        traceCall(app, "REPLACE", rec.getName(), replaceLength);

        var thisFile = rec.getFile();
        if (thisFile.lastFileOp == FILE_OP_UPDATE)
            ;

        clearStatus(rec);

        states[0] = FILE_OPEN_READ_WRITE;
        handleImplicitClose(app, states);

        boolean opened = state == FILE_OPEN_READ_WRITE;
        if (!opened) {
            // Mode has to be open in I/O mode
            if (trc.traceIsOn(Trace.FILE_TRACE))
                trc.put(
                        "   " + app.getFunctionIndent() + "Opening file \"" + getPhysicalName() + "\" in read/write mode for record " + rec.getName() + "...");

            // open file for read/write
            fileDriver.openReadWrite(rec);

            if (rec.errIsERR()) {
                traceReturn(rec.getApp(), "REPLACE", rec.getName(), 0);
                return;
            }

            state = FILE_OPEN_READ_WRITE;
        }
        fileDriver.replace(rec, replaceLength);

        // Record was succesfully replaced.
        traceReturn(rec.getApp(), "REPLACE", rec.getName());
    }

    /**
     * Closes the file after a transfer call.
     */
    public void transferCleanup(final int opt, final RunUnit ru)
            throws Exception {
        // nothing special for this for relative files after a transfer
        // call
        // Force it to close
        close(opt);
    }
}
