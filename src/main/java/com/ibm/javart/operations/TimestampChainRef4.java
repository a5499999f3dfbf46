/*
 * Holds one reference level of the timestamp chain, made as an element by TimestampChainArray3.
 * createNewValue builds a TimestampChainArray5 with this reference as its parent.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class TimestampChainRef4 extends ReferenceArrayRef {



	private static final long serialVersionUID = 70L;

	final TimestampChainArray3 parent;


	TimestampChainRef4(TimestampChainArray3 parent, String name, ReferenceArray value, String signature) {
		super(name, value, signature);
		this.parent = parent;
	}

	/**
	 * Each call assigns a new array to value, replacing any held before. The name eze$Temp67 and
	 * signature are the ones TimestampChainArray3 gave this element.
	 */
	public void createNewValue(Program program) throws JavartException {
		value = new TimestampChainArray5(this, "eze$Temp67", program, 0, 10, Integer.MAX_VALUE, "1111J'yyyyMMddHHmmssfff';");
	}
}
