/*
 * A ContainerArray that keeps the NestedContainerArrayRef that owns it, and builds each new
 * element from its own signature.
 */
package com.ibm.javart.util;

import com.ibm.javart.Container;
import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ContainerArray;
import com.ibm.javart.resources.Program;

class NestedContainerArray extends ContainerArray
{
    private static final long serialVersionUID = 70L;

    final NestedContainerArrayRef owner;

    NestedContainerArray(NestedContainerArrayRef owner, String name, Program prog, int size, int capacity, int maxsize, String signature)
    throws JavartException
    {
        super(name, prog, size, capacity, maxsize, signature);
        this.owner = owner;
    }

    public Container makeNewElement(Program prog) throws JavartException
    {
        // Drops the first character of the array's signature and builds a Container from the rest
        // through JavartUtil.createItemFromSignature.
        return (Container) JavartUtil.createItemFromSignature(signature.substring(1), prog);
    }
}
