/*
 * Second array level of the Java2Egl$49 chain, created by Java2Egl$49$1$1. Each element is a
 * Java2Egl$49$1$1$1$1 reference with no array yet.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Java2Egl$49$1$1$1 extends ReferenceArray {
	
	private static final long serialVersionUID = 70L;
	final Java2Egl$49$1$1 owner;

  Java2Egl$49$1$1$1(Java2Egl$49$1$1 owner, String name, Program program, int size, int capacity, int maxSize, String signature) throws JavartException {
	  super(name, program, size, capacity, maxSize, signature);
	  this.owner = owner;
  }

  public Reference makeNewElement(Program program) throws JavartException {
	  // The name eze$Temp29 and signature 11f; are the ones that element's createNewValue reuses
	  // for the array it builds.
	  return new Java2Egl$49$1$1$1$1(this, "eze$Temp29", (ReferenceArray)null, "11f;");
  }
}
