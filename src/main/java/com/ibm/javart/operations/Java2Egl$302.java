/*
 * First array level under Java2Egl$301. makeNewElement gives each new slot a distinct Java2Egl$303
 * reference named eze$Temp41, which is tied back to this array through its outer field.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Java2Egl$302
	extends ReferenceArray
{
	private static final long serialVersionUID = 70;
	
	final Java2Egl$301 outer;

	Java2Egl$302(final Java2Egl$301 outer, final String name, final Program program, final int size, final int capacity, final int maxSize, final String signature) throws JavartException {
		super(name, program, size, capacity, maxSize, signature);
		this.outer = outer;
	}

	public Reference makeNewElement(final Program program) throws JavartException {
		// The element starts without an array and builds one in its own createNewValue.
		return new Java2Egl$303(this, "eze$Temp41", null, "1111F;");
	}
}
