/*
 * Holds one reference level of the timestamp chain, made as an element by TimestampChainArray1.
 * createNewValue builds a TimestampChainArray3 with this reference as its parent.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class TimestampChainRef2 extends ReferenceArrayRef {



	private static final long serialVersionUID = 70L;

	final TimestampChainArray1 parent;


	TimestampChainRef2(TimestampChainArray1 parent, String name, ReferenceArray value, String signature) {
		super(name, value, signature);
		this.parent = parent;
	}

	/**
	 * Each call assigns a new array to value, replacing any held before. The name eze$Temp66 and
	 * signature are the ones TimestampChainArray1 gave this element.
	 */
	public void createNewValue(Program program) throws JavartException {
		value = new TimestampChainArray3(this, "eze$Temp66", program, 0, 10, Integer.MAX_VALUE, "11111J'yyyyMMddHHmmssfff';");
	}
}
