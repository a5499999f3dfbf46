/*
 * Array created by ResultIntRef.createNewValue, holding that ResultIntRef as parent; its elements
 * are IntArrayRef objects, so the nesting stops one level down.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.IntArrayRef;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class ResultIntArray
extends ReferenceArray
{
	private static final long serialVersionUID = 70;

	final ResultIntRef parent;

	ResultIntArray(ResultIntRef parent, String name, Program program, int size, int capacity, int maxSize, String signature) throws JavartException
	{
		super(name, program, size, capacity, maxSize, signature);
		this.parent = parent;
	}

	public Reference makeNewElement(Program program) throws JavartException
	{
		// Every element gets a null value and the same name, eze$Temp1.
		return new IntArrayRef("eze$Temp1", null, "1?I;");
	}
}
