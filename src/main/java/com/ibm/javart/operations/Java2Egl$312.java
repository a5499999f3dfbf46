/*
 * Second array level of the Java2Egl$309 chain. Each new element is a distinct Java2Egl$313
 * reference named eze$Temp46, which keeps this array as its outer owner.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Java2Egl$312
	extends ReferenceArray
{
	private static final long serialVersionUID = 70;
	
	final Java2Egl$311 outer;

	Java2Egl$312(final Java2Egl$311 outer, final String name, final Program program, final int size, final int capacity, final int maxSize, final String signature) throws JavartException {
		super(name, program, size, capacity, maxSize, signature);
		this.outer = outer;
	}

	public Reference makeNewElement(final Program program) throws JavartException {
		// The element is given null for its array, so it stays empty until its createNewValue
		// runs.
		return new Java2Egl$313(this, "eze$Temp46", null, "111K;");
	}
}
