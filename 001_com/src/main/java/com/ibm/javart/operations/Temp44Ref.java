/*
 * Element of Temp44Array; createNewValue replaces its value with a new Temp45Array, passing this
 * ref as owner along with the same name and type string Temp44Array gave it.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Temp44Ref extends ReferenceArrayRef {

    private static final long serialVersionUID = 70L;

    final Temp44Array parent;

    Temp44Ref(Temp44Array parent, String name, ReferenceArray value,
			String typeStr) {
        super(name, value, typeStr);
        this.parent = parent;
	}

    public void createNewValue(Program enclosingProgram)
			throws JavartException {
		this.value = new Temp45Array(this, "eze$Temp44", enclosingProgram, 0,
				10, Integer.MAX_VALUE, "11B;");
	}
}
