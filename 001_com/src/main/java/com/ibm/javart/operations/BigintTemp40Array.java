package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class BigintTemp40Array extends ReferenceArray {
	final BigintTemp40Ref outer;
	BigintTemp40Array(BigintTemp40Ref outer, String referenceID, Program program_, int minSize_, int initSize_, int increasedSizeIncrement, /*ez*/String typeID_) throws JavartException {
		super(referenceID, program_, minSize_, initSize_, increasedSizeIncrement, typeID_);
		this.outer = outer;
	}
	/**
	 * Elements are BigintTemp41Ref, the last ref class of the chain before the plain
	 * BigintArrayRef elements. Each gets a null scope and this array as outer.
	 */
	public Reference makeNewElement(Program program) throws JavartException {
		return new BigintTemp41Ref(this, "eze$Temp41", null,
		/*ez*/"11B;");
	}
	
	private static final long serialVersionUID = 70L;
}
