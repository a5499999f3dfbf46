/*
 * Second and last reference-array level of the compact timestamp nesting, built by a
 * CompactTimestampNestedElementRef. Its elements are CompactTimestampLeafRef references, and each
 * of them holds a TimestampArray.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class CompactTimestampNestedElementArray extends ReferenceArray {
    private static final long serialVersionUID = 70L;

    /**
     * Link back to the element reference that built this array.
     */
    final CompactTimestampNestedElementRef owner;

    CompactTimestampNestedElementArray(CompactTimestampNestedElementRef owner, String name, Program program, int size, int capacity, int maxSize, String signature) throws JavartException {
        super(name, program, size, capacity, maxSize, signature);
        this.owner = owner;
    }

    @Override
    public Reference makeNewElement(Program program) throws JavartException {
        // Passes this as owner along with the name "eze$Temp2" and signature
        // "1?J'yyyyMMddHHmmssfff';". CompactTimestampLeafRef.createNewValue uses the same name and
        // signature when it builds the TimestampArray.
        return new CompactTimestampLeafRef(
            this,
            "eze$Temp2",
            null,
            "1?J'yyyyMMddHHmmssfff';"
        );
    }
}
