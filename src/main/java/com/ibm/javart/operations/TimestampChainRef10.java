/*
 * Ends the timestamp chain at its innermost level. Its createNewValue fills the inherited value
 * with a TimestampArray rather than another reference array, so no further level is created.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.TimestampArray;
import com.ibm.javart.ref.TimestampArrayRef;
import com.ibm.javart.resources.Program;

class TimestampChainRef10 extends TimestampArrayRef {



	private static final long serialVersionUID = 70L;

	final TimestampChainArray9 parent;


	TimestampChainRef10(TimestampChainArray9 parent, String name, TimestampArray value, String signature) {
		super(name, value, signature);
		this.parent = parent;
	}

	/**
	 * Each call assigns a new TimestampArray, replacing any value held before. The name and
	 * trailing signature are the ones TimestampChainArray9 gave this element; the pattern string
	 * and numeric arguments are fixed here.
	 */
	public void createNewValue(Program program) throws JavartException {
		value = new TimestampArray("eze$Temp70", program, 0, 10, Integer.MAX_VALUE, -2, 0, 8, 17, "yyyy-MM-dd HH:mm:ss.SSS", "1J'yyyyMMddHHmmssfff';");
	}
}
