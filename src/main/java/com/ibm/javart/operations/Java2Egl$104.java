/*
 * Second array level, owned by Java2Egl$103, whose makeNewElement creates Java2Egl$105 references
 * that wrap the actual timestamp arrays.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Java2Egl$104 extends ReferenceArray {
    private static final long serialVersionUID = 70L;
    final Java2Egl$103 owner;

    Java2Egl$104(final Java2Egl$103 owner, final String name, final Program program, final int size, final int capacity, final int maxSize, final String signature) throws JavartException {
        super(name, program, size, capacity, maxSize, signature);
        this.owner = owner;
    }
    
    public Reference makeNewElement(final Program program) throws JavartException {
        // Elements start with a null value and carry the shortest signature in this chain,
        // 1?J'yyyyMMddHHmmssfff';.
        return new Java2Egl$105(this, "eze$Temp2", null, "1?J'yyyyMMddHHmmssfff';");
    }
}
