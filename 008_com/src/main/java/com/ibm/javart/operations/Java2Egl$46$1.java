/*
 * Array that Java2Egl$46 stores as its value under the name "result". Each element it makes is a
 * Java2Egl$46$1$1 reference, and that element's inner array is built only when its createNewValue
 * runs.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Java2Egl$46$1 extends ReferenceArray {
	
	private static final long serialVersionUID = 70L;
	final Java2Egl$46 owner;
  
  Java2Egl$46$1(Java2Egl$46 owner, String name, Program program, int size, int capacity, int maxSize, String signature) throws JavartException {
	  super(name, program, size, capacity, maxSize, signature);
	  this.owner = owner;
  }

  public Reference makeNewElement(Program program) throws JavartException {
	  // The element shares the name eze$Temp19 and signature 111B; with the array that its own
	  // createNewValue later creates, and it starts with a null array.
	  return new Java2Egl$46$1$1(this, "eze$Temp19", (ReferenceArray)null, "111B;");
  }
}
