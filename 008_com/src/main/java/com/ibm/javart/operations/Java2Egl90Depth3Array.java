/*
 * Array level below a Java2Egl90Depth2Ref. Each makeNewElement call yields one new
 * Java2Egl90Depth4Ref that points back here and starts with a null value.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Java2Egl90Depth3Array extends ReferenceArray {
	
  private static final long serialVersionUID = 70L;

	/**
	 * Owning ref, taken from the constructor argument.
	 */
	final Java2Egl90Depth2Ref parent;

    Java2Egl90Depth3Array(Java2Egl90Depth2Ref parentIn, String nameIn, Program cIn, int smsiIn, int csizeIn, int msizeIn, String sIdx) throws JavartException {
        // Name, program and the three ints are handed unchanged to ReferenceArray.
        super(nameIn, cIn, smsiIn, csizeIn, msizeIn, sIdx);
        parent = parentIn;
    }

    public Reference makeNewElement(Program c) throws JavartException {
        // The descriptor given to the element is one character shorter than this array's own.
        Reference newRef = new Java2Egl90Depth4Ref(this, "eze$Temp14", (ReferenceArray)null, "11111X2;");
        return newRef;
    }
}
