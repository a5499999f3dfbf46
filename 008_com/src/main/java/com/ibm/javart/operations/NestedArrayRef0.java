package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

/**
 * Outermost reference of the nested array chain; its value is created on demand
 * as a NestedArray1 named "result".
 */
class NestedArrayRef0 extends ReferenceArrayRef {
	private static final long serialVersionUID = 70L;

    NestedArrayRef0(String a_name, ReferenceArray keySource, String typeSignature)
    {
        super(a_name, keySource, typeSignature);
    }

    @Override
    public void createNewValue(Program currentProgram)
        throws JavartException
    {
        // This is the root of the chain. Each level below removes one leading "1" from this
        // signature, down to "11K;" in NestedArrayRef5.
        this.value = new NestedArray1(this, "result", currentProgram, 0, 10, Integer.MAX_VALUE, "1111111K;");
    }

}
