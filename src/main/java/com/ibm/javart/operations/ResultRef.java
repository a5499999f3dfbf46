/*
 * Top of the time result chain: createNewValue assigns a new ResultArray named result, with this
 * ref as parent, whose element creation leads down to TimeArrayRef objects.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class ResultRef
extends ReferenceArrayRef
{
	private static final long serialVersionUID = 70;

	ResultRef(String name, ReferenceArray value, String signature)
	{
		super(name, value, signature);
	}


	public void createNewValue(Program program) throws JavartException
	{
		this.value = new ResultArray(this, "result", program, 0, 10, Integer.MAX_VALUE, "1111L;");
	}
}
