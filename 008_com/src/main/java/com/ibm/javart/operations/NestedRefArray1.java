/*
 * Second level of a nested reference array chain. Each element this array makes is a
 * NestedRefArrayRef2, which holds no array until its createNewValue builds a NestedRefArray3.
 */
package com.ibm.javart.operations;

import com.ibm.javart.resources.Program;

class NestedRefArray1 extends com.ibm.javart.arrays.ReferenceArray{

	private static final long serialVersionUID = 70;
	/**
	 * The NestedRefArrayRef0 whose createNewValue built this array.
	 */
	final NestedRefArrayRef0 owner;
	
	NestedRefArray1(NestedRefArrayRef0 owner, String name, Program program, int offset, int initialSize, int maximumSize, String signature)
	throws com.ibm.javart.JavartException{
		super(name, program, offset, initialSize, maximumSize, signature);
		this.owner = owner;
	}

	public com.ibm.javart.ref.Reference makeNewElement(Program program)
	throws com.ibm.javart.JavartException{
		com.ibm.javart.ref.Reference element = new NestedRefArrayRef2(this, "eze$Temp11", null, "11111X2;");
		return element;
	}
}
