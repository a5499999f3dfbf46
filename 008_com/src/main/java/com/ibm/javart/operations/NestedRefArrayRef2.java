/*
 * Reference held in each NestedRefArray1 slot. createNewValue assigns the inherited value field a
 * new NestedRefArray3 whose owner is this reference, overwriting whatever it held.
 */
package com.ibm.javart.operations;

import com.ibm.javart.resources.Program;

class NestedRefArrayRef2 extends com.ibm.javart.ref.ReferenceArrayRef{

	private static final long serialVersionUID = 70;
	/**
	 * The array that made this element.
	 */
	final NestedRefArray1 owner;
	
	NestedRefArrayRef2(NestedRefArray1 owner, String name, com.ibm.javart.arrays.ReferenceArray topLevelElement, String signature){
		super(name, topLevelElement, signature);
		this.owner = owner;
	}

	public void createNewValue(Program program) throws com.ibm.javart.JavartException {
		this.value = new NestedRefArray3(this, "eze$Temp11", program, 0, 10, java.lang.Integer.MAX_VALUE, "11111X2;");		
	}
}
