/*
 * Array-valued reference for the value named "result": createNewValue discards whatever value it
 * held and assigns a new Java2Egl$47, handing over this ref as parent, the enclosing program and
 * the ints 0, 10 and Integer.MAX_VALUE.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class ResultCRef extends ReferenceArrayRef {

    private static final long serialVersionUID = 70L;

    ResultCRef(String name, ReferenceArray value, String typeStr) {
		super(name, value, typeStr);
	}

    public void createNewValue(Program enclosingProgram)
			throws JavartException {
		this.value = new Java2Egl$47(this, "result", enclosingProgram, 0, 10,
				Integer.MAX_VALUE, "111?C1;");
	}
}
