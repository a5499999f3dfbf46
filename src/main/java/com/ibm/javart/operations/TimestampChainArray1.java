/*
 * Makes the elements of the first array level in the timestamp chain. Each element is a
 * TimestampChainRef2, whose createNewValue builds a TimestampChainArray3, so the levels alternate
 * array and reference down to TimestampChainRef10.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class TimestampChainArray1 extends ReferenceArray {



	private static final long serialVersionUID = 70L;

	final TimestampChainRef0 parent;


	TimestampChainArray1(TimestampChainRef0 parent, String name, Program program, int size, int capacity, int maxSize, String signature)	throws JavartException {
		super(name, program, size, capacity, maxSize, signature);
		// Set after super, as Java 17 needs; no override run by the superclass constructor reads it.
		this.parent = parent;
	}

	/**
	 * Passes null for the value argument. TimestampChainRef2.createNewValue later builds this
	 * element's array under the same name eze$Temp66 and signature string.
	 */
	public Reference makeNewElement(Program program) throws JavartException {
		return new TimestampChainRef2(this, "eze$Temp66", null, "11111J'yyyyMMddHHmmssfff';");
	}
}
