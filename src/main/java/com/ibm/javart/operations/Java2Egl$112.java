/*
 * Outer array owned by Java2Egl$111 whose makeNewElement yields Java2Egl$113 references, each a
 * middle level over the second interval data.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Java2Egl$112 extends ReferenceArray {
    private static final long serialVersionUID = 70L;
    final Java2Egl$111 owner;

    Java2Egl$112(final Java2Egl$111 owner, final String name, final Program program, final int size, final int capacity, final int maxSize, final String signature) throws JavartException {
        super(name, program, size, capacity, maxSize, signature);
        this.owner = owner;
    }
    
    public Reference makeNewElement(final Program program) throws JavartException {
        // Elements carry the name eze$Temp1, the pattern dddddddddHHmmssffffff unchanged, and a
        // null value; Java2Egl$113.createNewValue is what builds their array.
        return new Java2Egl$113(this, "eze$Temp1", null, "11?q'dddddddddHHmmssffffff';");
    }
}
