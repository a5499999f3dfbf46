/*
 * Second boolean-chain array, built by NestedBooleanArrayRef2. It makes NestedBooleanArrayRef4
 * elements, each holding a null array until its createNewValue builds a NestedBooleanArray5.
 */
package com.ibm.javart.operations;

import com.ibm.javart.resources.Program;

class NestedBooleanArray3 extends com.ibm.javart.arrays.ReferenceArray{

	private static final long serialVersionUID = 70;
	/**
	 * The creating reference; it is set in the constructor only after super returns.
	 */
	final NestedBooleanArrayRef2 owner;
	
	NestedBooleanArray3(NestedBooleanArrayRef2 owner, String name, Program program, int size, int capacity, int maxSize, String signature)
	throws com.ibm.javart.JavartException{
		super(name, program, size, capacity, maxSize, signature);
		this.owner = owner;
	}

	public com.ibm.javart.ref.Reference makeNewElement(Program program)
	throws com.ibm.javart.JavartException{
		com.ibm.javart.ref.Reference element = new NestedBooleanArrayRef4(this, "eze$Temp17", null, "11110;");
		return element;
	}
}
