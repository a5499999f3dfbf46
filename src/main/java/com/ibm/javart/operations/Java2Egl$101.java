package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Java2Egl$101 extends ReferenceArrayRef {
    private static final long serialVersionUID = 70L;

    Java2Egl$101(final String name, final ReferenceArray value, final String signature) {
        super(name, value, signature);
    }
    
    /**
     * Builds the outermost array, named result, with size 0, capacity 10 and maxSize
     * Integer.MAX_VALUE. Passing this makes the reference its owner.
     */
    public void createNewValue(final Program program) throws JavartException {
        super.value = new Java2Egl$102(this, "result", program, 0, 10, Integer.MAX_VALUE, "111?J'yyyyMMddHHmmssfff';");
    }
}
