/*
 * Java2Egl94Ref8 builds this array; each element is a Java2Egl94Ref10, the last ref level before
 * the BigintArrayRef elements of Java2Egl94Array11.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Java2Egl94Array9 extends ReferenceArray
{
	final Java2Egl94Ref8 outer;

	Java2Egl94Array9( Java2Egl94Ref8 outer, String name, Program program, int size, int capacity, int maxSize, String signature  )
	 throws JavartException
	{
		super(name, program, size, capacity, maxSize, signature);
		this.outer = outer;
	}

	/**
	 * The signature "11B;" passes unchanged from here to the Java2Egl94Array11 that
	 * Java2Egl94Ref10 builds.
	 */
	public Reference makeNewElement(Program program)
	 throws JavartException
	{
		return new Java2Egl94Ref10( this, "eze$Temp41", null, "11B;" );
	}

	private static final long serialVersionUID = 70L;
}
