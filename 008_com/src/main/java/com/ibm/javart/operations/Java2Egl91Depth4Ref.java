/*
 * Middle ref level of the Java2Egl91 chain. createNewValue links a new Java2Egl91Depth5Array
 * beneath it, reusing the name and descriptor that this ref received from its parent array.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Java2Egl91Depth4Ref extends ReferenceArrayRef {
	
  private static final long serialVersionUID = 70L;

	/**
	 * The Java2Egl91Depth3Array that built this ref.
	 */
	final Java2Egl91Depth3Array parent;

    Java2Egl91Depth4Ref(Java2Egl91Depth3Array parentIn, String nameIn, ReferenceArray valueIn, String sIdx) {
        super(nameIn, valueIn, sIdx);
        parent = parentIn;
    }

    public void createNewValue(Program c) throws JavartException {
        // Each call builds a fresh array and replaces any earlier value.
        value = new Java2Egl91Depth5Array(this, "eze$Temp20", c, 0, 10, Integer.MAX_VALUE, "111110;");
    }
}
