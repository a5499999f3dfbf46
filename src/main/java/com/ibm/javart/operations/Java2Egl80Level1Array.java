/*
 * Array whose makeNewElement builds a Java2Egl80Level2Ref named eze$Temp41, with null as its
 * initial array and this array as parent.
 */
package com.ibm.javart.operations;

class Java2Egl80Level1Array extends com.ibm.javart.arrays.ReferenceArray
{
  private static final long serialVersionUID = 70L;

  final Java2Egl80Level0Ref outer;

  Java2Egl80Level1Array(Java2Egl80Level0Ref outer, String name, com.ibm.javart.resources.Program program, int size, int capacity, int maxSize, String signature) throws com.ibm.javart.JavartException
  {
    // Java2Egl80Level0Ref passes 0, 10 and Integer.MAX_VALUE into these size parameters.
    super(name, program, size, capacity, maxSize, signature);
    this.outer = outer;
  }

  public com.ibm.javart.ref.Reference makeNewElement(com.ibm.javart.resources.Program program) throws com.ibm.javart.JavartException
  {
    return new Java2Egl80Level2Ref(this, "eze$Temp41", null, "11111B;");
  }
}
