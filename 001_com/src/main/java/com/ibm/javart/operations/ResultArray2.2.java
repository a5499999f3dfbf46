/*
 * Array of Temp33Ref elements that makeNewElement creates one at a time, each taking this array as
 * its owner, forming the level just below ResultRef2.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class ResultArray2 extends ReferenceArray {

	/* package */ ResultArray2(ResultRef2 owner, String caseSensitiveName, Program program, int firstIndex, int initialSize, int maxSize, String typeKey) throws JavartException {
		super(caseSensitiveName, program, firstIndex, initialSize, maxSize, typeKey);
		this.owner = owner;
	}

	public Reference makeNewElement(Program program) throws JavartException {
		// The element's key is this array's key with one leading '1' removed.
		return new Temp33Ref(this, "eze$Temp33", null, "1111B;");
	}

	/**
	 * Set from the ResultRef2 whose createNewValue built this array.
	 */
	final ResultRef2 owner;
	private static final long serialVersionUID = 70L;
}
