package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Java2Egl$83 extends ReferenceArrayRef
{
	private static final long serialVersionUID = 70L;
	final Java2Egl$82 outer;

	Java2Egl$83( Java2Egl$82 outer, String name, ReferenceArray value, String signature )
	{
		super( name, value, signature );
		this.outer = outer;
	}

	public void createNewValue( Program program )
		throws JavartException
	{
		// The new array reuses this ref's name and signature literals as its name and descriptor, and
		// replaces the previous value each call.
		this.value = new Java2Egl$84( this, "eze$Temp1", program, 0, 10, Integer.MAX_VALUE, "11?B;" );
	}
}
