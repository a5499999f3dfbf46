/*
 * Reference element one level further down; createNewValue builds a Java2Egl79Level7Array named
 * eze$Temp38 with type string 111d32:2; and this ref as parent.
 */
package com.ibm.javart.operations;

class Java2Egl79Level6Ref extends com.ibm.javart.ref.ReferenceArrayRef
{
  private static final long serialVersionUID = 70L;

  final Java2Egl79Level5Array outer;

  Java2Egl79Level6Ref(Java2Egl79Level5Array outer, String name, com.ibm.javart.arrays.ReferenceArray initialValue, String typeName)
  {
    super(name, initialValue, typeName);
    this.outer = outer;
  }

  /**
   * Any array held in value before this call is dropped by the assignment.
   */
  public void createNewValue(com.ibm.javart.resources.Program program) throws com.ibm.javart.JavartException
  {
    this.value = new Java2Egl79Level7Array(this, "eze$Temp38", program, 0, 10, Integer.MAX_VALUE, "111d32:2;");
  }
}
