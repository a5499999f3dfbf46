/*
 * Innermost array of the ResultFloatRef chain, owned by a Temp54Ref. Its elements are
 * FloatArrayRef instances created with a null value and no parent argument, so nesting by classes
 * from this package stops at this level.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.FloatArrayRef;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Temp55Array extends ReferenceArray {

    private static final long serialVersionUID = 70L;

    final Temp54Ref parent;

    Temp55Array(Temp54Ref parent, String name, Program program,
			int size, int capacity, int maxSize,
			String signature) throws JavartException {
		super(name, program, size, capacity, maxSize,
				signature);
        this.parent = parent;
	}

    public Reference makeNewElement(Program program)
			throws JavartException {
		return new FloatArrayRef("eze$Temp55", null, "1F;");
	}
}
