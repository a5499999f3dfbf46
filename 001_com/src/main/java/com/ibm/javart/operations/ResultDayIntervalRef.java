/*
 * Top of the day-interval result chain: createNewValue replaces value with a new
 * ResultDayIntervalArray named result and passes this ref in as its parent.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class ResultDayIntervalRef
extends ReferenceArrayRef
{
	private static final long serialVersionUID = 70;

	ResultDayIntervalRef(String name, ReferenceArray value, String descriptor)
	{
		super(name, value, descriptor);
	}

	public void createNewValue(Program program) throws JavartException
	{
		// This descriptor has one more leading character than the one each Temp46ArrayRef element
		// is given.
		value = new ResultDayIntervalArray(this, "result", program, 0, 10, Integer.MAX_VALUE, "1111q'dddddddddHHmmssffffff';");
	}
}
