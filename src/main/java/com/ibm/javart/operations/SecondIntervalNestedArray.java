/*
 * First array level under SecondIntervalNestedRef. It makes SecondIntervalNestedElementRef
 * elements that link back to this array, and each of them builds the second level.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class SecondIntervalNestedArray extends ReferenceArray {
    private static final long serialVersionUID = 70L;

    /**
     * The SecondIntervalNestedRef whose createNewValue built this array.
     */
    final SecondIntervalNestedRef owner;

    SecondIntervalNestedArray(SecondIntervalNestedRef owner, String name, Program program, int size, int capacity, int maxSize, String signature) throws JavartException {
        super(name, program, size, capacity, maxSize, signature);
        this.owner = owner;
    }

    @Override
    public Reference makeNewElement(Program program) throws JavartException {
        // The signature "11?q'dddddddddHHmmssffffff';" is one leading '1' shorter than the
        // "111?q..." this array was given. The new element's value starts null.
        return new SecondIntervalNestedElementRef(
            this,
            "eze$Temp1",
            null,
            "11?q'dddddddddHHmmssffffff';"
        );
    }
}
