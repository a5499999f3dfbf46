/*
 * Holds the outer level of a nested string array. Each element it makes is a
 * StringNestedElementRef linked back to this array, and that element builds the next array level
 * down.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class StringNestedArray extends ReferenceArray {
    private static final long serialVersionUID = 70L;

    /**
     * The reference that built this array, set once in the constructor.
     */
    final StringNestedRef owner;

    StringNestedArray(StringNestedRef owner, String name, Program program, int size, int initialCapacity, int maxSize, String signature) throws JavartException {
        super(name, program, size, initialCapacity, maxSize, signature);
        this.owner = owner;
    }

    @Override
    public Reference makeNewElement(Program program) throws JavartException {
        // A new element starts with a null value, the name "eze$Temp4" and the signature "111S;".
        // StringNestedElementRef.createNewValue uses the same name and signature for the array it
        // builds.
        return new StringNestedElementRef(
            this,
            "eze$Temp4",
            null,
            "111S;"
        );
    }
}
