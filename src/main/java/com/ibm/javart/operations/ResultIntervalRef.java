/*
 * Top of the month-interval result chain: createNewValue assigns a new ResultIntervalArray named
 * result, with this ref as its parent, in place of whatever value was held before.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class ResultIntervalRef
extends ReferenceArrayRef
{
	private static final long serialVersionUID = 70;

	ResultIntervalRef(String name, ReferenceArray value, String signature)
	{
		super(name, value, signature);
	}

	public void createNewValue(Program program) throws JavartException
	{
		value = new ResultIntervalArray(this, "result", program, 0, 10, Integer.MAX_VALUE, "1111Q'yyyyyyyyyMM';");
	}
}
