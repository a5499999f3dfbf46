/*
 * Top reference of a three-level chain that ends in second interval arrays; createNewValue builds
 * a Java2Egl$112 array named result.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Java2Egl$111 extends ReferenceArrayRef {
    private static final long serialVersionUID = 70L;

    Java2Egl$111(final String name, final ReferenceArray value, final String signature) {
        super(name, value, signature);
    }
    
    public void createNewValue(final Program program) throws JavartException {
        // The signature starts with 111?, and each lower level drops one leading 1.
        super.value = new Java2Egl$112(this, "result", program, 0, 10, Integer.MAX_VALUE, "111?q'dddddddddHHmmssffffff';");
    }
}
