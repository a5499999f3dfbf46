/*
 * Element reference at the middle level; createNewValue gives it a Java2Egl$109 array with its own
 * name, eze$Temp1, and the same signature.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Java2Egl$108 extends ReferenceArrayRef {
    private static final long serialVersionUID = 70L;
    final Java2Egl$107 owner;

    Java2Egl$108(final Java2Egl$107 owner, final String name, final ReferenceArray value, final String signature) {
        super(name, value, signature);
        this.owner = owner;
    }
    
    public void createNewValue(final Program program) throws JavartException {
        // Size 0, step 10 and limit Integer.MAX_VALUE are the same values used at every level of
        // this chain.
        super.value = new Java2Egl$109(this, "eze$Temp1", program, 0, 10, Integer.MAX_VALUE, "11?Q'yyyyyyyyyMM';");
    }
}
