package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.BigintArrayRef;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Java2Egl$84 extends ReferenceArray
{
	private static final long serialVersionUID = 70L;
	final Java2Egl$83 outer;

	Java2Egl$84( Java2Egl$83 outer, String name, Program program, int size, int capacity, int maxSize, String signature )
		throws JavartException
	{
		super( name, program, size, capacity, maxSize, signature );
		this.outer = outer;
	}

	public Reference makeNewElement( Program program )
		throws JavartException
	{
		// Innermost level of this chain: each slot is a plain BigintArrayRef named eze$Temp2 with
		// a null value, so no further Java2Egl class is built.
		return new BigintArrayRef( "eze$Temp2", null, "1?B;" );
	}
}
