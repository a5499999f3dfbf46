/*
 * Leaf reference of the Temp1Array chain: Temp1Array creates it with a null value, and
 * createNewValue later fills it with a fresh SecondIntervalArray.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.SecondIntervalArray;
import com.ibm.javart.ref.SecondIntervalArrayRef;
import com.ibm.javart.resources.Program;

class Temp1Ref extends SecondIntervalArrayRef {

    private static final long serialVersionUID = 70L;

    final Temp1Array parent;

    Temp1Ref(Temp1Array parent, String name, SecondIntervalArray value,
			String typeStr) {
        super(name, value, typeStr);
        this.parent = parent;
	}

    public void createNewValue(Program enclosingProgram)
			throws JavartException {
		// The type string is the same one Temp1Array gives this ref; the int and long arguments go
		// to SecondIntervalArray exactly as written.
		this.value = new SecondIntervalArray("eze$Temp1", enclosingProgram, 0,
				10, Integer.MAX_VALUE, -1,
				9, 2, 2, 2, 6, 86399999999999L,
				"1?q'dddddddddHHmmssffffff';");
	}
}
