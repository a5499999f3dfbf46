/*
 * Reference stored in a CharNestedElementArray. Its createNewValue builds a CharNestedInnerArray,
 * which joins the second and third array levels of the char nesting.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class CharNestedInnerRef extends ReferenceArrayRef {
    private static final long serialVersionUID = 70L;

    /**
     * The array whose makeNewElement made this reference.
     */
    final CharNestedElementArray owner;

    CharNestedInnerRef(CharNestedElementArray owner, String name, ReferenceArray value, String signature) {
        super(name, value, signature);
        this.owner = owner;
    }

    @Override
    public void createNewValue(Program program) throws JavartException {
        // The name "eze$Temp2" and signature "11C1;" match those given in
        // CharNestedElementArray.makeNewElement. The array is built with size 0, capacity 10 and
        // maxSize Integer.MAX_VALUE.
        this.value = new CharNestedInnerArray(
            this,
            "eze$Temp2",
            program,
            0,
            10,
            Integer.MAX_VALUE,
            "11C1;"
        );
    }
}
