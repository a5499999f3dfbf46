/*
 * Array level whose elements are Java2Egl80Level8Ref references named eze$Temp44; each is handed
 * null as its first array and this array as its outer link.
 */
package com.ibm.javart.operations;

class Java2Egl80Level7Array extends com.ibm.javart.arrays.ReferenceArray
{
  private static final long serialVersionUID = 70L;

  final Java2Egl80Level6Ref outer;

  Java2Egl80Level7Array(Java2Egl80Level6Ref outer, String name, com.ibm.javart.resources.Program program, int size, int capacity, int maxSize, String signature) throws com.ibm.javart.JavartException
  {
    // Size arguments are passed through unchanged.
    super(name, program, size, capacity, maxSize, signature);
    this.outer = outer;
  }

  public com.ibm.javart.ref.Reference makeNewElement(com.ibm.javart.resources.Program program) throws com.ibm.javart.JavartException
  {
    return new Java2Egl80Level8Ref(this, "eze$Temp44", null, "11B;");
  }
}
