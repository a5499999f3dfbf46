/*
 * Element reference of the "result" array of Java2Egl$49. Its createNewValue replaces its value
 * with a new, empty second-level array.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Java2Egl$49$1$1 extends ReferenceArrayRef {
	
	private static final long serialVersionUID = 70L;
	final Java2Egl$49$1 owner;

  Java2Egl$49$1$1(Java2Egl$49$1 owner, String name, ReferenceArray value, String signature) {
	  super(name, value, signature);
	  this.owner = owner;
  }

  public void createNewValue(Program program) throws JavartException {
	  // Size 0, capacity 10 and maximum Integer.MAX_VALUE match every array level, and the
	  // signature 111f; is one '1' below "result".
	  this.value = new Java2Egl$49$1$1$1(this, "eze$Temp28", program, 0, 10, Integer.MAX_VALUE, "111f;");
  }
}
