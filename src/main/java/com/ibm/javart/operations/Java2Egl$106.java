package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Java2Egl$106 extends ReferenceArrayRef {
    private static final long serialVersionUID = 70L;

    Java2Egl$106(final String name, final ReferenceArray value, final String signature) {
        super(name, value, signature);
    }
    
    public void createNewValue(final Program program) throws JavartException {
        // Outermost array named result, with size 0, capacity 10 and maxSize
        // Integer.MAX_VALUE. Its elements, built by Java2Egl$107, nest two more levels.
        super.value = new Java2Egl$107(this, "result", program, 0, 10, Integer.MAX_VALUE, "111?Q'yyyyyyyyyMM';");
    }
}
