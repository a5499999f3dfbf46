/*
 * Outer array built by Java2Egl$106 under the name result; each element it makes is a Java2Egl$108
 * reference, leading down to month interval arrays.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Java2Egl$107 extends ReferenceArray {
    private static final long serialVersionUID = 70L;
    final Java2Egl$106 owner;

    Java2Egl$107(final Java2Egl$106 owner, final String name, final Program program, final int size, final int capacity, final int maxSize, final String signature) throws JavartException {
        super(name, program, size, capacity, maxSize, signature);
        this.owner = owner;
    }
    
    public Reference makeNewElement(final Program program) throws JavartException {
        // New elements carry signature 11?Q'yyyyyyyyyMM';, one leading 1 fewer than the 111? given
        // to this array, and start with a null value.
        return new Java2Egl$108(this, "eze$Temp1", null, "11?Q'yyyyyyyyyMM';");
    }
}
