/*
 * Root reference whose createNewValue gives it a new Java2Egl8Level1Array named result, with type
 * string 11?U1;, current size 0 and this ref as the array's outer.
 */
package com.ibm.javart.operations;

class Java2Egl8Level0Ref extends com.ibm.javart.ref.ReferenceArrayRef
{
  private static final long serialVersionUID = 70L;

  Java2Egl8Level0Ref(String name, com.ibm.javart.arrays.ReferenceArray value, String signature)
  {
    super(name, value, signature);
  }

  public void createNewValue(com.ibm.javart.resources.Program program) throws com.ibm.javart.JavartException
  {
    this.value = new Java2Egl8Level1Array(this, "result", program, 0, 10, Integer.MAX_VALUE, "11?U1;");
  }
}
