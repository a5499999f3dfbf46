/*
 * Top of the Java2Egl94 chain; createNewValue installs a fresh Java2Egl94Array1 named "result",
 * with this ref as its outer.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Java2Egl94Ref0 extends ReferenceArrayRef
{

	Java2Egl94Ref0( String name, ReferenceArray value, String signature )
	{
		super( name, value, signature );
	}

	public void createNewValue(Program program)
	 throws JavartException
	{
		// Passes size 0, capacity 10 and maxSize Integer.MAX_VALUE, following the parameter names
		// of Java2Egl94Array1.
		value = new Java2Egl94Array1( this, "result", program, 0, 10, Integer.MAX_VALUE, "1111111B;" );
	}

	private static final long serialVersionUID = 70L;
}
