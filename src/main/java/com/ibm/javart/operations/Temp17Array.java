/*
 * Holds the innermost array of the ResultRef5 chain. It is owned by a Temp17Ref and produces
 * IntArrayRef elements.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.IntArrayRef;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Temp17Array extends ReferenceArray
{
    private static final long serialVersionUID = 0x46L;
    final Temp17Ref owner;
    
    /**
     * Forwards every argument except owner to ReferenceArray, then records the owning Temp17Ref.
     */
    Temp17Array(final Temp17Ref owner, final String name, final Program program, final int size, final int capacity, final int maxSize, final String signature) throws JavartException {
        super(name, program, size, capacity, maxSize, signature);
        this.owner = owner;
    }
    
    @Override
    public Reference makeNewElement(final Program program) throws JavartException {
        // IntArrayRef is created with no owner argument, so the back-links stop here. Its "1I;" is
        // one character shorter than this array's "11I;".
        return new IntArrayRef("eze$Temp18", null, "1I;");
    }
}
