/*
 * Outermost reference of a nesting whose bottom level is made of BigintArrayRef references. Its
 * value is a Java2Egl$48$1 array called "result".
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Java2Egl$48 extends ReferenceArrayRef {
	
	private static final long serialVersionUID = 70L;

  Java2Egl$48(String name, ReferenceArray value, String signature) {
	  super(name, value, signature);
  }

  public void createNewValue(Program program) throws JavartException {
	  // Every call builds a fresh empty "result" array and replaces the one held before.
	  this.value = new Java2Egl$48$1(this, "result", program, 0, 10, Integer.MAX_VALUE, "1111B;");
  }
}
