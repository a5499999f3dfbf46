/*
 * Next level of the smallint chain. Each element is a NestedSmallintArrayRef8, started with a null
 * array and later given a NestedSmallintArray9 by its createNewValue.
 */
package com.ibm.javart.operations;

import com.ibm.javart.resources.Program;

class NestedSmallintArray7 extends com.ibm.javart.arrays.ReferenceArray{

	private static final long serialVersionUID = 70;
	/**
	 * The NestedSmallintArrayRef6 that created this array; the field is final, so it stays fixed
	 * for the array's lifetime.
	 */
	final NestedSmallintArrayRef6 owner;
	
	NestedSmallintArray7(NestedSmallintArrayRef6 owner, String name, Program program, int offset, int initialSize, int maximumSize, String signature)
	throws com.ibm.javart.JavartException{
		super(name, program, offset, initialSize, maximumSize, signature);
		this.owner = owner;
	}

	public com.ibm.javart.ref.Reference makeNewElement(Program program)
	throws com.ibm.javart.JavartException{
		com.ibm.javart.ref.Reference element = new NestedSmallintArrayRef8(this, "eze$Temp24", null, "11i;");
		return element;
	}
}
