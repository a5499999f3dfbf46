/*
 * Defines an element of ResultArray2. Once createNewValue is called, it holds a Temp7Array that
 * points back to it.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Temp7Ref extends ReferenceArrayRef
{
    private static final long serialVersionUID = 0x46L;
    /**
     * Set to the ResultArray2 that created this element through makeNewElement.
     */
    final ResultArray2 owner;
    
    Temp7Ref(final ResultArray2 owner, final String name, final ReferenceArray value, final String signature) {
        super(name, value, signature);
        this.owner = owner;
    }

    public void createNewValue(final Program program) throws JavartException {
        // The new array reuses the name "eze$Temp7" and the signature "111X2;" given to this
        // reference. The array receives 0, 10 and Integer.MAX_VALUE.
        value = new Temp7Array(this, "eze$Temp7", program, 0, 10, Integer.MAX_VALUE, "111X2;");
    }
}
