package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Java2Egl$9 extends ReferenceArray
{
	private static final long serialVersionUID = 70L;
	final Java2Egl$8 outer;

	Java2Egl$9( Java2Egl$8 outer, String name, Program parent, int minimumSize, int initialSize, int maximumSize, String descriptor )
		throws JavartException
	{
		super( name, parent, minimumSize, initialSize, maximumSize, descriptor );
		this.outer = outer;
	}

	public Reference makeNewElement( Program program )
		throws JavartException
	{
		// Each slot becomes a Java2Egl$10 named eze$Temp1 with a null parent; only its outer field
		// ties it back to this array.
		return new Java2Egl$10( this, "eze$Temp1", null, "1?U1;" );
	}
}
