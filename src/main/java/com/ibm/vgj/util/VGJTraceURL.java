package com.ibm.vgj.util;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.MalformedURLException;

/**
 * Send trace output to a URL.
 * <p>
 * This function is not currently supported.
 * <p>
 * @see com.ibm.vgj.util.VGJTraceObject
 * @see com.ibm.vgj.util.VGJTraceFile
 * @see com.ibm.vgj.util.VGJTraceStderr
 * @see com.ibm.vgj.util.VGJTraceStdout
 */


public class VGJTraceURL extends VGJTraceObject
{
  public static final String COPYRIGHT   = "(C) Copyright Examplesoft 1999";
  public static final String VERSION = "4.0";

  private String               deviceName;  // Name of output device.
  private PrintWriter          out;


  /**	 
   * VGJTraceURL class constructor.
   * <p>
   * Trace to a URL is not supported, so this always throws.
   * <p>
   * @exception IOException always
   */
  public VGJTraceURL(String fileName)
    throws IOException, MalformedURLException
  {
    super();

    // The constructor always throws, so no usable instance exists and out and deviceName are never
    // set.
    throw new IOException("Trace to URL not supported.");
  }


  /**
   * Close the device.  Close the trace facility so that no more
   * output is written to it.
   */
  public void close()
  {
    if ( this.isOpen )
    {
      out.close(); // Notice close is not synchronized.
    }

    return;
  }


  /**
   * Obtain the name of the device.
   * @return the name of the device
   */
  public String getName()
  {
    return this.deviceName;
  }


  /**
   * Output the text prefixed with the current date and time.
   *
   * @param buffer the text to output
   */
  public void put( String buffer )
  {
    // Output buffer prefixed with timestamp.
    this.out.println(this.addHeaderToText(buffer));

    return;
  }
}
