/*
 * Array under Java2Egl92Depth2Ref. makeNewElement builds Java2Egl92Depth4Ref elements, each tied
 * back to this array and starting with a null value.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Java2Egl92Depth3Array extends ReferenceArray {
	
  private static final long serialVersionUID = 70L;

	/**
	 * Owning ref from the constructor.
	 */
	final Java2Egl92Depth2Ref parent;

    Java2Egl92Depth3Array(Java2Egl92Depth2Ref parentIn, String nameIn, Program cIn, int smsiIn, int csizeIn, int msizeIn, String sIdx) throws JavartException {
        // ReferenceArray receives the name, program and three ints before parent is stored.
        super(nameIn, cIn, smsiIn, csizeIn, msizeIn, sIdx);
        parent = parentIn;
    }

    public Reference makeNewElement(Program c) throws JavartException {
        // The element's descriptor drops one character from this array's descriptor.
        Reference newRef = new Java2Egl92Depth4Ref(this, "eze$Temp26", (ReferenceArray)null, "11111i;");
        return newRef;
    }
}
