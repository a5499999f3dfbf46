/*
 * Top of a chain through Java2Egl$98 and Java2Egl$99: createNewValue installs a Java2Egl$98 array
 * named result. Each slot of that array is a Java2Egl$99 ref that builds a Java2Egl$100 array.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Java2Egl$97 extends ReferenceArrayRef
{
	private static final long serialVersionUID = 70L;

	Java2Egl$97( String name, ReferenceArray value, String signature )
	{
		super( name, value, signature );
	}

	public void createNewValue( Program program )
		throws JavartException
	{
		// Sizes 0, 10 and Integer.MAX_VALUE match the other result arrays shown here.
		this.value = new Java2Egl$98( this, "result", program, 0, 10, Integer.MAX_VALUE, "111?L;" );
	}
}
