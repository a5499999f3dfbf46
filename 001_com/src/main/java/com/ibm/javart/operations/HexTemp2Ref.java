/*
 * Element ref linked to a HexTemp1Array; createNewValue ends the chain with a plain HexArray
 * instead of another reference array.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.HexArray;
import com.ibm.javart.ref.HexArrayRef;
import com.ibm.javart.resources.Program;

class HexTemp2Ref extends HexArrayRef {
	final HexTemp1Array outer;
	HexTemp2Ref(HexTemp1Array outer, String referenceID_, HexArray scope_, String typeID_) {
		super(referenceID_, scope_, typeID_);
		this.outer = outer;
	}
	public void createNewValue(Program program) throws JavartException {
		// Takes two more int arguments, -1 and 2, than the reference levels do.
		value =  new HexArray("eze$Temp2", program, 0, 10, Integer.MAX_VALUE, -1, 2, /*ez*/"1?X2;");
	}
	private static final long serialVersionUID = 70L;
}
