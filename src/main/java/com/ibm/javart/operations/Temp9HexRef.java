/*
 * Defines an element of Temp8Array whose value is a HexArray built directly, so the ResultRef2
 * chain ends at this level.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.HexArray;
import com.ibm.javart.ref.HexArrayRef;
import com.ibm.javart.resources.Program;

class Temp9HexRef extends HexArrayRef
{
    private static final long serialVersionUID = 0x46L;
    /**
     * Set to the Temp8Array that created this element through makeNewElement.
     */
    final Temp8Array owner;
    
    Temp9HexRef(final Temp8Array owner, final String name, final HexArray value, final String signature) {
        super(name, value, signature);
        this.owner = owner;
    }

    public void createNewValue(final Program program) throws JavartException {
        // Besides the name, program and the values 0, 10 and Integer.MAX_VALUE, HexArray receives
        // -2 and 2. Temp1HexRef passes -1 and 2 in the same positions.
        value = new HexArray("eze$Temp9", program, 0, 10, Integer.MAX_VALUE, -2, 2, "1X2;");
    }
}
