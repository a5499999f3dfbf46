/*
 * Root reference of a nested array chain; createNewValue gives it a fresh Java2Egl80Level1Array
 * named result, with current size 0 and this ref as the array's outer.
 */
package com.ibm.javart.operations;

class Java2Egl80Level0Ref extends com.ibm.javart.ref.ReferenceArrayRef
{
  private static final long serialVersionUID = 70L;

  Java2Egl80Level0Ref(String name, com.ibm.javart.arrays.ReferenceArray value, String signature)
  {
    super(name, value, signature);
  }

  public void createNewValue(com.ibm.javart.resources.Program program) throws com.ibm.javart.JavartException
  {
    this.value = new Java2Egl80Level1Array(this, "result", program, 0, 10, Integer.MAX_VALUE, "111111B;");
  }
}
