/*
 * Second array level of the Java2Egl$317 chain. Each new element is a distinct Java2Egl$321
 * reference named eze$Temp50, which keeps this array as its outer owner.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Java2Egl$320
	extends ReferenceArray
{
	private static final long serialVersionUID = 70;
	
	final Java2Egl$319 outer;

	Java2Egl$320(final Java2Egl$319 outer, final String name, final Program program, final int size, final int capacity, final int maxSize, final String signature) throws JavartException {
		super(name, program, size, capacity, maxSize, signature);
		this.outer = outer;
	}

	public Reference makeNewElement(final Program program) throws JavartException {
		// The element is given null for its array, so it stays empty until its createNewValue
		// runs.
		return new Java2Egl$321(this, "eze$Temp50", null, "111L;");
	}
}
