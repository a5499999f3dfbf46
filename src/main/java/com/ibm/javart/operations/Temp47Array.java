/*
 * Second array of the ResultSmallfloatRef chain, owned by a Temp46Ref; makeNewElement returns a
 * Temp47Ref with a null value, this array as parent and a type string one character shorter.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Temp47Array extends ReferenceArray {

    private static final long serialVersionUID = 70L;

    final Temp46Ref parent;

    Temp47Array(Temp46Ref parent, String name, Program program,
			int size, int capacity, int maxSize,
			String signature) throws JavartException {
		super(name, program, size, capacity, maxSize,
				signature);
        this.parent = parent;
	}

    public Reference makeNewElement(Program program)
			throws JavartException {
		return new Temp47Ref(this, "eze$Temp47", null, "1111f;");
	}
}
