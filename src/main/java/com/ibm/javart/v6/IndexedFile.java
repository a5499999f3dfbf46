/*
 * Runs keyed-file operations (delete, get, get for update, next, previous, replace, set position)
 * on a record, each through the same steps. First trace the call and clear the record's status.
 * Then pass the allowed open states to handleImplicitClose. If the shared state field is not yet
 * read/write, open the file for read/write, stopping early if that open leaves an error on the
 * record. Last, hand the request to fileDriver and trace the return. Because state is kept across
 * calls, only the first operation after a close pays for the open.
 */
package com.ibm.javart.v6;

public class IndexedFile extends JavartFile {
  public IndexedFile(FileIODriver driver) {
    super(driver);
  }

  /**
   * Passes deleteLength straight to the driver; nothing is returned, so the caller learns of a
   * failed open only from the record's error status.
   */
  public void delete(FileRecord rec, int deleteLength) throws Exception {
    App app = rec.getApp();
    Trace trc = app.getRunUnit().getTrace();

    traceCall(app, "DELETE", rec.getName(), deleteLength);

    if (rec.getFile().lastFileOp != FILE_OP_UPDATE) {
    }

    // Status is cleared before the open so that the errIsERR check after openReadWrite sees only
    // this call's result, not an error left by an earlier operation.
    clearStatus(rec);

    // Open if necessary
    final int[] validStates = {
      FILE_OPEN_READ_WRITE, 0, 0, 0 };
    // validStates lists only FILE_OPEN_READ_WRITE, with the other three slots 0; the state test
    // that follows then decides whether an open is still needed.
    handleImplicitClose(app, validStates);
    // state is shared by every operation on this file, so once one call sets it to read/write the
    // next calls skip the open.
    if (state != FILE_OPEN_READ_WRITE) {
      // The message is built only when file tracing is on, so untraced runs pay no string-building
      // cost.
      if (trc.traceIsOn(Trace.FILE_TRACE)) {
        trc.put(
          new StringBuffer().append("   ").append(
            app.getFunctionIndent() ).append( "Opening file \"" ).append( getPhysicalName() ).append(
            "\" in read/write mode for record " ).append( rec.getName() ).append( "..." ).toString());
      }
      fileDriver.openReadWrite(rec);
      // On a failed open, state is left unchanged and the return is traced with 0, so the next
      // operation tries the open again.
      if (rec.errIsERR()) {
        traceReturn(rec.getApp(), "DELETE", rec.getName(), 0);
        return;
      }

      // Set only after a successful open, keeping state in step with what the driver really has
      // open.
      state = FILE_OPEN_READ_WRITE;
    }

    fileDriver.delete(rec, deleteLength);
    traceReturn(rec.getApp(), "DELETE", rec.getName());

  }

  /**
   * Returns the byte count from fileDriver.read, or 0 when the open fails; the same count is
   * written to the trace.
   */
  public int get(FileRecord rec, int readLength) throws Exception {
    App app = rec.getApp();
    Trace trc = app.getRunUnit().getTrace();
    int bytesFound = 0;

    traceCall(app, "GET", rec.getName(), readLength);
    clearStatus(rec);

    final int[] validStates = {
      FILE_OPEN_READ_WRITE, 0, 0, 0 };
    handleImplicitClose(app, validStates);
    if (state != FILE_OPEN_READ_WRITE) {
      if (trc.traceIsOn(Trace.FILE_TRACE)) {
        trc.put(
          new StringBuffer().append("   ").append(
            app.getFunctionIndent() ).append( "Opening file \"" ).append( getPhysicalName() ).append(
            "\" in read/write mode for record " ).append( rec.getName() ).append( "..." ).toString());
      }
      fileDriver.openReadWrite(rec);
      if (rec.errIsERR()) {
        traceReturn(rec.getApp(), "GET", rec.getName(), 0);
        return 0;
      }

      state = FILE_OPEN_READ_WRITE;
    }

    bytesFound = fileDriver.read(rec, readLength);

    traceReturn(rec.getApp(), "GET", rec.getName(), bytesFound);

    return bytesFound;
  }

  /**
   * The read-for-update goes through fileDriver.update with the given length, and that call's
   * count is both traced and returned; a failed open yields 0.
   */
  public int getForUpdate(FileRecord rec, int updateLength) throws Exception {
    App app = rec.getApp();
    Trace trc = app.getRunUnit().getTrace();
    int bytesUpdated = 0;

    traceCall(app, "GET FORUPDATE", rec.getName(), updateLength);

    clearStatus(rec);
    final int[] validStates = {
      FILE_OPEN_READ_WRITE, 0, 0, 0 };
    handleImplicitClose(app, validStates);

    if (state != FILE_OPEN_READ_WRITE) {
      if (trc.traceIsOn(Trace.FILE_TRACE)) {
        trc.put(
          new StringBuffer().append("   ").append(
            app.getFunctionIndent() ).append( "Opening file \"" ).append( getPhysicalName() ).append(
            "\" in read/write mode for record " ).append( rec.getName() ).append( "..." ).toString());
      }
      fileDriver.openReadWrite(rec);
      if (rec.errIsERR()) {
        traceReturn(rec.getApp(), "GET FORUPDATE", rec.getName(), 0);
        return 0;
      }

      state = FILE_OPEN_READ_WRITE;
    }

    bytesUpdated = fileDriver.update(rec, updateLength);
    traceReturn(rec.getApp(), "GET FORUPDATE", rec.getName(), bytesUpdated);
    return bytesUpdated;
  }

