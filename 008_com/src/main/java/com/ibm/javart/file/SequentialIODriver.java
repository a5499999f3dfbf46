package com.ibm.javart.file;

import com.ibm.javart.Constants;
import com.ibm.javart.JavartException;
import com.ibm.javart.resources.Program;
import com.ibm.javart.resources.Trace;
import com.ibm.javart.util.JavartUtil;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
* A driver for accessing sequential files for EGL.
* The file is processed using EGL sequential access methods.
*
*<p>Sequential Driver-specific file properties:
*<ul><li><code>replace</code> - Possible values are '1' (for true) or '0' (for false).
*        The default is '0'. If replace is '1', a file opened for output is overwritten.
*        If replace is '0', the new output is appended to the end of the existing file. </li>
* <li><code>text</code> - Possible values are '1' (for true) or '0' (for false). If '1', the line
*        separator is written to or expected to be found at the end of each record. If '0',
*        line separators are neither appended to nor expected at the end of records.
*        The default is '0' (false).</li>
*</ul></p>    
*
* @see JavartFile
* @see FileIODriver
*/

public class SequentialIODriver extends FileIODriver
{
  // File access state.
  public static final byte OPEN_READ_STATE = 1;
  public static final byte OPEN_WRITE_STATE = 2;
  public static final byte CLOSED_STATE = 4;
  /**
   * The three states are distinct values, and a new driver starts closed. Only read and write
   * states hold an open stream.
   */
  protected byte fileState = CLOSED_STATE;

  /** The file input stream. Used when the file is opened for input */
  protected FileInputStream fileIn;

  /** The file output stream. Used when the file is opened for output */
  protected FileOutputStream fileOut;

  /** Replace existing files opened for output. */
  protected boolean replace;
  public static final String REPLACE_OPTION = "replace";
  public static final String DEFAULT_REPLACE = "0";

  /** Sequential files of type text are delimited by line separators. */
  protected boolean text;
  public static final String TEXT_OPTION = "text";
  public static final String DEFAULT_TEXT = "0";

  /**
   * The bytes come from the platform default charset.
   */
  protected static final byte[] CRLF = JavartUtil.LINE_SEPARATOR.getBytes();
  protected static final int CRLF_LENGTH = CRLF.length;
  


  /**
   * Constructor.
   *
   * @param name         The resource name passed to the superclass.
   * @param driverProps  The property list containing driver attributes.
   */
  public SequentialIODriver(String name, Properties driverProps)
  {
    super(name, driverProps);
    // Only the exact text "1" after trimming turns the option on. Values such as "true" or "yes"
    // count as off.
    replace = driverProps.getProperty(REPLACE_OPTION, DEFAULT_REPLACE).trim().equals("1");
    text = driverProps.getProperty(TEXT_OPTION, DEFAULT_TEXT).trim().equals("1");
  }
  
  /**
   * Closes the file. 
   *
   * @exception IOException
   *     The thrown exception depends on the implementation.
   */
  public void close() throws IOException
  {
    // Only the stream matching the current state is closed, and a closed driver does nothing. If
    // close throws, the state assignment below is skipped.
    switch (fileState)
    {
      case OPEN_READ_STATE:
        fileIn.close();
        fileIn = null;
        break;
      case OPEN_WRITE_STATE:
        fileOut.close();
        fileOut = null;
        break;
    }

    fileState = CLOSED_STATE;
  }
  
  /**
   * Closes the file.
   *
   * @param closeCode The close code requested.
   *                  Ignored for sequential files.
   *
   * @exception IOException The thrown exception depends on the implementation.
   */
  public void close(int closeCode)
    throws IOException
  {
    // The close code is ignored.
    close();
  }
  
  /**
   * Closes the file and sets the I/O status.
   *
   * @param program The calling program.
   * @param file    The file object.
   *
   * @exception IOException The thrown exception depends on the implementation.
   */
  public void close(Program program, FileIoObject file)
    throws IOException
  {
    final Trace trace = program._runUnit().getTrace();
    if (trace.traceIsOn(256)) trace.put(" --> close() "); //NON-NLS-1
    
    try
    {
      close();
      if (trace.traceIsOn(256)) trace.put(" <-- close() "); //NON-NLS-30
      setStatus(
            file, 
            program,
            0,
            "00000000");
    }
    catch (IOException ioe)
    {
      // Forces the closed state even though the stream failed to close, so later calls do not
      // reuse it. The status is set before the exception is rethrown.
      fileState = CLOSED_STATE;
      setStatus(
            file, 
            program,
            12288,
            "00000001");
      
      throw ioe;
    }
  }
  
  /**
   * Opens the file for an input operation.
   *
   * @param program   The calling program.
   * @param fobj      The file object.
   */
  public void openRead(Program program, FileIoObject fobj)
  {
    final Trace trace = program._runUnit().getTrace();
    if (trace.traceIsOn(256)) trace.put(" --> openRead() "); //NON-NLS-1
    
    try
    {
      // A missing or unopenable file sets status 13312 instead of throwing. fileState and any
      // previous stream are left as they were.
      fileIn = new FileInputStream(physicalResourceName);
      fileState = OPEN_READ_STATE;
      if (trace.traceIsOn(256)) trace.put(" <-- openRead() "); //NON-NLS-31
      setStatus(fobj, program, 0, "00000000");
    }
    catch (FileNotFoundException e)
    {
      setStatus(
            fobj, 
            program,
            13312,
            "00000001");
    }
  }
  
