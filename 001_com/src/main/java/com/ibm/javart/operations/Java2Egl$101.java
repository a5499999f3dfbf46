package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Java2Egl$101 extends ReferenceArrayRef {
    private static final long serialVersionUID = 70L;

    Java2Egl$101(final String name1, final ReferenceArray value, final String typeSig) {
        super(name1, value, typeSig);
    }
    
    /**
     * Builds the outermost array, named result, with initialSize 0, extentStep 10 and maxSize
     * Integer.MAX_VALUE. Passing this makes the reference its owner.
     */
    public void createNewValue(final Program runUnit) throws JavartException {
        super.value = new Java2Egl$102(this, "result", runUnit, 0, 10, Integer.MAX_VALUE, "111?J'yyyyMMddHHmmssfff';");
    }
}
