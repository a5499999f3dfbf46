/*
 * Element reference at the second level; createNewValue gives it a Java2Egl$119 array that shares
 * its name, eze$Temp1, and its signature, 111C1;.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Java2Egl$118 extends ReferenceArrayRef {
    private static final long serialVersionUID = 70L;
    final Java2Egl$117 owner;

    Java2Egl$118(final Java2Egl$117 owner, final String name, final ReferenceArray value, final String signature) {
        super(name, value, signature);
        this.owner = owner;
    }
    
    public void createNewValue(final Program program) throws JavartException {
        // Uses the same size 0, step 10 and limit Integer.MAX_VALUE as every array in this chain.
        super.value = new Java2Egl$119(this, "eze$Temp1", program, 0, 10, Integer.MAX_VALUE, "111C1;");
    }
}
