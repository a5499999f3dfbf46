package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Java2Egl$98 extends ReferenceArray
{
	private static final long serialVersionUID = 70L;
	final Java2Egl$97 outer;

	Java2Egl$98( Java2Egl$97 outer, String name, Program program, int size, int capacity, int maxSize, String signature )
		throws JavartException
	{
		super( name, program, size, capacity, maxSize, signature );
		this.outer = outer;
	}

	public Reference makeNewElement( Program program )
		throws JavartException
	{
		// Slots become Java2Egl$99 refs named eze$Temp1 with a null value; the signature literal
		// equals the descriptor Java2Egl$99 passes on.
		return new Java2Egl$99( this, "eze$Temp1", null, "11?L;" );
	}
}
