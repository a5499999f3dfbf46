package com.ibm.vgj.util;

/**
 * Send trace output to System.out.
 * <p>
 * @see com.ibm.vgj.util.VGJTraceObject
 * @see com.ibm.vgj.util.VGJTraceFile
 * @see com.ibm.vgj.util.VGJTraceStderr
 * @see com.ibm.vgj.util.VGJTraceURL
 */


public class VGJTraceStdout extends VGJTraceObject
{
  public static final String COPYRIGHT   = "(C) Copyright Examplesoft 1999";
  public static final String VERSION = "4.0";

  private static final String DEVICE_NAME = "System.out"; // Name of System.out output device.


  /**
   * VGJTraceStdout class constructor.
   * <p>
   * The constructor rather trivial.
   * Caching or buffering of output is handled by java.lang.System.out.
   */
  public VGJTraceStdout()
  {
    super();

    // System.out needs no opening, so the device is open from construction on.
    this.isOpen   = true;
  }


  /**
   * Close the device. System.out is never closed.
   */
  public void close()
  {
    // Output device is always open, so nothing to close.

    return;
  }


  /**
   * Obtain the name of the device.
   *
   * @return the name of the device
   */
  public String getName()
  {
    return DEVICE_NAME;
  }


  /**
   * Output the text to System.out, prefixed
   * with the current date and time.
   *
   * @param buffer the text to output
   */
  public void put( String buffer )
  {
    System.out.println(this.addHeaderToText(buffer));

    return;
  }
}
