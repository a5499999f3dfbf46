/*
 * Element type of Java2Egl94Array9; createNewValue gives it a Java2Egl94Array11, whose elements
 * are BigintArrayRef objects.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Java2Egl94Ref10 extends ReferenceArrayRef
{
	final Java2Egl94Array9 outer;

	Java2Egl94Ref10( Java2Egl94Array9 outer, String name, ReferenceArray value, String signature)
	{
		super( name, value, signature );
		this.outer = outer;
	}

	/**
	 * Each call assigns a new array and drops whatever value was held before.
	 */
	public void createNewValue(Program program)
	 throws JavartException
	{
		value = new Java2Egl94Array11( this, "eze$Temp41", program, 0, 10, Integer.MAX_VALUE, "11B;" );
	}

	private static final long serialVersionUID = 70L;
}
