/*
 * Second and last reference-array level of the month interval nesting, built by a
 * MonthIntervalNestedElementRef. Its elements are MonthIntervalLeafRef references, and each of
 * them later holds a MonthIntervalArray.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class MonthIntervalNestedElementArray extends ReferenceArray {
    private static final long serialVersionUID = 70L;

    /**
     * Link back to the element reference that built this array.
     */
    final MonthIntervalNestedElementRef owner;

    MonthIntervalNestedElementArray(MonthIntervalNestedElementRef owner, String name, Program program, int size, int capacity, int maxSize, String signature) throws JavartException {
        super(name, program, size, capacity, maxSize, signature);
        this.owner = owner;
    }

    @Override
    public Reference makeNewElement(Program program) throws JavartException {
        // Passes this as owner, the name "eze$Temp2", a null value and the signature
        // "1?Q'yyyyyyyyyMM';". The leaf reuses that name and signature when it builds its
        // MonthIntervalArray.
        return new MonthIntervalLeafRef(
            this,
            "eze$Temp2",
            null,
            "1?Q'yyyyyyyyyMM';"
        );
    }
}
