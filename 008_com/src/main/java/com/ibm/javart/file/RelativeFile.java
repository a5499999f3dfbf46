package com.ibm.javart.file;

import com.ibm.javart.JavartException;
import com.ibm.javart.Value;
import com.ibm.javart.resources.Program;
import com.ibm.javart.resources.RunUnit;
import com.ibm.javart.resources.Trace;
import com.ibm.javart.util.JavartUtil;

/**
* A relative file. This is the EGL equivalent of a relative record file.
*/

public class RelativeFile extends JavartFile
{
  /**
   * Constructor.
   *
   * @param driver  The driver used to perform the physical I/O.
   */
  public RelativeFile(FileIODriver driver)
  {
    super(driver);
  }
 
  /**
   * Deletes the current record.
   *
   * @param program   The calling program.
   * @param fobj      The file record object to be deleted.
   */
  public void delete(Program program, FileIoObject fobj, int options)
    throws Exception
  {
    RunUnit ru = program._runUnit();
    Trace trace = ru.getTrace();
    traceCall(program, "DELETE", fobj.name(), options);

    //Make sure last op was get for update.
    if (fobj.file(program).lastFileOp != 11)
    {
      JavartUtil.throwFileIOException(
                       "EGL0756E",  //NON-NLS-2          
                       JavartUtil.errorMessage(
                           program,
                           "EGL0756E",
                           new Object[] {
                              "DELETE", 
                              fobj.name(), 
                              "DELETE must be preceded by a GET with the forUpdate option"}),
                       fobj.physicalFileName(),
		       program);
    }

    clearStatus(program, fobj);

    /* Handle any implicit file close logic. */
    handleImplicitClose(program, 3, -10000);
    
    /* Open the file for read/write if it is not open that way yet. */
    if (state != 3)
    {
      if (trace.traceIsOn(256))
	trace.put(
             "Opening file \"" + getPhysicalName() + "\" in read/write mode for record " + fobj.name() + "..."); //NON-NLS-2
      fileDriver.openReadWrite(program, fobj);
      // If the open sets bit 0x1000, the operation is skipped and state is left as it was. The
      // next call therefore tries the open again.
      if ((fobj.file(program).getIoStatus() & 0x1000) != 0)
      {
	traceReturn(program, "DELETE", fobj.name(), 0);
	return;
      }
      state = 3;
    }
    
    fileDriver.delete(program, fobj, options);
    traceReturn(program, "DELETE", fobj.name());
  }
  
  /**
   * Gets a record.
   *
   * @param program   The calling program.
   * @param fobj      The file record object.
   * @param recNum    The option value passed to the trace.
   *
   * @return  The result code.
   */
  public int get(Program program, FileIoObject fobj, int recNum)
    throws Exception
  {
    RunUnit ru = program._runUnit();
    Trace trace = ru.getTrace();
    traceCall(program, "GET", fobj.name(), recNum);
    clearStatus(program, fobj);
    handleImplicitClose(program, 1, 3);
    // A file already open read/write is reused for reading and not reopened.
    if (state != 1 && state != 3)
    {
      if (trace.traceIsOn(256))
	trace.put(
             "Opening file \"" + getPhysicalName() + "\" in read mode for record " + fobj.name() + "..."); //NON-NLS-2
      fileDriver.openRead(program, fobj);
      if ((fobj.file(program).getIoStatus() & 0x1000) != 0)
      {
	traceReturn(program, "GET", fobj.name(), 0);
	return 0;
      }
      state = 1;
    }
    // recNum only goes to the trace. The driver is always asked for maxBufferSize bytes.
    int result = fileDriver.read(program, fobj, ((FileRecord)fobj).maxBufferSize());
    traceReturn(program, "GET", fobj.name(), result);
    return result;
  }
  
  /**
   * Gets a record for update.
   *
   * @param program   The calling program.
   * @param fobj      The file record object.
   * @param recNum    The option value passed to the driver.
   *
   * @return  The result code.
   */
  public int getForUpdate(Program program, FileIoObject fobj, int recNum)
    throws Exception
  {
    RunUnit ru = program._runUnit();
    Trace trace = ru.getTrace();
    traceCall(program, "GET FORUPDATE", fobj.name(), recNum);
    clearStatus(program, fobj);
    handleImplicitClose(program, 3, -10000);
    if (state != 3)
    {
      if (trace.traceIsOn(256))
	trace.put(
             "Opening file \"" + getPhysicalName() + "\" in read/write mode for record " + fobj.name() + "..."); //NON-NLS-2
      fileDriver.openReadWrite(program, fobj);
      if ((fobj.file(program).getIoStatus() & 0x1000) != 0)
      {
	traceReturn(program, "GET FORUPDATE", fobj.name(), 0);
	return 0;
      }
      state = 3;
    }
    // Unlike get, this passes recNum to the driver.
    int result = fileDriver.update(program, fobj, recNum);
    traceReturn(program, "GET FORUPDATE", fobj.name(), result);
    return result;
  }
  
