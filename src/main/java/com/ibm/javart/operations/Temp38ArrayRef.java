/*
 * Element of Temp37NestedArray; createNewValue replaces value with a Temp38NestedArray that uses
 * the same name and descriptor, and whose elements are the TimeArrayRef objects at the bottom of
 * the chain.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Temp38ArrayRef
extends ReferenceArrayRef
{
	private static final long serialVersionUID = 70;

	final Temp37NestedArray parent;

	Temp38ArrayRef(Temp37NestedArray parent, String name, ReferenceArray value, String signature)
	{
		super(name, value, signature);
		this.parent = parent;
	}

	public void createNewValue(Program program) throws JavartException
	{
		this.value = new Temp38NestedArray(this, "eze$Temp38", program, 0, 10, Integer.MAX_VALUE, "11L;");
	}
}
