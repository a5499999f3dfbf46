/*
 * Middle array level of the ResultIntervalRef chain, kept linked to its Temp43ArrayRef through
 * parent; each new element is a Temp44ArrayRef with a null value, which gets its array from its
 * own createNewValue.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Temp43NestedArray
extends ReferenceArray
{
	private static final long serialVersionUID = 70;

	final Temp43ArrayRef parent;

	Temp43NestedArray(Temp43ArrayRef parent, String name, Program program, int size, int capacity, int maxSize, String signature) throws JavartException
	{
		super(name, program, size, capacity, maxSize, signature);
		this.parent = parent;
	}

	public Reference makeNewElement(Program program) throws JavartException
	{
		return new Temp44ArrayRef(this, "eze$Temp44", null, "11Q'yyyyyyyyyMM';");
	}
}
