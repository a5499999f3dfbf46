/*
 * Element reference created by SecondNestArray5; createNewValue builds the next array level, a
 * SecondNestArray7, passing this reference in as that array's outer link.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class SecondNestRef6 extends ReferenceArrayRef {
	private static final long serialVersionUID = 70L;
	final SecondNestArray5 outer;

	SecondNestRef6(SecondNestArray5 outer, String name, ReferenceArray parent, String qualifiedFormat) {
		super(name, parent, qualifiedFormat);
		this.outer = outer;
	}

	public void createNewValue(Program program) throws JavartException {
		// The new array copies this reference's name eze$Temp93 and four-1 format, so the element
		// and the array it holds match; calling again replaces value with a new array.
		value = new SecondNestArray7(this, "eze$Temp93", program, 0, 10, Integer.MAX_VALUE, "1111q'dddddddddHHmmssffffff';");
	}
}
