/*
 * Top of a chain that ends in FloatArrayRef: createNewValue installs a Java2Egl$90 array named
 * result. Its slots are Java2Egl$91 refs, and each of those builds a Java2Egl$92 array.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Java2Egl$89 extends ReferenceArrayRef
{
	private static final long serialVersionUID = 70L;

	Java2Egl$89( String name, ReferenceArray value, String signature )
	{
		super( name, value, signature );
	}

	public void createNewValue( Program program )
		throws JavartException
	{
		// Each call replaces value, so this ref no longer holds the earlier array.
		this.value = new Java2Egl$90( this, "result", program, 0, 10, Integer.MAX_VALUE, "111?F;" );
	}
}
