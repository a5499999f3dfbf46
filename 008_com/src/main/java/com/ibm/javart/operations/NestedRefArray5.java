/*
 * Fourth level of the nested reference chain. Each element is a NestedRefArrayRef6 made with a
 * null array, which its createNewValue later replaces with a NestedRefArray7.
 */
package com.ibm.javart.operations;

import com.ibm.javart.resources.Program;

class NestedRefArray5 extends com.ibm.javart.arrays.ReferenceArray{

	private static final long serialVersionUID = 70;
	/**
	 * Set once, in the constructor, to the NestedRefArrayRef4 that built this array.
	 */
	final NestedRefArrayRef4 owner;
	
	NestedRefArray5(NestedRefArrayRef4 owner, String name, Program program, int offset, int initialSize, int maximumSize, String signature)
	throws com.ibm.javart.JavartException{
		super(name, program, offset, initialSize, maximumSize, signature);
		this.owner = owner;
	}

	public com.ibm.javart.ref.Reference makeNewElement(Program program)
	throws com.ibm.javart.JavartException{
		com.ibm.javart.ref.Reference element = new NestedRefArrayRef6(this, "eze$Temp13", null, "111X2;");
		return element;
	}
}