  /**
   * Opens the file for an output operation.
   *
   * @param program   The calling program.
   * @param fobj      The file object.
   */
  public void openWrite(Program program, FileIoObject fobj)
  {
    final Trace trace = program._runUnit().getTrace();
    if (trace.traceIsOn(256)) trace.put(" --> openWrite() "); //NON-NLS-1
    
    try
    {
      // The append flag is the inverse of replace. With replace "0" output is added to the end of
      // the file, and with "1" the file is truncated.
      fileOut = new FileOutputStream(physicalResourceName, !replace);
      fileState = OPEN_WRITE_STATE;
      if (trace.traceIsOn(256)) trace.put(" <-- openWrite() "); //NON-NLS-31
      setStatus(fobj, program, 0, "00000000");
    }
    catch (FileNotFoundException e)
    {
      setStatus(
            fobj, 
            program,
            13312,
            "00000001");
    }
  }
  
  /**
   * Reads a block of data from the file into the buffer.
   * If the end of the file has been reached, a file status code of 4097
   * is set and 0 is returned. An IOException while reading sets an error
   * status and is rethrown. A short read is padded with blanks up to the
   * record's maximum buffer size.
   *
   * @param program   The calling program.
   * @param fobj      The file object.
   * @param num The number of bytes to be read.
   * @return int Number of bytes read.
   *
   * @exception IOException The thrown exception depends on the implementation.
   * @exception JavartException The thrown exception depends on the implementation.
   */
  public int readNext(Program program, FileIoObject fobj, int num)
    throws IOException, JavartException
  {
    final FileRecord fileRecord = (FileRecord)fobj;
    final Trace trace = program._runUnit().getTrace();
    if (trace.traceIsOn(256)) trace.put(" --> readNext() "); //NON-NLS-1
    
    int bytesRead = 0;

    try
    {
      // Reads up to num bytes into the buffer starting at offset 0. A single read may return fewer
      // bytes even before end of file.
      if (text)
        bytesRead = readTextRecord(fileRecord.buffer(), num);
      else
        bytesRead = fileIn.read(fileRecord.buffer(),0,num);

      // At end of file the status is 4097, the buffer is not touched, and 0 is returned.
      if (bytesRead == -1)
      {
        setStatus(
            fobj, 
            program,
            4097,
            "00000001");

        if (trace.traceIsOn(256)) trace.put(" <-+ readNext() "); //NON-NLS-47
        return 0;
      }
      
      // Blank-fills the rest of the buffer in 100-byte chunks, then copies the remainder. Example:
      // maxBufferSize 250 and bytesRead 30 give 220 left, so two 100-byte copies and then 20. This
      // assumes the buffer is at least maxBufferSize long.
      if (bytesRead < fileRecord.maxBufferSize())
      {
        int bytesLeft = fileRecord.maxBufferSize() - bytesRead;
        int currPos = bytesRead;
        byte[] cheader = Constants.HUNDRED_BLANK_BYTES;
        while (bytesLeft >= 100)
        {
          System.arraycopy(cheader, 0, fileRecord.buffer(), currPos, 100);
          bytesLeft -= 100;
          currPos +=100;
        }
        if (bytesLeft > 0)
          System.arraycopy(cheader, 0, fileRecord.buffer(), currPos, bytesLeft);
      }


      // In text mode the line separator was already consumed by readTextRecord.

      setStatus(fobj, program, 0, "00000000");
      if (trace.traceIsOn(256)) trace.put(" <-- readNext() "); //NON-NLS-31
    }
    catch (IOException ioe)
    {
      setStatus(
            fobj, 
           program,
           12288,
           "00000001");
       throw ioe;
    }

    // The count read from the file, not including the padding.
    return bytesRead;
  }

  /**
   * Reads one text record of at most num bytes into buffer and consumes the line separator that
   * ends it. Returns -1 at end of file.
   */
  private int readTextRecord(byte[] buffer, int num) throws IOException
  {
    byte[] line = new byte[num + CRLF_LENGTH];
    int count = 0;
    int n;
    while (count < line.length && (n = fileIn.read(line, count, line.length - count)) != -1)
      count += n;
    if (count == 0) return -1;
    for (int i = 0; i + CRLF_LENGTH <= count; i++)
    {
      int k = 0;
      while (k < CRLF_LENGTH && line[i + k] == CRLF[k]) k++;
      if (k == CRLF_LENGTH)
      {
        // Step back to just after the separator, so the next record starts there.
        fileIn.getChannel().position(fileIn.getChannel().position() - (count - i - CRLF_LENGTH));
        System.arraycopy(line, 0, buffer, 0, i);
        return i;
      }
    }
    int length = Math.min(count, num);
    System.arraycopy(line, 0, buffer, 0, length);
    return length;
  }
  
  /**
   * Writes the contents of the buffer.
   *
   * @param program   The calling program.
   * @param fobj      The file object.
   * @param num       The number of bytes to write.
   * @return int Number of bytes written.
   * @exception IOException The thrown exception depends on the implementation.
   * @exception JavartException The thrown exception depends on the implementation.
   */
  public int write(Program program, FileIoObject fobj, int num)
    throws IOException, JavartException
  {
      final Trace trace = program._runUnit().getTrace();
      if (trace.traceIsOn(256)) trace.put(" --> write() "); //NON-NLS-1
      try
      {
          // The record comes first, then the line separator in text mode. The separator bytes are
          // not counted in the returned value.
          fileOut.write(((FileRecord)fobj).buffer(),0,num);
          if (text)
            fileOut.write(CRLF,0,CRLF_LENGTH);
          
        setStatus(fobj, program, 0, "00000000");
    if (trace.traceIsOn(256)) trace.put(" <-- write() "); //NON-NLS-31
      }
      catch (IOException ioe)
      {
          setStatus(
            fobj, 
           program,
           12288,
           "00000001");

      throw ioe;
      }
      return num;
  }
}
