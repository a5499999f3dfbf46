/*
 * Array whose elements are Java2Egl8Level2Ref references named eze$Temp1, each created with a null
 * initial array and linked back to this array.
 */
package com.ibm.javart.operations;

class Java2Egl8Level1Array extends com.ibm.javart.arrays.ReferenceArray
{
  private static final long serialVersionUID = 70L;

  /**
   * Root reference that built this array.
   */
  final Java2Egl8Level0Ref outer;

  Java2Egl8Level1Array(Java2Egl8Level0Ref outer, String name, com.ibm.javart.resources.Program program, int size, int capacity, int maxSize, String signature) throws com.ibm.javart.JavartException
  {
    super(name, program, size, capacity, maxSize, signature);
    this.outer = outer;
  }

  public com.ibm.javart.ref.Reference makeNewElement(com.ibm.javart.resources.Program program) throws com.ibm.javart.JavartException
  {
    return new Java2Egl8Level2Ref(this, "eze$Temp1", null, "1?U1;");
  }
}
