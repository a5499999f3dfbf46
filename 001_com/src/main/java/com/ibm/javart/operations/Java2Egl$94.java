package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Java2Egl$94 extends ReferenceArray
{
	private static final long serialVersionUID = 70L;
	final Java2Egl$93 outer;

	Java2Egl$94( Java2Egl$93 outer, String name, Program parent, int minimumSize, int initialSize, int maximumSize, String descriptor )
		throws JavartException
	{
		super( name, parent, minimumSize, initialSize, maximumSize, descriptor );
		this.outer = outer;
	}

	public Reference makeNewElement( Program program )
		throws JavartException
	{
		// Slots hold Java2Egl$95 refs; their alias is the same literal each later hands to
		// Java2Egl$96 as descriptor, so keep them equal.
		return new Java2Egl$95( this, "eze$Temp1", null, "11?K;" );
	}
}
