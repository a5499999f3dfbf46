/*
 * Holds the outer array of a nested chain. Its elements are Temp7Ref objects, whose arrays hold
 * Temp8Ref, whose arrays in turn hold Temp9HexRef.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class ResultArray2 extends ReferenceArray
{
    private static final long serialVersionUID = 0x46L;
    final ResultRef2 owner;
    
    /**
     * Passes arguments untouched to ReferenceArray and stores only owner.
     */
    ResultArray2(final ResultRef2 owner, final String name, final Program program, final int size, final int capacity, final int maxSize, final String signature) throws JavartException {
        super(name, program, size, capacity, maxSize, signature);
        this.owner = owner;
    }
    
    @Override
    public Reference makeNewElement(final Program program) throws JavartException {
        // New elements get a null array and "111X2;", which is one leading character shorter than
        // the "1111X2;" that ResultRef2 gives this array.
        return new Temp7Ref(this, "eze$Temp7", null, "111X2;");
    }
}
