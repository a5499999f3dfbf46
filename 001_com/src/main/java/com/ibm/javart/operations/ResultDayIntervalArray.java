/*
 * Array made by ResultDayIntervalRef.createNewValue, whose elements are themselves reference
 * arrays; parent keeps that owning ResultDayIntervalRef.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class ResultDayIntervalArray
extends ReferenceArray
{
	private static final long serialVersionUID = 70;

	final ResultDayIntervalRef parent;

	ResultDayIntervalArray(ResultDayIntervalRef parent, String theName, Program program, int firstIndex, int initSize, int incrSize, String descriptor) throws JavartException
	{
		super(theName, program, firstIndex, initSize, incrSize, descriptor);
		this.parent = parent;
	}


	public Reference makeNewElement(Program program) throws JavartException
	{
		// Each element is a fresh Temp46ArrayRef with a null value, linked back to this array; its
		// own createNewValue is what supplies that value.
		return new Temp46ArrayRef(this, "eze$Temp46", null, "111q'dddddddddHHmmssffffff';");
	}
}
