/*
 * Array named "result" that Java2Egl$50 installs as its value. Each of its elements is a
 * Java2Egl$50$1$1 reference created with a null array.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Java2Egl$50$1 extends ReferenceArray {
	
	private static final long serialVersionUID = 70L;
	final Java2Egl$50 owner;

  Java2Egl$50$1(Java2Egl$50 owner, String name, Program program, int size, int capacity, int maxSize, String signature) throws JavartException {
	  super(name, program, size, capacity, maxSize, signature);
	  this.owner = owner;
  }

  public Reference makeNewElement(Program program) throws JavartException {
    // The element signature 111F; is this array's 1111F; with one leading '1' removed.
    return new Java2Egl$50$1$1(this, "eze$Temp31", (ReferenceArray) null, "111F;");
  }
}
