package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Java2Egl$86 extends ReferenceArray
{
	private static final long serialVersionUID = 70L;
	final Java2Egl$85 outer;

	Java2Egl$86( Java2Egl$85 outer, String name, Program program, int size, int capacity, int maxSize, String signature )
		throws JavartException
	{
		super( name, program, size, capacity, maxSize, signature );
		this.outer = outer;
	}

	public Reference makeNewElement( Program program )
		throws JavartException
	{
		// Each slot gets a Java2Egl$87 whose signature is the same literal it later passes as
		// descriptor to Java2Egl$88; change them together.
		return new Java2Egl$87( this, "eze$Temp1", null, "11?f;" );
	}
}
