package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.ref.SmallfloatArrayRef;
import com.ibm.javart.resources.Program;

class Java2Egl$88 extends ReferenceArray
{
	private static final long serialVersionUID = 70L;
	final Java2Egl$87 outer;

	Java2Egl$88( Java2Egl$87 outer, String name, Program program, int size, int capacity, int maxSize, String signature )
		throws JavartException
	{
		super( name, program, size, capacity, maxSize, signature );
		this.outer = outer;
	}

	public Reference makeNewElement( Program program )
		throws JavartException
	{
		// Leaf of this chain; each SmallfloatArrayRef gets a null value and the name eze$Temp2,
		// like the Bigint, Float and Date chains.
		return new SmallfloatArrayRef( "eze$Temp2", null, "1?f;" );
	}
}
