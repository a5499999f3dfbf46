/*
 * Innermost array of the ResultRef chain, owned by the Temp38ArrayRef in parent.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.ref.TimeArrayRef;
import com.ibm.javart.resources.Program;

class Temp38NestedArray
extends ReferenceArray
{
	private static final long serialVersionUID = 70;

	final Temp38ArrayRef parent;

	Temp38NestedArray(Temp38ArrayRef parent, String name, Program program, int size, int capacity, int maxSize, String signature) throws JavartException
	{
		super(name, program, size, capacity, maxSize, signature);
		this.parent = parent;
	}


	public Reference makeNewElement(Program program) throws JavartException
	{
		// Elements are TimeArrayRef objects from com.ibm.javart.ref with a null value; no parent
		// is passed, so they have no link back to this array.
		return new TimeArrayRef("eze$Temp39", null, "1L;");
	}
}
