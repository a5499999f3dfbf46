/*
 * Leaf of the timestamp chain: a TimestampArrayRef tied to the Temp41NestedArray that made it,
 * whose createNewValue replaces value with a new TimestampArray.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.TimestampArray;
import com.ibm.javart.ref.TimestampArrayRef;
import com.ibm.javart.resources.Program;

class Temp42TimestampArrayRef
extends TimestampArrayRef
{
	private static final long serialVersionUID = 70;

	final Temp41NestedArray parent;

	Temp42TimestampArrayRef(Temp41NestedArray parent, String name, TimestampArray value, String signature)
	{
		super(name, value, signature);
		this.parent = parent;
	}


	public void createNewValue(Program program) throws JavartException
	{
		// The numeric arguments and the format pattern are passed straight to TimestampArray; this
		// class neither checks nor changes them.
		value = new TimestampArray("eze$Temp42", program, 0, 10, Integer.MAX_VALUE, 0xFFFFFFFE, 0, 8, 17, "yyyy-MM-dd HH:mm:ss.SSS", "1J'yyyyMMddHHmmssfff';");
	}
}
