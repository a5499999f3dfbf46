/*
 * Element reference of Java2Egl$124; its createNewValue builds a Java2Egl$126 array with the same
 * name, eze$Temp4, and the same signature, 111S;, as itself.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Java2Egl$125 extends ReferenceArrayRef {
    private static final long serialVersionUID = 70L;
    final Java2Egl$124 owner;

    Java2Egl$125(final Java2Egl$124 owner, final String name1, final ReferenceArray value, final String typeSig) {
        super(name1, value, typeSig);
        this.owner = owner;
    }
    
    public void createNewValue(final Program runUnit) throws JavartException {
        // Passing this as owner links the new array back to this reference.
        super.value = new Java2Egl$126(this, "eze$Temp4", runUnit, 0, 10, Integer.MAX_VALUE, "111S;");
    }
}
