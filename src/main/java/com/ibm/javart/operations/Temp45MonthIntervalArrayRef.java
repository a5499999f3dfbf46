/*
 * Leaf of the month-interval chain: a MonthIntervalArrayRef that records the Temp44NestedArray
 * that made it and, on createNewValue, replaces value with a new MonthIntervalArray.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.MonthIntervalArray;
import com.ibm.javart.ref.MonthIntervalArrayRef;
import com.ibm.javart.resources.Program;

class Temp45MonthIntervalArrayRef
extends MonthIntervalArrayRef
{
	private static final long serialVersionUID = 70;

	final Temp44NestedArray parent;

	Temp45MonthIntervalArrayRef(Temp44NestedArray parent, String name, MonthIntervalArray value, String signature)
	{
		super(name, value, signature);
		this.parent = parent;
	}


	public void createNewValue(Program program) throws JavartException
	{
		// All numeric arguments go to MonthIntervalArray unchanged; this class adds no checks of
		// its own.
		value = new MonthIntervalArray("eze$Temp45", program, 0, 10, Integer.MAX_VALUE, 0xFFFFFFFE, 9, 2, 11999999999L, "1Q'yyyyyyyyyMM';");
	}
}
