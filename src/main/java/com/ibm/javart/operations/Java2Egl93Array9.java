/*
 * Java2Egl93Ref8 builds this array; each element is a Java2Egl93Ref10, the last ref level before
 * the IntArrayRef elements of Java2Egl93Array11.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Java2Egl93Array9 extends ReferenceArray
{
	final Java2Egl93Ref8 outer;

	Java2Egl93Array9( Java2Egl93Ref8 outer, String name, Program program, int size, int capacity, int maxSize, String signature  )
	 throws JavartException
	{
		super(name, program, size, capacity, maxSize, signature);
		this.outer = outer;
	}

	/**
	 * Java2Egl93Ref10 passes the signature "11I;" unchanged to the Java2Egl93Array11 it creates.
	 */
	public Reference makeNewElement(Program program)
	 throws JavartException
	{
		return new Java2Egl93Ref10( this, "eze$Temp35", null, "11I;" );
	}

	private static final long serialVersionUID = 70L;
}
