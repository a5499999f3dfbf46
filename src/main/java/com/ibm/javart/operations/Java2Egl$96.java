package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.DateArrayRef;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Java2Egl$96 extends ReferenceArray
{
	private static final long serialVersionUID = 70L;
	final Java2Egl$95 outer;

	Java2Egl$96( Java2Egl$95 outer, String name, Program program, int size, int capacity, int maxSize, String signature )
		throws JavartException
	{
		super( name, program, size, capacity, maxSize, signature );
		this.outer = outer;
	}

	public Reference makeNewElement( Program program )
		throws JavartException
	{
		// Leaf of this chain: each slot is a DateArrayRef named eze$Temp2 with a null value; no
		// further Java2Egl class is created.
		return new DateArrayRef( "eze$Temp2", null, "1?K;" );
	}
}
