/*
 * Innermost reference-array level, owned by Java2Egl$99, whose elements are plain TimeArrayRef
 * objects rather than another generated class.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.ref.TimeArrayRef;
import com.ibm.javart.resources.Program;

class Java2Egl$100 extends ReferenceArray {
    private static final long serialVersionUID = 70L;
    final Java2Egl$99 owner;

    Java2Egl$100(final Java2Egl$99 owner, final String name, final Program program, final int size, final int capacity, final int maxSize, final String signature) throws JavartException {
        super(name, program, size, capacity, maxSize, signature);
        this.owner = owner;
    }
    
    public Reference makeNewElement(final Program program) throws JavartException {
        // Each element is a new TimeArrayRef named eze$Temp2 with signature 1?L; and a null value;
        // no subclass wraps it, so no owner link is kept.
        return new TimeArrayRef("eze$Temp2", null, "1?L;");
    }
}
