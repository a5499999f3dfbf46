/*
 * Element of Temp34Array; createNewValue gives it a Temp34NestedArray with this ref as parent and
 * the same name and descriptor that Temp34Array.makeNewElement gave this ref.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Temp34ArrayRef
extends ReferenceArrayRef
{
	private static final long serialVersionUID = 70;
	final Temp34Array parent;

	Temp34ArrayRef(Temp34Array parent, String name, ReferenceArray value, String descriptor)
	{
		super(name, value, descriptor);
		this.parent = parent;
	}


	public void createNewValue(Program program) throws JavartException
	{
		this.value = new Temp34NestedArray(this, "eze$Temp34", program, 0, 10, Integer.MAX_VALUE, "111K;");
	}
}
