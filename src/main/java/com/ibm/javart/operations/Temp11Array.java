/*
 * Holds the innermost array of the ResultRef3 chain. It is owned by a Temp11Ref and produces
 * BooleanArrayRef elements.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.BooleanArrayRef;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Temp11Array extends ReferenceArray
{
    private static final long serialVersionUID = 0x46L;
    final Temp11Ref owner;
    
    /**
     * Forwards every argument except owner to ReferenceArray, then records the owning Temp11Ref.
     */
    Temp11Array(final Temp11Ref owner, final String name, final Program program, final int size, final int capacity, final int maxSize, final String signature) throws JavartException {
        super(name, program, size, capacity, maxSize, signature);
        this.owner = owner;
    }
    
    @Override
    public Reference makeNewElement(final Program program) throws JavartException {
        // BooleanArrayRef is created with no owner argument, so the back-links stop at this level.
        // Its "10;" is one character shorter than this array's "110;".
        return new BooleanArrayRef("eze$Temp12", null, "10;");
    }
}
