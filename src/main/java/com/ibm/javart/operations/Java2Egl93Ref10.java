/*
 * Reference created by a Java2Egl93Array9; createNewValue gives it a Java2Egl93Array11, whose
 * elements are IntArrayRef objects.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Java2Egl93Ref10 extends ReferenceArrayRef
{
	final Java2Egl93Array9 outer;

	Java2Egl93Ref10( Java2Egl93Array9 outer, String name, ReferenceArray value, String signature)
	{
		super( name, value, signature );
		this.outer = outer;
	}

	/**
	 * Each call replaces the current value with a new array, passing 0, 10 and Integer.MAX_VALUE.
	 */
	public void createNewValue(Program program)
	 throws JavartException
	{
		value = new Java2Egl93Array11( this, "eze$Temp35", program, 0, 10, Integer.MAX_VALUE, "11I;" );
	}

	private static final long serialVersionUID = 70L;
}
