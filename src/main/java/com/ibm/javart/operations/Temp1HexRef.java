/*
 * Defines an element of ResultArray1 whose value is a HexArray built directly, so the nesting
 * under ResultRef1 ends at this level.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.HexArray;
import com.ibm.javart.ref.HexArrayRef;
import com.ibm.javart.resources.Program;

class Temp1HexRef extends HexArrayRef
{
    private static final long serialVersionUID = 0x46L;
    /**
     * Set to the ResultArray1 that created this element through makeNewElement.
     */
    final ResultArray1 owner;
    
    Temp1HexRef(final ResultArray1 owner, final String name, final HexArray value, final String signature) {
        super(name, value, signature);
        this.owner = owner;
    }

    public void createNewValue(final Program program) throws JavartException {
        // Besides the name, program and the values 0, 10 and Integer.MAX_VALUE, HexArray receives
        // -1 and 2. Temp9HexRef passes -2 and 2 in the same positions.
        value = new HexArray("eze$Temp1", program, 0, 10, Integer.MAX_VALUE, -1, 2, "1?X2;");
    }
}
