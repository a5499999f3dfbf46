/*
 * Element of Temp46Array that holds an array of its own: createNewValue replaces its value with a
 * new Temp47Array owned by this ref, using the name and type string Temp46Array gave it.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Temp46Ref extends ReferenceArrayRef {

    private static final long serialVersionUID = 70L;

    final Temp46Array parent;

    Temp46Ref(Temp46Array parent, String name, ReferenceArray value,
			String signature) {
        super(name, value, signature);
        this.parent = parent;
	}

    public void createNewValue(Program program)
			throws JavartException {
		this.value = new Temp47Array(this, "eze$Temp46", program, 0,
				10, Integer.MAX_VALUE, "11111f;");
	}
}
