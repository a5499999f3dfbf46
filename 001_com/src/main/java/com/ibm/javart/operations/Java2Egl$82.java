package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Java2Egl$82 extends ReferenceArray
{
	private static final long serialVersionUID = 70L;
	final Java2Egl$81 outer;

	Java2Egl$82( Java2Egl$81 outer, String name, Program parent, int minimumSize, int initialSize, int maximumSize, String descriptor )
		throws JavartException
	{
		super( name, parent, minimumSize, initialSize, maximumSize, descriptor );
		this.outer = outer;
	}

	public Reference makeNewElement( Program program )
		throws JavartException
	{
		// Elements get a null parent and an alias equal to the descriptor Java2Egl$83 then passes
		// to Java2Egl$84; edit both strings together.
		return new Java2Egl$83( this, "eze$Temp1", null, "11?B;" );
	}
}
