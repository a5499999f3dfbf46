/*
 * Builds an array of references whose new elements are StringArrayRef objects. Each element is
 * made with a null array and the type string "1S;".
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.ref.StringArrayRef;
import com.ibm.javart.resources.Program;

class Temp6Array extends ReferenceArray
{
    private static final long serialVersionUID = 0x46L;
    /**
     * Set once at construction to the given Java2Egl$127 and, being final, never reassigned.
     */
    final Java2Egl$127 owner;
    
    /**
     * Forwards every argument except owner unchanged to ReferenceArray.
     */
    Temp6Array(final Java2Egl$127 owner, final String referenceName, final Program program, final int toIndex, final int capacity, final int defaultSize, final String typeStrings) throws JavartException {
        super(referenceName, program, toIndex, capacity, defaultSize, typeStrings);
        this.owner = owner;
    }
    
    @Override
    public Reference makeNewElement(final Program program) throws JavartException {
        // Every element gets the same name. Because the StringArrayRef is created with a null
        // array, it starts without a value.
        return new StringArrayRef("eze$Temp6", null, "1S;");
    }
}
