/*
 * Element reference held in a StringNestedArray. Its createNewValue builds a
 * StringNestedElementArray, which links the first and second array levels of the string nesting.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class StringNestedElementRef extends ReferenceArrayRef {
    private static final long serialVersionUID = 70L;

    /**
     * The array whose makeNewElement made this reference.
     */
    final StringNestedArray owner;

    StringNestedElementRef(StringNestedArray owner, String name, ReferenceArray array, String signature) {
        super(name, array, signature);
        this.owner = owner;
    }

    @Override
    public void createNewValue(Program program) throws JavartException {
        // Builds the array with size 0, capacity 10 and maxSize Integer.MAX_VALUE, as the
        // ReferenceArray constructor's parameters name them. Any value held before is replaced.
        this.value = new StringNestedElementArray(
            this,
            "eze$Temp4",
            program,
            0,
            10,
            Integer.MAX_VALUE,
            "111S;"
        );
    }
}
