/*
 * Reference whose createNewValue installs a new Java2Egl80Level9Array named eze$Temp44, the last
 * generated array before the chain switches to BigintArrayRef elements.
 */
package com.ibm.javart.operations;

class Java2Egl80Level8Ref extends com.ibm.javart.ref.ReferenceArrayRef
{
  private static final long serialVersionUID = 70L;

  /**
   * Containing array, fixed at construction.
   */
  final Java2Egl80Level7Array outer;

  Java2Egl80Level8Ref(Java2Egl80Level7Array outer, String name, com.ibm.javart.arrays.ReferenceArray value, String signature)
  {
    super(name, value, signature);
    this.outer = outer;
  }

  public void createNewValue(com.ibm.javart.resources.Program program) throws com.ibm.javart.JavartException
  {
    this.value = new Java2Egl80Level9Array(this, "eze$Temp44", program, 0, 10, Integer.MAX_VALUE, "11B;");
  }
}
