/*
 * Reference created as an element of CharArray1; outer keeps that array, and createNewValue gives
 * it the next level, CharArray3.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class CharRef2 extends ReferenceArrayRef {
	final CharArray1 outer;
	CharRef2(CharArray1 outer, String name, ReferenceArray value, String signature) {
		super(name, value, signature);
		this.outer = outer;
	}
	private static final long serialVersionUID = 70L;
	/**
	 * The name eze$Temp1 and the six-'1' signature repeat what CharArray1.makeNewElement gave this
	 * reference; the new array starts at size 0.
	 */
	public void createNewValue(Program program) throws JavartException {
		this.value = new CharArray3(this, "eze$Temp1", program, 0, 10, 2147483647, "111111C1;");
	}
	
	}
