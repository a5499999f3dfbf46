/*
 * Element type of Java2Egl93Array7; createNewValue fills its value with a new Java2Egl93Array9
 * named "eze$Temp34".
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Java2Egl93Ref8 extends ReferenceArrayRef
{
	/**
	 * Set once in the constructor to the array that created this ref.
	 */
	final Java2Egl93Array7 outer;

	Java2Egl93Ref8( Java2Egl93Array7 outer, String name, ReferenceArray value, String signature )
	{
		super( name, value, signature );
		this.outer = outer;
	}

	public void createNewValue(Program program)
	 throws JavartException
	{
		value = new Java2Egl93Array9( this, "eze$Temp34", program, 0, 10, Integer.MAX_VALUE, "111I;" );
	}

	private static final long serialVersionUID = 70L;
}
