/*
 * Element of ResultTimestampArray; createNewValue gives it a Temp40NestedArray with the same name
 * and descriptor this ref received and with this ref as parent, so each element owns its own
 * nested array.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Temp40ArrayRef
extends ReferenceArrayRef
{
	private static final long serialVersionUID = 70;

	final ResultTimestampArray parent;

	Temp40ArrayRef(ResultTimestampArray parent, String name, ReferenceArray value, String signature)
	{
		super(name, value, signature);
		this.parent = parent;
	}


	public void createNewValue(Program program) throws JavartException
	{
		this.value = new Temp40NestedArray(this, "eze$Temp40", program, 0, 10, Integer.MAX_VALUE, "111J'yyyyMMddHHmmssfff';");
	}
}
