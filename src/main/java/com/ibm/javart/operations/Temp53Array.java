/*
 * Third array of the ResultFloatRef chain, owned by a Temp52Ref; each element it makes is a
 * Temp53Ref starting with a null value, pointing back to this array, with one leading character
 * less in its type string.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Temp53Array extends ReferenceArray {

    private static final long serialVersionUID = 70L;

    final Temp52Ref parent;

    Temp53Array(Temp52Ref parent, String name, Program program,
			int size, int capacity, int maxSize,
			String signature) throws JavartException {
		super(name, program, size, capacity, maxSize,
				signature);
        this.parent = parent;
	}

    public Reference makeNewElement(Program program)
			throws JavartException {
		return new Temp53Ref(this, "eze$Temp53", null, "111F;");
	}
}
