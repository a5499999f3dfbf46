package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Java2Egl$95 extends ReferenceArrayRef
{
	private static final long serialVersionUID = 70L;
	final Java2Egl$94 outer;

	Java2Egl$95( Java2Egl$94 outer, String name, ReferenceArray value, String signature )
	{
		super( name, value, signature );
		this.outer = outer;
	}

	public void createNewValue( Program program )
		throws JavartException
	{
		// Every call assigns a new Java2Egl$96 using this ref's name and signature literals, replacing
		// any array held before.
		this.value = new Java2Egl$96( this, "eze$Temp1", program, 0, 10, Integer.MAX_VALUE, "11?K;" );
	}
}
