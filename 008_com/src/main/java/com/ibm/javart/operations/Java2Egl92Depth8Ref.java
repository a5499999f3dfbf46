/*
 * Ref level under Java2Egl92Depth7Array. createNewValue creates a Java2Egl92Depth9Array that lists
 * this ref as its parent.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Java2Egl92Depth8Ref extends ReferenceArrayRef {
	
  private static final long serialVersionUID = 70L;

	/**
	 * Array that built this ref in makeNewElement.
	 */
	final Java2Egl92Depth7Array parent;

    Java2Egl92Depth8Ref(Java2Egl92Depth7Array parentIn, String nameIn, ReferenceArray valueIn, String sIdx) {
        super(nameIn, valueIn, sIdx);
        parent = parentIn;
    }

    public void createNewValue(Program c) throws JavartException {
        // Fixed sizes of 0, 10 and Integer.MAX_VALUE, with the name and descriptor this ref
        // already holds.
        value = new Java2Egl92Depth9Array(this, "eze$Temp28", c, 0, 10, Integer.MAX_VALUE, "111i;");
    }
}
