package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Java2Egl$90 extends ReferenceArray
{
	private static final long serialVersionUID = 70L;
	final Java2Egl$89 outer;

	Java2Egl$90( Java2Egl$89 outer, String name, Program program, int size, int capacity, int maxSize, String signature )
		throws JavartException
	{
		super( name, program, size, capacity, maxSize, signature );
		this.outer = outer;
	}

	public Reference makeNewElement( Program program )
		throws JavartException
	{
		// Slots become Java2Egl$91 refs whose signature equals the descriptor they give Java2Egl$92,
		// so the two literals must change together.
		return new Java2Egl$91( this, "eze$Temp1", null, "11?F;" );
	}
}
