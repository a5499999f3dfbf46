/*
 * Holds the inner middle array of the ResultRef2 chain. It is owned by a Temp8Ref and produces
 * Temp9HexRef elements.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Temp8Array extends ReferenceArray
{
    private static final long serialVersionUID = 0x46L;
    final Temp8Ref owner;
    
    /**
     * Forwards every argument except owner to ReferenceArray, then records the owning Temp8Ref.
     */
    Temp8Array(final Temp8Ref owner, final String name, final Program program, final int size, final int capacity, final int maxSize, final String signature) throws JavartException {
        super(name, program, size, capacity, maxSize, signature);
        this.owner = owner;
    }
    
    @Override
    public Reference makeNewElement(final Program program) throws JavartException {
        // New elements carry "1X2;", which is one leading character shorter than the "11X2;" this
        // array receives, and they start with a null array.
        return new Temp9HexRef(this, "eze$Temp9", null, "1X2;");
    }
}
