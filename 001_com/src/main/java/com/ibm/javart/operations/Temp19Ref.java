/*
 * Defines the element reference that ResultArray6 produces. When createNewValue runs, it gets its
 * own Java2Egl$157 array, and that array is built with this reference as its first argument.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Temp19Ref extends ReferenceArrayRef
{
    private static final long serialVersionUID = 0x46L;
    /**
     * Assigned once in the constructor to the ResultArray6 whose makeNewElement created this
     * element.
     */
    final ResultArray6 owner;
    
    Temp19Ref(final ResultArray6 owner, final String referenceName, final ReferenceArray array, final String typeStrings) {
        super(referenceName, array, typeStrings);
        this.owner = owner;
    }

    public void createNewValue(final Program program) throws JavartException {
        // Overwrites value on every call, so anything held earlier is dropped.
        value = new Java2Egl$157(this, "eze$Temp19", program, 0, 10, Integer.MAX_VALUE, "111B;");
    }
}
