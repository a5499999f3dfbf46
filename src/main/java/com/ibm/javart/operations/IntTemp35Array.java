/*
 * Innermost int array level, built by IntTemp35Ref; its slots hold IntArrayRef elements from the
 * ref package instead of another generated ref class, so the int chain ends here.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.IntArrayRef;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class IntTemp35Array extends ReferenceArray {
	final IntTemp35Ref outer;
	IntTemp35Array(IntTemp35Ref outer, String name, Program program, int size, int capacity, int maxSize, /*ez*/String signature) throws JavartException {
		super(name, program, size, capacity, maxSize, signature);
		this.outer = outer;
	}
	public Reference makeNewElement(Program program) throws JavartException {
		// No outer link is passed to IntArrayRef, and scope is null.
		return new IntArrayRef("eze$Temp36", null,
		/*ez*/"1I;");
	}
	
	private static final long serialVersionUID = 70L;
}
