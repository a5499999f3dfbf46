/*
 * Second array level, owned by Java2Egl$113, whose elements are Java2Egl$115 references that wrap
 * the actual second interval arrays.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Java2Egl$114 extends ReferenceArray {
    private static final long serialVersionUID = 70L;
    final Java2Egl$113 owner;

    Java2Egl$114(final Java2Egl$113 owner, final String name, final Program program, final int size, final int capacity, final int maxSize, final String signature) throws JavartException {
        super(name, program, size, capacity, maxSize, signature);
        this.owner = owner;
    }
    
    public Reference makeNewElement(final Program program) throws JavartException {
        // Each element is named eze$Temp2, begins with a null value and has the shortest signature
        // of this chain, 1?q'dddddddddHHmmssffffff';.
        return new Java2Egl$115(this, "eze$Temp2", null, "1?q'dddddddddHHmmssffffff';");
    }
}
