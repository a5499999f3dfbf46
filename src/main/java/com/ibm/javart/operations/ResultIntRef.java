/*
 * Entry point of the int result structure: createNewValue replaces value with a ResultIntArray
 * named result, which holds this ref as parent and makes IntArrayRef elements.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class ResultIntRef
extends ReferenceArrayRef
{
	private static final long serialVersionUID = 70;

	ResultIntRef(String name, ReferenceArray value, String signature)
	{
		super(name, value, signature);
	}

	public void createNewValue(Program program) throws JavartException
	{
		value = new ResultIntArray(this, "result", program, 0, 10, Integer.MAX_VALUE, "11?I;");
	}
}
