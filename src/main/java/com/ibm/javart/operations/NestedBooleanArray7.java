/*
 * Fourth boolean-chain array, built by NestedBooleanArrayRef6. Its elements are
 * NestedBooleanArrayRef8 references that create a NestedBooleanArray9 through createNewValue.
 */
package com.ibm.javart.operations;

import com.ibm.javart.resources.Program;

class NestedBooleanArray7 extends com.ibm.javart.arrays.ReferenceArray{

	private static final long serialVersionUID = 70;
	final NestedBooleanArrayRef6 owner;
	
	NestedBooleanArray7(NestedBooleanArrayRef6 owner, String name, Program program, int size, int capacity, int maxSize, String signature)
	throws com.ibm.javart.JavartException{
		super(name, program, size, capacity, maxSize, signature);
		this.owner = owner;
	}

	public com.ibm.javart.ref.Reference makeNewElement(Program program)
	throws com.ibm.javart.JavartException{
		// Each call makes a fresh element that points back to this array and holds null until its
		// createNewValue runs.
		com.ibm.javart.ref.Reference element = new NestedBooleanArrayRef8(this, "eze$Temp19", null, "110;");
		return element;
	}
}
