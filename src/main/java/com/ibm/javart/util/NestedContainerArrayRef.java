/*
 * A ContainerArrayRef whose createNewValue replaces its value with a NestedContainerArray that
 * points back to this reference.
 */
package com.ibm.javart.util;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ContainerArray;
import com.ibm.javart.ref.ContainerArrayRef;
import com.ibm.javart.resources.Program;

class NestedContainerArrayRef extends ContainerArrayRef
{
    private static final long serialVersionUID = 70L;

    NestedContainerArrayRef(String name, ContainerArray value, String signature)
    {
        super(name, value, signature);
    }

    public void createNewValue(Program prog)
    throws JavartException
    {
        // The new array is empty, with capacity 10, maximum size Integer.MAX_VALUE, an empty name
        // and a null program, and it takes this reference's signature.
        value = new NestedContainerArray(this, "", null, 0, 10, Integer.MAX_VALUE, signature());
    }
}
