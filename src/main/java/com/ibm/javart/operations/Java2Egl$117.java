/*
 * Outer array owned by Java2Egl$116; makeNewElement creates Java2Egl$118 references, the first
 * step down toward the char arrays.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Java2Egl$117 extends ReferenceArray {
    private static final long serialVersionUID = 70L;
    final Java2Egl$116 owner;

    Java2Egl$117(final Java2Egl$116 owner, final String name, final Program program, final int size, final int capacity, final int maxSize, final String signature) throws JavartException {
        super(name, program, size, capacity, maxSize, signature);
        this.owner = owner;
    }
    
    public Reference makeNewElement(final Program program) throws JavartException {
        // Elements get the name eze$Temp1, signature 111C1; and a null value;
        // Java2Egl$118.createNewValue builds their inner array.
        return new Java2Egl$118(this, "eze$Temp1", null, "111C1;");
    }
}
