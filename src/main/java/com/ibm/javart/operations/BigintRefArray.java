/*
 * Innermost array under Temp53Ref: its elements are BigintArrayRef holders, which carry no owner
 * link, so the owner back-links of the ResultRef chain stop here.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.BigintArrayRef;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class BigintRefArray extends ReferenceArray {
	
	private static final long serialVersionUID = 70L;
	final Temp53Ref owner;
	
	BigintRefArray(Temp53Ref owner, String name, Program program, int size, int capacity, int maxSize, String signature) throws JavartException{
		// The arguments pass to the superclass in the same order the other arrays use, and
		// Temp53Ref supplies 0, 10 and Integer.MAX_VALUE.
		super(name, program, size, capacity, maxSize, signature);
		this.owner = owner;
	}
	
	public Reference makeNewElement(Program program) throws JavartException {
		return new BigintArrayRef("eze$Temp54", null, "1B;");
	}
}
