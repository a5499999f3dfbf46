/*
 * Element ref in each BigintResultArray slot; createNewValue builds a BigintTemp37Array whose
 * outer link is this ref.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class BigintTemp37Ref extends ReferenceArrayRef {
	final BigintResultArray outer;
	BigintTemp37Ref(BigintResultArray outer, String name, ReferenceArray value, String signature) {
		super(name, value, signature);
		this.outer = outer;
	}
	public void createNewValue(Program program) throws JavartException {
		// Uses the same 0, 10 and Integer.MAX_VALUE sizes as every bigint level.
		value =  new BigintTemp37Array(this, "eze$Temp37",
		program, 0, 10, Integer.MAX_VALUE, /*ez*/"111111B;");
	}
	private static final long serialVersionUID = 70L;
}
