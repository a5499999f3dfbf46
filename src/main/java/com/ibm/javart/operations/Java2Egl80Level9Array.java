/*
 * Innermost array of this chain: makeNewElement returns plain BigintArrayRef objects named
 * eze$Temp45 with a null initial array, so no further generated level follows.
 */
package com.ibm.javart.operations;

class Java2Egl80Level9Array extends com.ibm.javart.arrays.ReferenceArray
{
  private static final long serialVersionUID = 70L;

  final Java2Egl80Level8Ref outer;

  Java2Egl80Level9Array(Java2Egl80Level8Ref outer, String name, com.ibm.javart.resources.Program program, int size, int capacity, int maxSize, String signature) throws com.ibm.javart.JavartException
  {
    super(name, program, size, capacity, maxSize, signature);
    this.outer = outer;
  }

  public com.ibm.javart.ref.Reference makeNewElement(com.ibm.javart.resources.Program program) throws com.ibm.javart.JavartException
  {
    // The element gets no outer link back to this array.
    return new com.ibm.javart.ref.BigintArrayRef("eze$Temp45", null, "1B;");
  }
}
