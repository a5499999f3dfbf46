/*
 * Stands for one element of a Java2Egl$472 array. When asked for a value, it builds a Java2Egl$474
 * array, the last nested level in this chain.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Java2Egl$473 extends ReferenceArrayRef {

	private static final long serialVersionUID = 70L;

	final Java2Egl$472 outer;

	Java2Egl$473(Java2Egl$472 outer, String name, ReferenceArray owner, String typeSignature) {
		super(name, owner, typeSignature);
		this.outer = outer;
	}

	/**
	 * The new array uses start 0, size 10 and an Integer.MAX_VALUE maximum. It keeps this
	 * reference's name and its "11K;" signature.
	 */
	public void createNewValue(Program cacheRoot) throws JavartException {
		value = new Java2Egl$474(this, "eze$Temp59", cacheRoot, 0, 10, 2147483647, "11K;");
	}
}
