/*
 * Second level of the Java2Egl90 chain. It is an array built by a Java2Egl90Depth0Ref, and its
 * makeNewElement returns each new element as a Java2Egl90Depth2Ref whose value is still empty.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Java2Egl90Depth1Array extends ReferenceArray {
	
  private static final long serialVersionUID = 70L;

	/**
	 * Back-link to the Depth0Ref whose createNewValue built this array.
	 */
	final Java2Egl90Depth0Ref parent;

    Java2Egl90Depth1Array(Java2Egl90Depth0Ref parentIn, String nameIn, Program cIn, int smsiIn, int csizeIn, int msizeIn, String sIdx) throws JavartException {
        // Java requires super to run first, so parent is stored only after ReferenceArray has been
        // set up.
        super(nameIn, cIn, smsiIn, csizeIn, msizeIn, sIdx);
        parent = parentIn;
    }

    public Reference makeNewElement(Program c) throws JavartException {
        // The null value is filled later by the element's own createNewValue.
        Reference newRef = new Java2Egl90Depth2Ref(this, "eze$Temp13", (ReferenceArray)null, "111111X2;");
        return newRef;
    }
}
