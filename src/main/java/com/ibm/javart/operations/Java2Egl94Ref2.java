/*
 * Element type of Java2Egl94Array1; it keeps that array in outer and builds a Java2Egl94Array3 as
 * its value.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Java2Egl94Ref2 extends ReferenceArrayRef
{
	final Java2Egl94Array1 outer;

	Java2Egl94Ref2( Java2Egl94Array1 outer, String name, ReferenceArray value, String signature )
	{
		super( name, value, signature );
		this.outer = outer;
	}

	public void createNewValue(Program program)
	 throws JavartException
	{
		// The name and signature repeat those Java2Egl94Array1 passed when it made this ref.
		value = new Java2Egl94Array3( this, "eze$Temp37", program, 0, 10, Integer.MAX_VALUE, "111111B;" );
	}

	private static final long serialVersionUID = 70L;
}
