/*
 * Fourth array of the ResultFloatRef chain, owned by a Temp53Ref; makeNewElement returns a
 * Temp54Ref that starts with a null value, points back to this array and carries a shorter type
 * string.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Temp54Array extends ReferenceArray {

    private static final long serialVersionUID = 70L;

    final Temp53Ref parent;

    Temp54Array(Temp53Ref parent, String name, Program program,
			int size, int capacity, int maxSize,
			String signature) throws JavartException {
		super(name, program, size, capacity, maxSize,
				signature);
        this.parent = parent;
	}

    public Reference makeNewElement(Program program)
			throws JavartException {
		return new Temp54Ref(this, "eze$Temp54", null, "11F;");
	}
}
