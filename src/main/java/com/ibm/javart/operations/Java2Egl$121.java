/*
 * Last reference-array level of the char chain, owned by Java2Egl$120; its elements are
 * Java2Egl$122 references that hold the char arrays.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Java2Egl$121 extends ReferenceArray {
    private static final long serialVersionUID = 70L;
    final Java2Egl$120 owner;

    Java2Egl$121(final Java2Egl$120 owner, final String name, final Program program, final int size, final int capacity, final int maxSize, final String signature) throws JavartException {
        super(name, program, size, capacity, maxSize, signature);
        this.owner = owner;
    }
    
    public Reference makeNewElement(final Program program) throws JavartException {
        // Elements are named eze$Temp3, have the shortest signature, 1C1;, and start with a null
        // value; Java2Egl$122.createNewValue is what builds their CharArray.
        return new Java2Egl$122(this, "eze$Temp3", null, "1C1;");
    }
}
