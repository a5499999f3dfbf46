/*
 * Reference held as one element of Java2Egl79Level1Array; its new value is a Java2Egl79Level3Array
 * that reuses this ref's name eze$Temp36 and type string 11111d32:2;.
 */
package com.ibm.javart.operations;

class Java2Egl79Level2Ref extends com.ibm.javart.ref.ReferenceArrayRef
{
  private static final long serialVersionUID = 70L;

  /**
   * Array that made this element.
   */
  final Java2Egl79Level1Array outer;

  Java2Egl79Level2Ref(Java2Egl79Level1Array outer, String name, com.ibm.javart.arrays.ReferenceArray initialValue, String typeName)
  {
    super(name, initialValue, typeName);
    this.outer = outer;
  }

  public void createNewValue(com.ibm.javart.resources.Program program) throws com.ibm.javart.JavartException
  {
    this.value = new Java2Egl79Level3Array(this, "eze$Temp36", program, 0, 10, Integer.MAX_VALUE, "11111d32:2;");
  }
}
