/*
 * Bottom of the timestamp chain: createNewValue gives this reference a TimestampArray named
 * eze$Temp2 with signature 1?J'yyyyMMddHHmmssfff';.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.TimestampArray;
import com.ibm.javart.ref.TimestampArrayRef;
import com.ibm.javart.resources.Program;

class Java2Egl$105 extends TimestampArrayRef {
    private static final long serialVersionUID = 70L;
    final Java2Egl$104 owner;

    Java2Egl$105(final Java2Egl$104 owner, final String name, final TimestampArray value, final String signature) {
        super(name, value, signature);
        this.owner = owner;
    }
    
    public void createNewValue(final Program program) throws JavartException {
        // Two pattern strings are passed here: yyyy-MM-dd HH:mm:ss.SSS and the yyyyMMddHHmmssfff
        // inside the signature; -1, 0, 8 and 17 are passed as they stand.
        super.value = new TimestampArray("eze$Temp2", program, 0, 10, Integer.MAX_VALUE, -1, 0, 8, 17, "yyyy-MM-dd HH:mm:ss.SSS", "1?J'yyyyMMddHHmmssfff';");
    }
}
