/*
 * Element reference of NestedSmallintArray7. Its createNewValue builds a NestedSmallintArray9, the
 * level whose elements are SmallintArrayRef references.
 */
package com.ibm.javart.operations;

import com.ibm.javart.resources.Program;

class NestedSmallintArrayRef8 extends com.ibm.javart.ref.ReferenceArrayRef{

	private static final long serialVersionUID = 70;
	final NestedSmallintArray7 owner;
	
	NestedSmallintArrayRef8(NestedSmallintArray7 owner, String name, com.ibm.javart.arrays.ReferenceArray topLevelElement, String signature){
		super(name, topLevelElement, signature);
		this.owner = owner;
	}

	public void createNewValue(Program program) throws com.ibm.javart.JavartException {
		// The name eze$Temp24 and this signature are the same ones NestedSmallintArray7 gave this
		// reference when it created it.
		this.value = new NestedSmallintArray9(this, "eze$Temp24", program, 0, 10, java.lang.Integer.MAX_VALUE, "11i;");		
	}
}
