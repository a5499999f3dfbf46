/*
 * Top of a four-level chain that ends in char arrays; createNewValue builds a Java2Egl$117 array
 * named result.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Java2Egl$116 extends ReferenceArrayRef {
    private static final long serialVersionUID = 70L;

    Java2Egl$116(final String name, final ReferenceArray value, final String signature) {
        super(name, value, signature);
    }
    
    public void createNewValue(final Program program) throws JavartException {
        // Signature 1111C1; has four leading 1s, and one is dropped at each of the three
        // element-making levels below.
        super.value = new Java2Egl$117(this, "result", program, 0, 10, Integer.MAX_VALUE, "1111C1;");
    }
}
