/*
 * Third array of the ResultSmallfloatRef chain, owned by a Temp47Ref; each element it makes is a
 * Temp48Ref with a null value, this array as parent and one leading character less in its type
 * string.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Temp48Array extends ReferenceArray {

    private static final long serialVersionUID = 70L;

    final Temp47Ref parent;

    Temp48Array(Temp47Ref parent, String name, Program program,
			int size, int capacity, int maxSize,
			String signature) throws JavartException {
		super(name, program, size, capacity, maxSize,
				signature);
        this.parent = parent;
	}

    public Reference makeNewElement(Program program)
			throws JavartException {
		return new Temp48Ref(this, "eze$Temp48", null, "111f;");
	}
}
