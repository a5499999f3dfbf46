/*
 * Bottom of the month interval chain: createNewValue gives this reference a MonthIntervalArray
 * named eze$Temp2 with signature 1?Q'yyyyyyyyyMM';.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.MonthIntervalArray;
import com.ibm.javart.ref.MonthIntervalArrayRef;
import com.ibm.javart.resources.Program;

class Java2Egl$110 extends MonthIntervalArrayRef {
    private static final long serialVersionUID = 70L;
    final Java2Egl$109 owner;

    Java2Egl$110(final Java2Egl$109 owner, final String name, final MonthIntervalArray value, final String signature) {
        super(name, value, signature);
        this.owner = owner;
    }
    
    public void createNewValue(final Program program) throws JavartException {
        // After the usual 0, 10 and Integer.MAX_VALUE come -1, 9, 2 and 11999999999L, passed
        // unchanged to the MonthIntervalArray constructor.
        super.value = new MonthIntervalArray("eze$Temp2", program, 0, 10, Integer.MAX_VALUE, -1, 9, 2, 11999999999L, "1?Q'yyyyyyyyyMM';");
    }
}
