/*
 * Holds the outer array of a two-level nesting. ResultRef1 creates this array, and each element it
 * makes is a Temp1HexRef whose own value is a HexArray.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class ResultArray1 extends ReferenceArray
{
    private static final long serialVersionUID = 0x46L;
    final ResultRef1 owner;
    
    /**
     * Forwards name, program, the three sizes and the signature to ReferenceArray, then stores
     * owner, so owner is still unset while the superclass constructor runs.
     */
    ResultArray1(final ResultRef1 owner, final String name, final Program program, final int size, final int capacity, final int maxSize, final String signature) throws JavartException {
        super(name, program, size, capacity, maxSize, signature);
        this.owner = owner;
    }
    
    @Override
    public Reference makeNewElement(final Program program) throws JavartException {
        // The element signature "1?X2;" is the "11?X2;" that ResultRef1 passes to this array,
        // shortened by one leading character.
        return new Temp1HexRef(this, "eze$Temp1", null, "1?X2;");
    }
}
