/*
 * Innermost reference in the chain from Java2Egl$355. createNewValue assigns a plain CharArray
 * named eze$Temp5 instead of another generated array. It passes the same 0, 10 and
 * Integer.MAX_VALUE values that the outer levels use for size, capacity and maximum.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.CharArray;
import com.ibm.javart.ref.CharArrayRef;
import com.ibm.javart.resources.Program;

class Java2Egl$362 extends CharArrayRef {
	private static final long serialVersionUID = 70L;
	final Java2Egl$361 outer;

	Java2Egl$362(Java2Egl$361 outer, String name, CharArray array, String signature) {
		super(name, array, signature);
		this.outer = outer;
	}

	public void createNewValue(Program resource) throws JavartException {
		this.value = new CharArray("eze$Temp5", resource, 0, 10, Integer.MAX_VALUE, -2, 1, "1C1;");
	}
}
