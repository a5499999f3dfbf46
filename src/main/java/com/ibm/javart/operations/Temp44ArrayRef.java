/*
 * Element of Temp43NestedArray; createNewValue assigns a Temp44NestedArray with the same name and
 * descriptor, whose elements are the Temp45MonthIntervalArrayRef leaves of the chain.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Temp44ArrayRef
extends ReferenceArrayRef
{
	private static final long serialVersionUID = 70;

	final Temp43NestedArray parent;

	Temp44ArrayRef(Temp43NestedArray parent, String name, ReferenceArray value, String signature)
	{
		super(name, value, signature);
		this.parent = parent;
	}

	public void createNewValue(Program program) throws JavartException
	{
		this.value = new Temp44NestedArray(this, "eze$Temp44", program, 0, 10, Integer.MAX_VALUE, "11Q'yyyyyyyyyMM';");
	}
}
