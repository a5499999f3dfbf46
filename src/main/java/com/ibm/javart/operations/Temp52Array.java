/*
 * Second array of the ResultFloatRef chain, owned by a Temp51Ref; makeNewElement returns a
 * Temp52Ref with a null value, this array as parent and a type string one character shorter.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Temp52Array extends ReferenceArray {

    private static final long serialVersionUID = 70L;

    final Temp51Ref parent;

    Temp52Array(Temp51Ref parent, String name, Program program,
			int size, int capacity, int maxSize,
			String signature) throws JavartException {
		super(name, program, size, capacity, maxSize,
				signature);
        this.parent = parent;
	}

    public Reference makeNewElement(Program program)
			throws JavartException {
		return new Temp52Ref(this, "eze$Temp52", null, "1111F;");
	}
}
