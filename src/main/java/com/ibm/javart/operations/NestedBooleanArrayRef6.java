/*
 * Element reference of NestedBooleanArray5 that holds one fourth-level array. createNewValue
 * replaces value with a NestedBooleanArray7 named eze$Temp18 and owned by this reference.
 */
package com.ibm.javart.operations;

import com.ibm.javart.resources.Program;

class NestedBooleanArrayRef6 extends com.ibm.javart.ref.ReferenceArrayRef{

	private static final long serialVersionUID = 70;
	/**
	 * The NestedBooleanArray5 whose makeNewElement created this reference.
	 */
	final NestedBooleanArray5 owner;
	
	NestedBooleanArrayRef6(NestedBooleanArray5 owner, String name, com.ibm.javart.arrays.ReferenceArray value, String signature){
		super(name, value, signature);
		this.owner = owner;
	}

	public void createNewValue(Program program) throws com.ibm.javart.JavartException {
		// Lazily builds the fourth-level array; same sizes as every level: size 0, 10 initial
		// elements.
		this.value = new NestedBooleanArray7(this, "eze$Temp18", program, 0, 10, java.lang.Integer.MAX_VALUE, "1110;");		
	}
}
