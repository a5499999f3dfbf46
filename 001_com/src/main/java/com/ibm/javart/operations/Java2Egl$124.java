/*
 * Array level under Java2Egl$123 whose elements are Java2Egl$125 references, each one signature
 * level shorter, going from 1111S; down to 111S;.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Java2Egl$124 extends ReferenceArray {
    private static final long serialVersionUID = 70L;
    final Java2Egl$123 owner;

    Java2Egl$124(final Java2Egl$123 owner, final String name, final Program runUnit, final int initialSize, final int extentStep, final int maxSize, final String typeSig) throws JavartException {
        super(name, runUnit, initialSize, extentStep, maxSize, typeSig);
        this.owner = owner;
    }
    
    /**
     * Each new element is created with a null value, so its inner array exists only once its own
     * createNewValue runs.
     */
    public Reference makeNewElement(final Program runUnit) throws JavartException {
        return new Java2Egl$125(this, "eze$Temp4", null, "111S;");
    }
}
