/*
 * Outermost compact timestamp reference, with no owner field. Its value is a
 * CompactTimestampNestedArray named "result" with signature "111?J'yyyyMMddHHmmssfff';", the top
 * of three array levels that end in TimestampArray.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class CompactTimestampNestedRef extends ReferenceArrayRef {
    private static final long serialVersionUID = 70L;

    CompactTimestampNestedRef(String name, ReferenceArray value, String signature) {
        super(name, value, signature);
    }

    @Override
    public void createNewValue(Program program) throws JavartException {
        // Passing this makes the new array's owner point here. The leading "111" shrinks by one
        // '1' at each level below.
        this.value = new CompactTimestampNestedArray(
            this,
            "result",
            program,
            0,
            10,
            Integer.MAX_VALUE,
            "111?J'yyyyMMddHHmmssfff';"
        );
    }
}
