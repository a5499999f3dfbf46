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

	Java2Egl$88( Java2Egl$87 outer, String name, Program parent, int minimumSize, int initialSize, int maximumSize, String descriptor )
		throws JavartException
	{
		super( name, parent, minimumSize, initialSize, maximumSize, descriptor );
		this.outer = outer;
	}

	public Reference makeNewElement( Program program )
		throws JavartException
	{
		// Leaf of this chain; each SmallfloatArrayRef gets a null parent and the name eze$Temp2,
		// like the Bigint, Float and Date chains.
		return new SmallfloatArrayRef( "eze$Temp2", null, "1?f;" );
	}
}
