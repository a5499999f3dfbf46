/*
 * Element of Temp53Array; createNewValue assigns a new Temp54Array owned by this ref, reusing the
 * name and type string Temp53Array passes when building it, one level deeper in the chain.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Temp53Ref extends ReferenceArrayRef {

    private static final long serialVersionUID = 70L;

    final Temp53Array parent;

    Temp53Ref(Temp53Array parent, String name, ReferenceArray value,
			String signature) {
        super(name, value, signature);
        this.parent = parent;
	}

    public void createNewValue(Program program)
			throws JavartException {
		this.value = new Temp54Array(this, "eze$Temp53", program, 0,
				10, Integer.MAX_VALUE, "111F;");
	}
}
