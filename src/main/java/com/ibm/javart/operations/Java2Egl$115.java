/*
 * Bottom of the second interval chain: createNewValue gives this reference a SecondIntervalArray
 * named eze$Temp2.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.SecondIntervalArray;
import com.ibm.javart.ref.SecondIntervalArrayRef;
import com.ibm.javart.resources.Program;

class Java2Egl$115 extends SecondIntervalArrayRef {
    private static final long serialVersionUID = 70L;
    final Java2Egl$114 owner;

    Java2Egl$115(final Java2Egl$114 owner, final String name, final SecondIntervalArray value, final String signature) {
        super(name, value, signature);
        this.owner = owner;
    }
    
    public void createNewValue(final Program program) throws JavartException {
        // After 0, 10 and Integer.MAX_VALUE, the values -1, 9, 2, 2, 2, 6 and 86399999999999L are
        // passed unchanged, along with signature 1?q'dddddddddHHmmssffffff';.
        super.value = new SecondIntervalArray("eze$Temp2", program, 0, 10, Integer.MAX_VALUE, -1, 9, 2, 2, 2, 6, 86399999999999L, "1?q'dddddddddHHmmssffffff';");
    }
}
