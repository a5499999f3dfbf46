/*
 * Stands for one element of a Java2Egl$468 array. When it needs a value, it builds a Java2Egl$470
 * array, which takes the nesting one level deeper.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Java2Egl$469 extends ReferenceArrayRef {

	private static final long serialVersionUID = 70L;

	final Java2Egl$468 outer;

	Java2Egl$469(Java2Egl$468 outer, String name, ReferenceArray owner, String typeSignature) {
		super(name, owner, typeSignature);
		this.outer = outer;
	}

	/**
	 * The inner array gets start 0, size 10 and a maximum of Integer.MAX_VALUE. It reuses this
	 * reference's name and signature.
	 */
	public void createNewValue(Program cacheRoot) throws JavartException {
		value = new Java2Egl$470(this, "eze$Temp57", cacheRoot, 0, 10, 2147483647, "1111K;");
	}
}
