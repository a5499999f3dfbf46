/*
 * Element of Temp51Array whose value is another array: createNewValue assigns a new Temp52Array
 * owned by this ref, reusing the name and type string Temp51Array gave it.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Temp51Ref extends ReferenceArrayRef {

    private static final long serialVersionUID = 70L;

    final Temp51Array parent;

    Temp51Ref(Temp51Array parent, String name, ReferenceArray value,
			String signature) {
        super(name, value, signature);
        this.parent = parent;
	}

    public void createNewValue(Program program)
			throws JavartException {
		this.value = new Temp52Array(this, "eze$Temp51", program, 0,
				10, Integer.MAX_VALUE, "11111F;");
	}
}
