/*
 * Outermost reference of a four-level nesting whose bottom level holds NumericDecArray values. Its
 * value is a Java2Egl$47$1 array called "result".
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Java2Egl$47 extends ReferenceArrayRef {
	
	private static final long serialVersionUID = 70L;

  Java2Egl$47(String name, ReferenceArray value, String signature) {
	  super(name, value, signature);
  }

  public void createNewValue(Program program) throws JavartException {
	  // Each call builds a new empty "result" array, so any earlier contents are no longer
	  // reachable through this reference.
	  this.value = new Java2Egl$47$1(this, "result", program, 0, 10, Integer.MAX_VALUE, "1111d32:2;");
  }
}
