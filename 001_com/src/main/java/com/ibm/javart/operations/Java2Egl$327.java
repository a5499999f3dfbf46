/*
 * Element reference of Java2Egl$326. Each call to createNewValue installs a new, empty
 * Java2Egl$328 array with capacity 10, reusing this element's name eze$Temp53 and its signature.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Java2Egl$327
	extends ReferenceArrayRef
{
	private static final long serialVersionUID = 70;
	
	/**
	 * Set once by the constructor and links back to the array that created this element.
	 */
	final Java2Egl$326 outer;

	Java2Egl$327(final Java2Egl$326 outer, final String name, final ReferenceArray array, final String signature) {
		super(name, array, signature);
		this.outer = outer;
	}

	public void createNewValue(final Program program) throws JavartException {
		this.value = new Java2Egl$328(this, "eze$Temp53", program, 0, 10, Integer.MAX_VALUE, "1111J'yyyyMMddHHmmssfff';");
	}
}
