/*
 * Fourth array of the ResultSmallfloatRef chain, owned by a Temp48Ref; makeNewElement returns a
 * Temp49Ref that starts with a null value, points back to this array and carries a shorter type
 * string.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Temp49Array extends ReferenceArray {

    private static final long serialVersionUID = 70L;

    final Temp48Ref parent;

    Temp49Array(Temp48Ref parent, String name, Program program,
			int size, int capacity, int maxSize,
			String signature) throws JavartException {
		super(name, program, size, capacity, maxSize,
				signature);
        this.parent = parent;
	}

    public Reference makeNewElement(Program program)
			throws JavartException {
		return new Temp49Ref(this, "eze$Temp49", null, "11f;");
	}
}
