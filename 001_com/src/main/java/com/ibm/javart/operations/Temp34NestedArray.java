/*
 * Array held by a Temp34ArrayRef, which is kept in parent; it makes Temp35ArrayRef elements, so
 * each of its slots can hold a further nested array.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Temp34NestedArray
extends ReferenceArray
{
	private static final long serialVersionUID = 70;

	final Temp34ArrayRef parent;

	Temp34NestedArray(Temp34ArrayRef parent, String name, Program program, int firstIndex, int initSize, int incrSize, String descriptor) throws JavartException
	{
		super(name, program, firstIndex, initSize, incrSize, descriptor);
		this.parent = parent;
	}

	public Reference makeNewElement(Program program) throws JavartException
	{
		// The descriptor passed down is one leading character shorter than the one Temp34ArrayRef
		// gives this array.
		return new Temp35ArrayRef(this, "eze$Temp35", null, "11K;");
	}
}
