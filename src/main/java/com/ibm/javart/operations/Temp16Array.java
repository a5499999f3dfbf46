/*
 * Holds the middle array of the ResultRef5 chain. It is owned by a Temp16Ref and produces
 * Temp17Ref elements.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Temp16Array extends ReferenceArray
{
    private static final long serialVersionUID = 0x46L;
    final Temp16Ref owner;
    
    /**
     * Forwards every argument except owner to ReferenceArray, then records the owning Temp16Ref.
     */
    Temp16Array(final Temp16Ref owner, final String name, final Program program, final int size, final int capacity, final int maxSize, final String signature) throws JavartException {
        super(name, program, size, capacity, maxSize, signature);
        this.owner = owner;
    }
    
    @Override
    public Reference makeNewElement(final Program program) throws JavartException {
        // New elements carry "11I;", which is one leading character shorter than the "111I;" this
        // array receives, and they start with a null array.
        return new Temp17Ref(this, "eze$Temp17", null, "11I;");
    }
}
