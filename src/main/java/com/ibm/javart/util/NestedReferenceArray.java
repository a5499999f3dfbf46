/*
 * A ReferenceArray that keeps the NestedReferenceArrayRef that owns it, and makes each new element
 * from its own signature.
 */
package com.ibm.javart.util;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class NestedReferenceArray extends ReferenceArray
{
    private static final long serialVersionUID = 70L;
    
    final NestedReferenceArrayRef owner;
    
    NestedReferenceArray(NestedReferenceArrayRef owner, String name, Program prog, int size, int capacity, int maxSize, String signature)
    throws JavartException
    {
        super(name, prog, size, capacity, maxSize, signature);
        this.owner = owner;
    }
    
    public Reference makeNewElement(Program prog)
    throws JavartException
    {
        // Drops the first character of the array's signature and builds a Reference from the rest
        // through JavartUtil.createItemFromSignature.
        return (Reference) JavartUtil.createItemFromSignature(signature.substring(1), prog);
    }
}
