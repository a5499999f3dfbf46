/*
 * Leaf of the compact timestamp nesting: a TimestampArrayRef held in a
 * CompactTimestampNestedElementArray. Its createNewValue builds the TimestampArray that ends the
 * nesting started by CompactTimestampNestedRef.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.TimestampArray;
import com.ibm.javart.ref.TimestampArrayRef;
import com.ibm.javart.resources.Program;

class CompactTimestampLeafRef extends TimestampArrayRef {
    private static final long serialVersionUID = 70L;

    /**
     * The CompactTimestampNestedElementArray that made this leaf.
     */
    final CompactTimestampNestedElementArray owner;

    CompactTimestampLeafRef(CompactTimestampNestedElementArray owner, String name, TimestampArray value, String signature) {
        super(name, value, signature);
        this.owner = owner;
    }

    @Override
    public void createNewValue(Program program) throws JavartException {
        // Two patterns are passed: "yyyy-MM-dd HH:mm:ss.SSS" as its own argument and
        // 'yyyyMMddHHmmssfff' inside the signature. Both go to TimestampArray unchanged, along
        // with -1, 0, 8 and 17.
        this.value = new TimestampArray(
            "eze$Temp2",
            program,
            0,
            10,
            Integer.MAX_VALUE,
            -1,
            0,
            8,
            17,
            "yyyy-MM-dd HH:mm:ss.SSS",
            "1?J'yyyyMMddHHmmssfff';"
        );
    }
}
