/*
 * Reference kept in a MonthIntervalNestedArray. Its createNewValue builds a
 * MonthIntervalNestedElementArray, which joins the two reference-array levels of the month
 * interval nesting.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class MonthIntervalNestedElementRef extends ReferenceArrayRef {
    private static final long serialVersionUID = 70L;

    /**
     * The array whose makeNewElement made this reference.
     */
    final MonthIntervalNestedArray owner;

    MonthIntervalNestedElementRef(MonthIntervalNestedArray owner, String name, ReferenceArray value, String signature) {
        super(name, value, signature);
        this.owner = owner;
    }

    @Override
    public void createNewValue(Program program) throws JavartException {
        // Each call assigns a new array of size 0, capacity 10 and maxSize Integer.MAX_VALUE. It
        // reuses the name "eze$Temp1" and the signature that MonthIntervalNestedArray gave this
        // reference.
        this.value = new MonthIntervalNestedElementArray(
            this,
            "eze$Temp1",
            program,
            0,
            10,
            Integer.MAX_VALUE,
            "11?Q'yyyyyyyyyMM';"
        );
    }
}
