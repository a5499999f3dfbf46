package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Java2Egl$9 extends ReferenceArray
{
	private static final long serialVersionUID = 70L;
	final Java2Egl$8 outer;

	Java2Egl$9( Java2Egl$8 outer, String name, Program program, int size, int capacity, int maxSize, String signature )
		throws JavartException
	{
		super( name, program, size, capacity, maxSize, signature );
		this.outer = outer;
	}

	public Reference makeNewElement( Program program )
		throws JavartException
	{
		// Each slot becomes a Java2Egl$10 named eze$Temp1 with a null value; only its outer field
		// ties it back to this array.
		return new Java2Egl$10( this, "eze$Temp1", null, "1?U1;" );
	}
}
