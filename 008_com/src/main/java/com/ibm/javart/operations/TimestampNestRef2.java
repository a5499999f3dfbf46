/*
 * Element reference of TimestampNestArray whose createNewValue builds a TimestampNestArray3 as the
 * second array level of the timestamp chain.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class TimestampNestRef2 extends ReferenceArrayRef {
	private static final long serialVersionUID = 70L;
	final TimestampNestArray outer;

	TimestampNestRef2(TimestampNestArray outer, String name, ReferenceArray parent, String qualifiedFormat) {
		super(name, parent, qualifiedFormat);
		this.outer = outer;
	}

	public void createNewValue(Program program) throws JavartException {
		// The new array keeps this element's name eze$Temp79 and six-1 format, uses the same 0, 10
		// and Integer.MAX_VALUE as the top level, and is linked back through this.
		value = new TimestampNestArray3(this, "eze$Temp79", program, 0, 10, Integer.MAX_VALUE, "111111J'yyyyMMddHHmmssfff';");
	}
}
