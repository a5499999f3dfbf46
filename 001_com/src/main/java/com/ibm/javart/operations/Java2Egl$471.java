/*
 * Stands for one element of a Java2Egl$470 array. On demand it replaces its value with a newly
 * built Java2Egl$472 array one level further in.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Java2Egl$471 extends ReferenceArrayRef {

	private static final long serialVersionUID = 70L;

	final Java2Egl$470 outer;

	Java2Egl$471(Java2Egl$470 outer, String name, ReferenceArray owner, String typeSignature) {
		super(name, owner, typeSignature);
		this.outer = outer;
	}

	/**
	 * The new array gets start 0, size 10 and the Integer.MAX_VALUE maximum. It also gets this
	 * reference's name eze$Temp58 and its signature.
	 */
	public void createNewValue(Program cacheRoot) throws JavartException {
		value = new Java2Egl$472(this, "eze$Temp58", cacheRoot, 0, 10, 2147483647, "111K;");
	}
}
