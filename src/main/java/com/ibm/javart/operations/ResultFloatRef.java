/*
 * Array-valued reference named "result" at the top of a five-array chain: createNewValue assigns a
 * Temp51Array owned by this ref, and nesting continues down to Temp55Array, whose elements are
 * FloatArrayRef instances.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class ResultFloatRef extends ReferenceArrayRef {

    private static final long serialVersionUID = 70L;

    ResultFloatRef(String name, ReferenceArray value, String signature) {
		super(name, value, signature);
	}

    public void createNewValue(Program program)
			throws JavartException {
		this.value = new Temp51Array(this, "result", program, 0, 10,
				Integer.MAX_VALUE, "111111F;");
	}
}
