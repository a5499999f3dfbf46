/*
 * Holds one slot of the Java2Egl$46$1 array. When its createNewValue runs, it builds a fresh
 * Java2Egl$46$1$1$1 array and stores it in value.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Java2Egl$46$1$1 extends ReferenceArrayRef {
	
	private static final long serialVersionUID = 70L;
	final Java2Egl$46$1 owner;

  Java2Egl$46$1$1(Java2Egl$46$1 owner, String name, ReferenceArray array, String signature) {
	  super(name, array, signature);
	  this.owner = owner;
  }

  public void createNewValue(Program program) throws JavartException {
	  // The new array starts empty, with size 0, capacity 10 and maximum Integer.MAX_VALUE, so
	  // every call replaces any earlier value with a new empty array.
	  this.value = new Java2Egl$46$1$1$1(this, "eze$Temp19", program, 0, 10, Integer.MAX_VALUE, "111B;");
  }
}
