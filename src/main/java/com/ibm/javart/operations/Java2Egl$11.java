/*
 * Reference whose createNewValue builds a two-level structure: a Java2Egl$12 array named result
 * whose elements are string array references.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Java2Egl$11 extends ReferenceArrayRef {
    private static final long serialVersionUID = 70L;

    Java2Egl$11(final String name, final ReferenceArray value, final String signature) {
        super(name, value, signature);
    }
    
    public void createNewValue(final Program program) throws JavartException {
        // Signature 11?S; is one level deeper than the 1?S; that Java2Egl$12 gives each of its
        // elements.
        super.value = new Java2Egl$12(this, "result", program, 0, 10, Integer.MAX_VALUE, "11?S;");
    }
}
