/*
 * Array whose elements are the leaf references of the Java2Egl$47 chain. It is the value built by
 * Java2Egl$47$1$1$1$1, and it creates Java2Egl$47$1$1$1$1$1$1 references on demand.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Java2Egl$47$1$1$1$1$1 extends ReferenceArray {
	
	private static final long serialVersionUID = 70L;
	final Java2Egl$47$1$1$1$1 owner;
  
  Java2Egl$47$1$1$1$1$1(Java2Egl$47$1$1$1$1 owner, String name, Program program, int size, int capacity, int maxSize, String signature) throws JavartException {
	  super(name, program, size, capacity, maxSize, signature);
	  this.owner = owner;
  }

  public Reference makeNewElement(Program program) throws JavartException {
	  // Passing null leaves the new element without a numeric array. Its createNewValue is the
	  // shown method that assigns one, named eze$Temp24 with the same signature.
	  return new Java2Egl$47$1$1$1$1$1$1(this, "eze$Temp24", null, "1d32:2;");
  }
}
