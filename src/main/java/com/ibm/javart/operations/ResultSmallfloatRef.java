/*
 * Array-valued reference named "result" heading a five-array chain: createNewValue assigns a
 * Temp46Array owned by this ref, and nesting continues through Temp47Array to Temp50Array, whose
 * elements are SmallfloatArrayRef instances.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class ResultSmallfloatRef extends ReferenceArrayRef {

    private static final long serialVersionUID = 70L;

    ResultSmallfloatRef(String name, ReferenceArray value, String signature) {
		super(name, value, signature);
	}

    public void createNewValue(Program program)
			throws JavartException {
		this.value = new Temp46Array(this, "result", program, 0, 10,
				Integer.MAX_VALUE, "111111f;");
	}
}
