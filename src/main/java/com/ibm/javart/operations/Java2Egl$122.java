/*
 * Bottom of the char chain: createNewValue gives this reference a CharArray named eze$Temp3 with
 * signature 1C1;.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.CharArray;
import com.ibm.javart.ref.CharArrayRef;
import com.ibm.javart.resources.Program;

class Java2Egl$122 extends CharArrayRef {
    private static final long serialVersionUID = 70L;
    final Java2Egl$121 owner;

    Java2Egl$122(final Java2Egl$121 owner, final String name, final CharArray value, final String signature) {
        super(name, value, signature);
        this.owner = owner;
    }
    
    public void createNewValue(final Program program) throws JavartException {
        // After 0, 10 and Integer.MAX_VALUE it passes -2 and 1 unchanged, where the UnicodeArray
        // in Java2Egl$10 passes -1 and 1.
        super.value = new CharArray("eze$Temp3", program, 0, 10, Integer.MAX_VALUE, -2, 1, "1C1;");
    }
}
