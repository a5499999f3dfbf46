/*
 * Holds the outer array of a nested chain. Its elements are Temp10Ref, whose arrays hold
 * Temp11Ref, whose arrays hold BooleanArrayRef, and each level's type string is one leading
 * character shorter.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class ResultArray3 extends ReferenceArray
{
    private static final long serialVersionUID = 0x46L;
    final ResultRef3 owner;
    
    /**
     * Passes arguments untouched to ReferenceArray and stores only owner.
     */
    ResultArray3(final ResultRef3 owner, final String name, final Program program, final int size, final int capacity, final int maxSize, final String signature) throws JavartException {
        super(name, program, size, capacity, maxSize, signature);
        this.owner = owner;
    }
    
    @Override
    public Reference makeNewElement(final Program program) throws JavartException {
        // Each call returns a distinct Temp10Ref that has no array yet.
        return new Temp10Ref(this, "eze$Temp10", null, "1110;");
    }
}
