/*
 * Deepest array of the Java2Egl91 chain. Its makeNewElement creates plain BooleanArrayRef
 * elements, which ends the nesting of generated classes. These elements carry no parent field, so
 * links back up the chain stop at this array.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.BooleanArray;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.BooleanArrayRef;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Java2Egl91Depth11Array extends ReferenceArray {
	
  private static final long serialVersionUID = 70L;

	/**
	 * Back-link to the Depth10Ref whose createNewValue built this array.
	 */
	final Java2Egl91Depth10Ref parent;

    Java2Egl91Depth11Array(Java2Egl91Depth10Ref parentIn, String nameIn, Program cIn, int smsiIn, int csizeIn, int msizeIn, String sIdx) throws JavartException {
        // ReferenceArray gets the name, program and sizes; parent is set afterwards.
        super(nameIn, cIn, smsiIn, csizeIn, msizeIn, sIdx);
        parent = parentIn;
    }

    public Reference makeNewElement(Program c) throws JavartException {
        // The element starts with a null BooleanArray. Unlike the levels above, BooleanArrayRef
        // takes only a name, that array and a descriptor, with no owner argument.
        Reference newRef = new BooleanArrayRef("eze$Temp24", (BooleanArray)null, "10;");
        return newRef;
    }
}
