/*
 * Array-valued reference named "result" that heads a two-level chain: createNewValue assigns a new
 * Temp56Array with this ref as parent, and that array builds Temp56Ref elements, each of which
 * creates a Java2Egl$468 as its own value.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class ResultKRef extends ReferenceArrayRef {

    private static final long serialVersionUID = 70L;

    ResultKRef(String name, ReferenceArray value, String typeStr) {
		super(name, value, typeStr);
	}

    public void createNewValue(Program enclosingProgram)
			throws JavartException {
		this.value = new Temp56Array(this, "result", enclosingProgram, 0, 10,
				Integer.MAX_VALUE, "111111K;");
	}
}
