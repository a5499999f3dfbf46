/*
 * Reference stored in each slot of the Java2Egl$48$1$1$1 array. Its createNewValue builds the
 * Java2Egl$48$1$1$1$1$1 array that holds BigintArrayRef elements.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Java2Egl$48$1$1$1$1 extends ReferenceArrayRef {
	
	private static final long serialVersionUID = 70L;
	final Java2Egl$48$1$1$1 owner;
  
  Java2Egl$48$1$1$1$1(Java2Egl$48$1$1$1 owner, String name, ReferenceArray value, String signature) {
	  super(name, value, signature);
	  this.owner = owner;
  }

  public void createNewValue(Program program) throws JavartException {
	  // The array starts empty with capacity 10 and maximum Integer.MAX_VALUE, and calling this
	  // again discards the previous array.
	  this.value = new Java2Egl$48$1$1$1$1$1(this, "eze$Temp26", program, 0, 10, Integer.MAX_VALUE, "11B;");
  }
}
