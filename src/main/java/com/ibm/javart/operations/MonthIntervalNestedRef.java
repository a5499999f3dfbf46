/*
 * Outermost month interval reference, with no owner field. Its value is a MonthIntervalNestedArray
 * named "result" with signature "111?Q'yyyyyyyyyMM';", the top of three array levels.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class MonthIntervalNestedRef extends ReferenceArrayRef {
    private static final long serialVersionUID = 70L;

    MonthIntervalNestedRef(String name, ReferenceArray value, String signature) {
        super(name, value, signature);
    }

    @Override
    public void createNewValue(Program program) throws JavartException {
        // Passing this sets the new array's owner to this reference. Each call replaces any array
        // held before.
        this.value = new MonthIntervalNestedArray(
            this,
            "result",
            program,
            0,
            10,
            Integer.MAX_VALUE,
            "111?Q'yyyyyyyyyMM';"
        );
    }
}
