/*
 * Second array level of the string nesting, built by a StringNestedElementRef. It grows by adding
 * StringNestedInnerRef elements, each of which later builds a StringNestedInnerArray.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class StringNestedElementArray extends ReferenceArray {
    private static final long serialVersionUID = 70L;

    /**
     * Link back to the element reference whose createNewValue built this array.
     */
    final StringNestedElementRef owner;

    StringNestedElementArray(StringNestedElementRef owner, String name, Program program, int size, int initialCapacity, int maxSize, String signature) throws JavartException {
        super(name, program, size, initialCapacity, maxSize, signature);
        this.owner = owner;
    }

    @Override
    public Reference makeNewElement(Program program) throws JavartException {
        // The element has no value yet. Its signature "11S;" has one leading '1' fewer than the
        // "111S;" that StringNestedElementRef gives this array.
        return new StringNestedInnerRef(
            this,
            "eze$Temp5",
            null,
            "11S;"
        );
    }
}
