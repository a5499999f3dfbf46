/*
 * Leaf reference of the Java2Egl$47 chain, one for each slot of the Java2Egl$47$1$1$1$1$1 array.
 * Unlike the outer levels, it holds a NumericDecArray rather than another reference array.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.NumericDecArray;
import com.ibm.javart.ref.NumericDecArrayRef;
import com.ibm.javart.resources.Program;

class Java2Egl$47$1$1$1$1$1$1 extends NumericDecArrayRef {
	
	private static final long serialVersionUID = 70L;
	final Java2Egl$47$1$1$1$1$1 owner;
  
  Java2Egl$47$1$1$1$1$1$1(Java2Egl$47$1$1$1$1$1 owner, String name, NumericDecArray value, String signature) {
	  super(name, value, signature);
	  this.owner = owner;
  }

  public void createNewValue(Program program) throws JavartException {
	  // Each call installs a new empty NumericDecArray with size 0, capacity 10 and maximum
	  // Integer.MAX_VALUE. Its fixed numeric settings and signature 1d32:2; are the same on every
	  // call.
	  this.value = new NumericDecArray("eze$Temp24", program, 0, 10, Integer.MAX_VALUE, -2, 32, 2, (byte) 8, "1d32:2;");
  }
}
