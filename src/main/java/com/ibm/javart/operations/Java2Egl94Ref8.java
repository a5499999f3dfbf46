/*
 * Element type of Java2Egl94Array7; createNewValue fills its value with a new Java2Egl94Array9
 * named "eze$Temp40".
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Java2Egl94Ref8 extends ReferenceArrayRef
{
	final Java2Egl94Array7 outer;

	Java2Egl94Ref8( Java2Egl94Array7 outer, String name, ReferenceArray value, String signature )
	{
		super( name, value, signature );
		this.outer = outer;
	}

	public void createNewValue(Program program)
	 throws JavartException
	{
		// The arguments 0, 10 and Integer.MAX_VALUE go to size, capacity and maxSize, in that
		// order.
		value = new Java2Egl94Array9( this, "eze$Temp40", program, 0, 10, Integer.MAX_VALUE, "111B;" );
	}

	private static final long serialVersionUID = 70L;
}
