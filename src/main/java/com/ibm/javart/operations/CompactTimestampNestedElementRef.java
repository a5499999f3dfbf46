/*
 * Reference kept in a CompactTimestampNestedArray. Its createNewValue builds a
 * CompactTimestampNestedElementArray, which joins the two reference-array levels of the compact
 * timestamp nesting.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class CompactTimestampNestedElementRef extends ReferenceArrayRef {
    private static final long serialVersionUID = 70L;

    /**
     * The array whose makeNewElement made this reference.
     */
    final CompactTimestampNestedArray owner;

    CompactTimestampNestedElementRef(CompactTimestampNestedArray owner, String name, ReferenceArray value, String signature) {
        super(name, value, signature);
        this.owner = owner;
    }

    @Override
    public void createNewValue(Program program) throws JavartException {
        // Each call replaces the value with a new array of size 0, capacity 10 and maxSize
        // Integer.MAX_VALUE. Its name and signature equal those that
        // CompactTimestampNestedArray.makeNewElement gave this reference.
        this.value = new CompactTimestampNestedElementArray(
            this,
            "eze$Temp1",
            program,
            0,
            10,
            Integer.MAX_VALUE,
            "11?J'yyyyMMddHHmmssfff';"
        );
    }
}
