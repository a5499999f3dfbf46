/*
 * Innermost array of the ResultSmallfloatRef chain, owned by a Temp49Ref. Its elements are
 * SmallfloatArrayRef instances built with a null value and no parent argument, so no further class
 * from this package is created below this level.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.ref.SmallfloatArrayRef;
import com.ibm.javart.resources.Program;

class Temp50Array extends ReferenceArray {

    private static final long serialVersionUID = 70L;

    final Temp49Ref parent;

    Temp50Array(Temp49Ref parent, String name, Program program,
			int size, int capacity, int maxSize,
			String signature) throws JavartException {
		super(name, program, size, capacity, maxSize,
				signature);
        this.parent = parent;
	}

    public Reference makeNewElement(Program program)
			throws JavartException {
		return new SmallfloatArrayRef("eze$Temp50", null, "1f;");
	}
}
