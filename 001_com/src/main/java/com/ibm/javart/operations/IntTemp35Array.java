package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.IntArrayRef;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class IntTemp35Array extends ReferenceArray {
	final IntTemp35Ref outer;
	IntTemp35Array(IntTemp35Ref outer, String referenceID, Program program_, int minSize_, int initSize_, int increasedSizeIncrement, /*ez*/String typeID_) throws JavartException {
		super(referenceID, program_, minSize_, initSize_, increasedSizeIncrement, typeID_);
		this.outer = outer;
	}
	/**
	 * End of the chain. Result and Temp31 to Temp35 make six ReferenceArray layers, ending in
	 * IntArrayRef elements named eze$Temp36 with null scope and no outer link.
	 */
	public Reference makeNewElement(Program program) throws JavartException {
		return new IntArrayRef("eze$Temp36", null,
		/*ez*/"1I;");
	}
	
	private static final long serialVersionUID = 70L;
}
