/*
 * Element of Temp47Array; createNewValue assigns a new Temp48Array that records this ref as owner,
 * with the same name and type string this ref was created with, one level deeper in the chain.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Temp47Ref extends ReferenceArrayRef {

    private static final long serialVersionUID = 70L;

    final Temp47Array parent;

    Temp47Ref(Temp47Array parent, String name, ReferenceArray value,
			String signature) {
        super(name, value, signature);
        this.parent = parent;
	}

    public void createNewValue(Program program)
			throws JavartException {
		this.value = new Temp48Array(this, "eze$Temp47", program, 0,
				10, Integer.MAX_VALUE, "1111f;");
	}
}
