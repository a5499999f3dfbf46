/*
 * Reference stored in a StringNestedElementArray. Its createNewValue builds a
 * StringNestedInnerArray, which joins the second and third array levels of the string nesting.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class StringNestedInnerRef extends ReferenceArrayRef {
    private static final long serialVersionUID = 70L;

    /**
     * The array whose makeNewElement made this reference.
     */
    final StringNestedElementArray owner;

    StringNestedInnerRef(StringNestedElementArray owner, String name, ReferenceArray array, String signature) {
        super(name, array, signature);
        this.owner = owner;
    }

    @Override
    public void createNewValue(Program program) throws JavartException {
        // The name "eze$Temp5" and signature "11S;" match what
        // StringNestedElementArray.makeNewElement gave this reference, so a change to one should
        // be made in the other too. The array is built with size 0, capacity 10 and maxSize
        // Integer.MAX_VALUE.
        this.value = new StringNestedInnerArray(
            this,
            "eze$Temp5",
            program,
            0,
            10,
            Integer.MAX_VALUE,
            "11S;"
        );
    }
}
