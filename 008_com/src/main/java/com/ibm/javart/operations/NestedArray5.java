/*
 * Holds NestedArrayRef5 elements, the deepest array level defined alongside the other levels.
 * makeNewElement creates each element with this array as its outer link, and each element later
 * builds a NestedArray6.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

/**
 *  Array with elements typed by NestedArrayRef5.
 */
class NestedArray5 extends ReferenceArray {
	private static final long serialVersionUID = 70L;
	
	/**
	 * The NestedArrayRef4 whose createNewValue built this array.
	 */
	final NestedArrayRef4 outer;

    NestedArray5(NestedArrayRef4 _outer, String a_name, Program containingProgram, int a_fillerCharacter, int a_declaredElementCount, int a_maximumSize, String typeSignature)
        throws JavartException
    {
        super(a_name, containingProgram, a_fillerCharacter, a_declaredElementCount, a_maximumSize, typeSignature);
        this.outer = _outer;
    }

    @Override
    public Reference makeNewElement(Program currentProgram)
        throws JavartException
    {
        // The element gets a null key source. Its name and signature are the ones NestedArrayRef5
        // passes to the NestedArray6 it creates.
        return new NestedArrayRef5(this, "eze$Temp71", null, "11K;");
    }

}
