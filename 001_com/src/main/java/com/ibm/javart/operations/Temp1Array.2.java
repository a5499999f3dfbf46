/*
 * Array owned by a Java2Egl$27 whose makeNewElement returns a new BigintArrayRef named eze$Temp1
 * with key "1?B;" and a null array argument.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.BigintArrayRef;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Temp1Array extends ReferenceArray {

	/* package */ Temp1Array(Java2Egl$27 owner, String caseSensitiveName, Program program, int firstIndex, int initialSize, int maxSize, String typeKey) throws JavartException {
		super(caseSensitiveName, program, firstIndex, initialSize, maxSize, typeKey);
		this.owner = owner;
	}

	public Reference makeNewElement(Program program) throws JavartException {
		// Unlike the element factories that pass this, this call links the element to no owner.
		return new BigintArrayRef("eze$Temp1", null, "1?B;");
	}

	/**
	 * Final and set once in the constructor.
	 */
	final Java2Egl$27 owner;
	private static final long serialVersionUID = 70L;
}
