/*
 * Second-to-last ref level of the Java2Egl92 chain. createNewValue sets its value to a
 * Java2Egl92Depth11Array, whose elements are smallint array refs.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Java2Egl92Depth10Ref extends ReferenceArrayRef {
	
  private static final long serialVersionUID = 70L;

	/**
	 * The Java2Egl92Depth9Array that built this ref.
	 */
	final Java2Egl92Depth9Array parent;

    Java2Egl92Depth10Ref(Java2Egl92Depth9Array parentIn, String nameIn, ReferenceArray valueIn, String sIdx) {
        super(nameIn, valueIn, sIdx);
        parent = parentIn;
    }

    public void createNewValue(Program c) throws JavartException {
        // The name and descriptor match those that Java2Egl92Depth9Array passed for this ref.
        value = new Java2Egl92Depth11Array(this, "eze$Temp29", c, 0, 10, Integer.MAX_VALUE, "11i;");
    }
}
