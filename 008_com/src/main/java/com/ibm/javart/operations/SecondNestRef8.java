/*
 * Element reference made by SecondNestArray7 that builds a SecondNestArray9 on createNewValue,
 * continuing the chain toward the second-interval values.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class SecondNestRef8 extends ReferenceArrayRef {
	private static final long serialVersionUID = 70L;
	final SecondNestArray7 outer;

	SecondNestRef8(SecondNestArray7 outer, String name, ReferenceArray parent, String qualifiedFormat) {
		super(name, parent, qualifiedFormat);
		this.outer = outer;
	}

	public void createNewValue(Program program) throws JavartException {
		// The created array takes the name eze$Temp94, the three-1 format this reference was
		// given, and the arguments 0, 10 and Integer.MAX_VALUE; any earlier value is overwritten.
		value = new SecondNestArray9(this, "eze$Temp94", program, 0, 10, Integer.MAX_VALUE, "111q'dddddddddHHmmssffffff';");
	}
}
