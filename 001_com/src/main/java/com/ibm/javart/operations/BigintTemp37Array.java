package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class BigintTemp37Array extends ReferenceArray {
	final BigintTemp37Ref outer;
	BigintTemp37Array(BigintTemp37Ref outer, String referenceID, Program program_, int minSize_, int initSize_, int increasedSizeIncrement, /*ez*/String typeID_) throws JavartException {
		super(referenceID, program_, minSize_, initSize_, increasedSizeIncrement, typeID_);
		this.outer = outer;
	}
	/**
	 * Each new element points back here through outer. Its type ID has one leading 1 fewer than
	 * this array's, as at every step down.
	 */
	public Reference makeNewElement(Program program) throws JavartException {
		return new BigintTemp38Ref(this, "eze$Temp38", null,
		/*ez*/"11111B;");
	}
	
	private static final long serialVersionUID = 70L;
}
