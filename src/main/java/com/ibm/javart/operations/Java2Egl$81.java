/*
 * A top-level ReferenceArrayRef whose createNewValue installs a new Java2Egl$82 array named
 * result. That array's slots hold Java2Egl$83 refs, which build Java2Egl$84 arrays of
 * BigintArrayRef elements.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Java2Egl$81 extends ReferenceArrayRef
{
	private static final long serialVersionUID = 70L;

	Java2Egl$81( String name, ReferenceArray value, String signature )
	{
		super( name, value, signature );
	}

	public void createNewValue( Program program )
		throws JavartException
	{
		// Passing this lets the new array keep a reference back to its owning ref.
		this.value = new Java2Egl$82( this, "result", program, 0, 10, Integer.MAX_VALUE, "111?B;" );
	}
}
