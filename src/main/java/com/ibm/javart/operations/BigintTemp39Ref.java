/*
 * Element ref in each BigintTemp38Array slot; createNewValue builds a BigintTemp39Array that links
 * back to this ref through its outer field.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class BigintTemp39Ref extends ReferenceArrayRef {
	final BigintTemp38Array outer;
	BigintTemp39Ref(BigintTemp38Array outer, String name, ReferenceArray value, String signature) {
		super(name, value, signature);
		this.outer = outer;
	}
	public void createNewValue(Program program) throws JavartException {
		// The array ID and type ID are the ones BigintTemp38Array gave this ref.
		value =  new BigintTemp39Array(this, "eze$Temp39",
		program, 0, 10, Integer.MAX_VALUE, /*ez*/"1111B;");
	}
	private static final long serialVersionUID = 70L;
}
