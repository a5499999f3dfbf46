/*
 * Element of Temp40NestedArray; createNewValue replaces value with a Temp41NestedArray that
 * carries this ref as parent and the same name and descriptor this ref was created with.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Temp41ArrayRef
extends ReferenceArrayRef
{
	private static final long serialVersionUID = 70;

	final Temp40NestedArray parent;

	Temp41ArrayRef(Temp40NestedArray parent, String name, ReferenceArray value, String signature)
	{
		super(name, value, signature);
		this.parent = parent;
	}


	public void createNewValue(Program program) throws JavartException
	{
		this.value = new Temp41NestedArray(this, "eze$Temp41", program, 0, 10, Integer.MAX_VALUE, "11J'yyyyMMddHHmmssfff';");
	}
}
