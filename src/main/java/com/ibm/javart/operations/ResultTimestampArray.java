/*
 * Array created by ResultTimestampRef.createNewValue and kept linked to it through parent; its
 * Temp40ArrayRef elements start the descent through Temp40NestedArray, Temp41ArrayRef and
 * Temp41NestedArray down to Temp42TimestampArrayRef.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class ResultTimestampArray
extends ReferenceArray
{
	private static final long serialVersionUID = 70;

	final ResultTimestampRef parent;

	ResultTimestampArray(ResultTimestampRef parent, String name, Program program, int size, int capacity, int maxSize, String signature) throws JavartException
	{
		super(name, program, size, capacity, maxSize, signature);
		this.parent = parent;
	}


	public Reference makeNewElement(Program program) throws JavartException
	{
		return new Temp40ArrayRef(this, "eze$Temp40", null, "111J'yyyyMMddHHmmssfff';");
	}
}
