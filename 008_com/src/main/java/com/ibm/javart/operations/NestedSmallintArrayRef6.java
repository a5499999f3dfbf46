/*
 * Element reference of NestedSmallintArray5. createNewValue replaces value with a new
 * NestedSmallintArray7, using the same 0, 10 and Integer.MAX_VALUE arguments as every level.
 */
package com.ibm.javart.operations;

import com.ibm.javart.resources.Program;

class NestedSmallintArrayRef6 extends com.ibm.javart.ref.ReferenceArrayRef{

	private static final long serialVersionUID = 70;
	/**
	 * Set once to the NestedSmallintArray5 that created this element.
	 */
	final NestedSmallintArray5 owner;
	
	NestedSmallintArrayRef6(NestedSmallintArray5 owner, String name, com.ibm.javart.arrays.ReferenceArray topLevelElement, String signature){
		super(name, topLevelElement, signature);
		this.owner = owner;
	}

	public void createNewValue(Program program) throws com.ibm.javart.JavartException {
		this.value = new NestedSmallintArray7(this, "eze$Temp23", program, 0, 10, java.lang.Integer.MAX_VALUE, "111i;");		
	}
}
