/*
 * Entry point of the nested timestamp chain: unlike the deeper references it has no outer field,
 * and createNewValue builds the top TimestampNestArray.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

// Top-level reference to the nested timestamp "result" array.
class TimestampNestRef extends ReferenceArrayRef {
	private static final long serialVersionUID = 70L;

	TimestampNestRef(String name, ReferenceArray parent, String qualifiedFormat) {
		super(name, parent, qualifiedFormat);
	}

	public void createNewValue(Program program) throws JavartException {
		// The array is named result, has a seven-1 format and receives this reference as its outer
		// link; each call replaces value.
		value = new TimestampNestArray(this, "result", program, 0, 10, Integer.MAX_VALUE, "1111111J'yyyyMMddHHmmssfff';");
	}
}
