/*
 * Element reference of Java2Egl$126 whose createNewValue builds a Java2Egl$128 array with the same
 * name and signature, eze$Temp5 and 11S;.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Java2Egl$127 extends ReferenceArrayRef {
    private static final long serialVersionUID = 70L;
    final Java2Egl$126 owner;

    Java2Egl$127(final Java2Egl$126 owner, final String name1, final ReferenceArray value, final String typeSig) {
        super(name1, value, typeSig);
        this.owner = owner;
    }
    
    public void createNewValue(final Program runUnit) throws JavartException {
        // Size 0, step 10 and a limit of Integer.MAX_VALUE repeat the settings used at every level
        // above.
        super.value = new Java2Egl$128(this, "eze$Temp5", runUnit, 0, 10, Integer.MAX_VALUE, "11S;");
    }
}
