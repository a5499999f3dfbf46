/*
 * Top of the chain that ends in DateArrayRef: createNewValue installs a Java2Egl$94 array named
 * result. Its slots hold Java2Egl$95 refs, and each of those builds a Java2Egl$96 array.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Java2Egl$93 extends ReferenceArrayRef
{
	private static final long serialVersionUID = 70L;

	Java2Egl$93( String name, ReferenceArray value, String signature )
	{
		super( name, value, signature );
	}

	public void createNewValue( Program program )
		throws JavartException
	{
		// A JavartException from this constructor passes out of createNewValue unchanged.
		this.value = new Java2Egl$94( this, "result", program, 0, 10, Integer.MAX_VALUE, "111?K;" );
	}
}
