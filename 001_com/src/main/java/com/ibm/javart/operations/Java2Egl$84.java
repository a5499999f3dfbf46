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

	Java2Egl$84( Java2Egl$83 outer, String name, Program parent, int minimumSize, int initialSize, int maximumSize, String descriptor )
		throws JavartException
	{
		super( name, parent, minimumSize, initialSize, maximumSize, descriptor );
		this.outer = outer;
	}

	public Reference makeNewElement( Program program )
		throws JavartException
	{
		// Innermost level of this chain: each slot is a plain BigintArrayRef named eze$Temp2 with
		// a null parent, so no further Java2Egl class is built.
		return new BigintArrayRef( "eze$Temp2", null, "1?B;" );
	}
}
