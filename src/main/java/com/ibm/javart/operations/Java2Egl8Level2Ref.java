/*
 * Innermost reference of this chain, a UnicodeArrayRef whose createNewValue installs a plain
 * UnicodeArray named eze$Temp1 rather than another generated array class.
 */
package com.ibm.javart.operations;

class Java2Egl8Level2Ref extends com.ibm.javart.ref.UnicodeArrayRef
{
  private static final long serialVersionUID = 70L;

  final Java2Egl8Level1Array outer;

  Java2Egl8Level2Ref(Java2Egl8Level1Array outer, String name, com.ibm.javart.arrays.UnicodeArray value, String sig)
  {
    super(name, value, sig);
    this.outer = outer;
  }

  public void createNewValue(com.ibm.javart.resources.Program program) throws com.ibm.javart.JavartException
  {
    // UnicodeArray takes two further arguments, -1 and 1, after the three size values.
    this.value = new com.ibm.javart.arrays.UnicodeArray("eze$Temp1", program, 0, 10, java.lang.Integer.MAX_VALUE, -1, 1, "1?U1;");
  }
}
