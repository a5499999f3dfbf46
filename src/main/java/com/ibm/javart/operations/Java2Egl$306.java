/*
 * Third array level of the Java2Egl$301 chain. Each new element is a distinct Java2Egl$307
 * reference named eze$Temp43, which holds this array in its outer field.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Java2Egl$306
	extends ReferenceArray
{
	private static final long serialVersionUID = 70;
	
	final Java2Egl$305 outer;

	Java2Egl$306(final Java2Egl$305 outer, final String name, final Program program, final int size, final int capacity, final int maxSize, final String signature) throws JavartException {
		super(name, program, size, capacity, maxSize, signature);
		this.outer = outer;
	}

	public Reference makeNewElement(final Program program) throws JavartException {
		// The element is given null for its array, so it stays empty until its createNewValue
		// runs.
		return new Java2Egl$307(this, "eze$Temp43", null, "11F;");
	}
}
