/*
 * Innermost ReferenceArray of the Java2Egl94 chain, built by Java2Egl94Ref10. Its elements are
 * BigintArrayRef objects, so no further generated level follows.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.BigintArrayRef;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Java2Egl94Array11 extends ReferenceArray
{
	final Java2Egl94Ref10 outer;

	Java2Egl94Array11( Java2Egl94Ref10 outer, String name, Program program, int size, int capacity, int maxSize, String signature )
	 throws JavartException
	{
		super(name, program, size, capacity, maxSize, signature);
		this.outer = outer;
	}

	public Reference makeNewElement(Program program)
	 throws JavartException
	{
		// The signature "1B;" drops one leading "1" from the "11B;" this array was given.
		return new BigintArrayRef( "eze$Temp42", null, "1B;" );
	}

	private static final long serialVersionUID = 70L;
}
