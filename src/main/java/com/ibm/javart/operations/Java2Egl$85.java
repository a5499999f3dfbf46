/*
 * Same shape as the bigint chain but ending in SmallfloatArrayRef: createNewValue installs a
 * Java2Egl$86 array named result. Its slots are Java2Egl$87 refs, each of which builds a
 * Java2Egl$88 array.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Java2Egl$85 extends ReferenceArrayRef
{
	private static final long serialVersionUID = 70L;

	Java2Egl$85( String name, ReferenceArray value, String signature )
	{
		super( name, value, signature );
	}

	public void createNewValue( Program program )
		throws JavartException
	{
		// Calling this again replaces the array this ref held before.
		this.value = new Java2Egl$86( this, "result", program, 0, 10, Integer.MAX_VALUE, "111?f;" );
	}
}
