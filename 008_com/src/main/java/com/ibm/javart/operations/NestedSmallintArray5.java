/*
 * One level of a nested smallint array chain. Its elements are NestedSmallintArrayRef6 references
 * made with a null array, and each builds a NestedSmallintArray7 in createNewValue.
 */
package com.ibm.javart.operations;

import com.ibm.javart.resources.Program;

class NestedSmallintArray5 extends com.ibm.javart.arrays.ReferenceArray{

	private static final long serialVersionUID = 70;
	final NestedSmallintArrayRef4 owner;
	
	NestedSmallintArray5(NestedSmallintArrayRef4 owner, String name, Program program, int offset, int initialSize, int maximumSize, String signature)
	throws com.ibm.javart.JavartException{
		super(name, program, offset, initialSize, maximumSize, signature);
		this.owner = owner;
	}

	public com.ibm.javart.ref.Reference makeNewElement(Program program)
	throws com.ibm.javart.JavartException{
		// The element's name and signature match those of the NestedSmallintArray7 it later
		// creates.
		com.ibm.javart.ref.Reference element = new NestedSmallintArrayRef6(this, "eze$Temp23", null, "111i;");
		return element;
	}
}
