/*
 * A ReferenceArrayRef whose createNewValue replaces value with a Java2Egl$9 array named result,
 * sized 0, 10 and Integer.MAX_VALUE. That array links back to this ref.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Java2Egl$8 extends ReferenceArrayRef
{
	private static final long serialVersionUID = 70L;

	Java2Egl$8( String name, ReferenceArray value, String signature )
	{
		super( name, value, signature );
	}

	public void createNewValue( Program program )
		throws JavartException
	{
		// Each call drops any earlier array; Java2Egl$9 then fills its slots with Java2Egl$10
		// refs.
		this.value = new Java2Egl$9( this, "result", program, 0, 10, Integer.MAX_VALUE, "11?U1;" );
	}
}
