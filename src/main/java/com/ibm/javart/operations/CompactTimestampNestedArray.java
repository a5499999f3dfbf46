/*
 * First array level under CompactTimestampNestedRef. It makes CompactTimestampNestedElementRef
 * elements that link back to this array, and each of them builds the second level.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class CompactTimestampNestedArray extends ReferenceArray {
    private static final long serialVersionUID = 70L;

    /**
     * The CompactTimestampNestedRef whose createNewValue built this array.
     */
    final CompactTimestampNestedRef owner;

    CompactTimestampNestedArray(CompactTimestampNestedRef owner, String name, Program program, int size, int capacity, int maxSize, String signature) throws JavartException {
        super(name, program, size, capacity, maxSize, signature);
        this.owner = owner;
    }

    @Override
    public Reference makeNewElement(Program program) throws JavartException {
        // The signature drops one leading '1' from the "111?J..." this array was given, which
        // leaves "11?J..." with the same quoted pattern. The element's value starts null.
        return new CompactTimestampNestedElementRef(
            this,
            "eze$Temp1",
            null,
            "11?J'yyyyMMddHHmmssfff';"
        );
    }
}
