/*
 * Outermost char reference, with no owner field. Its value is a CharNestedArray named "result"
 * with signature "1111C1;", the top of four array levels that end in CharArray.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class CharNestedRef extends ReferenceArrayRef {
    private static final long serialVersionUID = 70L;

    CharNestedRef(String name, ReferenceArray value, String signature) {
        super(name, value, signature);
    }

    @Override
    public void createNewValue(Program program) throws JavartException {
        // Passing this makes the new array's owner point here, which is the only upward link from
        // the first level.
        this.value = new CharNestedArray(
            this,
            "result",
            program,
            0,
            10,
            Integer.MAX_VALUE,
            "1111C1;"
        );
    }
}
