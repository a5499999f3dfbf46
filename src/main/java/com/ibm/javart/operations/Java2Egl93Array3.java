/*
 * Java2Egl93Ref2 builds this array; each element is a Java2Egl93Ref4, which builds a
 * Java2Egl93Array5 when its createNewValue runs.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Java2Egl93Array3 extends ReferenceArray
{
	final Java2Egl93Ref2 outer;

	Java2Egl93Array3( Java2Egl93Ref2 outer, String name, Program program, int size, int capacity, int maxSize, String signature )
	 throws JavartException
	{
		super(name, program, size, capacity, maxSize, signature);
		this.outer = outer;
	}

	/**
	 * The element signature "11111I;" is one "1" shorter than the "111111I;" this array received.
	 */
	public Reference makeNewElement(Program program)
	 throws JavartException
	{
		return new Java2Egl93Ref4( this, "eze$Temp32", null, "11111I;" );
	}

	private static final long serialVersionUID = 70L;
}
