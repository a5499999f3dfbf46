/*
 * Top array of a nested boolean chain, built by NestedBooleanArrayRef0. Each element it makes is a
 * NestedBooleanArrayRef2, which builds the next level, NestedBooleanArray3.
 */
package com.ibm.javart.operations;

import com.ibm.javart.resources.Program;

class NestedBooleanArray1 extends com.ibm.javart.arrays.ReferenceArray{

	private static final long serialVersionUID = 70;
	final NestedBooleanArrayRef0 owner;
	
	NestedBooleanArray1(NestedBooleanArrayRef0 owner, String name, Program program, int size, int capacity, int maxSize, String signature)
	throws com.ibm.javart.JavartException{
		super(name, program, size, capacity, maxSize, signature);
		this.owner = owner;
	}

	public com.ibm.javart.ref.Reference makeNewElement(Program program)
	throws com.ibm.javart.JavartException{
		// The element starts with a null array; its name and signature match what
		// NestedBooleanArrayRef2 gives its own array.
		com.ibm.javart.ref.Reference element = new NestedBooleanArrayRef2(this, "eze$Temp16", null, "111110;");
		return element;
	}
}
