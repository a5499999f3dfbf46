/*
 * Array under Java2Egl79Level4Ref; makeNewElement hands back a new Java2Egl79Level6Ref named
 * eze$Temp38 with a null initial array and this array as parent.
 */
package com.ibm.javart.operations;

class Java2Egl79Level5Array extends com.ibm.javart.arrays.ReferenceArray
{
  private static final long serialVersionUID = 70L;

  final Java2Egl79Level4Ref outer;

  Java2Egl79Level5Array(Java2Egl79Level4Ref outer, String name, com.ibm.javart.resources.Program program, int currentSize, int increment, int maxSize, String typeName) throws com.ibm.javart.JavartException
  {
    super(name, program, currentSize, increment, maxSize, typeName);
    this.outer = outer;
  }

  /**
   * Each call returns a distinct new ref, never a shared one.
   */
  public com.ibm.javart.ref.Reference makeNewElement(com.ibm.javart.resources.Program program) throws com.ibm.javart.JavartException
  {
    return new Java2Egl79Level6Ref(this, "eze$Temp38", null, "111d32:2;");
  }
}
