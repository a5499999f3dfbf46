/*
 * Array level whose makeNewElement supplies Java2Egl$659 references; each starts with a null array
 * and a signature one leading character shorter.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.resources.Program;

class Java2Egl$658 extends ReferenceArray{
	private static final long serialVersionUID = 70;
	final Java2Egl$657 outer;
	public com.ibm.javart.ref.Reference makeNewElement(Program program) throws JavartException {
		// Temporary names step up by one per array level, here from eze$Temp68 to eze$Temp69.
		return new Java2Egl$659(this, "eze$Temp69", null, "1111K;");
	}
	Java2Egl$658(Java2Egl$657 outer, java.lang.String name, com.ibm.javart.resources.Program program, int size, int capacity, int maxSize, java.lang.String signature) throws JavartException {
		super(name, program, size, capacity, maxSize, signature);
		this.outer = outer;
	}
}
