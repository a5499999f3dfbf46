/*
 * Reference created as an element of CharArray7; outer keeps that array, and createNewValue
 * supplies a CharArray9, whose elements are CharRef10.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class CharRef8 extends ReferenceArrayRef {
	final CharArray7 outer;
	CharRef8(CharArray7 outer, String name, ReferenceArray value, String signature) {
		super(name, value, signature);
		this.outer = outer;
	}
	private static final long serialVersionUID = 70L;
	/**
	 * The name eze$Temp4 and the three-'1' signature repeat what CharArray7.makeNewElement gave
	 * this reference, and each call discards the previous array.
	 */
	public void createNewValue(Program program) throws JavartException {
		this.value = new CharArray9(this, "eze$Temp4", program, 0, 10, 2147483647, "111C1;");
	}
	
	}
