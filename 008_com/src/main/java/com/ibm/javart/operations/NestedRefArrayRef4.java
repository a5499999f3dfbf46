/*
 * Element reference of NestedRefArray3. Its createNewValue gives it a new NestedRefArray5, passing
 * 0, 10 and Integer.MAX_VALUE to the array constructor, the same numbers every level uses.
 */
package com.ibm.javart.operations;

import com.ibm.javart.resources.Program;

class NestedRefArrayRef4 extends com.ibm.javart.ref.ReferenceArrayRef{

	private static final long serialVersionUID = 70;
	final NestedRefArray3 owner;
	
	NestedRefArrayRef4(NestedRefArray3 owner, String name, com.ibm.javart.arrays.ReferenceArray topLevelElement, String signature){
		super(name, topLevelElement, signature);
		this.owner = owner;
	}

	public void createNewValue(Program program) throws com.ibm.javart.JavartException {
		this.value = new NestedRefArray5(this, "eze$Temp12", program, 0, 10, java.lang.Integer.MAX_VALUE, "1111X2;");		
	}
}
