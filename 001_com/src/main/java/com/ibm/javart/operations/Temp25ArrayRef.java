/*
 * Result25Array.makeNewElement creates this reference and passes that array as its outer link. The
 * array the reference builds is a Java2Egl$271, not a Temp25Array.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Temp25ArrayRef extends ReferenceArrayRef {

	private static final long serialVersionUID = 70L;

	Temp25ArrayRef(Result25Array outer, String logicalName, ReferenceArray array, String typeKey) {
		super(logicalName, array, typeKey);
		this.outer = outer;
	}

	final Result25Array outer;

	public void createNewValue(Program program) throws JavartException {
		// The key "1111B;" here matches the key Result25Array passes when it creates this
		// reference, so keep the two strings identical.
		value = new Java2Egl$271(this, "eze$Temp25", program, 0, 10, Integer.MAX_VALUE, "1111B;");
	}
}
