/*
 * Array under Java2Egl91Depth4Ref. makeNewElement produces Java2Egl91Depth6Ref elements, each
 * linked back to this array and carrying no value until it builds its own.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Java2Egl91Depth5Array extends ReferenceArray {
	
  private static final long serialVersionUID = 70L;

	/**
	 * Back-link to the ref whose createNewValue created this array.
	 */
	final Java2Egl91Depth4Ref parent;

    Java2Egl91Depth5Array(Java2Egl91Depth4Ref parentIn, String nameIn, Program cIn, int smsiIn, int csizeIn, int msizeIn, String sIdx) throws JavartException {
        // ReferenceArray is initialised first; only then is parent assigned.
        super(nameIn, cIn, smsiIn, csizeIn, msizeIn, sIdx);
        parent = parentIn;
    }

    public Reference makeNewElement(Program c) throws JavartException {
        // The name "eze$Temp21" here is the same name Java2Egl91Depth6Ref gives to the array it
        // creates.
        Reference newRef = new Java2Egl91Depth6Ref(this, "eze$Temp21", (ReferenceArray)null, "11110;");
        return newRef;
    }
}
