/*
 * Holds the innermost array of the ResultRef4 chain. It is owned by a Temp14Ref and produces
 * SmallintArrayRef elements.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.ref.SmallintArrayRef;
import com.ibm.javart.resources.Program;

class Temp14Array extends ReferenceArray
{
    private static final long serialVersionUID = 0x46L;
    final Temp14Ref owner;
    
    /**
     * Forwards every argument except owner to ReferenceArray, then records the owning Temp14Ref.
     */
    Temp14Array(final Temp14Ref owner, final String name, final Program program, final int size, final int capacity, final int maxSize, final String signature) throws JavartException {
        super(name, program, size, capacity, maxSize, signature);
        this.owner = owner;
    }
    
    @Override
    public Reference makeNewElement(final Program program) throws JavartException {
        // SmallintArrayRef is created with no owner argument, so the back-links stop here. Its
        // "1i;" is one leading character shorter than this array's "11i;", and it starts with a
        // null array.
        return new SmallintArrayRef("eze$Temp15", null, "1i;");
    }
}
