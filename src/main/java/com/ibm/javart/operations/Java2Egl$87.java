/*
 * A middle-level ref in the Java2Egl$85 chain. Java2Egl$86 creates it with a null value, it gets a
 * Java2Egl$88 array when createNewValue runs, and that array yields SmallfloatArrayRef elements.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Java2Egl$87 extends ReferenceArrayRef
{
	private static final long serialVersionUID = 70L;
	final Java2Egl$86 outer;

	Java2Egl$87( Java2Egl$86 outer, String name, ReferenceArray value, String signature )
	{
		super( name, value, signature );
		this.outer = outer;
	}

	public void createNewValue( Program program )
		throws JavartException
	{
		// Name and descriptor repeat the literals Java2Egl$86 gave this ref, and the new array
		// keeps this ref as its outer.
		this.value = new Java2Egl$88( this, "eze$Temp1", program, 0, 10, Integer.MAX_VALUE, "11?f;" );
	}
}
