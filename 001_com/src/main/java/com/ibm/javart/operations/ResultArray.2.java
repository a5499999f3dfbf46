/*
 * Array of Temp29Ref elements that makeNewElement creates one at a time, each taking this array as
 * its owner, forming the level just below ResultRef.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class ResultArray extends ReferenceArray {

	/* package */ ResultArray(ResultRef owner, String caseSensitiveName, Program program, int firstIndex, int initialSize, int maxSize, String typeKey) throws JavartException {
		super(caseSensitiveName, program, firstIndex, initialSize, maxSize, typeKey);
		this.owner = owner;
	}

	public Reference makeNewElement(Program program) throws JavartException {
		// The element's key is this array's key with one leading '1' removed.
		return new Temp29Ref(this, "eze$Temp29", null, "1111d32:2;");
	}

	/**
	 * Set from the ResultRef whose createNewValue built this array.
	 */
	final ResultRef owner;
	private static final long serialVersionUID = 70L;
}
