/*
 * Second array level, owned by Java2Egl$108, whose elements are Java2Egl$110 references that hold
 * the month interval arrays at the bottom.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Java2Egl$109 extends ReferenceArray {
    private static final long serialVersionUID = 70L;
    final Java2Egl$108 owner;

    Java2Egl$109(final Java2Egl$108 owner, final String name, final Program program, final int size, final int capacity, final int maxSize, final String signature) throws JavartException {
        super(name, program, size, capacity, maxSize, signature);
        this.owner = owner;
    }
    
    public Reference makeNewElement(final Program program) throws JavartException {
        // Each element is named eze$Temp2 and starts with a null value; its signature has lost a
        // second leading 1 and is now 1?Q'yyyyyyyyyMM';.
        return new Java2Egl$110(this, "eze$Temp2", null, "1?Q'yyyyyyyyyMM';");
    }
}
