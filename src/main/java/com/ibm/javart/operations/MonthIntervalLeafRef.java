/*
 * Leaf of the month interval nesting: a MonthIntervalArrayRef held in a
 * MonthIntervalNestedElementArray. Its createNewValue builds the MonthIntervalArray that ends the
 * nesting started by MonthIntervalNestedRef.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.MonthIntervalArray;
import com.ibm.javart.ref.MonthIntervalArrayRef;
import com.ibm.javart.resources.Program;

class MonthIntervalLeafRef extends MonthIntervalArrayRef {
    private static final long serialVersionUID = 70L;

    /**
     * The MonthIntervalNestedElementArray that made this leaf.
     */
    final MonthIntervalNestedElementArray owner;

    MonthIntervalLeafRef(MonthIntervalNestedElementArray owner, String name, MonthIntervalArray value, String signature) {
        super(name, value, signature);
        this.owner = owner;
    }

    @Override
    public void createNewValue(Program program) throws JavartException {
        // The name "eze$Temp2" and signature "1?Q'yyyyyyyyyMM';" match what the owner's
        // makeNewElement gave this leaf. The values -1, 9, 2 and 11999999999L go to
        // MonthIntervalArray as written.
        this.value = new MonthIntervalArray(
            "eze$Temp2",
            program,
            0,
            10,
            Integer.MAX_VALUE,
            -1,
            9,
            2,
            11999999999L,
            "1?Q'yyyyyyyyyMM';"
        );
    }
}
