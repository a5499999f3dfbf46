package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Java2Egl$489 extends ReferenceArrayRef {

	private static final long serialVersionUID = 70L;

	final Java2Egl$488 outer;

	Java2Egl$489(Java2Egl$488 outer, String name, ReferenceArray owner, String typeSignature) {
		super(name, owner, typeSignature);
		this.outer = outer;
	}

	/**
	 * Nested array keeps this ref's "1111J'yyyyMMddHHmmssfff';" signature; only its elements drop
	 * a further leading "1".
	 */
	public void createNewValue(Program cacheRoot) throws JavartException {
		value = new Java2Egl$490(this, "eze$Temp67", cacheRoot, 0, 10, 2147483647, "1111J'yyyyMMddHHmmssfff';");
	}
}
