/*
 * Element of Temp49Array and the last reference level of its chain in this package: createNewValue
 * assigns a new Temp50Array owned by this ref, using the name and type string given by
 * Temp49Array.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Temp49Ref extends ReferenceArrayRef {

    private static final long serialVersionUID = 70L;

    final Temp49Array parent;

    Temp49Ref(Temp49Array parent, String name, ReferenceArray value,
			String signature) {
        super(name, value, signature);
        this.parent = parent;
	}

    public void createNewValue(Program program)
			throws JavartException {
		this.value = new Temp50Array(this, "eze$Temp49", program, 0,
				10, Integer.MAX_VALUE, "11f;");
	}
}
