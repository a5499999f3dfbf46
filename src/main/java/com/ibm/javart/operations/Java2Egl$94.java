package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Java2Egl$94 extends ReferenceArray
{
	private static final long serialVersionUID = 70L;
	final Java2Egl$93 outer;

	Java2Egl$94( Java2Egl$93 outer, String name, Program program, int size, int capacity, int maxSize, String signature )
		throws JavartException
	{
		super( name, program, size, capacity, maxSize, signature );
		this.outer = outer;
	}

	public Reference makeNewElement( Program program )
		throws JavartException
	{
		// Slots hold Java2Egl$95 refs; their signature is the same literal each later hands to
		// Java2Egl$96 as descriptor, so keep them equal.
		return new Java2Egl$95( this, "eze$Temp1", null, "11?K;" );
	}
}
