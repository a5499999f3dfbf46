/*
 * Array built by Java2Egl$11 under the name result; unlike the deeper chains, its elements are
 * plain StringArrayRef objects, so the nesting stops after one generated level.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.ref.StringArrayRef;
import com.ibm.javart.resources.Program;

class Java2Egl$12 extends ReferenceArray {
    private static final long serialVersionUID = 70L;
    final Java2Egl$11 owner;

    Java2Egl$12(final Java2Egl$11 owner, final String name, final Program program, final int size, final int capacity, final int maxSize, final String signature) throws JavartException {
        super(name, program, size, capacity, maxSize, signature);
        this.owner = owner;
    }
    
    public Reference makeNewElement(final Program program) throws JavartException {
        // Each element is named eze$Temp1, with signature 1?S; and a null value; no generated
        // subclass wraps it.
        return new StringArrayRef("eze$Temp1", null, "1?S;");
    }
}