  /**
   * Same sequence as get, but the bytes come from fileDriver.readNext.
   */
  public int getNext(FileRecord rec, int readLength) throws Exception {
    App app = rec.getApp();
    Trace trc = app.getRunUnit().getTrace();
    int bytesRead = 0;

    traceCall(rec.getApp(), "GET NEXT", rec.getName(), readLength);

    clearStatus(rec);

    final int[] validStates = { FILE_OPEN_READ_WRITE, 0, 0, 0 };
    handleImplicitClose(app, validStates);

    if (state != FILE_OPEN_READ_WRITE) {
      if (trc.traceIsOn(Trace.FILE_TRACE)) {
        trc.put(
          new StringBuffer().append("   ").append(
            app.getFunctionIndent()
             ).append(
            "Opening file \"").append(
            getPhysicalName() ).append(
            "\" in read/write mode for record ").append(
            rec.getName() ).append(
            "..." ).toString());
      }
      fileDriver.openReadWrite(rec);
      if (rec.errIsERR()) {
        traceReturn(rec.getApp(), "GET NEXT", rec.getName(), 0);
        return 0;
      }

      state = FILE_OPEN_READ_WRITE;
    }

    bytesRead = fileDriver.readNext(rec, readLength);
    traceReturn(rec.getApp(), "GET NEXT", rec.getName(), bytesRead);
    return bytesRead;
  }

  /**
   * Reads through fileDriver.readPrev and returns its count, or 0 if the open fails.
   */
  public int getPrevious(FileRecord rec, int readLength) throws Exception {
    App app = rec.getApp();
    Trace trc = app.getRunUnit().getTrace();
    int bytesRead = 0;

    traceCall(app, "GET PREVIOUS", rec.getName(), readLength);
    clearStatus(rec);

    final int[] validStates = {
      FILE_OPEN_READ_WRITE, 0, 0, 0 };
    handleImplicitClose(app, validStates);
    if (state != FILE_OPEN_READ_WRITE) {
      // This if has no braces, so only the trace line depends on it; the open and the error check
      // below it always run when state is not read/write.
      if (trc.traceIsOn(Trace.FILE_TRACE))
        trc.put(
          new StringBuffer().append("   ").append(
            app.getFunctionIndent()
             ).append(
            "Opening file \"").append(
            getPhysicalName() ).append(
            "\" in read/write mode for record ").append(
            rec.getName() ).append(
            "..." ).toString());
      fileDriver.openReadWrite(rec);
      if (rec.errIsERR()) {
        traceReturn(rec.getApp(), "GET PREVIOUS", rec.getName(), 0);
        return 0;
      }

      state = FILE_OPEN_READ_WRITE;
    }

    bytesRead = fileDriver.readPrev(rec, readLength);

    traceReturn(rec.getApp(), "GET PREVIOUS", rec.getName());

    return bytesRead;
  }

  /**
   * Rewrites the record through fileDriver.replace with replaceLength; like delete it returns
   * nothing and reports failure through the record's status.
   */
  public void replace(FileRecord rec, int replaceLength) throws Exception {
    App app = rec.getApp();
    Trace trc = app.getRunUnit().getTrace();

    traceCall(app, "REPLACE", rec.getName(), replaceLength);

    if (rec.getFile().lastFileOp != FILE_OP_UPDATE) {
    }

    clearStatus(rec);

    // Open if necessary
    final int[] validStates = {
      FILE_OPEN_READ_WRITE, 0, 0, 0 };

    handleImplicitClose(app, validStates);
    if (state != FILE_OPEN_READ_WRITE) {
      if (trc.traceIsOn(Trace.FILE_TRACE)) {
        trc.put(
          new StringBuffer().append("   ").append(
            app.getFunctionIndent() ).append( "Opening file \"" ).append( getPhysicalName() ).append(
            "\" in read/write mode for record " ).append( rec.getName() ).append( "..." ).toString());
      }
      fileDriver.openReadWrite(rec);
      if (rec.errIsERR()) {
        traceReturn(rec.getApp(), "REPLACE", rec.getName(), 0);
        return;
      }

      state = FILE_OPEN_READ_WRITE;
    }

    fileDriver.replace(rec, replaceLength);
    traceReturn(rec.getApp(), "REPLACE", rec.getName());

  }

  /**
   * Takes no length: the driver is given only the record to position the file, after the same
   * open-if-needed steps as the other operations.
   */
  public void setPosition(FileRecord rec) throws Exception {
    App app = rec.getApp();
    Trace trc = app.getRunUnit().getTrace();

    traceCall(rec.getApp(), "SET POSITION", rec.getName());
    clearStatus(rec);

    final int[] validStates = {
      FILE_OPEN_READ_WRITE, 0, 0, 0 };
    handleImplicitClose(app, validStates);
    if (state != FILE_OPEN_READ_WRITE) {
      if (trc.traceIsOn(Trace.FILE_TRACE)) {
        trc.put(
          new StringBuffer().append("   ").append(
            app.getFunctionIndent() ).append( "Opening file \"" ).append( getPhysicalName() ).append(
            "\" in read/write mode for record " ).append( rec.getName() ).append( "..." ).toString());
      }
      fileDriver.openReadWrite(rec);
      if (rec.errIsERR()) {
        traceReturn(rec.getApp(), "SET POSITION", rec.getName(), 0);
        return;
      }

      state = FILE_OPEN_READ_WRITE;
    }

    // Reached only when the file is open for read/write, either from earlier or from the open just
    // above.
    fileDriver.setPosition(rec);
    traceReturn(rec.getApp(), "SET POSITION", rec.getName());

  }

  /**
   * Closes the file with the given option.
   */
  public void transferCleanup(int option, RunUnit ru) throws Exception {
    // The RunUnit argument is not used here; only the option reaches close.
    close(option);
  }

}
