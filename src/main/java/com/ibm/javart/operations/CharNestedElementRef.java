/*
 * Reference kept in a CharNestedArray. Its createNewValue builds a CharNestedElementArray, which
 * joins the first and second array levels of the char nesting.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class CharNestedElementRef extends ReferenceArrayRef {
    private static final long serialVersionUID = 70L;

    /**
     * The array whose makeNewElement made this reference.
     */
    final CharNestedArray owner;

    CharNestedElementRef(CharNestedArray owner, String name, ReferenceArray value, String signature) {
        super(name, value, signature);
        this.owner = owner;
    }

    @Override
    public void createNewValue(Program program) throws JavartException {
        // Each call replaces the held value with a new array of size 0, capacity 10 and maxSize
        // Integer.MAX_VALUE. The new array gets the same name and signature that
        // CharNestedArray.makeNewElement gave this reference.
        this.value = new CharNestedElementArray(
            this,
            "eze$Temp1",
            program,
            0,
            10,
            Integer.MAX_VALUE,
            "111C1;"
        );
    }
}
