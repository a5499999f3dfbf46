package com.ibm.javart.v6.util;

/** Trace facility.
  * This class provides port access to System.err.
  * It puts the current date and time in front of all text output.
  */
public class TraceStderr extends TraceObject {

private static final String DEVICE_NAME = "System.err";

/** Constructor.
  */
public TraceStderr() {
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

/** Output a string to System.err.
  * Also puts the current date and time in front of the string.
  * @param text Text to put to System.err.
  */
public void put(String text) {
  // Nothing is flushed explicitly; System.err's own flushing is relied on.
  System.err.println(addHeaderToText(text));
}

}
