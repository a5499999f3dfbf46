package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Java2Egl$82 extends ReferenceArray
{
	private static final long serialVersionUID = 70L;
	final Java2Egl$81 outer;

	Java2Egl$82( Java2Egl$81 outer, String name, Program program, int size, int capacity, int maxSize, String signature )
		throws JavartException
	{
		super( name, program, size, capacity, maxSize, signature );
		this.outer = outer;
	}

	public Reference makeNewElement( Program program )
		throws JavartException
	{
		// Elements get a null value and a signature equal to the descriptor Java2Egl$83 then passes
		// to Java2Egl$84; edit both strings together.
		return new Java2Egl$83( this, "eze$Temp1", null, "11?B;" );
	}
}
