/*
 * Innermost array of the Java2Egl$641 chain: its elements are FloatArrayRef objects, not another
 * Java2Egl class, so the nesting stops here.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.resources.Program;

class Java2Egl$652 extends ReferenceArray{
	private static final long serialVersionUID = 70;
	final Java2Egl$651 outer;
	public com.ibm.javart.ref.Reference makeNewElement(Program program) throws JavartException {
		// From Java2Egl$641 down, six array levels each drop one leading 1, so the signature goes
		// from seven 1s to one.
		return new com.ibm.javart.ref.FloatArrayRef("eze$Temp66", null, "1F;");
	}
	Java2Egl$652(Java2Egl$651 outer, java.lang.String name, com.ibm.javart.resources.Program program, int size, int capacity, int maxSize, java.lang.String signature) throws JavartException {
		super(name, program, size, capacity, maxSize, signature);
		this.outer = outer;
	}
}
