/*
 * Element of ResultIntervalArray; createNewValue fills value with a Temp43NestedArray built with
 * this ref as parent and the same name and descriptor that ResultIntervalArray gave this ref.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Temp43ArrayRef
extends ReferenceArrayRef
{
	private static final long serialVersionUID = 70;

	final ResultIntervalArray parent;

	Temp43ArrayRef(ResultIntervalArray parent, String name, ReferenceArray value, String signature)
	{
		super(name, value, signature);
		this.parent = parent;
	}


	public void createNewValue(Program program) throws JavartException
	{
		this.value = new Temp43NestedArray(this, "eze$Temp43", program, 0, 10, Integer.MAX_VALUE, "111Q'yyyyyyyyyMM';");
	}
}
