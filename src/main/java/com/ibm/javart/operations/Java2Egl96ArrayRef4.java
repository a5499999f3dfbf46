/*
 * Reference held by each element of Java2Egl96Array3; createNewValue gives it an empty
 * Java2Egl96Array5, the third array level.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Java2Egl96ArrayRef4 extends ReferenceArrayRef {
	private static final long serialVersionUID = 70L;
	final Java2Egl96Array3 outer; 
	
	Java2Egl96ArrayRef4(final Java2Egl96Array3 outer, String name, ReferenceArray value, String signature) {
		super(name, value, signature);
		this.outer = outer;
	}
	
	@Override
	public void createNewValue(Program program) throws JavartException {
		// Any earlier value is replaced; the new array's name matches this reference's,
		// eze$Temp50.
		value = new Java2Egl96Array5(this, "eze$Temp50", program, 0, 10, Integer.MAX_VALUE, "11111B;");
	}
	
}
