/*
 * Reference that, on createNewValue, replaces whatever array it held with a new
 * Java2Egl80Level5Array named eze$Temp42, with current size 0 and owned by this ref.
 */
package com.ibm.javart.operations;

class Java2Egl80Level4Ref extends com.ibm.javart.ref.ReferenceArrayRef
{
  private static final long serialVersionUID = 70L;

  final Java2Egl80Level3Array outer;

  Java2Egl80Level4Ref(Java2Egl80Level3Array outer, String name, com.ibm.javart.arrays.ReferenceArray value, String signature)
  {
    super(name, value, signature);
    this.outer = outer;
  }

  public void createNewValue(com.ibm.javart.resources.Program program) throws com.ibm.javart.JavartException
  {
    this.value = new Java2Egl80Level5Array(this, "eze$Temp42", program, 0, 10, Integer.MAX_VALUE, "1111B;");
  }
}
