/*
 * Array created by ResultKRef.createNewValue and owned by that ref; it makes Temp56Ref elements,
 * each given this array as parent and a type string one leading character shorter.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Temp56Array extends ReferenceArray {

    private static final long serialVersionUID = 70L;

    final ResultKRef parent;

    Temp56Array(ResultKRef parent, String name, Program enclosingProgram,
			int lowerBound, int upperBound, int appendThreshold,
			String typeStr) throws JavartException {
		super(name, enclosingProgram, lowerBound, upperBound, appendThreshold,
				typeStr);
        this.parent = parent;
	}

    public Reference makeNewElement(Program enclosingProgram)
			throws JavartException {
		// Because the value passed is null, the element's Java2Egl$468 exists only after its
		// createNewValue runs.
		return new Temp56Ref(this, "eze$Temp56", null, "11111K;");
	}
}
