/*
 * Element of Temp43Array whose value is itself an array: createNewValue assigns a new Temp44Array
 * owned by this ref, using the same name and type string that Temp43Array creates this ref with.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Temp43Ref extends ReferenceArrayRef {

    private static final long serialVersionUID = 70L;

    final Temp43Array parent;

    Temp43Ref(Temp43Array parent, String name, ReferenceArray value,
			String typeStr) {
        super(name, value, typeStr);
        this.parent = parent;
	}

    public void createNewValue(Program enclosingProgram)
			throws JavartException {
		this.value = new Temp44Array(this, "eze$Temp43", enclosingProgram, 0,
				10, Integer.MAX_VALUE, "111B;");
	}
}
