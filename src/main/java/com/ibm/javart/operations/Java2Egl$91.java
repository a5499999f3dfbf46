package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Java2Egl$91 extends ReferenceArrayRef
{
	private static final long serialVersionUID = 70L;
	final Java2Egl$90 outer;

	Java2Egl$91( Java2Egl$90 outer, String name, ReferenceArray value, String signature )
	{
		super( name, value, signature );
		this.outer = outer;
	}

	public void createNewValue( Program program )
		throws JavartException
	{
		// Name and descriptor of the new Java2Egl$92 repeat this ref's own name and signature; each
		// call replaces value outright.
		this.value = new Java2Egl$92( this, "eze$Temp1", program, 0, 10, Integer.MAX_VALUE, "11?F;" );
	}
}
