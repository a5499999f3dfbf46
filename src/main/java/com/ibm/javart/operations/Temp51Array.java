/*
 * First array under ResultFloatRef, which owns it; each element is a Temp51Ref that records this
 * array as parent and starts with a null value.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Temp51Array extends ReferenceArray {

    private static final long serialVersionUID = 70L;

    final ResultFloatRef parent;

    Temp51Array(ResultFloatRef parent, String name,
			Program program, int size, int capacity,
			int maxSize, String signature) throws JavartException {
		super(name, program, size, capacity, maxSize,
				signature);
        this.parent = parent;
	}

    public Reference makeNewElement(Program program)
			throws JavartException {
		// The element's type string has one leading 1 fewer than this array's.
		return new Temp51Ref(this, "eze$Temp51", null, "11111F;");
	}
}
