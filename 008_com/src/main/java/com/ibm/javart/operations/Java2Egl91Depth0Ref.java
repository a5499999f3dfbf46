/*
 * Root of the Java2Egl91 chain. createNewValue replaces the inherited value with a new
 * Java2Egl91Depth1Array called "result", using 0, 10 and Integer.MAX_VALUE for smsiIn, csizeIn and
 * msizeIn.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Java2Egl91Depth0Ref extends ReferenceArrayRef {
	
  private static final long serialVersionUID = 70L;

  Java2Egl91Depth0Ref(String nameIn, ReferenceArray valueIn, String sIdx) {
        super(nameIn, valueIn, sIdx);
    }

    public void createNewValue(Program c) throws JavartException {
        // A new array object is built on each call, so whatever value was held before is dropped
        // from this ref.
        value = new Java2Egl91Depth1Array(this, "result", c, 0, 10, Integer.MAX_VALUE, "11111110;");
    }
}
