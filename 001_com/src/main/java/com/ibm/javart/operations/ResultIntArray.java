package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.IntArrayRef;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

/**
 * The only array level under ResultIntRef. Its elements are IntArrayRef objects named "eze$Temp1",
 * the same temp name SmallintArray uses.
 */
class ResultIntArray
extends ReferenceArray
{
	private static final long serialVersionUID = 70;

	final ResultIntRef parent;

	ResultIntArray(ResultIntRef parent, String theName, Program program, int firstIndex, int initSize, int incrSize, String descriptor) throws JavartException
	{
		super(theName, program, firstIndex, initSize, incrSize, descriptor);
		this.parent = parent;
	}

	public Reference makeNewElement(Program program) throws JavartException
	{
		// Elements start with a null value.
		return new IntArrayRef("eze$Temp1", null, "1?I;");
	}
}
