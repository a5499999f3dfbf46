/*
 * First array under ResultSmallfloatRef; each Temp46Ref element it makes records this array as
 * parent.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Temp46Array extends ReferenceArray {

    private static final long serialVersionUID = 70L;

    final ResultSmallfloatRef parent;

    Temp46Array(ResultSmallfloatRef parent, String name, Program program,
			int size, int capacity, int maxSize,
			String signature) throws JavartException {
		// The three int values come straight from the creator; ResultSmallfloatRef passes 0, 10
		// and Integer.MAX_VALUE.
		super(name, program, size, capacity, maxSize,
				signature);
        this.parent = parent;
	}

    public Reference makeNewElement(Program program)
			throws JavartException {
		// Elements start with null values, and their type string has one leading 1 fewer than the
		// array's own.
		return new Temp46Ref(this, "eze$Temp46", null, "11111f;");
	}
}
