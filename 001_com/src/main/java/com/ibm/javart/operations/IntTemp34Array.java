package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class IntTemp34Array extends ReferenceArray {
	final IntTemp34Ref outer;
	IntTemp34Array(IntTemp34Ref outer, String referenceID, Program program_, int minSize_, int initSize_, int increasedSizeIncrement, /*ez*/String typeID_) throws JavartException {
		super(referenceID, program_, minSize_, initSize_, increasedSizeIncrement, typeID_);
		this.outer = outer;
	}
	/**
	 * Second-to-last array layer. Its IntTemp35Ref elements build arrays whose elements are plain
	 * IntArrayRef objects rather than further classes of this chain.
	 */
	public Reference makeNewElement(Program program) throws JavartException {
		return new IntTemp35Ref(this, "eze$Temp35", null,
		/*ez*/"11I;");
	}
	
	private static final long serialVersionUID = 70L;
}
