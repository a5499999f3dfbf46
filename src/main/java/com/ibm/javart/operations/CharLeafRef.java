/*
 * Leaf of the char nesting: a CharArrayRef held in a CharNestedInnerArray. Its createNewValue
 * builds the CharArray itself, which ends the nesting that starts at CharNestedRef.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.CharArray;
import com.ibm.javart.ref.CharArrayRef;
import com.ibm.javart.resources.Program;

class CharLeafRef extends CharArrayRef {
    private static final long serialVersionUID = 70L;

    /**
     * The CharNestedInnerArray that made this leaf.
     */
    final CharNestedInnerArray owner;

    CharLeafRef(CharNestedInnerArray owner, String name, CharArray value, String signature) {
        super(name, value, signature);
        this.owner = owner;
    }

    @Override
    public void createNewValue(Program program) throws JavartException {
        // Uses the name "eze$Temp3" and signature "1C1;" that CharNestedInnerArray.makeNewElement
        // set. The arguments 0, 10, Integer.MAX_VALUE, -2 and 1 go to CharArray as written.
        this.value = new CharArray(
            "eze$Temp3",
            program,
            0,
            10,
            Integer.MAX_VALUE,
            -2,
            1,
            "1C1;"
        );
    }
}
