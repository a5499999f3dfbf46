/*
 * Top reference of a nested timestamp array with no owner field; its createNewValue builds an
 * IsoTimestampNestedArray named "result" with signature "111?L;" and passes this reference as the
 * array's first argument.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class IsoTimestampNestedRef extends ReferenceArrayRef {
    private static final long serialVersionUID = 70L;

    IsoTimestampNestedRef(String name, ReferenceArray array, String signature) {
        super(name, array, signature);
    }

    @Override
    public void createNewValue(Program program) throws JavartException {
        // Each call assigns a new array to value and drops whatever array the reference held
        // before.
        this.value = new IsoTimestampNestedArray(
            this,
            "result",
            program,
            0,
            10,
            Integer.MAX_VALUE,
            "111?L;"
        );
    }
}
