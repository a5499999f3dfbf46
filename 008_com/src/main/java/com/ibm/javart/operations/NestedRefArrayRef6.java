/*
 * Element reference of NestedRefArray5. Each call to createNewValue stores a new NestedRefArray7
 * in value, so an inner array built earlier is no longer held here.
 */
package com.ibm.javart.operations;

import com.ibm.javart.resources.Program;

class NestedRefArrayRef6 extends com.ibm.javart.ref.ReferenceArrayRef{

	private static final long serialVersionUID = 70;
	/**
	 * Array that created this reference.
	 */
	final NestedRefArray5 owner;
	
	NestedRefArrayRef6(NestedRefArray5 owner, String name, com.ibm.javart.arrays.ReferenceArray topLevelElement, String signature){
		super(name, topLevelElement, signature);
		this.owner = owner;
	}

	public void createNewValue(Program program) throws com.ibm.javart.JavartException {
		this.value = new NestedRefArray7(this, "eze$Temp13", program, 0, 10, java.lang.Integer.MAX_VALUE, "111X2;");		
	}
}
