/*
 * A ContainerArray that makes each new element by instantiating the runtime class of the first
 * container in the vals array given to its constructor.
 */
package com.ibm.javart.util;

import com.ibm.javart.Container;
import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ContainerArray;
import com.ibm.javart.resources.Program;

class CloningContainerArray extends ContainerArray
{
    private static final long serialVersionUID = 70L;

    private final Container [] vals;

    CloningContainerArray(String name, Program prog, int size, int capacity, int maxsize, String signature, Container [] vals)
    throws JavartException
    {
        super(name, prog, size, capacity, maxsize, signature);
        this.vals = vals;
    }

    public Container makeNewElement(Program prog) throws JavartException
    {
        try
        {
            // An empty vals array gives null; otherwise Class.newInstance runs the class's
            // no-argument constructor, and an InstantiationException or IllegalAccessException
            // falls through to return null.
            return vals.length == 0 ? null : (Container) vals[0].getClass().newInstance();
        }
        catch (InstantiationException ex)
        {
        }
        catch (IllegalAccessException ex)
        {
        }
        return null;
    }
}
