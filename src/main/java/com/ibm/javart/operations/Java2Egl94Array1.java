/*
 * Java2Egl94Ref0.createNewValue builds this array. Each element is a Java2Egl94Ref2, which in turn
 * builds a Java2Egl94Array3, continuing a chain that ends in BigintArrayRef elements.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Java2Egl94Array1 extends ReferenceArray
{
	final Java2Egl94Ref0 outer;

	Java2Egl94Array1( Java2Egl94Ref0 outer, String name, Program program, int size, int capacity, int maxSize, String signature )
	 throws JavartException
	{
		super(name, program, size, capacity, maxSize, signature);
		this.outer = outer;
	}

	/**
	 * Java2Egl94Ref2 reuses the element name "eze$Temp37" and the signature "111111B;" for the
	 * array it creates.
	 */
	public Reference makeNewElement(Program program)
	 throws JavartException
	{
		return new Java2Egl94Ref2( this, "eze$Temp37", null, "111111B;" );
	}

	private static final long serialVersionUID = 70L;
}
