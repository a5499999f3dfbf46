/*
 * Element of ResultDayIntervalArray; createNewValue replaces value with a Java2Egl$214 built from
 * this ref and the same name and descriptor that ResultDayIntervalArray.makeNewElement gave this
 * ref.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Temp46ArrayRef
extends ReferenceArrayRef
{
	private static final long serialVersionUID = 70;

	final ResultDayIntervalArray parent;

	Temp46ArrayRef(ResultDayIntervalArray parent, String name, ReferenceArray value, String descriptor)
	{
		super(name, value, descriptor);
		this.parent = parent;
	}


	public void createNewValue(Program program) throws JavartException
	{
		this.value = new Java2Egl$214(this, "eze$Temp46", program, 0, 10, Integer.MAX_VALUE, "111q'dddddddddHHmmssffffff';");
	}
}
