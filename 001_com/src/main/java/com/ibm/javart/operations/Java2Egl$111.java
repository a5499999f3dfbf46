package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Java2Egl$111 extends ReferenceArrayRef {
    private static final long serialVersionUID = 70L;

    Java2Egl$111(final String name1, final ReferenceArray value, final String typeSig) {
        super(name1, value, typeSig);
    }
    
    public void createNewValue(final Program runUnit) throws JavartException {
        // Outermost array named result with signature "111?q...". Java2Egl$112 makes its elements,
        // which nest down to second intervals.
        super.value = new Java2Egl$112(this, "result", runUnit, 0, 10, Integer.MAX_VALUE, "111?q'dddddddddHHmmssffffff';");
    }
}
