/*
 * Temp12HexRef is a hex-array reference held as an element of Temp12Array, and it keeps that array
 * as its outer link.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.HexArray;
import com.ibm.javart.ref.HexArrayRef;
import com.ibm.javart.resources.Program;

class Temp12HexRef extends HexArrayRef {

	private static final long serialVersionUID = 70L;

	Temp12HexRef(Temp12Array outer, String logicalName, HexArray array, String typeKey) {
		super(logicalName, array, typeKey);
		this.outer = outer;
	}

	final Temp12Array outer;

	/**
	 * Any earlier value is replaced by a new HexArray named eze$Temp12. The arguments -2 and 2 are
	 * passed to HexArray unchanged.
	 */
	public void createNewValue(Program program) throws JavartException {
		value = new HexArray("eze$Temp12", program, 0, 10, Integer.MAX_VALUE, -2, 2, "1X2;");
	}
}
