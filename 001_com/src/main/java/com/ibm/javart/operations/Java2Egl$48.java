/*
 * Stands for one element of a Java2Egl$47 array. When it needs a value, it builds a Java2Egl$49
 * array one level further in.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Java2Egl$48 extends ReferenceArrayRef {

	private static final long serialVersionUID = 70L;

	final Java2Egl$47 outer;

	Java2Egl$48(Java2Egl$47 outer, String name, ReferenceArray owner, String typeSignature) {
		super(name, owner, typeSignature);
		this.outer = outer;
	}

	/**
	 * The inner array gets start 0, size 10 and the Integer.MAX_VALUE maximum. It also gets the
	 * same eze$Temp1 name and "11?C1;" signature given to this reference.
	 */
	public void createNewValue(Program cacheRoot) throws JavartException {
		value = new Java2Egl$49(this, "eze$Temp1", cacheRoot, 0, 10, 2147483647, "11?C1;");
	}
}
