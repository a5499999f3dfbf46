/*
 * Reference that holds one smallint-chain array. createNewValue builds a NestedSmallintArray5
 * owned by this reference and stores it in the inherited value field.
 */
package com.ibm.javart.operations;

import com.ibm.javart.resources.Program;

class NestedSmallintArrayRef4 extends com.ibm.javart.ref.ReferenceArrayRef{

	private static final long serialVersionUID = 70;
	/**
	 * The NestedSmallintArray3 that made this reference as one of its elements.
	 */
	final NestedSmallintArray3 owner;
	
	NestedSmallintArrayRef4(NestedSmallintArray3 owner, String name, com.ibm.javart.arrays.ReferenceArray topLevelElement, String signature){
		super(name, topLevelElement, signature);
		this.owner = owner;
	}

	public void createNewValue(Program program) throws com.ibm.javart.JavartException {
		this.value = new NestedSmallintArray5(this, "eze$Temp22", program, 0, 10, java.lang.Integer.MAX_VALUE, "1111i;");		
	}
}
