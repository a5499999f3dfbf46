/*
 * Roots the timestamp chain. Its createNewValue builds a TimestampChainArray1 named result, and
 * each level below alternates array and reference.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class TimestampChainRef0 extends ReferenceArrayRef {



	private static final long serialVersionUID = 70L;

	TimestampChainRef0(String name, ReferenceArray value, String signature) {
		super(name, value, signature);
	}

	/**
	 * Unlike the deeper levels, this reference has no parent field. Each call assigns a new array
	 * to value, replacing any held before.
	 */
	public void createNewValue(Program program) throws JavartException {
		value = new TimestampChainArray1(this, "result", program, 0, 10, Integer.MAX_VALUE, "111111J'yyyyMMddHHmmssfff';");
	}
}
