/*
 * Third and last reference-array level of the char nesting. It is built by a CharNestedInnerRef
 * and makes CharLeafRef elements, whose values are the CharArray data.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class CharNestedInnerArray extends ReferenceArray {
    private static final long serialVersionUID = 70L;

    /**
     * The CharNestedInnerRef whose createNewValue built this array.
     */
    final CharNestedInnerRef owner;

    CharNestedInnerArray(CharNestedInnerRef owner, String name, Program program, int size, int capacity, int maxSize, String signature) throws JavartException {
        super(name, program, size, capacity, maxSize, signature);
        this.owner = owner;
    }

    @Override
    public Reference makeNewElement(Program program) throws JavartException {
        // Passing this as owner gives each CharLeafRef a link to the array that holds it. The leaf
        // starts with a null CharArray.
        return new CharLeafRef(
            this,
            "eze$Temp3",
            null,
            "1C1;"
        );
    }
}
