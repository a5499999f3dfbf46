package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.FloatArrayRef;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Java2Egl$92 extends ReferenceArray
{
	private static final long serialVersionUID = 70L;
	final Java2Egl$91 outer;

	Java2Egl$92( Java2Egl$91 outer, String name, Program program, int size, int capacity, int maxSize, String signature )
		throws JavartException
	{
		super( name, program, size, capacity, maxSize, signature );
		this.outer = outer;
	}

	public Reference makeNewElement( Program program )
		throws JavartException
	{
		// Leaf of this chain: each slot is a plain FloatArrayRef named eze$Temp2 with a null
		// value, so no further Java2Egl class is involved.
		return new FloatArrayRef( "eze$Temp2", null, "1?F;" );
	}
}
