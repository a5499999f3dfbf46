/*
 * Array under Java2Egl91Depth6Ref. Its makeNewElement hands out Java2Egl91Depth8Ref elements that
 * point back to it and start with a null value.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Java2Egl91Depth7Array extends ReferenceArray {
	
  private static final long serialVersionUID = 70L;

	/**
	 * The Depth6Ref whose createNewValue built this array.
	 */
	final Java2Egl91Depth6Ref parent;

    Java2Egl91Depth7Array(Java2Egl91Depth6Ref parentIn, String nameIn, Program cIn, int smsiIn, int csizeIn, int msizeIn, String sIdx) throws JavartException {
        // The size arguments are forwarded to ReferenceArray without change.
        super(nameIn, cIn, smsiIn, csizeIn, msizeIn, sIdx);
        parent = parentIn;
    }

    public Reference makeNewElement(Program c) throws JavartException {
        // The element's descriptor is one character shorter than the descriptor held by this
        // array.
        Reference newRef = new Java2Egl91Depth8Ref(this, "eze$Temp22", (ReferenceArray)null, "1110;");
        return newRef;
    }
}
