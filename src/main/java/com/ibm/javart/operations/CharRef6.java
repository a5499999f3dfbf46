/*
 * Reference created as an element of CharArray5; outer keeps that array, and createNewValue fills
 * value with a CharArray7 one level deeper.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class CharRef6 extends ReferenceArrayRef {
	final CharArray5 outer;
	CharRef6(CharArray5 outer, String name, ReferenceArray value, String signature) {
		super(name, value, signature);
		this.outer = outer;
	}
	private static final long serialVersionUID = 70L;
	/**
	 * The name eze$Temp3 and the four-'1' signature repeat what CharArray5.makeNewElement gave
	 * this reference, so paired levels share a name.
	 */
	public void createNewValue(Program program) throws JavartException {
		this.value = new CharArray7(this, "eze$Temp3", program, 0, 10, 2147483647, "1111C1;");
	}
	
	}
