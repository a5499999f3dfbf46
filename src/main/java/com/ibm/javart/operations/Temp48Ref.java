/*
 * Element of Temp48Array; createNewValue replaces any existing value with a new Temp49Array owned
 * by this ref, reusing the name and type string Temp48Array passes when creating it.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Temp48Ref extends ReferenceArrayRef {

    private static final long serialVersionUID = 70L;

    final Temp48Array parent;

    Temp48Ref(Temp48Array parent, String name, ReferenceArray value,
			String signature) {
        super(name, value, signature);
        this.parent = parent;
	}

    public void createNewValue(Program program)
			throws JavartException {
		this.value = new Temp49Array(this, "eze$Temp48", program, 0,
				10, Integer.MAX_VALUE, "111f;");
	}
}
