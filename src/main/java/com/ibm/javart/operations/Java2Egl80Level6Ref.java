/*
 * Reference one level above Java2Egl80Level7Array; createNewValue builds that array with this
 * ref's name eze$Temp43 and type string 111B;, using sizes 0, 10 and Integer.MAX_VALUE.
 */
package com.ibm.javart.operations;

class Java2Egl80Level6Ref extends com.ibm.javart.ref.ReferenceArrayRef
{
  private static final long serialVersionUID = 70L;

  final Java2Egl80Level5Array outer;

  Java2Egl80Level6Ref(Java2Egl80Level5Array outer, String name, com.ibm.javart.arrays.ReferenceArray value, String signature)
  {
    super(name, value, signature);
    this.outer = outer;
  }

  public void createNewValue(com.ibm.javart.resources.Program program) throws com.ibm.javart.JavartException
  {
    this.value = new Java2Egl80Level7Array(this, "eze$Temp43", program, 0, 10, Integer.MAX_VALUE, "111B;");
  }
}
