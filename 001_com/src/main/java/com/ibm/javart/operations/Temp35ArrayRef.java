/*
 * Element of Temp34NestedArray; createNewValue replaces its value with a new Temp35NestedArray
 * linked back to this ref, and that array's elements are DateArrayRef objects, which end the
 * nesting.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Temp35ArrayRef
extends ReferenceArrayRef
{
	private static final long serialVersionUID = 70;

	final Temp34NestedArray parent;

	Temp35ArrayRef(Temp34NestedArray parent, String name, ReferenceArray value, String descriptor)
	{
		super(name, value, descriptor);
		this.parent = parent;
	}

	public void createNewValue(Program program) throws JavartException
	{
		this.value = new Temp35NestedArray(this, "eze$Temp35", program, 0, 10, Integer.MAX_VALUE, "11K;");
	}
}
