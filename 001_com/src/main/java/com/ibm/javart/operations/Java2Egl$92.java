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

	Java2Egl$92( Java2Egl$91 outer, String name, Program parent, int minimumSize, int initialSize, int maximumSize, String descriptor )
		throws JavartException
	{
		super( name, parent, minimumSize, initialSize, maximumSize, descriptor );
		this.outer = outer;
	}

	public Reference makeNewElement( Program program )
		throws JavartException
	{
		// Leaf of this chain: each slot is a plain FloatArrayRef named eze$Temp2 with a null
		// parent, so no further Java2Egl class is involved.
		return new FloatArrayRef( "eze$Temp2", null, "1?F;" );
	}
}
