/*
 * Array under Java2Egl91Depth8Ref. Each new element is a Java2Egl91Depth10Ref that records this
 * array as its parent and has no value yet.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Java2Egl91Depth9Array extends ReferenceArray {
	
  private static final long serialVersionUID = 70L;

	/**
	 * Owning ref, fixed when this array is constructed.
	 */
	final Java2Egl91Depth8Ref parent;

    Java2Egl91Depth9Array(Java2Egl91Depth8Ref parentIn, String nameIn, Program cIn, int smsiIn, int csizeIn, int msizeIn, String sIdx) throws JavartException {
        // The superclass takes the name, program and sizes before parent is stored.
        super(nameIn, cIn, smsiIn, csizeIn, msizeIn, sIdx);
        parent = parentIn;
    }

    public Reference makeNewElement(Program c) throws JavartException {
        // The element's own createNewValue later builds the last array level,
        // Java2Egl91Depth11Array.
        Reference newRef = new Java2Egl91Depth10Ref(this, "eze$Temp23", (ReferenceArray)null, "110;");
        return newRef;
    }
}
