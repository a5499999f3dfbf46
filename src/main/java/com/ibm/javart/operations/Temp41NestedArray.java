/*
 * Innermost reference array of the timestamp chain, owned by the Temp41ArrayRef in parent.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Temp41NestedArray
extends ReferenceArray
{
	private static final long serialVersionUID = 70;

	final Temp41ArrayRef parent;

	Temp41NestedArray(Temp41ArrayRef parent, String name, Program program, int size, int capacity, int maxSize, String signature) throws JavartException
	{
		super(name, program, size, capacity, maxSize, signature);
		this.parent = parent;
	}

	public Reference makeNewElement(Program program) throws JavartException
	{
		// The element is this package's Temp42TimestampArrayRef, which links back to this array
		// and builds its own TimestampArray when its createNewValue runs.
		return new Temp42TimestampArrayRef(this, "eze$Temp42", null, "1J'yyyyMMddHHmmssfff';");
	}
}
