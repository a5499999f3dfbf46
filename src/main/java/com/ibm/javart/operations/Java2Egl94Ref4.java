/*
 * Element type of Java2Egl94Array3; createNewValue links a new Java2Egl94Array5 back to this ref.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Java2Egl94Ref4 extends ReferenceArrayRef
{
	/**
	 * Set once in the constructor to the array that created this ref.
	 */
	final Java2Egl94Array3 outer;

	Java2Egl94Ref4( Java2Egl94Array3 outer, String name, ReferenceArray value, String signature )
	{
		super( name, value, signature );
		this.outer = outer;
	}

	public void createNewValue(Program program)
	 throws JavartException
	{
		value = new Java2Egl94Array5( this, "eze$Temp38", program, 0, 10, Integer.MAX_VALUE, "11111B;" );
	}

	private static final long serialVersionUID = 70L;
}
