/*
 * Deepest reference in the boolean chain. createNewValue builds a NestedBooleanArray9, the level
 * whose elements are BooleanArrayRef references.
 */
package com.ibm.javart.operations;

import com.ibm.javart.resources.Program;

class NestedBooleanArrayRef8 extends com.ibm.javart.ref.ReferenceArrayRef{

	private static final long serialVersionUID = 70;
	/**
	 * Set once to the NestedBooleanArray7 that created this reference.
	 */
	final NestedBooleanArray7 owner;
	
	NestedBooleanArrayRef8(NestedBooleanArray7 owner, String name, com.ibm.javart.arrays.ReferenceArray value, String signature){
		super(name, value, signature);
		this.owner = owner;
	}

	public void createNewValue(Program program) throws com.ibm.javart.JavartException {
		this.value = new NestedBooleanArray9(this, "eze$Temp19", program, 0, 10, java.lang.Integer.MAX_VALUE, "110;");		
	}
}
