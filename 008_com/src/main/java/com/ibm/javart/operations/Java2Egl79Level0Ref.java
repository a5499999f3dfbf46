/*
 * Top reference of a nested array chain: when asked for a value it builds a Java2Egl79Level1Array
 * named result, with 0 as its current size and itself as that array's outer.
 */
package com.ibm.javart.operations;

class Java2Egl79Level0Ref extends com.ibm.javart.ref.ReferenceArrayRef
{
  private static final long serialVersionUID = 70L;

  Java2Egl79Level0Ref(String name, com.ibm.javart.arrays.ReferenceArray initialValue, String typeName)
  {
    super(name, initialValue, typeName);
  }

  public void createNewValue(com.ibm.javart.resources.Program program) throws com.ibm.javart.JavartException
  {
    this.value = new Java2Egl79Level1Array(this, "result", program, 0, 10, Integer.MAX_VALUE, "111111d32:2;");
  }
}
