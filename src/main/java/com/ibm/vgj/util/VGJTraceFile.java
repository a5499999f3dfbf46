package com.ibm.vgj.util;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * Send trace output to a file.
 *
 * @see com.ibm.vgj.util.VGJTraceObject
 * @see com.ibm.vgj.util.VGJTraceStderr
 * @see com.ibm.vgj.util.VGJTraceStdout
 * @see com.ibm.vgj.util.VGJTraceURL
 */


public class VGJTraceFile extends VGJTraceObject
{
  public static final String COPYRIGHT   = "(C) Copyright Examplesoft 1999, 2000";
  public static final String VERSION = "4.5";

  private String               deviceName;
  private PrintWriter          out;


  /**
   * VGJTraceFile class constructor.
   * <p>
   * Create a trace file for the given file name. Output is appended
   * to an existing file.
   * <p>
   * @param fileName the name of the trace file
   * @exception IOException if the file name is null or an I/O error
   *   occurs while opening or creating the file
   * <br>FileNotFoundException if the file specified exists already 
   * <br>but is a directory rather than a regular file, does not exist 
   * <br>but cannot be created, or cannot be opened for any other reason
   * <br> SecurityException if a security manager exists and
   * <i>checkRead</i> or <i>checkWrite</i> fails.
   */
  public VGJTraceFile(String fileName)
    throws IOException, SecurityException
  {
    super();

    // A null name fails here with an IOException carrying no message.
    if (null == fileName)
    {
      throw new IOException();
    }

    this.deviceName = fileName;
    // Appending keeps earlier traces; autoflush writes each println at once, so the explicit flush
    // in put repeats it.
    this.out = new PrintWriter(new FileOutputStream(fileName, /* append */ true), /*autoflush*/ true);
    this.isOpen   = true;
  }


  /**
   * Close the device.  Close the trace facility so that no more
   * output is written to it.
   */
  public void close()
  {
    // Output device is open, so close it.
    if ( this.isOpen   )
    {
      // isOpen is cleared after closing so a second close, including the one from finalize, does
      // nothing.
      out.close(); // Notice close is not synchronized.
      this.isOpen   = false;
    }

    return;
  }


  /**
   * Obtain the name of the device, which is the
   * name of the trace file.
   *
   * @return the name of the device
   */
  public String getName()
  {
    return this.deviceName;
  }


  /**
   * Output the text to the trace file, prefixed
   * with the current date and time.
   *
   * @param buffer the text to output
   */
  public void put( String buffer )
  {
    // Output line.
    this.out.println(this.addHeaderToText(buffer));

    // Flush each line so it reaches the file immediately.
    this.out.flush();

    return;
  }
}
