/*
 * Element ref held in a Java2Egl90Depth1Array. Its createNewValue gives it a Java2Egl90Depth3Array
 * one level deeper, passing on the same name and descriptor string that the parent array gave this
 * ref.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Java2Egl90Depth2Ref extends ReferenceArrayRef {
	
  private static final long serialVersionUID = 70L;

	/**
	 * The array that created this ref; it is final and set once.
	 */
	final Java2Egl90Depth1Array parent;

    Java2Egl90Depth2Ref(Java2Egl90Depth1Array parentIn, String nameIn, ReferenceArray valueIn, String sIdx) {
        super(nameIn, valueIn, sIdx);
        parent = parentIn;
    }

    public void createNewValue(Program c) throws JavartException {
        // The sizes 0, 10 and Integer.MAX_VALUE repeat the root level's values.
        value = new Java2Egl90Depth3Array(this, "eze$Temp13", c, 0, 10, Integer.MAX_VALUE, "111111X2;");
    }
}
