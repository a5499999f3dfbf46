/*
 * Reference element of SecondNestArray9 that builds a SecondNestArray11 on createNewValue and
 * keeps a final link back to the array that created it.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class SecondNestRef10 extends ReferenceArrayRef {
	private static final long serialVersionUID = 70L;
	final SecondNestArray9 outer;

	SecondNestRef10(SecondNestArray9 outer, String name, ReferenceArray parent, String qualifiedFormat) {
		super(name, parent, qualifiedFormat);
		this.outer = outer;
	}

	public void createNewValue(Program program) throws JavartException {
		// Each call replaces value with a fresh array that reuses this element's name eze$Temp95
		// and two-1 format, with the arguments 0, 10 and Integer.MAX_VALUE used at every level.
		value = new SecondNestArray11(this, "eze$Temp95", program, 0, 10, Integer.MAX_VALUE, "11q'dddddddddHHmmssffffff';");
	}
}
