/*
 * Element reference at the third level; createNewValue builds a Java2Egl$121 array named eze$Temp2
 * with signature 11C1;, which matches its own.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Java2Egl$120 extends ReferenceArrayRef {
    private static final long serialVersionUID = 70L;
    final Java2Egl$119 owner;

    Java2Egl$120(final Java2Egl$119 owner, final String name, final ReferenceArray value, final String signature) {
        super(name, value, signature);
        this.owner = owner;
    }
    
    public void createNewValue(final Program program) throws JavartException {
        // Passing this as owner links the new array back to the reference that holds it.
        super.value = new Java2Egl$121(this, "eze$Temp2", program, 0, 10, Integer.MAX_VALUE, "11C1;");
    }
}
