/*
 * Leaf of the second interval nesting: a SecondIntervalArrayRef held in a
 * SecondIntervalNestedElementArray. Its createNewValue builds the SecondIntervalArray that ends
 * the nesting started by SecondIntervalNestedRef.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.SecondIntervalArray;
import com.ibm.javart.ref.SecondIntervalArrayRef;
import com.ibm.javart.resources.Program;

class SecondIntervalLeafRef extends SecondIntervalArrayRef {
    private static final long serialVersionUID = 70L;

    /**
     * The SecondIntervalNestedElementArray that made this leaf.
     */
    final SecondIntervalNestedElementArray owner;

    SecondIntervalLeafRef(SecondIntervalNestedElementArray owner, String name, SecondIntervalArray value, String signature) {
        super(name, value, signature);
        this.owner = owner;
    }

    @Override
    public void createNewValue(Program program) throws JavartException {
        // After the name, program, 0, 10 and Integer.MAX_VALUE, the values -1, 9, 2, 2, 2, 6 and
        // 86399999999999L go to SecondIntervalArray as written. The signature repeats the one set
        // by the owner's makeNewElement.
        this.value = new SecondIntervalArray("eze$Temp2",
            program,
            0,
            10,
            Integer.MAX_VALUE,
            -1,
            9,
            2,
            2,
            2,
            6,
            86399999999999L,
            "1?q'dddddddddHHmmssffffff';"
        );
    }
}
