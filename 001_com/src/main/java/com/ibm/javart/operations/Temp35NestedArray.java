/*
 * Innermost reference array of the Temp34 chain, owned by the Temp35ArrayRef in parent; its
 * elements are DateArrayRef objects from com.ibm.javart.ref.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.DateArrayRef;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Temp35NestedArray
extends ReferenceArray
{
	private static final long serialVersionUID = 70;

	final Temp35ArrayRef parent;

	Temp35NestedArray(Temp35ArrayRef parent, String name, Program program, int firstIndex, int initSize, int incrSize, String descriptor) throws JavartException
	{
		super(name, program, firstIndex, initSize, incrSize, descriptor);
		this.parent = parent;
	}

	public Reference makeNewElement(Program program) throws JavartException
	{
		// No parent is passed to DateArrayRef, so, unlike the elements at the upper levels of this
		// chain, it carries no link back to this array.
		return new DateArrayRef("eze$Temp36", null, "1K;");
	}
}
