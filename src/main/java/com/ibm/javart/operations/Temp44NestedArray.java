/*
 * Innermost reference array of the month-interval chain, owned by the Temp44ArrayRef in parent.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Temp44NestedArray
extends ReferenceArray
{
	private static final long serialVersionUID = 70;

	final Temp44ArrayRef parent;

	Temp44NestedArray(Temp44ArrayRef parent, String name, Program program, int size, int capacity, int maxSize, String signature) throws JavartException
	{
		super(name, program, size, capacity, maxSize, signature);
		this.parent = parent;
	}

	public Reference makeNewElement(Program program) throws JavartException
	{
		// Each element is a Temp45MonthIntervalArrayRef linked back to this array; it starts with
		// a null MonthIntervalArray, which its createNewValue replaces.
		return new Temp45MonthIntervalArrayRef(this, "eze$Temp45",null, "1Q'yyyyyyyyyMM';");
	}
}
