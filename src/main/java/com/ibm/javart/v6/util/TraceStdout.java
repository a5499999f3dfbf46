package com.ibm.javart.v6.util;

/** Trace facility.
  * This class provides port access to System.out.
  * It puts the current date and time in front of all text output.
  */
public class TraceStdout extends TraceObject {

/**
 * Like TraceStderr, this writes to a shared stream that it does not own and never closes.
 */
private static final String DEVICE_NAME = "System.out";

/** Constructor.
  */
public TraceStdout() {
  super();
  isOpen = true;
}

/** Close method.  No-op.
  */
public void close() {
}

/** 
  * Return the name of the trace device.
  */
public String getName() {
  return DEVICE_NAME;
}

/** Output a string to System.out.
  * Also puts the current date and time in front of the string.
  * @param text Text to put to System.out.
  */
public void put(String text) {
  // Nothing is flushed explicitly; ordering against other System.out writes is left to the stream.
  System.out.println(addHeaderToText(text));
}

}
