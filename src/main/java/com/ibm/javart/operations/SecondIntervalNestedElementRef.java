/*
 * Reference kept in a SecondIntervalNestedArray. Its createNewValue builds a
 * SecondIntervalNestedElementArray, which joins the two reference-array levels of the second
 * interval nesting.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class SecondIntervalNestedElementRef extends ReferenceArrayRef {
    private static final long serialVersionUID = 70L;

    /**
     * The array whose makeNewElement made this reference.
     */
    final SecondIntervalNestedArray owner;

    SecondIntervalNestedElementRef(SecondIntervalNestedArray owner, String name, ReferenceArray value, String signature) {
        super(name, value, signature);
        this.owner = owner;
    }

    @Override
    public void createNewValue(Program program) throws JavartException {
        // Each call assigns a new array of size 0, capacity 10 and maxSize Integer.MAX_VALUE. It
        // uses the same name and signature that SecondIntervalNestedArray.makeNewElement gave this
        // reference.
        this.value = new SecondIntervalNestedElementArray(this,
            "eze$Temp1",
            program,
            0,
            10,
            Integer.MAX_VALUE,
            "11?q'dddddddddHHmmssffffff';"
        );
    }
}
