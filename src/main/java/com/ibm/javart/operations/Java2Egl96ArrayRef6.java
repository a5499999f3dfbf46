/*
 * Reference held by each element of Java2Egl96Array5; createNewValue gives it an empty
 * Java2Egl96Array7, the fourth array level.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Java2Egl96ArrayRef6 extends ReferenceArrayRef {
	private static final long serialVersionUID = 70L;
	final Java2Egl96Array5 outer; 
	
	Java2Egl96ArrayRef6(final Java2Egl96Array5 outer, String name, ReferenceArray value, String signature) {
		super(name, value, signature);
		this.outer = outer;
	}
	
	@Override
	public void createNewValue(Program program) throws JavartException {
		// The new array gets this as its outer link, pointing back to the reference that built it.
		value = new Java2Egl96Array7(this, "eze$Temp51", program, 0, 10, Integer.MAX_VALUE, "1111B;");
	}
	
}
