package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Java2Egl$106 extends ReferenceArrayRef {
    private static final long serialVersionUID = 70L;

    Java2Egl$106(final String name1, final ReferenceArray value, final String typeSig) {
        super(name1, value, typeSig);
    }
    
    public void createNewValue(final Program runUnit) throws JavartException {
        // Outermost array named result, with initialSize 0, extentStep 10 and maxSize
        // Integer.MAX_VALUE. Its elements, built by Java2Egl$107, nest two more levels.
        super.value = new Java2Egl$107(this, "result", runUnit, 0, 10, Integer.MAX_VALUE, "111?Q'yyyyyyyyyMM';");
    }
}
