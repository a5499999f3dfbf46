/*
 * First array level under Java2Egl$317. makeNewElement gives each new slot a distinct Java2Egl$319
 * reference named eze$Temp49, which is tied back to this array through its outer field.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Java2Egl$318
	extends ReferenceArray
{
	private static final long serialVersionUID = 70;
	
	final Java2Egl$317 outer;

	Java2Egl$318(final Java2Egl$317 outer, final String name, final Program program, final int size, final int capacity, final int maxSize, final String signature) throws JavartException {
		super(name, program, size, capacity, maxSize, signature);
		this.outer = outer;
	}

	public Reference makeNewElement(final Program program) throws JavartException {
		// The element starts without an array and builds one in its own createNewValue.
		return new Java2Egl$319(this, "eze$Temp49", null, "1111L;");
	}
}
