/*
 * Deepest array of the Java2Egl$48 chain, created by Java2Egl$48$1$1$1$1. Its elements are plain
 * BigintArrayRef references instead of further generated classes.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.BigintArrayRef;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Java2Egl$48$1$1$1$1$1 extends ReferenceArray {
	
	private static final long serialVersionUID = 70L;
	/**
	 * Set once by the constructor to the reference that created this array.
	 */
	final Java2Egl$48$1$1$1$1 owner;
  
  Java2Egl$48$1$1$1$1$1(Java2Egl$48$1$1$1$1 owner, String name, Program program, int size, int capacity, int maxSize, String signature) throws JavartException {
	  super(name, program, size, capacity, maxSize, signature);
	  this.owner = owner;
  }

  public Reference makeNewElement(Program program) throws JavartException {
	  // Each element starts with a null array. Its signature 1B; has one leading '1' fewer than
	  // this array's 11B;, which ends the chain of generated classes.
	  return new BigintArrayRef("eze$Temp27", null, "1B;");
  }
}