  /**
   * Gets the next record. Implemented by reading the next record and then setting
   * the record number when the record number item is not part of the record.
   *
   * @param program   The calling program.
   * @param fobj      The file record object.
   *
   * @return  The result code.
   */
  public int getNext(Program program, FileIoObject fobj, int increment)
    throws Exception
  {
    RunUnit ru = program._runUnit();
    Trace trace = ru.getTrace();

    traceCall(program, "GET NEXT", fobj.name(), increment);

    clearStatus(program, fobj);
    handleImplicitClose(
        program, 
        1, 
        3);

    if (state != 1 && state != 3)
    {
      if (trace.traceIsOn(256))
	trace.put(
             "Opening file \"" + getPhysicalName() + "\" in read mode for record " + fobj.name() + "..."); //NON-NLS-2
      fileDriver.openRead(program, fobj);
      // Here any nonzero status on this file stops the call. The other operations test only bit
      // 0x1000 of the record's file status.
      if (getIoStatus() != 0)
      {
	traceReturn(program, "GET NEXT", fobj.name(), 0);
	return 0;
      }
      state = 1;
    }
    int result = fileDriver.readNext(program, fobj, increment);

    // After a good read, the contents are searched for an item with the record-number item's name.
    // If none is found, the driver fills in the record number separately. The loop stops at the
    // first match.
    if (getIoStatus() == 0)
    {
      boolean wasRrnField = false;
      for (int i = 0; i < fobj.contents().size() && wasRrnField == false; i++)
      {
        if (((Value)fobj.contents().get(i)).name().equals(((FileRecord)fobj).recordNumItem().name()))
			wasRrnField = true;
      }
      if (wasRrnField == false)
        fileDriver.getRecordNumber(program, fobj, ((FileRecord)fobj).maxBufferSize());
    }
    
    traceReturn(program, "GET NEXT", fobj.name(), result);
    return result;
  }
  
  /**
   * Write the file record buffer to the same record number currently associated
   * with the file record buffer.
   *
   * @param program   The calling program.
   * @param fobj      The file record object.
   * @param literal   The option value passed to the driver.
   */
  public void replace(Program program, FileIoObject fobj, int literal)
    throws Exception
  {
    RunUnit ru = program._runUnit();
    Trace trace = ru.getTrace();
    traceCall(program, "REPLACE", fobj.name(), literal);

    //Make sure last op was get for update.
    if (fobj.file(program).lastFileOp != 11)
    {
      JavartUtil.throwFileIOException(
                       "EGL0756E",  //NON-NLS-2          
                       JavartUtil.errorMessage(
                           program,
                           "EGL0756E",
                           new Object[] {
                              "REPLACE", 
                              fobj.name(), 
                              "REPLACE must be preceded by a GET with the forUpdate option"}),
                       fobj.physicalFileName(),
		       program);
    }

    clearStatus(program, fobj);
    /* Handle any implicit file close logic. */
    handleImplicitClose(program, 3, -10000);

    if (state != 3)
    {
      if (trace.traceIsOn(256))
	trace.put(
             "Opening file \"" + getPhysicalName() + "\" in read/write mode for record " + fobj.name() + "..."); //NON-NLS-2
      fileDriver.openReadWrite(program, fobj);
      if ((fobj.file(program).getIoStatus() & 0x1000) != 0)
      {
	traceReturn(program, "REPLACE", fobj.name(), 0);
	return;
      }
      state = 3;
    }
    
    fileDriver.replace(program, fobj, literal);
    traceReturn(program, "REPLACE", fobj.name());
  }

  /**
   * Closes the file and unregisters it from the run unit.
   *
   * @param ru  The run unit that is in the process of transferring to another run unit.
   * @param flag  Selects the close code: 1 when true, 2 when false.
   * @throws JavartException 
   */
  public void transferCleanup(RunUnit ru, boolean flag) 
    throws JavartException
  {
    try
    {
      // true selects close code 1 and false selects close code 2. Any exception from close is
      // rethrown as EGL0099E with the original message text.
      if (flag)
        close(1);
      else
        close(2);
    }
    catch (Exception e)
    {
      JavartUtil.throwRuntimeException("EGL0099E", //NON-NLS-2
                                       JavartUtil.errorMessage(ru, "EGL0099E", 
                                                               new Object[] {e.toString()}),
                                                               ru.activeProgram());
    }
    // The resource is unregistered before the logical file name.
    ru.unregisterResource(this);
    ru.unregisterFile(fileDriver.logicalResourceName);
  }
}
