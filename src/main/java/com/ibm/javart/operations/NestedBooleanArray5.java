/*
 * Third boolean-chain array, created by NestedBooleanArrayRef4. makeNewElement returns a
 * NestedBooleanArrayRef6 tied to this array, which in turn builds a NestedBooleanArray7.
 */
package com.ibm.javart.operations;

import com.ibm.javart.resources.Program;

class NestedBooleanArray5 extends com.ibm.javart.arrays.ReferenceArray{

	private static final long serialVersionUID = 70;
	final NestedBooleanArrayRef4 owner;
	
	NestedBooleanArray5(NestedBooleanArrayRef4 owner, String name, Program program, int size, int capacity, int maxSize, String signature)
	throws com.ibm.javart.JavartException{
		super(name, program, size, capacity, maxSize, signature);
		this.owner = owner;
	}

	public com.ibm.javart.ref.Reference makeNewElement(Program program)
	throws com.ibm.javart.JavartException{
		// The name eze$Temp18 and this signature are reused when that element builds its own
		// array.
		com.ibm.javart.ref.Reference element = new NestedBooleanArrayRef6(this, "eze$Temp18", null, "1110;");
		return element;
	}
}
