/*
 * Element of Temp56Array and the last level in this package under ResultKRef: createNewValue
 * assigns a new Java2Egl$468 with this ref as parent, reusing the name and type string Temp56Array
 * gave it.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Temp56Ref extends ReferenceArrayRef {

    private static final long serialVersionUID = 70L;

    final Temp56Array parent;

    Temp56Ref(Temp56Array parent, String name, ReferenceArray value,
			String typeStr) {
        super(name, value, typeStr);
        this.parent = parent;
	}

    public void createNewValue(Program enclosingProgram)
			throws JavartException {
		this.value = new Java2Egl$468(this, "eze$Temp56", enclosingProgram, 0,
				10, Integer.MAX_VALUE, "11111K;");
	}
}
