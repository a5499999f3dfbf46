/*
 * Top of the timestamp result chain: createNewValue assigns a new ResultTimestampArray named
 * result, with this ref as parent; the descriptor it passes has one more leading character than
 * each element's.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class ResultTimestampRef
extends ReferenceArrayRef
{
	private static final long serialVersionUID = 70;

	ResultTimestampRef(String name, ReferenceArray value, String signature)
	{
		super(name, value, signature);
	}


	public void createNewValue(Program program) throws JavartException
	{
		value = new ResultTimestampArray(this, "result", program, 0, 10, Integer.MAX_VALUE, "1111J'yyyyMMddHHmmssfff';");
	}
}
