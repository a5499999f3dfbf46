/*
 * First array level under CharNestedRef. It makes CharNestedElementRef elements that each link
 * back to this array, and those elements build the deeper levels down to CharArray leaves.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class CharNestedArray extends ReferenceArray {
    private static final long serialVersionUID = 70L;

    /**
     * The CharNestedRef whose createNewValue built this array.
     */
    final CharNestedRef owner;

    CharNestedArray(CharNestedRef owner, String name, Program program, int size, int capacity, int maxSize, String signature) throws JavartException {
        super(name, program, size, capacity, maxSize, signature);
        this.owner = owner;
    }

    @Override
    public Reference makeNewElement(Program program) throws JavartException {
        // The signature "111C1;" is one leading '1' shorter than the "1111C1;" that CharNestedRef
        // gives this array. The element's value stays null until its own createNewValue runs.
        return new CharNestedElementRef(
            this,
            "eze$Temp1",
            null,
            "111C1;"
        );
    }
}
