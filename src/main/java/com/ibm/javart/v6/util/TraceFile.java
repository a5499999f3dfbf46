package com.ibm.javart.v6.util;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;

/** Trace facility.
  * This class provides port access to an output trace file.
  * It puts the current date and time in front of all text output.
  */
public class TraceFile extends TraceObject {

/* instance variables */

private String      deviceName;

private PrintWriter out;

/** Constructor.
  * Opens the specified file for output.
  * If the file exists, output is appended to it.
  * If the file does not exist, it is created for output.
  * @exception IOException if filename is null
  * @exception SecurityException printing to the file is not allowed
  * @param     filename name of the trace file
  */
public TraceFile(String filename)
  throws IOException, SecurityException
{
  super();
  if (filename == null) {
    throw new IOException();
  }
  deviceName = filename;
  // Writes append to any existing file. There is a 256-byte buffer, and autoflush is set on
  // println.
  out = new PrintWriter(new BufferedOutputStream(
    new FileOutputStream(filename,true),256),true);
  // Set only after the file has opened, so close does nothing when construction failed.
  isOpen = true;
}

/** Close output file.
  */
public void close() {
  if (isOpen) {
    // The guard makes repeated close calls, including the one from finalize, harmless.
    out.close();
    isOpen = false;
  }
}

/** 
  * Return the name of the file traced to.
  */
public String getName() {
  return deviceName;
}

/** Output a string to the file.
  * Also puts the current date and time in front of the string.
  * @param text Text to put to file.
  * @see TraceObject#put
  */
public void put(String text) {
  out.println(addHeaderToText(text));
  // Each line is flushed straight away, so the trace survives an abrupt exit.
  out.flush();
}

}
