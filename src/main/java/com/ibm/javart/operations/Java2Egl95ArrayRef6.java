/*
 * Reference held by each element of Java2Egl95Array5; createNewValue gives it an empty
 * Java2Egl95Array7, the fourth array level of the chain.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Java2Egl95ArrayRef6 extends ReferenceArrayRef {
	private static final long serialVersionUID = 70L;
	final Java2Egl95Array5 outer; 
	
	Java2Egl95ArrayRef6(final Java2Egl95Array5 outer, String name, ReferenceArray value, String signature) {
		super(name, value, signature);
		this.outer = outer;
	}
	
	@Override
	public void createNewValue(Program program) throws JavartException {
		// The new array is passed this as its outer link, so it points back to the reference that
		// built it.
		value = new Java2Egl95Array7(this, "eze$Temp45", program, 0, 10, Integer.MAX_VALUE, "1111d32:2;");
	}
	
}
