/*
 * Element reference of Java2Egl80Level1Array; createNewValue assigns a new Java2Egl80Level3Array
 * that takes this ref's name eze$Temp41 and its type string 11111B;.
 */
package com.ibm.javart.operations;

class Java2Egl80Level2Ref extends com.ibm.javart.ref.ReferenceArrayRef
{
  private static final long serialVersionUID = 70L;

  /**
   * Link to the containing array.
   */
  final Java2Egl80Level1Array outer;

  Java2Egl80Level2Ref(Java2Egl80Level1Array outer, String name, com.ibm.javart.arrays.ReferenceArray value, String signature)
  {
    super(name, value, signature);
    this.outer = outer;
  }

  public void createNewValue(com.ibm.javart.resources.Program program) throws com.ibm.javart.JavartException
  {
    this.value = new Java2Egl80Level3Array(this, "eze$Temp41", program, 0, 10, Integer.MAX_VALUE, "11111B;");
  }
}
