/*
 * Stands for one element of a Java2Egl$494 array and ends the "result" chain. On demand it builds
 * a library TimestampArray instead of another generated nested array.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.TimestampArray;
import com.ibm.javart.ref.TimestampArrayRef;
import com.ibm.javart.resources.Program;

class Java2Egl$495 extends TimestampArrayRef {

	private static final long serialVersionUID = 70L;

	final Java2Egl$494 outer;

	Java2Egl$495(Java2Egl$494 outer, String name, TimestampArray value, String signature) {
		super(name, value, signature);
		this.outer = outer;
	}

	/**
	 * Uses the same start 0, size 10 and Integer.MAX_VALUE maximum as the outer levels. It also
	 * passes four extra integers, a dash-separated pattern string and the eze$Temp70 name and
	 * signature.
	 */
	public void createNewValue(Program program) throws JavartException {
		value =
			new TimestampArray(
				"eze$Temp70",
				program,
				0,
				10,
				2147483647,
				-2,
				0,
				8,
				17,
				"yyyy-MM-dd HH:mm:ss.SSS",
				"1J'yyyyMMddHHmmssfff';");
	}
}
