/*
 * Third array level, owned by Java2Egl$118, whose makeNewElement produces Java2Egl$120 references
 * named eze$Temp2.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Java2Egl$119 extends ReferenceArray {
    private static final long serialVersionUID = 70L;
    final Java2Egl$118 owner;

    Java2Egl$119(final Java2Egl$118 owner, final String name, final Program program, final int size, final int capacity, final int maxSize, final String signature) throws JavartException {
        super(name, program, size, capacity, maxSize, signature);
        this.owner = owner;
    }
    
    public Reference makeNewElement(final Program program) throws JavartException {
        // The element signature 11C1; is one leading 1 shorter than this level's 111C1;, and the
        // element's value starts null.
        return new Java2Egl$120(this, "eze$Temp2", null, "11C1;");
    }
}
