/*
 * Holds a reference whose value is a ResultArray5, built on request with this reference as its
 * owner.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class ResultRef5 extends ReferenceArrayRef
{
    private static final long serialVersionUID = 0x46L;
    
    ResultRef5(final String name, final ReferenceArray value, final String signature) {
        super(name, value, signature);
    }

    public void createNewValue(final Program program) throws JavartException {
        // Every call discards the old value. The new array is named "result" and receives 0, 10,
        // Integer.MAX_VALUE and the signature "1111I;".
        value = new ResultArray5(this, "result", program, 0, 10, Integer.MAX_VALUE, "1111I;");
    }
}
