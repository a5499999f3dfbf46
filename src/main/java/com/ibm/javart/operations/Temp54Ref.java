/*
 * Element of Temp54Array and the last reference level of its chain in this package: createNewValue
 * assigns a new Temp55Array owned by this ref, using the name and type string given by
 * Temp54Array.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Temp54Ref extends ReferenceArrayRef {

    private static final long serialVersionUID = 70L;

    final Temp54Array parent;

    Temp54Ref(Temp54Array parent, String name, ReferenceArray value,
			String signature) {
        super(name, value, signature);
        this.parent = parent;
	}

    public void createNewValue(Program program)
			throws JavartException {
		this.value = new Temp55Array(this, "eze$Temp54", program, 0,
				10, Integer.MAX_VALUE, "11F;");
	}
}
