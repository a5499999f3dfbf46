/*
 * Ref level held by a Java2Egl92Depth1Array. createNewValue gives it a Java2Egl92Depth3Array that
 * has this ref as parent.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Java2Egl92Depth2Ref extends ReferenceArrayRef {
	
  private static final long serialVersionUID = 70L;

	/**
	 * Array that made this ref; it is final.
	 */
	final Java2Egl92Depth1Array parent;

    Java2Egl92Depth2Ref(Java2Egl92Depth1Array parentIn, String nameIn, ReferenceArray valueIn, String sIdx) {
        super(nameIn, valueIn, sIdx);
        parent = parentIn;
    }

    public void createNewValue(Program c) throws JavartException {
        // The descriptor and the sizes 0, 10 and Integer.MAX_VALUE are passed down unchanged to
        // the new array.
        value = new Java2Egl92Depth3Array(this, "eze$Temp25", c, 0, 10, Integer.MAX_VALUE, "111111i;");
    }
}
