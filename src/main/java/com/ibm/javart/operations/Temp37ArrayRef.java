/*
 * Element of ResultArray; createNewValue fills value with a Temp37NestedArray that reuses the name
 * and descriptor ResultArray gave this ref and keeps this ref as its parent.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Temp37ArrayRef
extends ReferenceArrayRef
{
	private static final long serialVersionUID = 70;

	final ResultArray parent;

	Temp37ArrayRef(ResultArray parent, String name, ReferenceArray value, String signature)
	{
		super(name, value, signature);
		this.parent = parent;
	}


	public void createNewValue(Program program) throws JavartException
	{
		this.value = new Temp37NestedArray(this, "eze$Temp37", program, 0, 10, Integer.MAX_VALUE, "111L;");
	}
}
