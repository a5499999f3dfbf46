/*
 * Element reference of Java2Egl79Level3Array that, on createNewValue, replaces its value with a
 * new Java2Egl79Level5Array named eze$Temp37, current size 0, owned by this ref.
 */
package com.ibm.javart.operations;

class Java2Egl79Level4Ref extends com.ibm.javart.ref.ReferenceArrayRef
{
  private static final long serialVersionUID = 70L;

  /**
   * Containing array, fixed at construction.
   */
  final Java2Egl79Level3Array outer;

  Java2Egl79Level4Ref(Java2Egl79Level3Array outer, String name, com.ibm.javart.arrays.ReferenceArray initialValue, String typeName)
  {
    super(name, initialValue, typeName);
    this.outer = outer;
  }

  public void createNewValue(com.ibm.javart.resources.Program program) throws com.ibm.javart.JavartException
  {
    this.value = new Java2Egl79Level5Array(this, "eze$Temp37", program, 0, 10, Integer.MAX_VALUE, "1111d32:2;");
  }
}
