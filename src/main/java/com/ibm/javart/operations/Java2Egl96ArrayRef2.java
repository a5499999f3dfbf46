/*
 * Reference held by each element of Java2Egl96Array1; createNewValue gives it an empty
 * Java2Egl96Array3, the second array level of the chain.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Java2Egl96ArrayRef2 extends ReferenceArrayRef {
	private static final long serialVersionUID = 70L;
	final Java2Egl96Array1 outer; 
	
	Java2Egl96ArrayRef2(final Java2Egl96Array1 outer, String name, ReferenceArray value, String signature) {
		super(name, value, signature);
		this.outer = outer;
	}
	
	@Override
	public void createNewValue(Program program) throws JavartException {
		// Size 0, capacity 10 and maxSize Integer.MAX_VALUE, the same as every array level of this
		// chain.
		value = new Java2Egl96Array3(this, "eze$Temp49", program, 0, 10, Integer.MAX_VALUE, "111111B;");
	}
	
}
