/*
 * Outermost array of a three-level nested chain: its Temp43Ref elements create Temp44Array values,
 * whose Temp44Ref elements create Temp45Array values holding BigintArrayRef elements.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Temp43Array extends ReferenceArray {

    private static final long serialVersionUID = 70L;

    final Java2Egl$439 parent;

    Temp43Array(Java2Egl$439 parent, String name, Program enclosingProgram,
			int lowerBound, int upperBound, int appendThreshold,
			String typeStr) throws JavartException {
		super(name, enclosingProgram, lowerBound, upperBound, appendThreshold,
				typeStr);
        this.parent = parent;
	}

    public Reference makeNewElement(Program enclosingProgram)
			throws JavartException {
		// Each new element gets this array as parent and a null value; its nested array is built
		// later by its own createNewValue.
		return new Temp43Ref(this, "eze$Temp43", null, "111B;");
	}
}
