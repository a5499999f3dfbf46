/*
 * Second-to-last reference level: CharArray9 makes it, and its CharArray11 creates CharRef12
 * elements that hold a plain CharArray, which ends the nesting.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class CharRef10 extends ReferenceArrayRef {
	final CharArray9 outer;
	CharRef10(CharArray9 outer, String name, ReferenceArray value, String signature) {
		super(name, value, signature);
		this.outer = outer;
	}
	private static final long serialVersionUID = 70L;
	/**
	 * The array name eze$Temp5 and the two-'1' signature repeat what CharArray9 gave this
	 * reference, and each call replaces value with a new array.
	 */
	public void createNewValue(Program program) throws JavartException {
		this.value = new CharArray11(this, "eze$Temp5", program, 0, 10, 2147483647, "11C1;");
	}
	
	}
