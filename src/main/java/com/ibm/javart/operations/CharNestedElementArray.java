/*
 * Second char array level, built by a CharNestedElementRef. Its elements are CharNestedInnerRef
 * references, and each of them later builds a CharNestedInnerArray.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class CharNestedElementArray extends ReferenceArray {
    private static final long serialVersionUID = 70L;

    /**
     * Link back to the element reference that built this array.
     */
    final CharNestedElementRef owner;

    CharNestedElementArray(CharNestedElementRef owner, String name, Program program, int size, int capacity, int maxSize, String signature) throws JavartException {
        super(name, program, size, capacity, maxSize, signature);
        this.owner = owner;
    }

    @Override
    public Reference makeNewElement(Program program) throws JavartException {
        // The name "eze$Temp2" and signature "11C1;" come back in
        // CharNestedInnerRef.createNewValue. The new reference is given a null value and holds no
        // array until that method runs.
        return new CharNestedInnerRef(
            this,
            "eze$Temp2",
            null,
            "11C1;"
        );
    }
}
