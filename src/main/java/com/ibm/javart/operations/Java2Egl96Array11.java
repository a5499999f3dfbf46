/*
 * Sixth and last array level of the Egl96 chain, built by Java2Egl96ArrayRef10; its elements are
 * library BigintArrayRef references, so the chain needs no class of its own below here.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.BigintArrayRef;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Java2Egl96Array11 extends ReferenceArray {
	private static final long serialVersionUID = 70L;
	final Java2Egl96ArrayRef10 outer; 
	
	Java2Egl96Array11(final Java2Egl96ArrayRef10 outer, String name, Program program, int size, int capacity, int maxSize, String signature) throws JavartException {
		super(name, program, size, capacity, maxSize, signature);
		this.outer = outer;
	}
	
	@Override
	public Reference makeNewElement(Program program) throws JavartException {
		// Unlike the other levels, no outer link is passed, since BigintArrayRef takes only name,
		// value and signature.
		return new BigintArrayRef("eze$Temp54", null, "1B;");
	}
	
}
