/*
 * Middle-level element reference: createNewValue builds a Java2Egl$104 array that reuses its own
 * name, eze$Temp1, and its signature, 11?J'yyyyMMddHHmmssfff';.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Java2Egl$103 extends ReferenceArrayRef {
    private static final long serialVersionUID = 70L;
    final Java2Egl$102 owner;

    Java2Egl$103(final Java2Egl$102 owner, final String name, final ReferenceArray value, final String signature) {
        super(name, value, signature);
        this.owner = owner;
    }
    
    public void createNewValue(final Program program) throws JavartException {
        // Passing this as owner lets the new array point back to the reference that holds it.
        super.value = new Java2Egl$104(this, "eze$Temp1", program, 0, 10, Integer.MAX_VALUE, "11?J'yyyyMMddHHmmssfff';");
    }
}
