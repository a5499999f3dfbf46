/*
 * Innermost reference-array level of the string nesting, built by a StringNestedInnerRef. Its
 * elements are plain StringArrayRef references, so the nesting StringNestedArray,
 * StringNestedElementArray, StringNestedInnerArray ends in library string-array references.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.ref.StringArrayRef;
import com.ibm.javart.resources.Program;

class StringNestedInnerArray extends ReferenceArray {
    private static final long serialVersionUID = 70L;

    /**
     * Link back to the StringNestedInnerRef that built this array.
     */
    final StringNestedInnerRef owner;

    StringNestedInnerArray(StringNestedInnerRef owner, String name, Program program, int size, int initialCapacity, int maxSize, String signature) throws JavartException {
        super(name, program, size, initialCapacity, maxSize, signature);
        this.owner = owner;
    }

    @Override
    public Reference makeNewElement(Program program) throws JavartException {
        // This level passes no owner, unlike the outer levels. The element gets the name
        // "eze$Temp6", a null value and the signature "1S;", the last step of the sequence
        // "111S;", "11S;", "1S;".
        return new StringArrayRef(
            "eze$Temp6",
            null,
            "1S;"
        );
    }
}
