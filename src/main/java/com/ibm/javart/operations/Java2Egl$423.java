/*
 * Innermost array of the Java2Egl$414 chain: makeNewElement returns a BigintArrayRef named
 * eze$Temp35 rather than another Java2Egl class, so no owner link continues below this level.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.BigintArrayRef;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Java2Egl$423 extends ReferenceArray {
	
	private static final long serialVersionUID = 70;
	
	final Java2Egl$422 owner;
	
	Java2Egl$423(Java2Egl$422 owner, String name, Program program, int size, int capacity, int maxSize, String signature) throws JavartException{
		super(name, program, size, capacity, maxSize, signature);
		this.owner = owner;
	}
	
	/**
	 * The program argument is not passed on; the BigintArrayRef gets only a name, a null array and
	 * a type ID.
	 */
	public Reference makeNewElement(Program program) throws JavartException{
		return new BigintArrayRef("eze$Temp35", null, "1B;");
	}
}
