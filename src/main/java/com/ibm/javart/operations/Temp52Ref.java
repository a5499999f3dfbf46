/*
 * Element of Temp52Array; createNewValue replaces its value with a new Temp53Array that records
 * this ref as owner, with the same name and type string Temp52Array created it with.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Temp52Ref extends ReferenceArrayRef {

    private static final long serialVersionUID = 70L;

    final Temp52Array parent;

    Temp52Ref(Temp52Array parent, String name, ReferenceArray value,
			String signature) {
        super(name, value, signature);
        this.parent = parent;
	}

    public void createNewValue(Program program)
			throws JavartException {
		this.value = new Temp53Array(this, "eze$Temp52", program, 0,
				10, Integer.MAX_VALUE, "1111F;");
	}
}
