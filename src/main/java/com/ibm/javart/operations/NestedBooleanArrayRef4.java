/*
 * Element reference of NestedBooleanArray3; its createNewValue builds a NestedBooleanArray5 for
 * it.
 */
package com.ibm.javart.operations;

import com.ibm.javart.resources.Program;

class NestedBooleanArrayRef4 extends com.ibm.javart.ref.ReferenceArrayRef{

	private static final long serialVersionUID = 70;
	/**
	 * The NestedBooleanArray3 that created this element; the field is final, so it is never
	 * reassigned.
	 */
	final NestedBooleanArray3 owner;
	
	NestedBooleanArrayRef4(NestedBooleanArray3 owner, String name, com.ibm.javart.arrays.ReferenceArray value, String signature){
		super(name, value, signature);
		this.owner = owner;
	}

	public void createNewValue(Program program) throws com.ibm.javart.JavartException {
		this.value = new NestedBooleanArray5(this, "eze$Temp17", program, 0, 10, java.lang.Integer.MAX_VALUE, "11110;");		
	}
}
