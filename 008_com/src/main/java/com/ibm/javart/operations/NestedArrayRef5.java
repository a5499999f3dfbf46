/*
 * An element of a NestedArray5. createNewValue builds a NestedArray6 on demand, with this
 * reference as that array's outer link, which extends the chain one more level.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

/**
 * Reference whose value is created on demand as a NestedArray6.
 */
class NestedArrayRef5 extends ReferenceArrayRef {
	private static final long serialVersionUID = 70L;
	
	/**
	 * The NestedArray5 that created this element through makeNewElement.
	 */
	final NestedArray5 outer;

    NestedArrayRef5(NestedArray5 _outer, String a_name, ReferenceArray keySource, String typeSignature)
    {
        super(a_name, keySource, typeSignature);
        this.outer = _outer;
    }

    @Override
    public void createNewValue(Program currentProgram)
        throws JavartException
    {
        // Each call replaces value with a new NestedArray6. The new array gets filler 0, declared
        // element count 10 and maximum size Integer.MAX_VALUE.
        this.value = new NestedArray6(this, "eze$Temp71", currentProgram, 0, 10, Integer.MAX_VALUE, "11K;");
    }

}
