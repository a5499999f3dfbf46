/*
 * Array producing Java2Egl80Level6Ref elements, each named eze$Temp43 with type string 111B; and
 * linked back to this array through outer.
 */
package com.ibm.javart.operations;

class Java2Egl80Level5Array extends com.ibm.javart.arrays.ReferenceArray
{
  private static final long serialVersionUID = 70L;

  /**
   * Parent reference, assigned once in the constructor.
   */
  final Java2Egl80Level4Ref outer;

  Java2Egl80Level5Array(Java2Egl80Level4Ref outer, String name, com.ibm.javart.resources.Program program, int size, int capacity, int maxSize, String signature) throws com.ibm.javart.JavartException
  {
    super(name, program, size, capacity, maxSize, signature);
    this.outer = outer;
  }

  public com.ibm.javart.ref.Reference makeNewElement(com.ibm.javart.resources.Program program) throws com.ibm.javart.JavartException
  {
    return new Java2Egl80Level6Ref(this, "eze$Temp43", null, "111B;");
  }
}
