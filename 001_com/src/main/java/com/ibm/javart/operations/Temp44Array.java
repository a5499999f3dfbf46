/*
 * Middle array of the Temp43 chain, owned by a Temp43Ref; it makes Temp44Ref elements whose type
 * string has one leading character fewer than its own.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Temp44Array extends ReferenceArray {

    private static final long serialVersionUID = 70L;

    final Temp43Ref parent;

    Temp44Array(Temp43Ref parent, String name, Program enclosingProgram,
			int lowerBound, int upperBound, int appendThreshold,
			String typeStr) throws JavartException {
		super(name, enclosingProgram, lowerBound, upperBound, appendThreshold,
				typeStr);
        this.parent = parent;
	}

    public Reference makeNewElement(Program enclosingProgram)
			throws JavartException {
		// The element starts with a null value until its createNewValue gives it a Temp45Array.
		return new Temp44Ref(this, "eze$Temp44", null, "11B;");
	}
}
