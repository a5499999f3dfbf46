/*
 * Reference array owned by a Java2Egl$18 object, which is held in parent; each element it makes is
 * a SmallintArrayRef from com.ibm.javart.ref rather than another class from this package.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.ref.SmallintArrayRef;
import com.ibm.javart.resources.Program;

class SmallintArray
extends ReferenceArray
{
	private static final long serialVersionUID = 70;

	final Java2Egl$18 parent;
	
	SmallintArray(Java2Egl$18 parent, String theName, Program program, int firstIndex, int initSize, int incrSize, String descriptor) throws JavartException
	{
		super(theName, program, firstIndex, initSize, incrSize, descriptor);
		this.parent = parent;
	}

	public Reference makeNewElement(Program program) throws JavartException
	{
		// Each call returns a new SmallintArrayRef named eze$Temp1 with a null array value;
		// nothing passed here links it back to this array.
		return new SmallintArrayRef("eze$Temp1", null, "1?i;");
	}
}
