/*
 * First level of a three-level nesting that ends in DateArrayRef elements: this array, owned by
 * the Java2Egl$185 in parent, makes Temp34ArrayRef elements, whose arrays make Temp35ArrayRef
 * elements, whose arrays make DateArrayRef elements.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Temp34Array
extends ReferenceArray
{
	private static final long serialVersionUID = 70;

	final Java2Egl$185 parent;
	
	Temp34Array(Java2Egl$185 parent, String theName, Program program, int firstIndex, int initSize, int incrSize, String descriptor) throws JavartException
	{
		super(theName, program, firstIndex, initSize, incrSize, descriptor);
		this.parent = parent;
	}


	public Reference makeNewElement(Program program) throws JavartException
	{
		return new Temp34ArrayRef(this, "eze$Temp34", null, "111K;");
	}
}
