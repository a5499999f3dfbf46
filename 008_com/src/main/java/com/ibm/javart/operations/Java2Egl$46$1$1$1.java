/*
 * Array at the deepest level shown of the Java2Egl$46 chain. A Java2Egl$46$1$1 reference creates
 * it, and it creates Java2Egl$46$1$1$1$1 references as its elements.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Java2Egl$46$1$1$1 extends ReferenceArray {
	
	private static final long serialVersionUID = 70L;
	/**
	 * Set once by the constructor to the reference whose createNewValue built this array.
	 */
	final Java2Egl$46$1$1 owner;

  Java2Egl$46$1$1$1(Java2Egl$46$1$1 owner, String name, Program program, int size, int capacity, int maxSize, String signature) throws JavartException {
	  super(name, program, size, capacity, maxSize, signature);
	  this.owner = owner;
  }

  public Reference makeNewElement(Program program) throws JavartException {
    // Each new element starts with a null value, and its signature 11B; is this array's 111B; with
    // one leading '1' removed.
    return new Java2Egl$46$1$1$1$1(this, "eze$Temp20", null, "11B;");
  }
}
