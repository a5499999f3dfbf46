/*
 * Array level owned by Java2Egl$125 whose makeNewElement yields Java2Egl$127 references named
 * eze$Temp5, one signature level down at 11S;.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Java2Egl$126 extends ReferenceArray {
    private static final long serialVersionUID = 70L;
    final Java2Egl$125 owner;

    Java2Egl$126(final Java2Egl$125 owner, final String name, final Program runUnit, final int initialSize, final int extentStep, final int maxSize, final String typeSig) throws JavartException {
        super(name, runUnit, initialSize, extentStep, maxSize, typeSig);
        this.owner = owner;
    }
    
    public Reference makeNewElement(final Program runUnit) throws JavartException {
        // The null value passed here means the element holds no array until its createNewValue
        // runs.
        return new Java2Egl$127(this, "eze$Temp5", null, "11S;");
    }
}
