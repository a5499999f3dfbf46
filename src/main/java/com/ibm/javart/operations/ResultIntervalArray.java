/*
 * Array created by ResultIntervalRef.createNewValue and kept linked to it through parent; it heads
 * three reference-array levels, reached through Temp43ArrayRef and Temp44ArrayRef, whose innermost
 * elements are Temp45MonthIntervalArrayRef objects holding MonthIntervalArray values.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class ResultIntervalArray
extends ReferenceArray
{
	private static final long serialVersionUID = 70;

	final ResultIntervalRef parent;

	ResultIntervalArray(ResultIntervalRef parent, String name, Program program, int size, int capacity, int maxSize, String signature) throws JavartException
	{
		super(name, program, size, capacity, maxSize, signature);
		this.parent = parent;
	}


	public Reference makeNewElement(Program program) throws JavartException
	{
		return new Temp43ArrayRef(this, "eze$Temp43", null, "111Q'yyyyyyyyyMM';");
	}
}
