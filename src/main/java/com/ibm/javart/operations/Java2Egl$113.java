/*
 * Middle-level element reference; createNewValue fills its value with a Java2Egl$114 array using
 * the same name, eze$Temp1, and signature 11?q'dddddddddHHmmssffffff';.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Java2Egl$113 extends ReferenceArrayRef {
    private static final long serialVersionUID = 70L;
    final Java2Egl$112 owner;

    Java2Egl$113(final Java2Egl$112 owner, final String name, final ReferenceArray value, final String signature) {
        super(name, value, signature);
        this.owner = owner;
    }
    
    public void createNewValue(final Program program) throws JavartException {
        // This reference is passed as owner so the new array keeps a link back to its holder.
        super.value = new Java2Egl$114(this, "eze$Temp1", program, 0, 10, Integer.MAX_VALUE, "11?q'dddddddddHHmmssffffff';");
    }
}
