/*
 * Array level making Java2Egl80Level4Ref elements named eze$Temp42; each new element starts with a
 * null array and records this array as outer.
 */
package com.ibm.javart.operations;

class Java2Egl80Level3Array extends com.ibm.javart.arrays.ReferenceArray
{
  private static final long serialVersionUID = 70L;

  final Java2Egl80Level2Ref outer;

  Java2Egl80Level3Array(Java2Egl80Level2Ref outer, String name, com.ibm.javart.resources.Program program, int size, int capacity, int maxSize, String signature) throws com.ibm.javart.JavartException
  {
    super(name, program, size, capacity, maxSize, signature);
    this.outer = outer;
  }

  /**
   * Returns a distinct new ref on every call.
   */
  public com.ibm.javart.ref.Reference makeNewElement(com.ibm.javart.resources.Program program) throws com.ibm.javart.JavartException
  {
    return new Java2Egl80Level4Ref(this, "eze$Temp42", null, "1111B;");
  }
}
