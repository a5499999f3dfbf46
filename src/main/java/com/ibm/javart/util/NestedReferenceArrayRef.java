/*
 * A ReferenceArrayRef whose createNewValue replaces its value with a NestedReferenceArray that
 * points back to this reference.
 */
package com.ibm.javart.util;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class NestedReferenceArrayRef extends ReferenceArrayRef
{
    private static final long serialVersionUID = 70L;
    
    NestedReferenceArrayRef(String name, ReferenceArray value, String signature)
    {
        super(name, value, signature);
    }
    
    public void createNewValue(Program prog)
    throws JavartException
    {
        // The new array is empty, with capacity 10, maximum size Integer.MAX_VALUE and an empty
        // name; it uses the caller's program and this reference's signature.
        value = new NestedReferenceArray(this, "", prog, 0, 10, Integer.MAX_VALUE, signature());
    }
}
