/*
 * Element reference of NestedBooleanArray1. createNewValue assigns value a new NestedBooleanArray3
 * named eze$Temp16, with this reference as its owner, overwriting any array held before.
 */
package com.ibm.javart.operations;

import com.ibm.javart.resources.Program;

class NestedBooleanArrayRef2 extends com.ibm.javart.ref.ReferenceArrayRef{

	private static final long serialVersionUID = 70;
	final NestedBooleanArray1 owner;
	
	NestedBooleanArrayRef2(NestedBooleanArray1 owner, String name, com.ibm.javart.arrays.ReferenceArray value, String signature){
		super(name, value, signature);
		this.owner = owner;
	}

	public void createNewValue(Program program) throws com.ibm.javart.JavartException {
		this.value = new NestedBooleanArray3(this, "eze$Temp16", program, 0, 10, java.lang.Integer.MAX_VALUE, "111110;");		
	}
}
