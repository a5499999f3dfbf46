/*
 * Reference in a nested array chain that, when createNewValue runs, replaces its value with a new
 * Java2Egl81Level5Array named eze$Temp47, with current size 0 and owned by this ref.
 */
package com.ibm.javart.operations;

class Java2Egl81Level4Ref extends com.ibm.javart.ref.ReferenceArrayRef
{
  private static final long serialVersionUID = 70L;

  final Java2Egl81Level3Array outer;

  Java2Egl81Level4Ref(Java2Egl81Level3Array outer, String name, com.ibm.javart.arrays.ReferenceArray initialValue, String typeName)
  {
    super(name, initialValue, typeName);
    this.outer = outer;
  }

  public void createNewValue(com.ibm.javart.resources.Program program) throws com.ibm.javart.JavartException
  {
    this.value = new Java2Egl81Level5Array(this, "eze$Temp47", program, 0, 10, Integer.MAX_VALUE, "1111f;");
  }
}
