/*
 * Holds one reference level of the timestamp chain, made as an element by TimestampChainArray5.
 * createNewValue builds a TimestampChainArray7 with this reference as its parent.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class TimestampChainRef6 extends ReferenceArrayRef {



	private static final long serialVersionUID = 70L;

	final TimestampChainArray5 parent;


	TimestampChainRef6(TimestampChainArray5 parent, String name, ReferenceArray value, String signature) {
		super(name, value, signature);
		this.parent = parent;
	}

	/**
	 * Each call assigns a new array to value, replacing any held before. The name eze$Temp68 and
	 * signature are the ones TimestampChainArray5 gave this element.
	 */
	public void createNewValue(Program program) throws JavartException {
		value = new TimestampChainArray7(this, "eze$Temp68", program, 0, 10, Integer.MAX_VALUE, "111J'yyyyMMddHHmmssfff';");
	}
}
