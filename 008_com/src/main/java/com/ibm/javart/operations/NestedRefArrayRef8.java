/*
 * Deepest reference in this reference chain. createNewValue fills value with a NestedRefArray9,
 * whose elements come from NestedRefArrayRef10.
 */
package com.ibm.javart.operations;

import com.ibm.javart.resources.Program;

class NestedRefArrayRef8 extends com.ibm.javart.ref.ReferenceArrayRef{

	private static final long serialVersionUID = 70;
	/**
	 * Set once, in the constructor, to the NestedRefArray7 that created it.
	 */
	final NestedRefArray7 owner;
	
	NestedRefArrayRef8(NestedRefArray7 owner, String name, com.ibm.javart.arrays.ReferenceArray topLevelElement, String signature){
		super(name, topLevelElement, signature);
		this.owner = owner;
	}

	public void createNewValue(Program program) throws com.ibm.javart.JavartException {
		this.value = new NestedRefArray9(this, "eze$Temp14", program, 0, 10, java.lang.Integer.MAX_VALUE, "11X2;");		
	}
}
