/*
 * Reference owned by Java2Egl$9 whose createNewValue supplies a fresh UnicodeArray named
 * eze$Temp1.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.UnicodeArray;
import com.ibm.javart.ref.UnicodeArrayRef;
import com.ibm.javart.resources.Program;

class Java2Egl$10 extends UnicodeArrayRef {
    private static final long serialVersionUID = 70L;
    final Java2Egl$9 owner;

    Java2Egl$10(final Java2Egl$9 owner, final String name, final UnicodeArray value, final String sig) {
        super(name, value, sig);
        this.owner = owner;
    }
    
    public void createNewValue(final Program program) throws JavartException {
        // The first three numbers repeat the 0, 10, Integer.MAX_VALUE pattern of the other arrays
        // here; -1 and 1 are passed unchanged, together with signature 1?U1;.
        super.value = new UnicodeArray("eze$Temp1", program, 0, 10, Integer.MAX_VALUE, -1, 1, "1?U1;");
    }
}
