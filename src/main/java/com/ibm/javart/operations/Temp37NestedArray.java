/*
 * Middle array level of the ResultRef chain, owned by the Temp37ArrayRef in parent; each element
 * it makes is a Temp38ArrayRef with a null value and a descriptor one leading character shorter.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Temp37NestedArray
extends ReferenceArray
{
	private static final long serialVersionUID = 70;

	final Temp37ArrayRef parent;

	Temp37NestedArray(Temp37ArrayRef parent, String name, Program program, int size, int capacity, int maxSize, String signature) throws JavartException
	{
		super(name, program, size, capacity, maxSize, signature);
		this.parent = parent;
	}

	public Reference makeNewElement(Program program) throws JavartException
	{
		return new Temp38ArrayRef(this, "eze$Temp38", null, "11L;");
	}
}
