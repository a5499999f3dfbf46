/*
 * Array held by a Temp40ArrayRef, which is kept in parent; it makes Temp41ArrayRef elements, each
 * of which can wrap a Temp41NestedArray whose elements are Temp42TimestampArrayRef objects.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Temp40NestedArray
extends ReferenceArray
{
	private static final long serialVersionUID = 70;

	final Temp40ArrayRef parent;

	Temp40NestedArray(Temp40ArrayRef parent, String name, Program program, int size, int capacity, int maxSize, String signature) throws JavartException
	{
		super(name, program, size, capacity, maxSize, signature);
		this.parent = parent;
	}

	public Reference makeNewElement(Program program) throws JavartException
	{
		return new Temp41ArrayRef(this, "eze$Temp41", null, "11J'yyyyMMddHHmmssfff';");
	}
}
