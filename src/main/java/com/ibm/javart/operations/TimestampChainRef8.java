/*
 * Holds one reference level of the timestamp chain, made as an element by TimestampChainArray7.
 * createNewValue builds a TimestampChainArray9, whose elements are the last level.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class TimestampChainRef8 extends ReferenceArrayRef {



	private static final long serialVersionUID = 70L;

	final TimestampChainArray7 parent;


	TimestampChainRef8(TimestampChainArray7 parent, String name, ReferenceArray value, String signature) {
		super(name, value, signature);
		this.parent = parent;
	}

	/**
	 * Each call assigns a new array to value, replacing any held before. The name eze$Temp69 and
	 * signature are the ones TimestampChainArray7 gave this element.
	 */
	public void createNewValue(Program program) throws JavartException {
		value = new TimestampChainArray9(this, "eze$Temp69", program, 0, 10, Integer.MAX_VALUE, "11J'yyyyMMddHHmmssfff';");
	}
}
