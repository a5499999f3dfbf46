/*
 * Defines an element of Temp7Array. Once createNewValue is called, it holds a Temp8Array that
 * points back to it.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Temp8Ref extends ReferenceArrayRef
{
    private static final long serialVersionUID = 0x46L;
    /**
     * Set to the Temp7Array that created this element through makeNewElement.
     */
    final Temp7Array owner;
    
    Temp8Ref(final Temp7Array owner, final String name, final ReferenceArray value, final String signature) {
        super(name, value, signature);
        this.owner = owner;
    }

    public void createNewValue(final Program program) throws JavartException {
        // The new array reuses the name "eze$Temp8" and the signature "11X2;" given to this
        // reference. The array receives 0, 10 and Integer.MAX_VALUE.
        value = new Temp8Array(this, "eze$Temp8", program, 0, 10, Integer.MAX_VALUE, "11X2;");
    }
}
