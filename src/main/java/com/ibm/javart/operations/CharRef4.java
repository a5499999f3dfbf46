/*
 * Reference created as an element of CharArray3; outer keeps that array, and createNewValue
 * supplies the CharArray5 one level deeper.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class CharRef4 extends ReferenceArrayRef {
	final CharArray3 outer;
	CharRef4(CharArray3 outer, String name, ReferenceArray value, String signature) {
		super(name, value, signature);
		this.outer = outer;
	}
	private static final long serialVersionUID = 70L;
	/**
	 * The name eze$Temp2 and the five-'1' signature repeat what CharArray3.makeNewElement gave
	 * this reference; a throwing constructor leaves value unchanged.
	 */
	public void createNewValue(Program program) throws JavartException {
		this.value = new CharArray5(this, "eze$Temp2", program, 0, 10, 2147483647, "11111C1;");
	}
	
	}
