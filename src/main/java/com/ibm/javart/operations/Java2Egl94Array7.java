/*
 * Java2Egl94Ref6 builds this array; its elements are Java2Egl94Ref8 references, each of which
 * builds a Java2Egl94Array9.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Java2Egl94Array7 extends ReferenceArray
{
	final Java2Egl94Ref6 outer;

	Java2Egl94Array7( Java2Egl94Ref6 outer, String name, Program program, int size, int capacity, int maxSize, String signature )
	 throws JavartException
	{
		super(name, program, size, capacity, maxSize, signature);
		this.outer = outer;
	}

	/**
	 * Every call returns a new, separate Java2Egl94Ref8, so no element ref is shared between
	 * calls.
	 */
	public Reference makeNewElement(Program program)
	 throws JavartException
	{
		return new Java2Egl94Ref8( this, "eze$Temp40", null, "111B;" );
	}

	private static final long serialVersionUID = 70L;
}
