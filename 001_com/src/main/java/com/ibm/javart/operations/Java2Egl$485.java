package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

/**
 * Root of the "J'yyyyMMddHHmmssfff';" nesting; it takes no outer object and names its value array
 * "result".
 */
class Java2Egl$485 extends ReferenceArrayRef {

	private static final long serialVersionUID = 70L;

	Java2Egl$485(String name, ReferenceArray owner, String typeSignature) {
		super(name, owner, typeSignature);
	}

	public void createNewValue(Program cacheRoot) throws JavartException {
		value = new Java2Egl$486(this, "result", cacheRoot, 0, 10, 2147483647, "111111J'yyyyMMddHHmmssfff';");
	}
}
