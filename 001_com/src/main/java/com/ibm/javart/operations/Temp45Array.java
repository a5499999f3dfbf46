/*
 * Innermost array of the Temp43 chain, owned by a Temp44Ref. Unlike the levels above, its elements
 * are com.ibm.javart.ref BigintArrayRef instances, built with a null value and no parent argument,
 * so the chain of classes in this package ends here.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.BigintArrayRef;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Temp45Array extends ReferenceArray {

    private static final long serialVersionUID = 70L;

    final Temp44Ref parent;

    Temp45Array(Temp44Ref parent, String name, Program enclosingProgram,
			int lowerBound, int upperBound, int appendThreshold,
			String typeStr) throws JavartException {
		super(name, enclosingProgram, lowerBound, upperBound, appendThreshold,
				typeStr);
        this.parent = parent;
	}

    public Reference makeNewElement(Program enclosingProgram)
			throws JavartException {
		return new BigintArrayRef("eze$Temp45", null, "1B;");
	}
}
