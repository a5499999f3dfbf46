/*
 * Element type of Java2Egl93Array1; it keeps that array in outer and builds a Java2Egl93Array3 as
 * its value.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Java2Egl93Ref2 extends ReferenceArrayRef
{
	final Java2Egl93Array1 outer;

	Java2Egl93Ref2( Java2Egl93Array1 outer, String name, ReferenceArray value, String signature )
	{
		super( name, value, signature );
		this.outer = outer;
	}

	public void createNewValue(Program program)
	 throws JavartException
	{
		// The name and signature repeat those Java2Egl93Array1 used when it made this ref, so the
		// new array carries the same "111111I;".
		value = new Java2Egl93Array3( this, "eze$Temp31", program, 0, 10, Integer.MAX_VALUE, "111111I;" );
	}

	private static final long serialVersionUID = 70L;
}
