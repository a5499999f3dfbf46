/*
 * Array holding Java2Egl79Level8Ref elements; each new element is named eze$Temp39, gets type
 * string 11d32:2; and null as its starting array, and keeps this array as outer.
 */
package com.ibm.javart.operations;

class Java2Egl79Level7Array extends com.ibm.javart.arrays.ReferenceArray
{
  private static final long serialVersionUID = 70L;

  /**
   * Parent ref, final so the link cannot change after construction.
   */
  final Java2Egl79Level6Ref outer;

  Java2Egl79Level7Array(Java2Egl79Level6Ref outer, String name, com.ibm.javart.resources.Program program, int currentSize, int increment, int maxSize, String typeName) throws com.ibm.javart.JavartException
  {
    super(name, program, currentSize, increment, maxSize, typeName);
    this.outer = outer;
  }

  public com.ibm.javart.ref.Reference makeNewElement(com.ibm.javart.resources.Program program) throws com.ibm.javart.JavartException
  {
    return new Java2Egl79Level8Ref(this, "eze$Temp39", null, "11d32:2;");
  }
}
