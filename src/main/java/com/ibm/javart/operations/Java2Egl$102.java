/*
 * Outer array built by Java2Egl$101 under the name result; its elements are Java2Egl$103
 * references, the first of three nested levels that end in timestamp arrays.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Java2Egl$102 extends ReferenceArray {
    private static final long serialVersionUID = 70L;
    final Java2Egl$101 owner;

    Java2Egl$102(final Java2Egl$101 owner, final String name, final Program program, final int size, final int capacity, final int maxSize, final String signature) throws JavartException {
        super(name, program, size, capacity, maxSize, signature);
        this.owner = owner;
    }
    
    public Reference makeNewElement(final Program program) throws JavartException {
        // The element signature drops one leading 1, from 111? to 11?, while the pattern
        // yyyyMMddHHmmssfff stays the same.
        return new Java2Egl$103(this, "eze$Temp1", null, "11?J'yyyyMMddHHmmssfff';");
    }
}
