/*
 * Builds an array of references in which each new element is a Temp19Ref whose owner is this
 * array. The array itself belongs to the ResultRef6 that creates it.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class ResultArray6 extends ReferenceArray
{
    private static final long serialVersionUID = 0x46L;
    final ResultRef6 owner;
    
    /**
     * Passes every argument except owner unchanged to the ReferenceArray constructor. The owner
     * field is assigned only after that constructor returns.
     */
    ResultArray6(final ResultRef6 owner, final String referenceName, final Program program, final int toIndex, final int capacity, final int defaultSize, final String typeStrings) throws JavartException {
        super(referenceName, program, toIndex, capacity, defaultSize, typeStrings);
        this.owner = owner;
    }
    
    @Override
    public Reference makeNewElement(final Program program) throws JavartException {
        // Each call returns a separate Temp19Ref with a null array, so the element has no value
        // until its own createNewValue runs.
        return new Temp19Ref(this, "eze$Temp19", null, "111B;");
    }
}
