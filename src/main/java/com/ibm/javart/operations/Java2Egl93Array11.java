/*
 * Innermost ReferenceArray of the Java2Egl93 chain, built by Java2Egl93Ref10. Its elements are
 * plain IntArrayRef objects rather than another generated ref, so the nesting stops here.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.IntArrayRef;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Java2Egl93Array11 extends ReferenceArray
{
	final Java2Egl93Ref10 outer;

	Java2Egl93Array11( Java2Egl93Ref10 outer, String name, Program program, int size, int capacity, int maxSize, String signature )
	 throws JavartException
	{
		super(name, program, size, capacity, maxSize, signature);
		this.outer = outer;
	}

	public Reference makeNewElement(Program program)
	 throws JavartException
	{
		// The signature "1I;" is the parent's "11I;" with one leading "1" removed, the same step
		// that every level takes.
		return new IntArrayRef( "eze$Temp36", null, "1I;" );
	}

	private static final long serialVersionUID = 70L;
}
