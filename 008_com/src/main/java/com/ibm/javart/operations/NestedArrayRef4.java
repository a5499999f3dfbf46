/*
 * An element of a NestedArray4. createNewValue builds a NestedArray5 on demand, with this
 * reference as that array's outer link.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

/**
 * Reference whose value is created on demand as a NestedArray5.
 */
class NestedArrayRef4 extends ReferenceArrayRef {
	private static final long serialVersionUID = 70L;
	
	/**
	 * The NestedArray4 that created this element through makeNewElement.
	 */
	final NestedArray4 outer;

    NestedArrayRef4(NestedArray4 _outer, String a_name, ReferenceArray keySource, String typeSignature)
    {
        super(a_name, keySource, typeSignature);
        this.outer = _outer;
    }

    @Override
    public void createNewValue(Program currentProgram)
        throws JavartException
    {
        // Each call replaces value with a new NestedArray5. The new array gets filler 0, declared
        // element count 10 and maximum size Integer.MAX_VALUE, as at the other levels.
        this.value = new NestedArray5(this, "eze$Temp70", currentProgram, 0, 10, Integer.MAX_VALUE, "111K;");
    }

}
