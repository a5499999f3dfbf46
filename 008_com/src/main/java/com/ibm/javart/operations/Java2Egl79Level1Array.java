/*
 * Array level under Java2Egl79Level0Ref whose elements are Java2Egl79Level2Ref references, each
 * built on demand and linked back to this array through its outer field.
 */
package com.ibm.javart.operations;

class Java2Egl79Level1Array extends com.ibm.javart.arrays.ReferenceArray
{
  private static final long serialVersionUID = 70L;

  /**
   * Parent reference that created this array, set once in the constructor.
   */
  final Java2Egl79Level0Ref outer;

  Java2Egl79Level1Array(Java2Egl79Level0Ref outer, String name, com.ibm.javart.resources.Program program, int currentSize, int increment, int maxSize, String typeName) throws com.ibm.javart.JavartException
  {
    super(name, program, currentSize, increment, maxSize, typeName);
    this.outer = outer;
  }

  public com.ibm.javart.ref.Reference makeNewElement(com.ibm.javart.resources.Program program) throws com.ibm.javart.JavartException
  {
    return new Java2Egl79Level2Ref(this, "eze$Temp36", null, "11111d32:2;");
  }
}
