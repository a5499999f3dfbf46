/*
 * Array made by ResultRef.createNewValue, with ResultRef kept as parent; it is the first of three
 * reference-array levels, reached through Temp37ArrayRef and Temp38ArrayRef, whose innermost
 * elements are TimeArrayRef objects.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class ResultArray
extends ReferenceArray
{
	private static final long serialVersionUID = 70;

	final ResultRef parent;

	ResultArray(ResultRef parent, String name, Program program, int size, int capacity, int maxSize, String signature) throws JavartException
	{
		super(name, program, size, capacity, maxSize, signature);
		this.parent = parent;
	}

	public Reference makeNewElement(Program program) throws JavartException
	{
		return new Temp37ArrayRef(this, "eze$Temp37", null, "111L;");
	}
}
