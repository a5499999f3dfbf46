package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Java2Egl$99 extends ReferenceArrayRef
{
	private static final long serialVersionUID = 70L;
	final Java2Egl$98 outer;

	Java2Egl$99( Java2Egl$98 outer, String name, ReferenceArray value, String signature )
	{
		super( name, value, signature );
		this.outer = outer;
	}

	public void createNewValue( Program program )
		throws JavartException
	{
		// Builds Java2Egl$100 with the same name and signature literals and the usual 0, 10,
		// Integer.MAX_VALUE sizes, replacing value.
		this.value = new Java2Egl$100( this, "eze$Temp1", program, 0, 10, Integer.MAX_VALUE, "11?L;" );
	}
}
